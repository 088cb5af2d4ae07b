/*
 * End-to-end Robolectric tests of checkout against the fake API. A signed-in customer or a guest
 * fills a cart, completes the checkout details, reaches the summary with its charges and coupons,
 * then pays or places the order. The shared steps run in order: details, checkout, coupon, pay,
 * placed. Each asserts the intent the app hands to the next screen. placed checks that the local
 * order id and the delivery type preferences were cleared. Further tests cover a free order sent
 * over a dropped network, a server-side minimum order amount, and an address without coordinates
 * that is geocoded and adjusted on the map.
 */
package com.app.dmellos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.app.dmellos.data.DBHelper;
import com.app.dmellos.fragments.MyOrderFragment;
import com.app.dmellos.fragments.SelectDateFragment;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

public class CheckoutTest extends FlowScreens {

    /** A customer's cart with Goat Muchomo, on to the checkout details. */
    private CheckOutDetailActivity details() {
        // Logs in user 1 with the given password, adds the menu item and opens the cart.
        CartActivity cart = cart(addGoatMuchomo(home("jane@example.com", "jane1234")));
        click(cart, R.id.btnGoToCheckOut);
        CheckOutDetailActivity details = next(cart, CheckOutDetailActivity.class);
        // The branch spinner reaching position 1 marks the details as loaded with a branch chosen.
        loaded(() -> ((Spinner) find(details, R.id.spnBranch)).getSelectedItemPosition() == 1);
        return details;
    }

    /**
     * areaId arrives as a string extra. Branch "1" is expected every time.
     */
    private CheckOutActivity checkout(Activity details, String areaId) {
        click(details, R.id.btnPlaceOrder);
        // peek waits without taking the intent, and getNextStartedActivity then takes it.
        waitUntil(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(areaId, intent.getStringExtra("areaId"));
        assertEquals("1", intent.getStringExtra("branchId"));
        // Robolectric records started activities without launching them, so the intent is replayed
        // by hand into a new CheckOutActivity.
        CheckOutActivity checkout = open(CheckOutActivity.class, intent);
        loaded(() -> find(checkout, R.id.checkOutRelative).getVisibility() == View.VISIBLE);
        return checkout;
    }

    /**
     * The message view turning visible shows the server answered the code. A second call finds it
     * already visible, so callers then wait for the specific message.
     */
    private void coupon(CheckOutActivity checkout, String code) {
        ((EditText) find(checkout, R.id.edtCouponCode)).setText(code);
        click(checkout, R.id.btnApply);
        loaded(() -> find(checkout, R.id.txtMsg).getVisibility() == View.VISIBLE);
    }

    /** Pays with the chosen method; the app then opens the main screen with value 3 and "fromcodPayment", the cart cleared. */
    private MenuListActivity pay(CheckOutActivity checkout, int method) {
        // With an amount due, this button leads to the payment method screen. method is the radio
        // button id to tick there.
        click(checkout, R.id.btnDeliveryAddress);
        PaymentMethodActivity payment = next(checkout, PaymentMethodActivity.class);
        click(payment, method);
        click(payment, R.id.btnPay);
        return placed(payment);
    }

    /**
     * Checks the hand-off back to the main screen, then opens that screen from the intent.
     */
    private MenuListActivity placed(Activity from) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent main = shadowOf(from).getNextStartedActivity();
        assertEquals(3, main.getIntExtra("value", 0));
        assertEquals("fromcodPayment", main.getStringExtra("message"));
        // A local order id of 0 shows the cart's order was cleared after success.
        assertEquals(0, new DBHelper(from).getOrderId());
        assertTrue(from.getSharedPreferences("DeliveryType", Context.MODE_PRIVATE).getAll().isEmpty());
        return open(MenuListActivity.class, main);
    }

