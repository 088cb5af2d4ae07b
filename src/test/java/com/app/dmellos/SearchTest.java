/*
 * Runs the product search screen under Robolectric, with ApiTest as its base. The tests check
 * which rows a typed query lists, what tapping a category row or an item's add button passes on,
 * and how the adapter binds a recycled row. Each test first calls search(), which fills the
 * activity and list fields that text() and the assertions then read, so search() must run before
 * either of them.
 */
package com.app.dmellos;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.dmellos.adapters.SearchAdapter;
import com.app.dmellos.data.SearchData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends ApiTest {

    private SearchProductsActivity activity;
    private RecyclerView list;

    /** Types each text in turn, without waiting between them, then waits for that many rows. */
    private void search(int rows, String... typed) {
        // The currency code is committed before the activity is built, so the prices it shows
        // carry UGX, as the assertions on txtBasePrice and basePrice expect.
        RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE)
                .edit().putString("CurrencyCode", "UGX").commit();
        activity = Robolectric.buildActivity(SearchProductsActivity.class).setup().get();
        // Every text goes into the same EditText, so only the last one stays in the field; the
        // earlier ones are replaced straight away.
        for (String text : typed) ((EditText) activity.findViewById(R.id.edtSearch)).setText(text);
        list = activity.findViewById(R.id.recyclerSearchResult);
        View noData = activity.findViewById(R.id.imgNoData);
        // With zero rows, only the no-data image is awaited. Otherwise the laid-out child count
        // must also match the adapter count, because text() reads bound child views through
        // getChildAt and not the adapter.
        waitUntil(() -> rows == 0 ? noData.getVisibility() == View.VISIBLE : list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
    }

    /**
     * Reads the child view at this position, so the row must already be laid out, which search()
     * waits for.
     */
    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void typedTextListsItemsAndCategoriesAndACategoryGoesBackToTheMenu() {
        // "juice" gives two rows: item row 0 and category row 1.
        search(2, "juice");
        assertEquals("Passion Fruit Juice", text(0, R.id.txtName));
        // The row shows both prices with two decimals (3000.00 - 5000.00), unlike the plain double
        // text passed on in basePrice below.
        assertEquals("UGX 3000.00 - 5000.00", text(0, R.id.txtBasePrice));
        assertEquals("Juices & Sodas", text(1, R.id.txtMainCategoryName));
        // Tapping the category row sets result code 100 with Tag 1 and categoryId 4 in the result
        // intent and finishes the activity, leaving the next step to whichever screen started the
        // search.
        list.getChildAt(1).performClick();
        assertEquals(100, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("Tag", 0));
        assertEquals(4, shadowOf(activity).getResultIntent().getIntExtra("categoryId", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEarlierQuerysReplyIsNotAddedToTheLastQuerysResults() {
        search(2, "rolex", "juice");
        // After the two juice rows appear, about one more second of wall-clock time passes, so a
        // late reply for "rolex" still has time to arrive before the count is checked again.
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Passion Fruit Juice", text(0, R.id.txtName));
    }

    @Test
    public void addOnAnItemOpensItsCustomisation() {
        search(1, "rolex");
        // The add button on an item row starts CustomiseOrderActivity with the item's id, name and
        // base price, and then finishes the search screen.
        list.getChildAt(0).findViewById(R.id.btnAdd).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomiseOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101, next.getIntExtra("id", 0));
        assertEquals("Rolex", next.getStringExtra("name"));
        // The base price here is plain double text ("5000.0"), not the two-decimal form shown in
        // the list rows.
        assertEquals("UGX 5000.0 - 7000.0", next.getStringExtra("basePrice"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noMatchShowsTheNoDataImageAndARecycledRowShowsItsVegIcon() {
        search(0, "nothing like this");
        // With no match, the list itself is hidden as well as the no-data image being shown.
        assertEquals(View.GONE, list.getVisibility());

        java.util.List<SearchData> rows = new java.util.ArrayList<>();
        // Two rows are built that differ only in the veg/non-veg flag: false first, then true.
        for (boolean specific : new boolean[]{false, true}) {
            SearchData row = new SearchData(0);
            row.setName("Row");
            row.setDesc("null");
            row.setPromotionDescription("null");
            row.setImgPath("~/Images/row.png");
            row.setRecommended(false);
            row.setNew(false);
            row.setMinPrice(1.0);
            row.setMaxPrice(1.0);
            row.setVegNonVegSpecific(specific);
            rows.add(row);
        }
        SearchAdapter adapter = new SearchAdapter(activity, rows, false, null);
        // A FrameLayout is used as the parent, with view type 0.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        // Binding position 0 and then position 1 onto one holder imitates recycling. After the
        // second bind the veg icon must be visible, so binding a flagged row has to show the icon
        // even when the holder last showed an unflagged one.
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.imgVeg).getVisibility());
    }
}
