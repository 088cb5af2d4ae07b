// Stands in for the back end's table booking, notification, coupon list and order feedback calls.
package api;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

final class BookingEndpoints {
    private static final String ISO = "yyyy-MM-dd'T'HH:mm:ss", SHOWN = "MM-dd-yyyy hh:mm a";

    static void register(ApiServer s) {
        s.on("GetTableBookingDetails", c -> ApiServer.ok(bookings(s, "FrontUserId", c.getInt("frontuserId", -1))));
        s.on("GetTableBookingList", c -> ApiServer.ok(bookings(s, "BranchId", c.getInt("branchid", -1))));
        s.on("ManageTableBooking", c -> {
            SimpleDateFormat shown = new SimpleDateFormat(SHOWN, Locale.US);
            shown.setLenient(false);
            Date time;
            try {
                time = shown.parse(String.valueOf(c.get("BookingTime")));
            } catch (ParseException e) {
                return ApiServer.fail("Invalid booking time");
            }
            if (time.before(new Date())) return ApiServer.fail("Booking time has passed");
            JSONObject branch = s.row("branches", "RestaurantLocationId", c.getInt("BranchId", -1));
            if (branch == null || c.getInt("NoOfGuest", 0) < 1) return ApiServer.fail("Enter the guests and the branch");
            JSONObject booking = new JSONObject()
                    .put("TableBookigId", s.nextId("bookings", "TableBookigId"))
                    .put("FrontUserId", c.getInt("CreatedBy", 0))
                    .put("RestaurantId", 14)
                    .put("BranchId", branch.getInt("RestaurantLocationId"))
                    .put("NoOfGuest", c.getInt("NoOfGuest", 0))
                    .put("Preference", String.valueOf(c.get("Preference")))
                    .put("BookingTime", new SimpleDateFormat(ISO).format(time))
                    .put("StatusEnum", 1);
            s.table("bookings").put(booking);
            notify(s, booking, "Table Booked", "Your table for " + booking.getInt("NoOfGuest") + " at "
                    + branch.getString("LocationName") + " is booked for " + shown.format(time) + ".");
            return ApiServer.ok(booking);
        });
        s.on("UpdateTableBookingStatus", c -> {
            JSONObject booking = s.row("bookings", "TableBookigId", c.getInt("tableBookingId", -1));
            JSONObject user = s.row("users", "FrontUserId", c.getInt("userid", -1));
            if (booking == null || user == null) return ApiServer.fail("Booking not found");
            if (booking.getInt("FrontUserId") != user.getInt("FrontUserId") && !user.optBoolean("IsAdmin"))
                return ApiServer.fail("Not your booking");
            if (booking.getInt("StatusEnum") == 3 || expired(booking)) return ApiServer.fail("This booking can no longer be cancelled");
            booking.put("StatusEnum", c.getInt("status", 3));
            notify(s, booking, "Table Booking Cancelled", "Your table booking for " + shown(booking) + " is cancelled.");
            return ApiServer.ok(new JSONArray());
        });
        s.on("GetBranchListByRestaurantId", c -> ApiServer.ok(s.table("branches")));
        s.on("GetLogNotificationList", c -> {
            JSONArray out = new JSONArray(), all = s.table("notifications");
            for (int i = all.length() - 1; i >= 0; i--)
                if (all.getJSONObject(i).optInt("UserId") == c.getInt("userid", -1)) out.put(all.getJSONObject(i));
            return ApiServer.ok(out);
        });
        s.on("GetCouponList", c -> {
            JSONArray out = new JSONArray(), all = s.table("coupons");
            for (int i = 0; i < all.length(); i++) {
                JSONObject coupon = all.getJSONObject(i);
                if (coupon.optBoolean("IsActive")) out.put(new JSONObject().put("CouponId", coupon.get("CouponId"))
                        .put("Code", coupon.get("Code")).put("Description", coupon.get("Description")).put("ImagePath", coupon.get("ImagePath")));
            }
            return ApiServer.ok(out);
        });
        s.on("SaveOrderFeedback", c -> {
            JSONObject order = s.row("orders", "OrderId", c.getInt("OrderId", -1));
            int rating = c.getInt("Rating", 0);
            if (order == null) return ApiServer.fail("Order not found");
            if (rating < 1 || rating > 5) return ApiServer.fail("Give a rating of 1 to 5");
            s.table("feedback").put(new JSONObject().put("OrderId", order.get("OrderId")).put("Rating", rating)
                    .put("Comment", String.valueOf(c.get("Comment"))).put("UserId", c.getInt("UserId", 0)));
            return ApiServer.ok(new JSONArray());
        });
    }

    /** The bookings whose field holds value, with the fields both booking screens read. */
    private static JSONArray bookings(ApiServer s, String field, int value) throws Exception {
        JSONArray out = new JSONArray(), all = s.table("bookings");
        for (int i = 0; i < all.length(); i++) {
            JSONObject b = all.getJSONObject(i);
            if (b.getInt(field) != value) continue;
            JSONObject user = s.row("users", "FrontUserId", b.getInt("FrontUserId"));
            JSONObject branch = s.row("branches", "RestaurantLocationId", b.getInt("BranchId"));
            out.put(new JSONObject(b.toString()).put("BookingTimeString", shown(b))
                    .put("Expiredstatus", expired(b) ? "Expired" : "Upcoming")
                    .put("Name", user == null ? "" : user.getString("FirstName") + " " + user.getString("LastName"))
                    .put("Phone", user == null ? "" : user.getString("PhoneNumber"))
                    .put("BranchName", branch == null ? "" : branch.getString("LocationName")));
        }
        return out;
    }

    private static boolean expired(JSONObject booking) throws Exception {
        return new SimpleDateFormat(ISO).parse(booking.getString("BookingTime")).before(new Date());
    }

    private static String shown(JSONObject booking) throws Exception {
        return new SimpleDateFormat(SHOWN, Locale.US).format(new SimpleDateFormat(ISO).parse(booking.getString("BookingTime")));
    }

    private static void notify(ApiServer s, JSONObject booking, String name, String description) throws Exception {
        s.table("notifications").put(new JSONObject().put("NotificationId", s.nextId("notifications", "NotificationId"))
                .put("UserId", booking.getInt("FrontUserId")).put("NotificationName", name).put("NotificationType", 3)
                .put("RefDocId", booking.getInt("TableBookigId")).put("Description", description)
                .put("CreatedDate", new SimpleDateFormat(ISO).format(new Date())));
    }
}
