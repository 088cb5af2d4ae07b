/*
 * Robolectric tests for the main screen's navigation drawer. Each test seeds a login session from
 * the fake API's users table, runs the splash screen and opens MenuListActivity with the intent
 * the splash started. Then it taps drawer rows and checks the fragment, dialogs, started screens
 * and server rows that follow. The controller field keeps the current activity's controller, so
 * tests can pause and resume it to make the screen load its data again. The row and list helpers
 * force layout and wait for a given adapter count, so assertions read rows that are actually
 * bound.
 */
package com.app.dmellos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.dmellos.fragments.BookTableAdminFragment;
import com.app.dmellos.fragments.BookTableListFragment;
import com.app.dmellos.fragments.DealsFragment;
import com.app.dmellos.fragments.MyOrderFragment;
import com.app.dmellos.fragments.NotificationsFragment;
import com.app.dmellos.fragments.ProfileAdminFragment;
import com.app.dmellos.fragments.ProfileFragment;
import com.app.dmellos.fragments.SelectRestaurantAdminFragment;
import com.app.dmellos.fragments.SettingsFragment;
import com.app.dmellos.utils.NotificationUtils;
import api.ApiServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DrawerTest extends ApiTest {

    /**
     * The application context, used for the session preferences and for posting notifications
     * outside any activity.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by each main() call and replaced by the next one; tests pause and resume it to trigger
     * reloads.
     */
    private ActivityController<MenuListActivity> controller;

    private SharedPreferences session() {
        return app.getSharedPreferences("SilverSpoon", Context.MODE_PRIVATE);
    }

    /** The session a login leaves (user 0: none), then the main screen as the splash opens it, with these extras. */
    private MenuListActivity main(int userId, Intent extras) throws Exception {
        // Only the user whose FrontUserId matches is written, so a missing id leaves the
        // preferences unchanged, and any values written earlier stay.
        for (int i = 0; i < api.table("users").length(); i++) {
            JSONObject u = api.table("users").getJSONObject(i);
            if (u.getInt("FrontUserId") == userId) session().edit().putBoolean("stayloggedin", true).putLong("FrontUserId", userId)
                    .putString("FirstName", u.getString("FirstName")).putString("LastName", u.getString("LastName"))
                    .putString("Email", u.getString("Email")).putString("Phone", u.getString("PhoneNumber"))
                    .putBoolean("IsNotificationon", true).putBoolean("isAdmin", u.getBoolean("IsAdmin")).commit();
        }
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Waits until the splash has stored the restaurant name in its Settings preferences.
        waitUntil(() -> splash.getSharedPreferences("Settings", Context.MODE_PRIVATE).contains("RestaurantName"));
        // Moves the main looper clock three seconds forward so work the splash posted with a delay
        // runs before its started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The test's extras are merged onto the intent the splash itself started.
        Intent next = shadowOf(splash).getNextStartedActivity().putExtras(extras);
        controller = Robolectric.buildActivity(MenuListActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private MenuListActivity main(int userId) throws Exception {
        return main(userId, new Intent());
    }

    /** Opens the drawer and taps the row with this label; returns what the container then holds. */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T tap(MenuListActivity a, String label) {
        ((DrawerLayout) a.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        ListView list = a.findViewById(R.id.left_drawer);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with no recycled view only to read its label; every row
            // whose label matches is clicked.
            View v = list.getAdapter().getView(i, null, list);
            if (label.equals(text(v, R.id.textViewName))) list.performItemClick(v, i, i);
        }
        // Running the main looper lets the fragment transaction from the click finish before the
        // container is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
        // The cast is unchecked; a different fragment type in the container fails with
        // ClassCastException where the caller assigns it.
        return (T) a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static String text(Dialog d, int id) {
        // Dialog views are looked up through the window's decor view.
        return text(d.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        // A fixed 1080 by 4000 pixel layout makes the RecyclerView bind holders; without it
        // findViewHolderForAdapterPosition returns null and the call below throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private RecyclerView list(Fragment f, int count) {
        RecyclerView list = f.getView().findViewById(R.id.recyclerview);
        // Waits for an exact item count, so passing the count expected after a change also waits
        // for that change.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    private Intent started(MenuListActivity a, Class<?> screen) {
        // Waits for an intent to be queued, then removes it so a later call sees only newer
        // starts.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void ordersListTheCustomersOrdersAndCancelAPendingOneWithAReason() throws Exception {
        MenuListActivity a = main(1);
        MyOrderFragment f = tap(a, "Orders");
        assertEquals("Orders", a.getTitle().toString());
        RecyclerView list = list(f, 5);
        // Row 4 is the pending order #1001 that gets cancelled.
        assertEquals("Order #1001 Pending", text(row(list, 4), R.id.txtOrderNumber) + " " + text(row(list, 4), R.id.txtOrderStatus));
        row(list, 4).findViewById(R.id.imgDelete).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        Spinner reasons = d.findViewById(R.id.spnReasonFault);
        waitUntil(() -> reasons.getCount() == 5);
        // Position 3 is the fixed reason stored as the refund reason below.
        reasons.setSelection(3);
        d.findViewById(R.id.btnSaveDialog).performClick();
        waitUntil(() -> "Order Cancelled Successfully".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject order = api.table("orders").getJSONObject(0);
        // Status 2 together with the reason text is what the cancel call left on the server row.
        assertEquals("2|Changed my mind", order.getInt("OrderStatus") + "|" + order.getString("RefundReason"));
        waitUntil(() -> "Cancelled".equals(text(row(list(f, 5), 4), R.id.txtOrderStatus)));
    }

    @Test
    public void ordersSendTheTypedReasonWholeAndRecoverFromFailedCalls() throws Exception {
        // Ten copies of the first order with ids 2001 to 2010 give eleven rows; the newest, 2010,
        // is the one shown at position 0.
        for (int i = 1; i <= 10; i++) api.table("orders").put(new JSONObject(api.table("orders").getJSONObject(0).toString()).put("OrderId", 2000 + i));
        MyOrderFragment f = tap(main(1), "Orders");
        RecyclerView list = list(f, 11);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgDelete).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        Spinner reasons = d.findViewById(R.id.spnReasonFault);
        waitUntil(() -> reasons.getCount() == 5);
        // Position 4 brings up the free-text reason, whose '&' must reach the server without being
        // split or changed.
        reasons.setSelection(4);
        ((EditText) d.findViewById(R.id.edtReason)).setText("Late & cold");
        d.findViewById(R.id.btnSaveDialog).performClick();
        waitUntil(() -> "Order Cancelled Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Late & cold", api.row("orders", "OrderId", 2010).getString("RefundReason"));

        api.on("GetReasonTitleDetails", c -> { throw new IllegalStateException("down"); });
        list(f, 11).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgDelete).performClick();
        Dialog failed = ShadowDialog.getLatestDialog();
        // With the reason lookup failing, the spinner keeps only two entries and saving without a
        // choice shows the reason toast.
        waitUntil(() -> ((Spinner) failed.findViewById(R.id.spnReasonFault)).getCount() == 2);
        failed.findViewById(R.id.btnSaveDialog).performClick();
        assertEquals("Please Select Reason", ShadowToast.getTextOfLatestToast());
        failed.findViewById(R.id.btnCancelDialog).performClick();

        List<Integer> pages = Collections.synchronizedList(new ArrayList<>());
        // Every page request is recorded, then fails.
        api.on("SelectOrderByFrontUserId", c -> { pages.add(c.getInt("CurrentPage", 0)); throw new IllegalStateException("down"); });
        list.scrollBy(0, 10000);
        // After the failed page load, the list is expected to hold ten rows.
        list(f, 10);
        list.scrollBy(0, -100);
        list.scrollBy(0, 10000);
        waitUntil(() -> pages.size() >= 2);
        // Each request asks for page 2, so a failed load does not move the page counter forward.
        assertEquals(Collections.nCopies(pages.size(), 2), new ArrayList<>(pages));
    }

    @Test
    public void bookYourTableBooksThePickedTimeAndCancels() throws Exception {
        // A second booking with a past time shows at position 1 as expired with its cancel button
        // hidden.
        api.table("bookings").put(new JSONObject(api.table("bookings").getJSONObject(0).toString())
                .put("TableBookigId", 2).put("BookingTime", "2020-01-01T19:00:00"));
        MenuListActivity a = main(1);
        BookTableListFragment f = tap(a, "Book Your Table");
        RecyclerView list = list(f, 2);
        assertEquals("Expired " + View.GONE, text(row(list, 1), R.id.txtStatus) + " " + row(list, 1).findViewById(R.id.btnCancel).getVisibility());

        f.getView().findViewById(R.id.fabBookTable).performClick();
        // The booking form is taken from all shown dialogs, because the latest one may be another.
        Dialog d = ShadowDialog.getShownDialogs().stream().filter(x -> x.findViewById(R.id.btnBookTable) != null).findFirst().get();
        Spinner branches = d.findViewById(R.id.spnRestaurantBranch);
        waitUntil(() -> branches.getCount() == 3);
        d.findViewById(R.id.txtDateTime).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument counts from zero, so 0 is January; the field later reads 01-15-2099.
        date.updateDate(2099, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 19:45 shows as 07:45 PM in the 12-hour format checked next.
        time.updateTime(19, 45);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "01-15-2099 07:45 PM".equals(text(d, R.id.txtDateTime)));
        ((EditText) d.findViewById(R.id.edtNoOfGuest)).setText("3");
        ((EditText) d.findViewById(R.id.edtPreference)).setText("Garden");
        // Branch position 2 is stored as BranchId 2 in the new booking.
        branches.setSelection(2);
        d.findViewById(R.id.btnBookTable).performClick();
        list(f, 3);
        JSONObject booked = api.table("bookings").getJSONObject(2);
        assertEquals("2099-01-15T19:45:00|2|3|Garden|1", booked.getString("BookingTime") + "|" + booked.getInt("BranchId") + "|"
                + booked.getInt("NoOfGuest") + "|" + booked.getString("Preference") + "|" + booked.getInt("FrontUserId"));
        assertEquals("01-15-2099 07:45 PM", text(row(list, 2), R.id.txtBookingTime));

        row(list, 2).findViewById(R.id.btnCancel).performClick();
        waitUntil(() -> ("Cancelled " + View.GONE).equals(text(row(list, 2), R.id.txtStatus) + " " + row(list, 2).findViewById(R.id.btnCancel).getVisibility()));
        // booked was read before the cancel, so this checks the same server row object after the
        // cancel updated it.
        assertEquals(3, booked.getInt("StatusEnum"));
    }

    @Test
    public void bookYourTableClosesItsWaitOnRefusedListsAndCancelsAfterAFailedReload() throws Exception {
        BookTableListFragment f = tap(main(1), "Book Your Table");
        RecyclerView list = list(f, 1);
        // With the branch list refused, the form's loading wait must still close.
        api.on("GetBranchListByRestaurantId", c -> ApiServer.fail("No branches"));
        f.getView().findViewById(R.id.fabBookTable).performClick();
        waitUntil(() -> !waiting());

        api.on("GetTableBookingDetails", c -> { throw new IllegalStateException("down"); });
        // Pausing then resuming makes the fragment reload its bookings, which here fails.
        controller.pause().resume();
        waitUntil(() -> !waiting());
        // The row shown before the failed reload can still be cancelled.
        row(list, 0).findViewById(R.id.btnCancel).performClick();
        waitUntil(() -> "Booked table Cancelled Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, api.table("bookings").getJSONObject(0).getInt("StatusEnum"));

        api.on("GetTableBookingDetails", c -> ApiServer.fail("No bookings"));
        controller.pause().resume();
        waitUntil(() -> !waiting());
    }

    @Test
    public void notificationsListTheUsersRowsAndHideTheNoDataImageOnceTheyCome() throws Exception {
        JSONArray seeded = api.table("notifications");
        // The seeded rows are put aside so the first load returns none and the no-data image
        // shows.
        api.db.put("notifications", new JSONArray());
        MenuListActivity a = main(1);
        NotificationsFragment f = tap(a, "Notifications");
        View noData = f.getView().findViewById(R.id.imgNoData);
        waitUntil(() -> noData.getVisibility() == View.VISIBLE);
        api.db.put("notifications", seeded);
        controller.pause().resume();
        // After the rows return, one row is bound and the no-data image is hidden.
        View r = row(list(f, 1), 0);
        assertEquals(View.GONE, noData.getVisibility());
        assertEquals("Order Accepted|Your order DR-1002 has been accepted.|2024-05-20 12:05:00",
                text(r, R.id.txtName) + "|" + text(r, R.id.txtDescription) + "|" + text(r, R.id.txtDate));

        seeded.getJSONObject(0).put("CreatedDate", "20/05/2024 12:05");
        controller.pause().resume();
        RecyclerView list = f.getView().findViewById(R.id.recyclerview);
        // A date in a format the list does not parse leaves the date text empty.
        waitUntil(() -> text(row(list, 0), R.id.txtDate).isEmpty());
        api.on("GetLogNotificationList", c -> ApiServer.fail("No notifications"));
        controller.pause().resume();
        // A refused list shows the no-data image again and leaves no dialog open.
        waitUntil(() -> noData.getVisibility() == View.VISIBLE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void dealsSettingsAccountAndHelpForACustomer() throws Exception {
        MenuListActivity a = main(1);
        DealsFragment f = tap(a, "Deals");
        RecyclerView list = list(f, 2);
        assertEquals("WELCOME10|10% off your order", text(row(list, 0), R.id.txtPromoCode) + "|" + text(row(list, 0), R.id.txtPromoDetail));
        row(list, 1).performClick();
        // Tapping the second deal opens its detail screen with that coupon's id and image path.
        Intent deal = started(a, DealsDetailActivity.class);
        assertEquals("2|http://203.0.113.10:755/App//Images/Coupon/2.png", deal.getIntExtra("promocode", 0) + "|" + deal.getStringExtra("img"));

        SettingsFragment settings = tap(a, "Settings");
        View toggle = settings.getView().findViewById(R.id.switchNotification);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        toggle.performClick();
        // Switching off stores false, and a message posted afterwards creates no notification;
        // switching on again lets one through.
        assertFalse(session().getBoolean("IsNotificationon", true));
        new NotificationUtils(app).showNotificationMessage("Deal", "New coupon", "", new Intent(app, DealsDetailActivity.class));
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        toggle.performClick();
        new NotificationUtils(app).showNotificationMessage("Deal", "New coupon", "", new Intent(app, DealsDetailActivity.class));
        assertNotEquals(0, shadowOf(nm).getAllNotifications().size());

        ProfileFragment profile = tap(a, "Account");
        // The account form fills its email from the logged-in user's profile.
        waitUntil(() -> "jane@example.com".equals(((EditText) profile.getView().findViewById(R.id.edtEmail)).getText().toString()));

        tap(a, "Help");
        Dialog help = ShadowDialog.getLatestDialog();
        assertEquals("www.demo-restaurant.example|256414000000", text(help, R.id.txtHelpWebsite) + "|" + text(help, R.id.txtHelpPhone));
        help.findViewById(R.id.btn_ok).performClick();
        assertFalse(help.isShowing());
    }

    @Test
    public void loggedOutTheDrawersUserItemsAndTheHeaderLeadToLogin() throws Exception {
        MenuListActivity a = main(0);
        for (String item : new String[]{"Orders", "Account", "Book Your Table", "Notifications"}) {
            tap(a, item);
            // Each user-only item opens the login screen; started() takes that intent so the next
            // item is checked on its own.
            started(a, SelectLoginActivity.class);
        }
        assertEquals(View.GONE, a.findViewById(R.id.LinLayoutUser).getVisibility());
        a.findViewById(R.id.txtLogin).performClick();
        // The header login link passes SkipLogin as 0.
        assertEquals(0, started(a, SelectLoginActivity.class).getIntExtra("SkipLogin", -1));
    }

    @Test
    public void adminHomeTheChosenBranchLeadsToTheOrderDashboard() throws Exception {
        MenuListActivity a = main(2);
        // An admin starts on the branch picker without any drawer tap.
        SelectRestaurantAdminFragment f = (SelectRestaurantAdminFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        Spinner branch = f.getView().findViewById(R.id.spnRestaurantBranch);
        waitUntil(() -> branch.getCount() == 3);
        branch.setSelection(0);
        f.getView().findViewById(R.id.btnGetOrder).performClick();
        // Position 0 is the prompt entry, so no branch is chosen and only a toast shows.
        assertEquals("Select Restaurant Branch", ShadowToast.getTextOfLatestToast());
        branch.setSelection(2);
        f.getView().findViewById(R.id.btnGetOrder).performClick();
        started(a, OrderAdminActivity.class);
        // The chosen branch id is saved, and after a resume the picker selects that branch again.
        assertEquals("2", session().getString("RestaurantLocationId", ""));
        controller.pause().resume();
        waitUntil(() -> "Ntinda Branch".equals(branch.getSelectedItem()));
    }

    @Test
    public void adminAccountSignsOut() throws Exception {
        // A device id is set on the admin's row so the test can see sign-out clear it.
        api.table("users").getJSONObject(1).put("DeviceId", "device-2");
        MenuListActivity a = main(2);
        ProfileAdminFragment f = tap(a, "Account");
        assertEquals("Admin Demo|admin@example.com|772000001", text(f.getView(), R.id.txtName) + "|"
                + text(f.getView(), R.id.txtEmail) + "|" + text(f.getView(), R.id.txtPhone));
        f.getView().findViewById(R.id.btnSignOut).performClick();
        waitUntil(a::isFinishing);
        started(a, SplashScreenActivity.class);
        assertTrue(api.table("users").getJSONObject(1).isNull("DeviceId"));
        // Signing out empties the whole session and reopens the splash screen.
        assertTrue(session().getAll().isEmpty());
    }

    @Test
    public void adminBookedTableListsTheBranchBookingsAndCancelsOneAndSettingsIsOnlyANote() throws Exception {
        // The branch id is stored before main(), whose commit only adds keys, so the admin list is
        // for branch 1.
        session().edit().putString("RestaurantLocationId", "1").commit();
        MenuListActivity a = main(2);
        BookTableAdminFragment f = tap(a, "Booked Table");
        RecyclerView list = list(f, 1);
        assertEquals(View.GONE, f.getView().findViewById(R.id.fabBookTable).getVisibility());
        View r = row(list, 0);
        assertEquals("Jane Nakato - Kololo Branch|772123456|Booked", text(r, R.id.txtName) + "|" + text(r, R.id.txtPhone) + "|" + text(r, R.id.txtStatus));
        r.findViewById(R.id.btnCancel).performClick();
        waitUntil(() -> "Cancelled".equals(text(row(list, 0), R.id.txtStatus)));
        assertEquals(3, api.table("bookings").getJSONObject(0).getInt("StatusEnum"));

        // Settings for an admin only shows a toast and leaves the current fragment in place.
        assertSame(f, tap(a, "Settings"));
        assertEquals("Setting Admin", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toolbarInfoAndPushMessagesOpenTheirScreens() throws Exception {
        MenuListActivity a = main(1);
        shadowOf(a).clickMenuItem(R.id.action_info);
        started(a, RestaurantInfoActivity.class);

        // A new activity is built with push-message extras; the valueNotify text arrives at the
        // feedback screen as the int extra value.
        a = main(1, new Intent().putExtra("message", "FeedbackNotification").putExtra("valueNotify", "1001"));
        assertEquals(1001, started(a, FeedbackActivity.class).getIntExtra("value", 0));

        a = main(1, new Intent().putExtra("message", "CouponNotification").putExtra("valueNotify", "2"));
        assertEquals(2, started(a, DealsDetailActivity.class).getIntExtra("promocode", 0));
    }
}
