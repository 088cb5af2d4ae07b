/*
 * Exercises four small screens under Robolectric: deals detail, feedback, restaurant info and the
 * map point editor. Two of them call the api that ApiTest exposes and are awaited. Restaurant info
 * only reads values committed to SharedPreferences, and the map screen only reads its intent
 * extras. Values are read back through the text helpers, and several are joined with "|" so that
 * one assertion shows every field at once.
 */
package com.app.dmellos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SmallScreensTest extends ApiTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The "SilverSpoon" file holds the session. The feedback test puts FrontUserId 1 here and
     * expects it back as UserId in the stored row.
     */
    private SharedPreferences session() {
        return app.getSharedPreferences("SilverSpoon", Context.MODE_PRIVATE);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches from the window's decor view, so any view in the activity's layout can be found.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    @Test
    public void dealsDetailShowsTheCouponFromTheServer() {
        // The screen gets the promo code id and image through its intent; the card is awaited
        // because it only becomes visible after the coupon reply has been shown.
        Activity a = Robolectric.buildActivity(DealsDetailActivity.class, new Intent(app, DealsDetailActivity.class)
                .putExtra("promocode", 2).putExtra("img", "http://203.0.113.10:755/App/Images/Coupon/2.png")).setup().get();
        waitUntil(() -> a.findViewById(R.id.dealsDetailsCard).getVisibility() == View.VISIBLE);
        // The seven fields are joined in order: code, detail, start, expiry, minimum amount, total
        // uses and free delivery.
        assertEquals("FREEDEL|Free delivery and UGX 2000 off|2024-01-01|2099-12-31|30000.0|N/A|Yes",
                String.join("|", text(a, R.id.txtPromoCode), text(a, R.id.txtPromoDetail), text(a, R.id.txtStartDate),
                        text(a, R.id.txtExpiryDate), text(a, R.id.txtMinAmount), text(a, R.id.txtTotalUses), text(a, R.id.txtFreeDelivery)));
    }

    @Test
    public void feedbackSendsRatingAndCommentAndRefusesNoRatingOrAnUnknownOrder() throws Exception {
        session().edit().putLong("FrontUserId", 1).commit();
        Activity a = Robolectric.buildActivity(FeedbackActivity.class, new Intent(app, FeedbackActivity.class).putExtra("value", 1001)).setup().get();
        // Submitting with no rating only shows a toast. The feedback table is checked later to
        // hold exactly one row, so nothing was stored here.
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please give a rating", ShadowToast.getTextOfLatestToast());
        ((RatingBar) a.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) a.findViewById(R.id.edtComment)).setText("Hot and on time");
        a.findViewById(R.id.btnSubmit).performClick();
        waitUntil(a::isFinishing);
        // The comparison is on the JSON string form, so it fixes key order as well as values:
        // order id from the intent extra, rating 4, comment, and user 1 from the session.
        assertEquals("{\"OrderId\":1001,\"Rating\":4,\"Comment\":\"Hot and on time\",\"UserId\":1}", api.table("feedback").getJSONObject(0).toString());

        // Order 9999 is expected to be refused: the activity stays open, shows "Order not found",
        // and the table still holds only the first feedback row.
        Activity unknown = Robolectric.buildActivity(FeedbackActivity.class, new Intent(app, FeedbackActivity.class).putExtra("value", 9999)).setup().get();
        ((RatingBar) unknown.findViewById(R.id.ratingBar)).setRating(2);
        unknown.findViewById(R.id.btnSubmit).performClick();
        waitUntil(() -> "Order not found".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(unknown.isFinishing());
        assertEquals(1, api.table("feedback").length());
    }

    @Test
    public void restaurantInfoShowsTheSavedSettings() throws Exception {
        // The values are copied from the server's own settings row, so the expected text matches
        // the seed. Note that PhoneNumber is stored under the preference key PhoneNo.
        JSONObject s = api.db.getJSONObject("settings");
        app.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putString("RestaurantName", s.getString("RestaurantName"))
                .putString("WorkingHours", s.getString("WorkingHours")).putString("PhoneNo", s.getString("PhoneNumber"))
                .putString("Website", s.getString("Website")).commit();
        // Nothing is awaited here, so the screen must fill its text fields from the preferences
        // during setup.
        Activity a = Robolectric.buildActivity(RestaurantInfoActivity.class).setup().get();
        assertEquals("Demo Restaurant|Mon-Sun 08:00 AM - 11:00 PM|256414000000|www.demo-restaurant.example",
                String.join("|", text(a, R.id.txtRestaurantName), text(a, R.id.txtWorkingHours), text(a, R.id.txtPhone), text(a, R.id.txtWebsite)));
    }

    @Test
    public void mapsReturnsTheEditedPoint() {
        Activity a = Robolectric.buildActivity(MapsActivity.class, new Intent(app, MapsActivity.class)
                .putExtra("Latitude", 0.3337).putExtra("Longitude", 32.593)).setup().get();
        EditText lat = a.findViewById(R.id.edtLatitude), lng = a.findViewById(R.id.edtLongitude);
        // The starting point comes from the extras, shown as plain double text.
        assertEquals("0.3337,32.593", lat.getText() + "," + lng.getText());
        lat.setText("0.35");
        lng.setText("32.61");
        a.findViewById(R.id.btnConfirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        // A delta of 0 demands exact values, so "0.35" and "32.61" must parse to the same doubles
        // that the literals give.
        assertEquals(0.35, result.getDoubleExtra("Latitude", 0), 0);
        assertEquals(32.61, result.getDoubleExtra("Longitude", 0), 0);
    }
}
