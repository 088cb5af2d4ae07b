// Stands in for the back end's customer account endpoints: places, registration and login, OTPs, profile, addresses, password, sign-out.
package api;

import org.json.JSONArray;
import org.json.JSONObject;

final class AccountEndpoints {
    static void register(ApiServer s) {
        s.on("GetAllCountries", c -> ApiServer.ok(s.table("countries")));
        s.on("GetAllStates", c -> ApiServer.ok(where(s.table("states"), "CountryId", c.getInt("countryId", 0))));
        s.on("GetAllCities", c -> ApiServer.ok(where(s.table("cities"), "StateId", c.getInt("stateId", 0))));
        s.on("GetAllAreas", c -> ApiServer.ok(where(s.table("areas"), "CityId", c.getInt("cityId", 0))));
        s.on("getcountryCode", c -> {
            JSONObject country = s.row("countries", "Id", c.getInt("CountryId", 0));
            return country == null ? ApiServer.fail("Country not found")
                    : ApiServer.ok(null).put("Message", new JSONArray().put(country.getString("CountryCode")));
        });
        s.on("FrontUserRegistration", c -> {
            if (byEmail(s, c.get("Email"), 0) != null) return ApiServer.fail("This email address is already registered");
            JSONObject u = new JSONObject().put("FrontUserId", s.nextId("users", "FrontUserId"))
                    .put("FirstName", c.get("FirstName")).put("LastName", orNull(c.get("LastName")))
                    .put("Email", c.get("Email")).put("Password", c.get("Password"))
                    .put("PhoneNumber", c.get("Phone")).put("CountryCode", c.getInt("CountryCode", 0))
                    .put("IsAdmin", false).put("IsVerified", false).put("RestaurantId", c.getInt("RestaurantId", 14))
                    .put("IsNotificationOn", true).put("DeviceId", JSONObject.NULL);
            u.put("AuthenticationKey", "user-key-" + u.getInt("FrontUserId"));
            s.table("users").put(u);
            saveAddress(newAddress(s, u.getInt("FrontUserId")), c);
            u.put("Otp", s.sendSms(u.getInt("CountryCode") + u.getString("PhoneNumber")));
            return ApiServer.ok(null).put("Data", session(u));
        });
        s.on("FrontUserLogin", c -> {
            JSONObject u = byEmail(s, c.get("Email"), 0);
            if (u == null || !u.getString("Password").equals(c.get("Password"))) return ApiServer.fail("Invalid email or password");
            return ApiServer.ok(null).put("Data", session(u).put("IsAdmin", u.getBoolean("IsAdmin")));
        });
        s.on("verifyOtp", c -> {
            JSONObject u = s.row("users", "FrontUserId", c.getInt("FrontUserId", 0));
            if (!otpMatches(u, c.get("OTP"))) return ApiServer.fail("Wrong OTP");
            u.put("IsVerified", true).remove("Otp");
            return ApiServer.ok(null);
        });
        s.on("ResendOtpFrontUser", c -> {
            JSONObject u = s.row("users", "FrontUserId", c.getInt("FrontUserId", 0));
            if (u == null) return ApiServer.fail("User not found");
            u.put("Otp", s.sendSms(u.getInt("CountryCode") + u.getString("PhoneNumber")));
            return ApiServer.ok(null);
        });
        s.on("FrontUserProfile", c -> {
            JSONObject u = s.row("users", "FrontUserId", c.getInt("userid", 0));
            if (u == null) return ApiServer.fail("User not found");
            JSONArray records = new JSONArray();
            JSONArray addresses = where(s.table("addresses"), "FrontUserId", u.getInt("FrontUserId"));
            for (int i = 0; i < addresses.length(); i++) {
                JSONObject a = addresses.getJSONObject(i), area = s.row("areas", "Id", a.getInt("AreaId")), city = s.row("cities", "Id", a.getInt("CityId"));
                records.put(new JSONObject(a.toString()).put("AreaName", area.getString("Name")).put("CityName", city.getString("Name"))
                        .put("StateName", s.row("states", "Id", a.getInt("StateId")).getString("Name"))
                        .put("CountryName", s.row("countries", "Id", a.getInt("CountryId")).getString("Name")));
            }
            return ApiServer.ok(new JSONObject().put("Email", u.getString("Email")).put("Phone", u.getString("PhoneNumber"))
                    .put("FirstName", u.get("FirstName")).put("LastName", u.get("LastName")).put("FrontUserAddressRecord", records));
        });
        s.on("ManageFrontUserProfile", c -> {
            JSONObject a = c.get("FrontEndCustomerId") == null ? newAddress(s, c.getInt("CreatedBy", 0))
                    : s.row("addresses", "FrontEndCustomerId", c.getInt("FrontEndCustomerId", 0));
            if (a == null) return ApiServer.fail("Address not found");
            saveAddress(a, c);
            return ApiServer.ok(null);
        });
        s.on("GetFrontUserAddress", c -> {
            JSONObject a = s.row("addresses", "FrontEndCustomerId", c.getInt("frontEndCustomerId", 0));
            return a == null ? ApiServer.fail("Address not found") : ApiServer.ok(a);
        });
        s.on("DeleteFrontUserAddress", c -> {
            JSONArray t = s.table("addresses");
            for (int i = 0; i < t.length(); i++)
                if (t.getJSONObject(i).getInt("FrontEndCustomerId") == c.getInt("frontEndCustomerId", 0)) {
                    t.remove(i);
                    return ApiServer.ok(null);
                }
            return ApiServer.fail("Address not found");
        });
        s.on("UpdateFrontUserProfile", c -> {
            JSONObject u = s.row("users", "FrontUserId", c.getInt("FrontUserId", 0));
            if (u == null) return ApiServer.fail("User not found");
            if (byEmail(s, c.get("Email"), u.getInt("FrontUserId")) != null) return ApiServer.fail("This email address is already registered");
            u.put("Email", c.get("Email")).put("FirstName", c.get("FirstName")).put("LastName", orNull(c.get("LastName")));
            return ApiServer.ok(null);
        });
        s.on("UpdateFrontUserMobileNumber", c -> {
            JSONObject u = s.row("users", "FrontUserId", c.getInt("frontUserId", 0));
            if (u == null) return ApiServer.fail("User not found");
            u.put("NewPhoneNumber", c.get("phoneNumber")).put("Otp", s.sendSms(c.get("countrycode") + c.get("phoneNumber")));
            return ApiServer.ok(null);
        });
        s.on("VerifyUpdatedFrontUserMobileNumber", c -> {
            JSONObject u = s.row("users", "FrontUserId", c.getInt("frontUserId", 0));
            if (!otpMatches(u, c.get("otp")) || !u.optString("NewPhoneNumber").equals(c.get("phoneNumber"))) return ApiServer.fail("Wrong OTP");
            u.put("PhoneNumber", c.get("phoneNumber")).put("CountryCode", c.getInt("countryCode", 0)).remove("Otp");
            return ApiServer.ok(null);
        });
        s.on("UpdatePasswordUserFront", c -> {
            JSONObject u = s.row("users", "FrontUserId", c.getInt("frontuserid", 0));
            if (u == null || !u.getString("Password").equals(c.get("oldpassword"))) return ApiServer.fail("Old password is incorrect");
            u.put("Password", c.get("newpassword"));
            return ApiServer.ok(null);
        });
        s.on("RemoveDeviceInfoOfFrontUser", c -> {
            JSONObject u = s.row("users", "FrontUserId", c.getInt("frontuserid", 0));
            if (u == null) return ApiServer.fail("User not found");
            u.put("DeviceId", JSONObject.NULL);
            return ApiServer.ok(null);
        });
    }

