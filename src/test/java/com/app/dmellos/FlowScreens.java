package com.app.dmellos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.app.dmellos.fragments.MenuListFragment;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The order flow's screens as the app joins them, shared by OrderFlowTest and CheckoutTest. */
abstract class FlowScreens extends ApiTest {

    /** The app's start: the splash loads the settings and opens the main screen; with a customer, the login screen opens it again. */
    MenuListActivity home(String email, String password) {
        // The splash stores RestaurantName in the Settings preferences once its settings reply is
        // handled, so this wait comes before any clock is advanced.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitUntil(() -> splash.getSharedPreferences("Settings", Context.MODE_PRIVATE).contains("RestaurantName"));
        // Advancing the main looper three seconds lets delayed work run, such as the splash
        // starting the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // With no email the splash's own intent is opened; otherwise the login screen's intent
        // replaces it.
        if (email != null) {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.edtEmail)).setText(email);
            ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
            login.findViewById(R.id.btnLogin).performClick();
            // The login screen finishes only after the server's reply, and only then has it
            // started the main screen.
            waitUntil(login::isFinishing);
            next = shadowOf(login).getNextStartedActivity();
        }
        return open(MenuListActivity.class, next);
    }

    <T extends Activity> T open(Class<T> cls, Intent intent) {
        // A wrong navigation fails here, before a screen of the wrong class is built.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return a;
    }

    <T extends Activity> T next(Activity from, Class<T> cls) {
        // peek leaves the intent queued, so the getNextStartedActivity call below still returns
        // it.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return open(cls, shadowOf(from).getNextStartedActivity());
    }

    /** Lets a frame pass, as the layout that a screen does after new data needs one. */
    void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Waits for the replies: the progress dialog gone and the condition met. */
    void loaded(BooleanSupplier done) {
        // Only the latest dialog is checked; the condition must hold in the same poll as the
        // progress dialog being gone.
        waitUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()) && done.getAsBoolean());
    }

    JSONObject lastOrder() throws Exception {
        JSONArray orders = api.table("orders");
        // Takes the newest order. With an empty table the index is -1 and getJSONObject throws.
        return orders.getJSONObject(orders.length() - 1);
    }

    View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        // Null while that position has no bound view holder, so callers poll until a row appears.
        return h == null ? null : h.itemView;
    }

    /** The view of that id in an activity, dialog or view. */
    <V extends View> V find(Object in, int id) {
        // Anything that is neither an Activity nor a Dialog is cast to View and throws if it is
        // not one.
        return in instanceof Activity ? ((Activity) in).findViewById(id) : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
    }

    String text(Object in, int id) {
        return ((TextView) find(in, id)).getText().toString();
    }

    void click(Object in, int id) {
        find(in, id).performClick();
        idle();
    }

    Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Next on the home (Now), the first master category, the menu tab of category 2 (Grills), Add on Goat Muchomo, Add to cart. */
    MenuListContentActivity addGoatMuchomo(MenuListActivity main) {
        click(main, R.id.btnNext);
        MainCategoryActivity masters = next(main, MainCategoryActivity.class);
        RecyclerView list = masters.findViewById(R.id.recyclerview);
        loaded(() -> row(list, 0) != null);
        row(list, 0).performClick();
        Intent toMenu = shadowOf(masters).getNextStartedActivity();
        // The first master category opens the menu with CategoryID 1.
        assertEquals(1, toMenu.getIntExtra("CategoryID", 0));
        // The controller is kept so the menu can be paused and resumed once the item screen
        // closes.
        ActivityController<MenuListContentActivity> controller = Robolectric.buildActivity(MenuListContentActivity.class, toMenu).setup();
        MenuListContentActivity menu = controller.get();
        // Opened from category 1 the menu has three tabs; tab index 1 holds category 2.
        loaded(() -> ((TabLayout) menu.findViewById(R.id.tabs)).getTabCount() == 3);
        ((TabLayout) menu.findViewById(R.id.tabs)).getTabAt(1).select();
        RecyclerView items = menuPage(menu, 2, 1);
        assertEquals("Goat Muchomo", text(row(items, 1), R.id.txtName));
        click(row(items, 1), R.id.btnAdd);
        CustomiseOrderActivity item = next(menu, CustomiseOrderActivity.class);
        loaded(() -> item.findViewById(R.id.customiseScroll).getVisibility() == View.VISIBLE);
        click(item, R.id.btnAddToCart);
        waitUntil(item::isFinishing);
        // Runs the menu through onPause and onResume, as coming back from the item screen would,
        // before callers read its cart footer.
        controller.pause().resume();
        return menu;
    }

    /** The list of the menu's page for that category, once it shows that row. */
    RecyclerView menuPage(MenuListContentActivity menu, int categoryId, int position) {
        // A one-element array, because the lambda cannot assign a local variable.
        RecyclerView[] items = new RecyclerView[1];
        loaded(() -> {
            // The pages are child fragments of the fragment in fragment_container; a page whose
            // view is not made yet is skipped.
            for (Fragment f : menu.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getChildFragmentManager().getFragments())
                if (f instanceof MenuListFragment && f.getArguments().getInt("id") == categoryId && f.getView() != null)
                    items[0] = f.getView().findViewById(R.id.recyclerview);
            // A found list is not enough: the wanted row must be bound as well.
            return items[0] != null && row(items[0], position) != null;
        });
        return items[0];
    }

    /** The menu's cart footer opens the cart, which lists the open order's lines. */
    CartActivity cart(MenuListContentActivity menu) {
        click(menu, R.id.relLayoutCart);
        CartActivity cart = next(menu, CartActivity.class);
        // The cart counts as loaded once its first line is bound.
        loaded(() -> row((RecyclerView) cart.findViewById(R.id.checkoutRecycler), 0) != null);
        return cart;
    }
}
