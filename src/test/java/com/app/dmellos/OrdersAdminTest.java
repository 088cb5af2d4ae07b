/*
 * Robolectric tests of the admin order dashboard and the order list it opens, run as admin user 2
 * at restaurant location 1. The dashboard test picks a date range and reads the per-status counts.
 * It then checks that a to-date before the from-date is refused and follows two tiles to their
 * lists. The paging test adds copies of an order so the list needs a second page. It also checks
 * that a result from the detail screen reloads the list from its first page.
 */
package com.app.dmellos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class OrdersAdminTest extends ApiTest {

    /**
     * Runs before each test, so every screen is built with the admin session already stored.
     */
    @Before
    public void admin() {
        RuntimeEnvironment.getApplication().getSharedPreferences("SilverSpoon", Context.MODE_PRIVATE).edit()
                .putBoolean("isAdmin", true).putLong("FrontUserId", 2).putString("RestaurantLocationId", "1").commit();
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Opens the date picker behind that view and sets a 2024 date. The month is zero-based, so 4
     * is May and 3 is April. Idling the main looper lets the pick be handled.
     */
    private void pick(Activity a, int id, int month, int day) {
        a.findViewById(id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list(Activity a, int count) {
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.recyclerview);
        // Waits until the adapter holds exactly that many rows, since the rows arrive after the
        // screen is built.
        waitUntil(() -> rv.getAdapter().getItemCount() == count);
        return rv;
    }

    @Test
    public void dashboardCountsTheRangeAndOpensAStatusList() {
        Activity a = Robolectric.buildActivity(OrderAdminActivity.class).setup().get();
        // The to-date starts as today and is kept so the test can check that a refused pick leaves
        // it unchanged.
        String today = text(a, R.id.txtToDate);
        // From 1 May 2024 to today, the counts read in order: new, accepted, delivery picked,
        // delivered, rejected, cancelled and refunded.
        pick(a, R.id.txtFromDate, 4, 1);
        waitUntil(() -> text(a, R.id.txtpreorderCount).equals("1"));
        assertEquals("1 0 1 1 1 0 0", text(a, R.id.txtNewOrderCount) + " " + text(a, R.id.txtAcceptdCount) + " "
                + text(a, R.id.txtDeliveryPickedCount) + " " + text(a, R.id.txtDeliveredCount) + " " + text(a, R.id.txtRejectedCount)
                + " " + text(a, R.id.txtCancelledCount) + " " + text(a, R.id.txtRefundedCount));

        // 30 April is before the from-date, so an alert refuses it.
        pick(a, R.id.txtToDate, 3, 30);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("To date should be greater than from date", ((TextView) alert.findViewById(R.id.txtToastToDate)).getText().toString());
        assertEquals(today, text(a, R.id.txtToDate));
        // While the alert is open, a tile click starts no screen but shows one more dialog. Both
        // are closed with their OK buttons, the latest first.
        a.findViewById(R.id.Relpreorder).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        alert.findViewById(R.id.btn_ok).performClick();

        // The tile sends the status id, the title and the range. The dates are written
        // month-day-year without padding, as in 5-1-2024.
        opensItsList(a, R.id.Relpreorder, "9 Pre-Order 5-1-2024 " + today);
        assertEquals("1", text(a, R.id.txtReadyForDeliveryCount));
        opensItsList(a, R.id.RelReadyForDelivery, "5 Ready for Delivery 5-1-2024 " + today);
    }

    private void opensItsList(Activity dashboard, int tile, String expected) {
        dashboard.findViewById(tile).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(expected, intent.getStringExtra("id") + " " + intent.getStringExtra("title") + " "
                + intent.getStringExtra("StartDate") + " " + intent.getStringExtra("EndDate"));
        Activity orders = Robolectric.buildActivity(AllOrdersAdminActivity.class, intent).setup().get();
        list(orders, 1);
        assertEquals(intent.getStringExtra("title"), text(orders, R.id.txtTitle));
    }

    @Test
    public void pagingLoadsTheNextPageOnScrollAndAgainAfterAReload() throws Exception {
        // Eleven copies of the first order get the ids 2001 to 2011, so the list needs more than
        // one page.
        JSONObject preOrder = api.table("orders").getJSONObject(0);
        for (int i = 1; i <= 11; i++) api.table("orders").put(new JSONObject(preOrder.toString()).put("OrderId", 2000 + i));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllOrdersAdminActivity.class).putExtra("id", "9")
                .putExtra("title", "Pre-Order").putExtra("StartDate", "5-14-2024").putExtra("EndDate", "5-14-2024");
        Activity a = Robolectric.buildActivity(AllOrdersAdminActivity.class, intent).setup().get();
        // The first page holds 11 rows. Scrolling to the end loads one more for 12, and a further
        // scroll adds none.
        RecyclerView rv = list(a, 11);
        rv.scrollBy(0, 10000);
        list(a, 12);
        rv.scrollBy(0, 10000);
        list(a, 12);

        // Back at the top, row 0 is order 2011. Tapping it opens the detail for a result with
        // request code 0 and a remaining time given in days.
        rv.scrollBy(0, -100000);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult detail = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(0, detail.requestCode);
        assertEquals(2011, detail.intent.getIntExtra("orderid", 0));
        assertTrue(detail.intent.getStringExtra("timeRemain").endsWith(" days"));
        // Returning RESULT_OK reloads the list to its first page of 11, and paging still works
        // after the reload.
        shadowOf(a).receiveResult(detail.intent, Activity.RESULT_OK, null);
        rv = list(a, 11);
        rv.scrollBy(0, 10000);
        list(a, 12);
    }
}