    static JSONArray where(JSONArray t, String field, int value) throws Exception {
        JSONArray r = new JSONArray();
        for (int i = 0; i < t.length(); i++) if (t.getJSONObject(i).optInt(field) == value) r.put(t.getJSONObject(i));
        return r;
    }

    static boolean otpMatches(JSONObject row, String otp) {
        return row != null && row.has("Otp") && row.optString("Otp").equals(otp);
    }

    private static JSONObject byEmail(ApiServer s, String email, int exceptUserId) throws Exception {
        JSONArray users = s.table("users");
        for (int i = 0; i < users.length(); i++)
            if (users.getJSONObject(i).getString("Email").equalsIgnoreCase(email) && users.getJSONObject(i).getInt("FrontUserId") != exceptUserId)
                return users.getJSONObject(i);
        return null;
    }

    private static JSONObject session(JSONObject u) throws Exception {
        return new JSONObject().put("FrontUserId", u.getInt("FrontUserId")).put("Email", u.getString("Email"))
                .put("FirstName", u.get("FirstName")).put("LastName", u.get("LastName")).put("AuthenticationKey", u.getString("AuthenticationKey"))
                .put("Phone", u.getString("PhoneNumber")).put("RestaurantId", u.getInt("RestaurantId")).put("IsNotificationOn", u.getBoolean("IsNotificationOn"));
    }

    private static JSONObject newAddress(ApiServer s, int userId) throws Exception {
        JSONObject a = new JSONObject().put("FrontEndCustomerId", s.nextId("addresses", "FrontEndCustomerId")).put("FrontUserId", userId)
                .put("ZipCode", JSONObject.NULL).put("Latitude", JSONObject.NULL).put("Longitude", JSONObject.NULL);
        s.table("addresses").put(a);
        return a;
    }

    private static void saveAddress(JSONObject a, Call c) throws Exception {
        a.put("Address1", c.get("Address1")).put("Address2", orNull(c.get("Address2"))).put("CountryId", c.getInt("CountryId", 0))
                .put("StateId", c.getInt("StateId", 0)).put("CityId", c.getInt("CityId", 0)).put("AreaId", c.getInt("AreaId", 0));
    }

    private static Object orNull(String v) {
        return v == null || v.isEmpty() ? JSONObject.NULL : v;
    }
}