    @Test
    public void customerWithSavedAddressTriesCouponsAndPaysCash() throws Exception {
        CheckOutDetailActivity details = details();
        assertEquals("Jane Nakato", text(details, R.id.edtName));
        assertTrue(text(details, R.id.txtselectAddress).startsWith("Plot 5, Kololo Hill Drive"));
        // Both of the user's saved addresses are listed, and the first one is preselected.
        assertEquals(2, ((RecyclerView) find(details, R.id.addressList)).getAdapter().getItemCount());
        // Area "1" is the first saved address's area.
        CheckOutActivity checkout = checkout(details, "1");
        assertEquals("UGX 20000.00", text(checkout, R.id.txtCheckOutSubTotal));
        assertEquals("UGX 3000.00", text(checkout, R.id.txtCheckOutDeliveryCharge));

        coupon(checkout, "NOPE");
        assertEquals("Invalid coupon code", text(checkout, R.id.txtMsg));
        // A rejected code shows its message in the red text colour.
        assertEquals(ContextCompat.getColor(checkout, R.color.red_text), ((TextView) find(checkout, R.id.txtMsg)).getCurrentTextColor());
        coupon(checkout, "WELCOME10");
        // The wait needs this exact message, because the message view is already visible from the
        // rejected code.
        loaded(() -> text(checkout, R.id.txtMsg).equals("Coupon WELCOME10 applied") && find(checkout, R.id.couponLayout).getVisibility() == View.VISIBLE);
        assertEquals("UGX 25140.00", text(checkout, R.id.txtCheckOutTotal));

        MenuListActivity main = pay(checkout, R.id.radCash);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.payment_success), ShadowToast.getTextOfLatestToast());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MyOrderFragment);
        JSONObject order = lastOrder();
        // Cash gives Payment 4 and PaymentStatus 3, with address 1, user 1, the coupon and the
        // coupon-adjusted total stored on the order.
        assertEquals(4, order.getInt("Payment"));
        assertEquals(3, order.getInt("PaymentStatus"));
        assertEquals(1, order.getInt("AddressId"));
        assertEquals(1, order.getInt("FrontUserId"));
        assertEquals("WELCOME10", order.getString("CouponCode"));
        assertEquals(25140.0, order.getDouble("TotalAmount"), 0);
    }

    @Test
    public void guestVerifiesThePhoneByOtpAndACardLeftUnpaidStaysUnpaid() throws Exception {
        CartActivity cart = cart(addGoatMuchomo(home(null, null)));
        click(cart, R.id.btnGoToCheckOut);
        // Without a session, going to checkout asks the guest to log in first, and OK opens the
        // login choice screen.
        click(dialog(), R.id.btnOkDialog);
        assertEquals(SelectLoginActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS);
        // The guest flow continues by opening the details screen directly.
        CheckOutDetailActivity details = open(CheckOutDetailActivity.class, new Intent(cart, CheckOutDetailActivity.class));
        int[] spinners = {R.id.spnCountryCheckout, R.id.spnStateCheckout, R.id.spnCityCheckout, R.id.spnAreaCheckout};
        String[] choices = {"Uganda", "Kampala", "Kampala Central", "Kololo"};
        // a list that reloads resets its choice, so each choice is made again until it holds
        loaded(() -> {
            for (int c = 0; c < 4; c++) {
                Spinner spinner = find(details, spinners[c]);
                int at = -1;
                // Index 0 is skipped. at stays -1 while the list has not loaded the choice yet, so
                // the round ends and is retried.
                for (int i = 1; i < spinner.getCount(); i++) if (choices[c].equals(spinner.getItemAtPosition(i))) at = i;
                if (at < 0) return false;
                // A new selection reloads the lists that follow it, so the round stops here and
                // checks again on the next poll.
                if (spinner.getSelectedItemPosition() != at) {
                    spinner.setSelection(at);
                    return false;
                }
            }
            return ((Spinner) find(details, R.id.spnBranch)).getSelectedItemPosition() == 1;
        });
        ((EditText) find(details, R.id.edtName)).setText("Guest Buyer");
        ((EditText) find(details, R.id.edtPhoneNo)).setText("772555111");
        ((EditText) find(details, R.id.edtEmail)).setText("guest@example.com");
        ((EditText) find(details, R.id.edtAdd1)).setText("Plot 9, Kololo");
        // For a guest, placing the order sends an OTP SMS to the entered phone before going on.
        click(details, R.id.btnPlaceOrder);
        waitUntil(() -> api.sms.size() == 1);
        // after a minute the code is sent again, and verified before the second minute ends: the screen stays
        Dialog otp = dialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        click(otp, R.id.btnResend);
        waitUntil(() -> api.sms.size() == 2);
        // The SMS is split into its number and code. The resent code, not the first, is the one
        // entered.
        String[] sms = api.sms.get(1).split(": ");
        assertEquals("256772555111", sms[0]);
        ((EditText) find(otp, R.id.edtOtp)).setText(sms[1]);
        click(otp, R.id.btnVerify);
        loaded(() -> !otp.isShowing());
        assertEquals("Number Verified", text(details, R.id.txtErrorPhoneNo));
        // Checked after another minute of looper time, when any timer still running would have
        // acted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertNull(shadowOf(details).getNextStartedActivity());

        CheckOutActivity checkout = checkout(details, "1");
        // The details reach the summary as a JSON string extra, with 256 put in front of the phone
        // number.
        JSONObject json = new JSONObject(checkout.getIntent().getStringExtra("jsonData"));
        assertEquals("256772555111", json.getString("PhoneNumber"));
        assertEquals("guest@example.com", json.getString("Email"));
        MenuListActivity main = pay(checkout, R.id.radCredit);
        // The card path shows the payment failed text and opens the date fragment. The order keeps
        // Payment 1 and PaymentStatus 0, plus the typed address and prefixed phone.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.payment_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SelectDateFragment);
        JSONObject order = lastOrder();
        assertEquals(1, order.getInt("Payment"));
        assertEquals(0, order.getInt("PaymentStatus"));
        assertEquals("Plot 9, Kololo", order.getString("CustomerAddress"));
        assertEquals("256772555111", order.getString("Phone"));
    }

    @Test
    public void aFreeOrderIsPlacedWithoutAPaymentScreen() throws Exception {
        // Adds a coupon for 100 percent off with free delivery and null dates, minimum and use
        // limit, so the total drops to zero.
        api.table("coupons").put(new JSONObject().put("CouponId", 3).put("Code", "ONUS").put("CouponPercent", 100.0).put("CouponFlatAmount", 0.0)
                .put("StartDate", JSONObject.NULL).put("ExpiryDate", JSONObject.NULL).put("MinimumOrderAmt", JSONObject.NULL)
                .put("TotalMaxNoOfUses", JSONObject.NULL).put("FreeDelivery", true).put("IsActive", true));
        CheckOutActivity checkout = checkout(details(), "1");
        coupon(checkout, "ONUS");
        // With nothing to pay, the button reads Place Order and skips the payment screen.
        loaded(() -> text(checkout, R.id.btnDeliveryAddress).equals("Place Order"));
        assertEquals("UGX 0.00", text(checkout, R.id.txtCheckOutTotal));
        assertEquals("Free", text(checkout, R.id.txtCheckOutDeliveryCharge));
        // the network drops on the first try: the app goes back to the main screen and the cart stays for another try
        System.setProperty("http.proxyPort", "1");
        click(checkout, R.id.btnDeliveryAddress);
        waitUntil(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        assertEquals("Network Error Try Again...!!!", ShadowToast.getTextOfLatestToast());
        assertEquals(MenuListActivity.class.getName(), shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());
        // After the failure the local order id stays set, unlike the 0 that placed expects after
        // success.
        assertTrue(new DBHelper(checkout).getOrderId() > 0);
        System.setProperty("http.proxyPort", String.valueOf(api.port()));
        click(checkout, R.id.btnDeliveryAddress);
        // The retry over the restored proxy goes straight back to the main screen.
        placed(checkout);
        JSONObject order = lastOrder();
        // A free order is stored with Payment 5, PaymentStatus 4 and a total of 0.
        assertEquals(5, order.getInt("Payment"));
        assertEquals(4, order.getInt("PaymentStatus"));
        assertEquals(0.0, order.getDouble("TotalAmount"), 0);
    }

    @Test
    public void anOrderBelowTheServersMinimumIsRefusedWithItsMessage() throws Exception {
        CheckOutDetailActivity details = details();
        // The minimum is raised after the details screen loaded, so the refusal comes on placing
        // the order.
        api.db.getJSONObject("settings").put("MinimumDeliveryAmount", 50000.0);
        click(details, R.id.btnPlaceOrder);
        loaded(() -> dialog().findViewById(R.id.txtDialogTitle) != null);
        assertEquals("Order Alert", text(dialog(), R.id.txtDialogTitle));
        assertEquals("Order must be more than UGX 50000.00", text(dialog(), R.id.txtDialogMessage));
        assertNull(shadowOf(details).getNextStartedActivity());
        // OK on the alert finishes the details screen.
        click(dialog(), R.id.btnOkNet);
        assertTrue(details.isFinishing());
    }

    /**
     * The device's geocoder for the blocking call that the checkout makes. Robolectric's ShadowGeocoder serves only the
     * listener forms; on SDK 35 the blocking form goes around it to the location service and times out.
     */
    @Implements(Geocoder.class)
    public static class FoundGeocoder {
        /**
         * Static, so the whole test shares it, and it is cleared at the test's start. An empty
         * list means the name matched no place.
         */
        static List<Address> found = new ArrayList<>();
        static String asked;

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            // Records the last name looked up, for the assertion on the text sent.
            asked = name;
            return found;
        }
    }

    @Test
    @Config(shadows = FoundGeocoder.class)
    public void anAddressWithoutALocationIsPlacedOnTheMap() throws Exception {
        FoundGeocoder.found.clear();
        CheckOutDetailActivity details = details();
        // Selects the second saved address, which is then looked up by its text when the order is
        // placed.
        row(find(details, R.id.addressList), 1).performClick();
        loaded(() -> ((Spinner) find(details, R.id.spnBranch)).getSelectedItemPosition() == 1);
        click(details, R.id.btnPlaceOrder);
        // The dialog that follows is cancelled, after which the geocoder is asked about the
        // address.
        click(dialog(), R.id.btnCancel);
        assertTrue(FoundGeocoder.asked.startsWith("12 Ntinda Road"));
        assertEquals("Location Alert", text(dialog(), R.id.txtTitle));
        assertEquals("We are unable to get your location.Please provide correct address.", text(dialog(), R.id.txtLimit));
        click(dialog(), R.id.btnOk);
        // With no match found, the app stays on the details screen after the location alert.
        assertNull(shadowOf(details).getNextStartedActivity());

        Address ntinda = new Address(Locale.getDefault());
        ntinda.setLatitude(0.354);
        ntinda.setLongitude(32.615);
        // The lookup now finds a point, and the app opens the map at it.
        FoundGeocoder.found.add(ntinda);
        click(details, R.id.btnPlaceOrder);
        click(dialog(), R.id.btnCancel);
        Intent toMap = shadowOf(details).getNextStartedActivity();
        MapsActivity map = open(MapsActivity.class, toMap);
        assertEquals("0.354,32.615", text(map, R.id.edtLatitude) + "," + text(map, R.id.edtLongitude));
        ((EditText) find(map, R.id.edtLatitude)).setText("0.3551");
        click(map, R.id.btnConfirm);
        // The map was launched by hand, so its result is delivered to the details screen by hand
        // as well.
        shadowOf(details).receiveResult(toMap, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        waitUntil(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent intent = shadowOf(details).getNextStartedActivity();
        CheckOutActivity checkout = open(CheckOutActivity.class, intent);
        JSONObject json = new JSONObject(checkout.getIntent().getStringExtra("jsonData"));
        // The chosen address 2 goes to the summary with the edited latitude and the geocoded
        // longitude.
        assertEquals(2, json.getInt("AddressId"));
        assertEquals(0.3551, json.getDouble("Latitude"), 0);
        assertEquals(32.615, json.getDouble("Longitude"), 0);
    }
}
