// Stands in for the back end's menu calls: master categories, item categories, items of a category, coupon details.
package api;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;

final class MenuEndpoints {
    private static final Pattern HOURS = Pattern.compile("(\\d{1,2}:\\d{2}\\s*[AP]M)\\s*-\\s*(\\d{1,2}:\\d{2}\\s*[AP]M)", Pattern.CASE_INSENSITIVE);
    private static final Pattern DATE = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{2})\\D*?(\\d{1,2}):(\\d{2})(?::\\d{2})?\\s*([AP]M)?", Pattern.CASE_INSENSITIVE);
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("h:mm a", Locale.US);

    static void register(ApiServer s) {
        s.on("GetMasterCategoryListForPlaceOrder", c -> {
            JSONArray out = new JSONArray(), masters = s.table("masterCategories");
            for (int i = 0; i < masters.length(); i++) out.put(open(s, new JSONObject(masters.getJSONObject(i).toString()), c.get("dateTime")));
            return ApiServer.ok(out);
        });
        s.on("GetAllItemCategoriesForMobile", c -> {
            int master = c.getInt("MasterCategoryId", 0);
            JSONArray out = new JSONArray(), categories = s.table("categories");
            for (int i = 0; i < categories.length(); i++) {
                JSONObject cat = categories.getJSONObject(i);
                if (master == 0 || cat.optInt("MasterCategoryId") == master)
                    out.put(open(s, new JSONObject().put("CategoryId", cat.getInt("CategoryId")).put("CategoryName", cat.getString("CategoryName")), c.get("dateTime")));
            }
            return ApiServer.ok(out);
        });
        s.on("GetAllItemsForMobile", c -> {
            int id = c.getInt("categoryId", 0), master = c.getInt("mastercategoryid", 0);
            JSONObject category = s.row("categories", "CategoryId", id);
            JSONArray out = new JSONArray();
            if (category == null || master != 0 && category.optInt("MasterCategoryId") != master) return ApiServer.ok(out);
            JSONArray items = s.table("items"), categories = s.table("categories");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (item.optInt("CategoryId") != id) continue;
                out.put(CustomiseEndpoints.withPrices(item).put("IsItem", true));
            }
            for (int i = 0; i < categories.length(); i++) {
                JSONObject sub = categories.getJSONObject(i);
                if (sub.optInt("ParentCategoryId") == id)
                    out.put(new JSONObject().put("ItemId", 0).put("ItemName", sub.getString("CategoryName")).put("ItemDescription", sub.opt("CategoryDescription"))
                            .put("IsVegItem", false).put("Spicyness", 0).put("IsVegNonVegSpecific", false).put("IsRecommended", false).put("IsNew", false)
                            .put("ImagePath", sub.optString("ImagePath")).put("PromotionDescription", sub.opt("PromotionDescription"))
                            .put("IsVisibleOnlyMinPrice", false).put("IsItem", false).put("CategoryId", sub.getInt("CategoryId"))
                            .put("CategoryName", sub.getString("CategoryName")));
            }
            return ApiServer.ok(out);
        });
        s.on("GetCouponData", c -> {
            JSONObject coupon = s.row("coupons", "CouponId", c.getInt("CouponId", 0));
            return coupon == null ? ApiServer.fail("Coupon not found") : ApiServer.ok(coupon);
        });
    }

    private static JSONObject open(ApiServer s, JSONObject row, String dateTime) throws Exception {
        return row.put("AdvanceOrderDateTime", closedUntil(s, parse(dateTime)))
                .put("DeliveryAvailableMessage", s.db.getJSONObject("settings").optBoolean("AcceptDeliveryOrder") ? "" : "Delivery is not available now");
    }

    /** "" while the restaurant takes orders for that time (null = now), else when it opens next, e.g. "2024-05-21 8:00 AM". */
    static String closedUntil(ApiServer s, LocalDateTime when) throws Exception {
        JSONObject settings = s.db.getJSONObject("settings");
        boolean now = when == null;
        LocalDateTime t = now ? LocalDateTime.now() : when;
        Matcher m = HOURS.matcher(settings.optString("WorkingHours"));
        boolean hours = m.find();
        LocalTime from = hours ? clock(m.group(1)) : LocalTime.MIN, to = hours ? clock(m.group(2)) : LocalTime.MAX;
        boolean open = now ? settings.optBoolean("IsRestaurantAvailabile") && settings.optBoolean("IsOrderingOn")
                : !t.toLocalTime().isBefore(from) && t.toLocalTime().isBefore(to);
        if (open) return "";
        LocalDateTime next = t.toLocalDate().atTime(from);
        if (!next.isAfter(t)) next = next.plusDays(1);
        return next.format(DateTimeFormatter.ofPattern("yyyy-MM-dd h:mm a", Locale.US));
    }

    private static LocalTime clock(String text) {
        return LocalTime.parse(text.replaceAll("\\s+", " ").toUpperCase(), CLOCK);
    }

    /** A date and time as the app sends them ("yyyy-MM-dd HH:mm", with or without spaces, 'T', seconds, AM/PM); null when blank or unreadable. */
    static LocalDateTime parse(String text) {
        Matcher m = DATE.matcher(text == null ? "" : text);
        if (!m.find()) return null;
        int hour = Integer.parseInt(m.group(4)) % (m.group(6) == null ? 24 : 12) + ("PM".equalsIgnoreCase(m.group(6)) ? 12 : 0);
        return LocalDateTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)), hour, Integer.parseInt(m.group(5)));
    }
}
