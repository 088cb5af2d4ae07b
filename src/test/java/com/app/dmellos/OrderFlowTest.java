/*
 * Robolectric tests of the customer's ordering path, built on the FlowScreens helpers, which open
 * each screen from the intent the previous one started. The first test sets pick-up and a later
 * date and time on the home screen, then adds one item. It checks that these choices reach both
 * the saved settings and the order on the test API. The second test raises, lowers and deletes
 * that cart line, checking the server's line and the local DBHelper totals after each step. The
 * last two rebuild the menu screen after recreation and leave screens while a reply is held back.
 */
package com.app.dmellos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import api.ApiServer;
import com.app.dmellos.data.DBHelper;
import java.time.LocalDate;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class OrderFlowTest extends FlowScreens {

    @Test
    public void homeTypeLaterDateMenuTabItemReachTheCart() throws Exception {
        // Null credentials skip the login step, so the flow runs without a customer.
        MenuListActivity main = home(null, null);
        click(main, R.id.txtDeliveryType);
        // The delivery type screen is started for a result with request code 1. Robolectric does
        // not deliver that result by itself, so the test builds the screen and hands its result
        // code and intent back through receiveResult.
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1, forResult.requestCode);
        SelectDeliveryTypeActivity type = open(SelectDeliveryTypeActivity.class, forResult.intent);
        click(type, R.id.radPickUp);
        click(type, R.id.btnShowResto);
        assertTrue(type.isFinishing());
        shadowOf(main).receiveResult(forResult.intent, shadowOf(type).getResultCode(), shadowOf(type).getResultIntent());
        idle();
        assertEquals("Pick-up", text(main, R.id.txtDeliveryType));

        // Tomorrow is chosen so the later date lies ahead. The date picker's month is zero-based,
        // hence getMonthValue() - 1.
        LocalDate day = LocalDate.now().plusDays(1);
        click(main, R.id.radLater);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutLater).getVisibility());
        click(main, R.id.txtDate);
        DatePickerDialog date = (DatePickerDialog) dialog();
        date.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(main, R.id.txtTime);
        TimePickerDialog time = (TimePickerDialog) dialog();
        time.updateTime(12, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MenuListContentActivity menu = addGoatMuchomo(main);

        // Pick-up is stored as delivery type 2 and carried into the order's OrderType. The date
        // and time are joined as the ISO date followed by " 12:30".
        SharedPreferences delivery = main.getSharedPreferences("DeliveryType", Context.MODE_PRIVATE);
        assertEquals(2, delivery.getInt("DeliveryType", 0));
        assertEquals("later", delivery.getString("NowLater", ""));
        assertEquals(day + " 12:30", delivery.getString("OrderDate", ""));
        JSONObject order = lastOrder();
        assertEquals(2, order.getInt("OrderType"));
        assertFalse(order.getBoolean("IsOrderingForNow"));
        assertEquals(day + " 12:30", order.getString("OrderDate"));
        assertEquals("1 Item In Cart", text(menu, R.id.txtTotalQuantity));

        CartActivity cart = cart(menu);
        View line = row((RecyclerView) cart.findViewById(R.id.checkoutRecycler), 0);
        assertEquals("Goat Muchomo", text(line, R.id.txtFoodName));
        assertEquals("1", text(line, R.id.txtQuantity));
        // One Goat Muchomo at 20000 gives the UGX 20000.00 total. With pick-up chosen, the
        // checkout button asks for a takeaway branch.
        assertEquals("UGX 20000.00", text(cart, R.id.txtCartTotal));
        assertEquals("Choose Takeaway Branch", text(cart, R.id.btnGoToCheckOut));
    }

    @Test
    public void cartPlusMinusAndDeleteKeepTheStandInAndTheLocalCartAlike() throws Exception {
        CartActivity cart = cart(addGoatMuchomo(home(null, null)));
        RecyclerView list = cart.findViewById(R.id.checkoutRecycler);
        DBHelper db = new DBHelper(cart);
        // The line is taken from the last order on the API before any click.
        JSONObject line = lastOrder().getJSONArray("Lines").getJSONObject(0);

        // Plus raises the quantity to 2, so the server's line, the local quantity and a subtotal
        // of 2 × 20000 = 40000 must all follow. The loaded wait also lets the progress dialog
        // close first.
        click(row(list, 0), R.id.btnPlus);
        loaded(() -> row(list, 0) != null && text(row(list, 0), R.id.txtQuantity).equals("2"));
        assertEquals(2, line.getInt("Quantity"));
        assertEquals(2, db.getTotalQuantity());
        assertEquals(40000, db.getSubTotal(), 0.001);
        assertEquals("UGX 40000.00", text(cart, R.id.txtCartTotal));

        // Minus brings all three back to 1 and 20000.
        click(row(list, 0), R.id.btnMinus);
        loaded(() -> row(list, 0) != null && text(row(list, 0), R.id.txtQuantity).equals("1"));
        assertEquals(1, line.getInt("Quantity"));
        assertEquals(1, db.getTotalQuantity());
        assertEquals(20000, db.getSubTotal(), 0.001);

        // Deleting asks for confirmation in a dialog whose confirm button has the id btn_signout.
        // With the only line gone, the cart closes and both sides are empty.
        click(row(list, 0), R.id.btnDelete);
        click(dialog(), R.id.btn_signout);
        waitUntil(cart::isFinishing);
        assertEquals(0, lastOrder().getJSONArray("Lines").length());
        assertEquals(0, db.getTotalQuantity());
        assertEquals(0, db.getSubTotal(), 0.001);
    }

    @Test
    public void theMenuRebuildsItsPagesWhenTheScreenIsRecreated() {
        // Built with no intent extras, the menu shows four tabs, against three when it is opened
        // for category 1.
        ActivityController<MenuListContentActivity> controller = Robolectric.buildActivity(MenuListContentActivity.class).setup();
        loaded(() -> ((TabLayout) controller.get().findViewById(R.id.tabs)).getTabCount() == 4);
        // recreate runs the full destroy and create cycle. The rebuilt menu must load its tabs
        // again and show Goat Muchomo at row 1 of category 2's page.
        controller.recreate();
        MenuListContentActivity menu = controller.get();
        loaded(() -> ((TabLayout) menu.findViewById(R.id.tabs)).getTabCount() == 4);
        ((TabLayout) menu.findViewById(R.id.tabs)).getTabAt(1).select();
        assertEquals("Goat Muchomo", text(row(menuPage(menu, 2, 1), 1), R.id.txtName));
    }

    @Test
    public void leavingTheCategoriesOrTheMenuBeforeAClosedReplyArrivesKeepsTheAppRunning() throws Exception {
        // Each case holds back one endpoint's reply until its screen is gone. The test passes if
        // nothing fails while the late reply is handled.
        leaveBeforeClosedReply(MainCategoryActivity.class, "GetMasterCategoryListForPlaceOrder");
        leaveBeforeClosedReply(MenuListContentActivity.class, "GetAllItemCategoriesForMobile");
    }

    /** Opens the screen, leaves it while the server holds its reply, then lets the reply (restaurant closed) arrive. */
    private void leaveBeforeClosedReply(Class<? extends Activity> screen, String endpoint) throws Exception {
        // The handler waits on left for up to five seconds, so the reply cannot arrive before the
        // screen is destroyed. replied tells the test that the reply has been sent.
        CountDownLatch left = new CountDownLatch(1), replied = new CountDownLatch(1);
        api.on(endpoint, c -> {
            left.await(5, TimeUnit.SECONDS);
            replied.countDown();
            // The reply carries a future advance order time and an empty availability message.
            return ApiServer.ok(new JSONObject().put("AdvanceOrderDateTime", "2030-01-01 8:00 AM").put("DeliveryAvailableMessage", ""));
        });
        Robolectric.buildActivity(screen).setup().pause().stop().destroy();
        left.countDown();
        replied.await(5, TimeUnit.SECONDS);
        // A second of wall time passes so the late reply's handling can run before the next case
        // or the end of the test.
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
    }
}
