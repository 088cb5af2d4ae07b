/*
 * Robolectric tests drive the order detail screen as a customer and as an admin against the test
 * API, and read the API's tables back in the assertions. Each test first writes the role and user
 * id into the "SilverSpoon" session, builds the screen for one order and waits for the order card
 * to show. It then clicks through actions and checks both the screen's text and the stored order.
 * The customer path covers totals, tracking and a cancel with a typed reason. The admin path moves
 * one order through its statuses and rejects another with a chosen reason, rebuilding the screen
 * after each action closes it.
 */
package com.app.dmellos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderDetailTest extends ApiTest {

    /**
     * Holds the controller of the screen built last, so the customer test can take it through
     * pause, stop and destroy before it opens the order again.
     */
    private ActivityController<MyOrderDetailActivity> controller;

    /**
     * The session has to be written before setup because the screen reads the role and the user
     * when it loads, and commit writes synchronously, so the values are in place in time.
     */
    private Activity open(boolean admin, int orderId, int userId) {
        RuntimeEnvironment.getApplication().getSharedPreferences("SilverSpoon", Context.MODE_PRIVATE).edit()
                .putBoolean("isAdmin", admin).putLong("FrontUserId", userId).commit();
        // The extras give the order id and a fixed remaining time of "01:00".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderDetailActivity.class)
                .putExtra("orderid", orderId).putExtra("timeRemain", "01:00");
        controller = Robolectric.buildActivity(MyOrderDetailActivity.class, intent).setup();
        Activity a = controller.get();
        // Returns only once the order card is visible, which the tests treat as the sign that the
        // order's details have been shown.
        waitUntil(() -> a.findViewById(R.id.cardOrderDetails).getVisibility() == View.VISIBLE);
        return a;
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Scans the orders table until the id matches. An id that is absent runs past the end, where
     * getJSONObject throws a JSONException, so the method never returns null.
     */
    private JSONObject order(int id) throws Exception {
        for (int i = 0; ; i++) if (api.table("orders").getJSONObject(i).getInt("OrderId") == id) return api.table("orders").getJSONObject(i);
    }

    /**
     * Takes the newest dialog and waits until its reason spinner holds the expected number of
     * entries, so that nothing is selected before the list is filled.
     */
    private Dialog reasonDialog(int reasons) {
        Dialog d = ShadowDialog.getLatestDialog();
        waitUntil(() -> ((Spinner) d.findViewById(R.id.spnReasonFault)).getCount() == reasons);
        return d;
    }

    /**
     * Each admin action is expected to end the screen with RESULT_OK.
     */
    private void closesOk(Activity a) {
        waitUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void customerSeesOrderCancelsWithReasonAndTracksIt() throws Exception {
        // Customer 1 views order 1001, which has two lines.
        Activity a = open(false, 1001, 1);
        assertEquals("Pending", text(a, R.id.txtOrderStatus));
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.recylerorder)).getAdapter().getItemCount());
        assertEquals(" 41000.00", text(a, R.id.txtTotalBill));
        assertEquals(" 50330.00", text(a, R.id.txtTotalAmount));
        // The tax lines follow from the 41000.00 bill: 18% of it gives 7380.00 and 5% gives
        // 2050.00.
        assertEquals("VAT( 18% )  7380.00\nService Charge( 5% )  2050.00", text(a, R.id.lblTaxAmount));
        // A customer does not see the customer email row, while the admin view below shows it.
        assertEquals(View.GONE, a.findViewById(R.id.rlCustomerEmail).getVisibility());

        // Track Order passes the order id. Robolectric only records the started intent, so the
        // tracking screen is built from that intent by hand.
        a.findViewById(R.id.btnTrackOrder).performClick();
        Intent track = shadowOf(a).getNextStartedActivity();
        assertEquals(1001, track.getIntExtra("orderId", 0));
        Activity t = Robolectric.buildActivity(TrackOrderActivity.class, track).setup().get();
        waitUntil(() -> text(t, R.id.txtTrackStatus).equals("Order #1001: Pending"));
        LinearLayout steps = (LinearLayout) t.findViewById(R.id.layoutSteps);
        // For a Pending order, the first step is drawn in the done colour and the second in the
        // to-do colour.
        assertEquals(t.getColor(R.color.order_step_done), ((TextView) steps.getChildAt(0)).getCurrentTextColor());
        assertEquals(t.getColor(R.color.order_step_todo), ((TextView) steps.getChildAt(1)).getCurrentTextColor());

        // Cancelling opens a dialog with five reasons. Saving with none picked is refused, and
        // picking index 4 then requires a typed reason, which is refused while the field is empty.
        a.findViewById(R.id.imgDelete).performClick();
        Dialog d = reasonDialog(5);
        d.findViewById(R.id.btnSaveDialog).performClick();
        assertEquals("Please Select Reason", ShadowToast.getTextOfLatestToast());
        ((Spinner) d.findViewById(R.id.spnReasonFault)).setSelection(4);
        d.findViewById(R.id.btnSaveDialog).performClick();
        assertEquals("Please Enter Other Reason", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.edtReason)).setText("Too late & cold");
        d.findViewById(R.id.btnSaveDialog).performClick();
        // The result code shows that the cancel went through. The screen is torn down before the
        // stored order is checked, and a freshly opened screen must show Cancelled.
        waitUntil(() -> shadowOf(a).getResultCode() == Activity.RESULT_OK);
        controller.pause().stop().destroy();
        assertEquals(2, order(1001).getInt("OrderStatus"));
        assertEquals("Too late & cold", order(1001).getString("RefundReason"));
        assertEquals("Cancelled", text(open(false, 1001, 1), R.id.txtOrderStatus));
        // The cancel also adds a notification at index 1 of the notifications table, for user 1
        // and referring to order 1001.
        JSONObject note = api.table("notifications").getJSONObject(1);
        assertEquals(1, note.getInt("UserId"));
        assertEquals(1001, note.getInt("RefDocId"));
    }

    @Test
    public void adminMovesOrderAlongAndRejectsWithReason() throws Exception {
        // Admin user 2 sees the same order as "New Order", together with the customer's email.
        Activity a = open(true, 1001, 2);
        assertEquals("New Order", text(a, R.id.txtOrderStatus));
        assertEquals("jane@example.com", text(a, R.id.txtCustomerEmail));
        // Every action closes the screen, so each step reopens it. The first button moves the
        // stored status to 4.
        a.findViewById(R.id.btn1).performClick();
        closesOk(a);
        assertEquals(4, order(1001).getInt("OrderStatus"));

        a = open(true, 1001, 2);
        a.findViewById(R.id.imgSentLogistic).performClick();
        closesOk(a);
        assertTrue(order(1001).getBoolean("IsSentToLogistics"));

        // Once the order has been sent to logistics, the logistics icon is gone and the first
        // button reads "Delivery Pick".
        a = open(true, 1001, 2);
        assertEquals(View.GONE, a.findViewById(R.id.imgSentLogistic).getVisibility());
        assertEquals("Delivery Pick", text(a, R.id.btn1));
        a.findViewById(R.id.btn1).performClick();
        // The delivery dialog refuses the number "123" with a phone error and leaves the status at
        // 4. With a name and a nine-digit number, the order reaches status 6 and stores the name
        // and the number but no vehicle number.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edtDeliveryNumber)).setText("123");
        d.findViewById(R.id.btnAddDeliveryDetails).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.txtErrorDeliveryPhoneNo).getVisibility());
        assertEquals(4, order(1001).getInt("OrderStatus"));
        ((EditText) d.findViewById(R.id.edtDeliveryBoyName)).setText("Musa");
        ((EditText) d.findViewById(R.id.edtDeliveryNumber)).setText("772999888");
        d.findViewById(R.id.btnAddDeliveryDetails).performClick();
        closesOk(a);
        assertEquals(6, order(1001).getInt("OrderStatus"));
        assertEquals("Musa", order(1001).getString("DeliveryPickedPerson"));
        assertEquals("772999888", order(1001).getString("ContactNo"));
        assertNull(order(1001).opt("VehicleNo"));

        // The next step labels the button "Delivered" and sets the status to 1.
        a = open(true, 1001, 2);
        assertEquals("Delivered", text(a, R.id.btn1));
        a.findViewById(R.id.btn1).performClick();
        closesOk(a);
        assertEquals(1, order(1001).getInt("OrderStatus"));

        // For order 1002 the reasons table is emptied first. The reject dialog's spinner then
        // holds one entry and saving is refused, so the dialog is cancelled and the table is
        // restored.
        a = open(true, 1002, 2);
        JSONArray reasons = api.table("reasons");
        api.db.put("reasons", new JSONArray());
        a.findViewById(R.id.btn2).performClick();
        d = reasonDialog(1);
        d.findViewById(R.id.btnSaveDialog).performClick();
        assertEquals("Please Select Reason", ShadowToast.getTextOfLatestToast());
        d.findViewById(R.id.btnCancelDialog).performClick();
        api.db.put("reasons", reasons);
        // With the reasons back, the spinner holds three entries. Index 2 is stored as "Restaurant
        // too busy" and the status becomes 7.
        a.findViewById(R.id.btn2).performClick();
        d = reasonDialog(3);
        ((Spinner) d.findViewById(R.id.spnReasonFault)).setSelection(2);
        d.findViewById(R.id.btnSaveDialog).performClick();
        closesOk(a);
        assertEquals(7, order(1002).getInt("OrderStatus"));
        assertEquals("Restaurant too busy", order(1002).getString("RefundReason"));
    }
}
