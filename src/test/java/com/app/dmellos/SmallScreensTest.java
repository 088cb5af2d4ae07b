package com.app.dmellos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.dmellos.fragments.BookTableAdminFragment;
import com.app.dmellos.fragments.BookTableListFragment;
import com.app.dmellos.fragments.DealsFragment;
import com.app.dmellos.fragments.NotificationsFragment;
import com.app.dmellos.fragments.SettingsFragment;
import com.app.dmellos.utils.NotificationUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SmallScreensTest extends ApiTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private SharedPreferences session() {
        return app.getSharedPreferences("SilverSpoon", 0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** MenuListActivity (another issue) is the fragments' real host; this stands in for its container. */
    private ActivityController<AppCompatActivity> host(Fragment f) {
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class).setup();
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return c;
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void dealsDetailShowsTheCouponFromTheServer() {
        Activity a = Robolectric.buildActivity(DealsDetailActivity.class, new Intent(app, DealsDetailActivity.class)
                .putExtra("promocode", 2).putExtra("img", "http://203.0.113.10:755/App/Images/Coupon/2.png")).setup().get();
        waitUntil(() -> a.findViewById(R.id.dealsDetailsCard).getVisibility() == View.VISIBLE);
        assertEquals("FREEDEL|Free delivery and UGX 2000 off|2024-01-01|2099-12-31|30000.0|N/A|Yes",
                String.join("|", text(a, R.id.txtPromoCode), text(a, R.id.txtPromoDetail), text(a, R.id.txtStartDate),
                        text(a, R.id.txtExpiryDate), text(a, R.id.txtMinAmount), text(a, R.id.txtTotalUses), text(a, R.id.txtFreeDelivery)));
    }

    @Test
    public void feedbackSendsRatingAndCommentAndRefusesNoRatingOrAnUnknownOrder() throws Exception {
        session().edit().putLong("FrontUserId", 1).commit();
        Activity a = Robolectric.buildActivity(FeedbackActivity.class, new Intent(app, FeedbackActivity.class).putExtra("value", 1001)).setup().get();
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please give a rating", ShadowToast.getTextOfLatestToast());
        ((RatingBar) a.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) a.findViewById(R.id.edtComment)).setText("Hot and on time");
        a.findViewById(R.id.btnSubmit).performClick();
        waitUntil(a::isFinishing);
        assertEquals("{\"OrderId\":1001,\"Rating\":4,\"Comment\":\"Hot and on time\",\"UserId\":1}", api.table("feedback").getJSONObject(0).toString());

        Activity unknown = Robolectric.buildActivity(FeedbackActivity.class, new Intent(app, FeedbackActivity.class).putExtra("value", 9999)).setup().get();
        ((RatingBar) unknown.findViewById(R.id.ratingBar)).setRating(2);
        unknown.findViewById(R.id.btnSubmit).performClick();
        waitUntil(() -> "Order not found".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(unknown.isFinishing());
        assertEquals(1, api.table("feedback").length());
    }

    @Test
    public void restaurantInfoShowsTheSavedSettings() throws Exception {
        JSONObject s = api.db.getJSONObject("settings");
        app.getSharedPreferences("Settings", 0).edit().putString("RestaurantName", s.getString("RestaurantName"))
                .putString("WorkingHours", s.getString("WorkingHours")).putString("PhoneNo", s.getString("PhoneNumber"))
                .putString("Website", s.getString("Website")).commit();
        Activity a = Robolectric.buildActivity(RestaurantInfoActivity.class).setup().get();
        assertEquals("Demo Restaurant|Mon-Sun 08:00 AM - 11:00 PM|256414000000|www.demo-restaurant.example",
                String.join("|", text(a, R.id.txtRestaurantName), text(a, R.id.txtWorkingHours), text(a, R.id.txtPhone), text(a, R.id.txtWebsite)));
    }

    @Test
    public void mapsReturnsTheEditedPoint() {
        Activity a = Robolectric.buildActivity(MapsActivity.class, new Intent(app, MapsActivity.class)
                .putExtra("Latitude", 0.3337).putExtra("Longitude", 32.593)).setup().get();
        EditText lat = a.findViewById(R.id.edtLatitude), lng = a.findViewById(R.id.edtLongitude);
        assertEquals("0.3337,32.593", lat.getText() + "," + lng.getText());
        lat.setText("0.35");
        lng.setText("32.61");
        a.findViewById(R.id.btnConfirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(0.35, result.getDoubleExtra("Latitude", 0), 0);
        assertEquals(32.61, result.getDoubleExtra("Longitude", 0), 0);
    }

    @Test
    public void bookingATableSendsThePickedTimeAndCancelling() throws Exception {
        session().edit().putLong("FrontUserId", 1).commit();
        api.table("bookings").put(new JSONObject(api.table("bookings").getJSONObject(0).toString())
                .put("TableBookigId", 2).put("BookingTime", "2020-01-01T19:00:00"));
        BookTableListFragment f = new BookTableListFragment();
        host(f);
        RecyclerView list = f.getView().findViewById(R.id.recyclerview);
        waitUntil(() -> count(list) == 2);
        View expired = row(list, 1);
        assertEquals("Expired", text(expired, R.id.txtStatus));
        assertEquals(View.GONE, expired.findViewById(R.id.btnCancel).getVisibility());

        f.getView().findViewById(R.id.fabBookTable).performClick();
        Dialog d = ShadowDialog.getShownDialogs().stream().filter(x -> x.findViewById(R.id.btnBookTable) != null).findFirst().get();
        Spinner branches = d.findViewById(R.id.spnRestaurantBranch);
        waitUntil(() -> branches.getCount() == 3);
        d.findViewById(R.id.txtDateTime).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2099, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(19, 45);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "01-15-2099 07:45 PM".equals(text(d.getWindow().getDecorView(), R.id.txtDateTime)));
        ((EditText) d.findViewById(R.id.edtNoOfGuest)).setText("3");
        ((EditText) d.findViewById(R.id.edtPreference)).setText("Garden");
        branches.setSelection(2);
        d.findViewById(R.id.btnBookTable).performClick();
        waitUntil(() -> count(list) == 3);
        JSONObject booked = api.table("bookings").getJSONObject(2);
        assertEquals("2099-01-15T19:45:00|2|3|Garden|1", booked.getString("BookingTime") + "|" + booked.getInt("BranchId") + "|"
                + booked.getInt("NoOfGuest") + "|" + booked.getString("Preference") + "|" + booked.getInt("FrontUserId"));
        assertEquals("01-15-2099 07:45 PM", text(row(list, 2), R.id.txtBookingTime));

        row(list, 2).findViewById(R.id.btnCancel).performClick();
        waitUntil(() -> "Booked table Cancelled Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, booked.getInt("StatusEnum"));
        waitUntil(() -> "Cancelled".equals(text(row(list, 2), R.id.txtStatus)));
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.btnCancel).getVisibility());
        JSONArray notes = api.table("notifications");
        assertEquals("Table Booked|Table Booking Cancelled", notes.getJSONObject(1).getString("NotificationName") + "|"
                + notes.getJSONObject(2).getString("NotificationName"));
    }

    @Test
    public void adminSeesTheBranchBookingsAndCancelsOne() throws Exception {
        session().edit().putLong("FrontUserId", 2).putString("RestaurantLocationId", "1").commit();
        BookTableAdminFragment f = new BookTableAdminFragment();
        host(f);
        RecyclerView list = f.getView().findViewById(R.id.recyclerview);
        waitUntil(() -> count(list) == 1);
        assertEquals(View.GONE, f.getView().findViewById(R.id.fabBookTable).getVisibility());
        View r = row(list, 0);
        assertEquals("Jane Nakato - Kololo Branch|772123456|Booked", text(r, R.id.txtName) + "|" + text(r, R.id.txtPhone) + "|" + text(r, R.id.txtStatus));
        r.findViewById(R.id.btnCancel).performClick();
        waitUntil(() -> "Cancelled".equals(text(row(list, 0), R.id.txtStatus)));
        assertEquals(3, api.table("bookings").getJSONObject(0).getInt("StatusEnum"));
    }

    @Test
    public void notificationsListTheUsersRowsAndHideTheNoDataImageOnceTheyCome() throws Exception {
        session().edit().putLong("FrontUserId", 1).commit();
        JSONArray seeded = api.table("notifications");
        api.db.put("notifications", new JSONArray());
        NotificationsFragment f = new NotificationsFragment();
        ActivityController<AppCompatActivity> c = host(f);
        View noData = f.getView().findViewById(R.id.imgNoData);
        waitUntil(() -> noData.getVisibility() == View.VISIBLE);
        api.db.put("notifications", seeded);
        c.pause().resume();
        RecyclerView list = f.getView().findViewById(R.id.recyclerview);
        waitUntil(() -> count(list) == 1);
        assertEquals(View.GONE, noData.getVisibility());
        View r = row(list, 0);
        assertEquals("Order Accepted|Your order DR-1002 has been accepted.|2024-05-20 12:05:00",
                text(r, R.id.txtName) + "|" + text(r, R.id.txtDescription) + "|" + text(r, R.id.txtDate));
    }

    @Test
    public void dealsListTheCouponsAndATapOpensItsDetail() {
        DealsFragment f = new DealsFragment();
        AppCompatActivity a = host(f).get();
        RecyclerView list = f.getView().findViewById(R.id.recyclerview);
        waitUntil(() -> count(list) == 2);
        assertEquals("WELCOME10|10% off your order", text(row(list, 0), R.id.txtPromoCode) + "|" + text(row(list, 0), R.id.txtPromoDetail));
        row(list, 1).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(DealsDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(2, i.getIntExtra("promocode", 0));
        assertEquals("http://203.0.113.10:755/App//Images/Coupon/2.png", i.getStringExtra("img"));
    }

    @Test
    public void settingsSwitchTurnsNotificationsOffAndOn() {
        SettingsFragment f = new SettingsFragment();
        host(f);
        View toggle = f.getView().findViewById(R.id.switchNotification);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        toggle.performClick();
        assertFalse(session().getBoolean("IsNotificationon", true));
        new NotificationUtils(app).showNotificationMessage("Deal", "New coupon", "", new Intent(app, DealsDetailActivity.class));
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        toggle.performClick();
        new NotificationUtils(app).showNotificationMessage("Deal", "New coupon", "", new Intent(app, DealsDetailActivity.class));
        assertNotEquals(0, shadowOf(nm).getAllNotifications().size());
    }
}
