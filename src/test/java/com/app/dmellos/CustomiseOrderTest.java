/*
 * Robolectric tests that drive the item customisation screen against the test API and then check
 * the order rows the server stored and the cart totals kept in DBHelper. open() writes the
 * currency setting, starts the activity and waits for the form. The click, row and lines helpers
 * give each test a way to press views, reach adapter rows and read the newest order's lines. A
 * cross-sell offer dialog shows when the screen opens, so tests either dismiss it through
 * btnCancel or accept it to start the cross-sell item first.
 */
package com.app.dmellos;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.dmellos.data.DBHelper;
import com.app.dmellos.fragments.CustomiseOrderFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CustomiseOrderTest extends ApiTest {

    private ActivityController<CustomiseOrderActivity> open(Intent intent) {
        // The currency code is written before setup() so it is already stored when the activity is
        // created.
        RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE)
                .edit().putString("CurrencyCode", "UGX").commit();
        ActivityController<CustomiseOrderActivity> c = Robolectric.buildActivity(CustomiseOrderActivity.class, intent).setup();
        // Ready means the scroll form is visible and no ProgressDialog is still showing; the
        // latest dialog is then the cross-sell offer, not the loading spinner.
        waitUntil(() -> c.get().findViewById(R.id.customiseScroll).getVisibility() == View.VISIBLE
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
        return c;
    }

    private Intent rolex() {
        return new Intent(RuntimeEnvironment.getApplication(), CustomiseOrderActivity.class)
                .putExtra("id", 101).putExtra("name", "Rolex").putExtra("basePrice", "UGX 5000.00 - 7000.00");
    }

    private void click(View view) {
        view.performClick();
        // The condition already holds, so this only gives waitUntil its chance to run pending work
        // after the click.
        waitUntil(() -> true);
    }

    private View row(CustomiseOrderActivity a, int position) {
        RecyclerView.ViewHolder holder = ((RecyclerView) a.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(position);
        // Null when that adapter position has no bound holder, such as a row not laid out yet.
        return holder == null ? null : holder.itemView;
    }

    private JSONArray lines() throws Exception {
        JSONArray orders = api.table("orders");
        // Reads the last order in the table; with no orders this asks for index -1 and org.json
        // throws a JSONException.
        return orders.getJSONObject(orders.length() - 1).getJSONArray("Lines");
    }

    @Test
    public void sizeOptionsAndQuantityReachTheOpenOrderAndTheCartSummary() throws Exception {
        // The order count is taken first so the test can check that exactly one order was added.
        int orders = api.table("orders").length();
        CustomiseOrderActivity a = open(rolex()).get();
        // Dismisses the cross-sell offer that open() leaves as the latest dialog.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel));
        click(a.findViewById(1012));
        click(row(a, 0).findViewById(11));
        click(row(a, 0).findViewById(12));
        click(row(a, 1).findViewById(52));
        click(a.findViewById(R.id.imgPlus));
        ((EditText) a.findViewById(R.id.edtSpecialInstruction)).setText("No onions");
        click(a.findViewById(R.id.btnAddToCart));
        waitUntil(a::isFinishing);

        assertEquals(orders + 1, api.table("orders").length());
        JSONObject order = api.table("orders").getJSONObject(orders), line = lines().getJSONObject(0);
        assertEquals("open", order.getString("Status"));
        assertEquals("Large", line.getString("SizeName"));
        assertEquals(2, line.getInt("Quantity"));
        // The stored price equals the upper end of the basePrice range given in the intent.
        assertEquals(7000.0, line.getDouble("Price"), 0);
        assertEquals("No onions", line.getString("SpecialInstruction"));
        assertEquals("[\"Cheese\",\"Avocado\",\"Brown\"]", names(line.getJSONArray("OrderItemOptionRecord")));
        DBHelper db = new DBHelper(a);
        assertEquals(order.getInt("OrderId"), db.getOrderId());
        assertEquals(2, db.getTotalQuantity());
        // Each unit is 7000 + 1500 + 1000 + 500 = 10000, times quantity 2 gives 20000.
        assertEquals((7000 + 1500 + 1000 + 500) * 2, db.getSubTotal(), 0.001);
        assertEquals(10, db.getTime());
    }

    private String names(JSONArray options) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < options.length(); i++) out.put(options.getJSONObject(i).getString("OptionValueName"));
        return out.toString();
    }

    @Test
    public void fillingsMustKeepTheirLimitsAndARowIsNotDoubledOnRebind() throws Exception {
        int orders = api.table("orders").length();
        CustomiseOrderActivity a = open(rolex()).get();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel));
        // With no filling chosen, row 0 must show its minimum-selection error.
        click(a.findViewById(R.id.btnAddToCart));
        TextView error = row(a, 0).findViewById(R.id.txtError);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("*Minimum number of selections allowed is 1 in Fillings", error.getText().toString());

        click(row(a, 0).findViewById(11));
        click(row(a, 0).findViewById(12));
        click(row(a, 0).findViewById(13));
        click(a.findViewById(R.id.btnAddToCart));
        // The same error view from row 0 now shows the maximum message after three fillings are
        // checked.
        assertEquals("*Maximum number of selections allowed is 2 in Fillings", error.getText().toString());
        assertFalse(a.isFinishing());
        // Failed validation neither closes the screen nor posts an order.
        assertEquals(orders, api.table("orders").length());

        ((RecyclerView) a.findViewById(R.id.recyclerview)).getAdapter().notifyItemChanged(1, "rebind");
        waitUntil(() -> true);
        assertEquals(2, ((RadioGroup) row(a, 1).findViewById(R.id.radioGroup)).getChildCount());

        // a rebound row shows its boxes afresh; checking a stored filling again keeps it once
        ((RecyclerView) a.findViewById(R.id.recyclerview)).getAdapter().notifyItemChanged(0, "rebind");
        waitUntil(() -> true);
        click(row(a, 0).findViewById(11));
        // Stays [11, 12, 13] after 11 is checked again, so a stored id is not added twice.
        assertEquals("[11, 12, 13]", ((CustomiseOrderFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).mapList.get("Fillings").toString());
    }

    @Test
    public void anItemWithoutSizesIsNotAdded() throws Exception {
        // Clearing the item's sizes on the fake server before opening makes the add-to-cart path
        // reject the item.
        api.row("items", "ItemId", 101).put("Sizes", new JSONArray());
        CustomiseOrderActivity a = open(rolex()).get();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel));
        click(a.findViewById(R.id.btnAddToCart));
        assertFalse(a.isFinishing());
    }

    @Test
    public void theCrossSellOfferIsPostedWithTheMainItem() throws Exception {
        ActivityController<CustomiseOrderActivity> main = open(rolex());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("Passion Fruit Juice", ((TextView) offer.findViewById(R.id.txtName)).getText().toString());
        click(offer.findViewById(R.id.btnOk));
        // Accepting the offer starts a second customisation screen for the cross-sell item with
        // its own id and price range.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(401, next.getIntExtra("id", 0));
        assertEquals(1, next.getIntExtra("fromCrosssell", 0));
        assertEquals("UGX 3000.00 - 5000.00", next.getStringExtra("basePrice"));

        int orders = api.table("orders").length();
        // The main screen is stopped as if the new screen covered it.
        main.pause().stop();
        CustomiseOrderActivity cross = open(next).get();
        click(cross.findViewById(R.id.btnAddToCart));
        assertTrue(cross.isFinishing());
        // Adding the cross-sell item closes its screen but posts no order yet.
        assertEquals(orders, api.table("orders").length());

        main.restart().start().resume();
        CustomiseOrderActivity a = main.get();
        // After returning, the test waits for the dialog to close and row 0 to exist before
        // picking a filling.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing() && row(a, 0) != null);
        click(row(a, 0).findViewById(11));
        click(a.findViewById(R.id.btnAddToCart));
        waitUntil(a::isFinishing);

        JSONArray lines = lines();
        // Both items go out in one order, cross-sell line first, with RefDetailsId pointing at the
        // main item 101.
        assertEquals(2, lines.length());
        assertEquals(401, lines.getJSONObject(0).getInt("ItemId"));
        assertTrue(lines.getJSONObject(0).getBoolean("IsCrossSellItem"));
        assertEquals(101, lines.getJSONObject(0).getInt("RefDetailsId"));
        assertEquals(101, lines.getJSONObject(1).getInt("ItemId"));
        assertEquals(2, new DBHelper(a).getTotalQuantity());
        // One unit of each: 3000 + 5000 + 1500 = 9500.
        assertEquals(3000 + 5000 + 1500, new DBHelper(a).getSubTotal(), 0.001);
    }

    @Test
    public void aStoredCrossSellThatCannotBeSentIsDroppedAndTheScreenCloses() throws Exception {
        ActivityController<CustomiseOrderActivity> main = open(rolex());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
        main.pause().stop();
        click(open(shadowOf(main.get()).getNextStartedActivity()).get().findViewById(R.id.btnAddToCart));
        main.restart().start().resume();
        CustomiseOrderActivity a = main.get();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing() && row(a, 0) != null);
        click(row(a, 0).findViewById(11));
        // Set only here, right before the send whose failure path the assertions below check.
        System.setProperty("http.proxyPort", "1");
        click(a.findViewById(R.id.btnAddToCart));
        waitUntil(a::isFinishing);
        assertEquals("Try Again...!!!", ShadowToast.getTextOfLatestToast());
        // Even after the failed send, the stored cross-sell marker is removed from the
        // DeliveryType preferences.
        assertFalse(a.getSharedPreferences("DeliveryType", Context.MODE_PRIVATE).contains("fromCrosssell"));
    }
}
