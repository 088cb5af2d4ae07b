// Stands in for the back end's checkout-detail endpoints: the cities, areas and branches that serve orders, and the guest's phone OTP.
package api;

import org.json.JSONArray;
import org.json.JSONObject;

final class CheckoutDetailEndpoints {
    static void register(ApiServer s) {
        s.on("GetCitiesForUserFront", c -> {
            JSONArray cities = s.table("cities"), r = new JSONArray();
            for (int i = 0; i < cities.length(); i++)
                if (servedAreas(s, cities.getJSONObject(i).getInt("Id")).length() > 0) r.put(cities.getJSONObject(i));
            return ApiServer.ok(r);
        });
        s.on("GetAreasForUserFront", c -> ApiServer.ok(servedAreas(s, c.getInt("cityId", 0))));
        s.on("GetRestaurantsBranchByRestaurantId", c -> {
            JSONArray branches = s.table("branches"), r = new JSONArray();
            for (int i = 0; i < branches.length(); i++) {
                JSONObject b = branches.getJSONObject(i);
                if (serves(b, c.getInt("areaId", 0))) r.put(new JSONObject().put("Id", b.getInt("RestaurantLocationId")).put("Name", b.getString("LocationName")));
            }
            return ApiServer.ok(r);
        });
        s.on("SendOTPtoGuestUser", c -> {
            JSONObject g = s.row("guestOtps", "OrderId", c.getInt("orderId", 0));
            if (g == null) s.table("guestOtps").put(g = new JSONObject().put("OrderId", c.getInt("orderId", 0)));
            g.put("PhoneNumber", c.get("phoneNumber")).put("Email", c.get("email")).put("IsVerified", false)
                    .put("Otp", s.sendSms(c.get("phoneNumber")));
            return ApiServer.ok(null);
        });
        s.on("verifyGuestUserOTP", c -> {
            JSONObject g = s.row("guestOtps", "OrderId", c.getInt("orderId", 0));
            if (!AccountEndpoints.otpMatches(g, c.get("otp"))) return ApiServer.fail("Wrong OTP");
            g.put("IsVerified", true).remove("Otp");
            return ApiServer.ok(null);
        });
        s.on("ResendOtpGuestUser", c -> {
            JSONObject g = s.row("guestOtps", "OrderId", c.getInt("orderId", 0));
            if (g == null) return ApiServer.fail("No OTP was sent for this order");
            g.put("Otp", s.sendSms(g.getString("PhoneNumber")));
            return ApiServer.ok(null);
        });
    }

    private static JSONArray servedAreas(ApiServer s, int cityId) throws Exception {
        JSONArray areas = AccountEndpoints.where(s.table("areas"), "CityId", cityId), branches = s.table("branches"), r = new JSONArray();
        for (int i = 0; i < areas.length(); i++)
            for (int j = 0; j < branches.length(); j++)
                if (serves(branches.getJSONObject(j), areas.getJSONObject(i).getInt("Id"))) {
                    r.put(areas.getJSONObject(i));
                    break;
                }
        return r;
    }

    private static boolean serves(JSONObject branch, int areaId) throws Exception {
        JSONArray ids = branch.getJSONArray("AreaIds");
        for (int i = 0; i < ids.length(); i++) if (ids.getInt(i) == areaId) return true;
        return false;
    }
}
