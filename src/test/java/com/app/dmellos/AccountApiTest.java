package com.app.dmellos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import org.json.JSONObject;
import org.junit.Test;

public class AccountApiTest extends ApiTest {
    private static final String REGISTRATION = "FirstName=Tom&LastName=&Password=secret1&CountryId=1004&StateId=14&CityId=2&AreaId=3"
            + "&Address1=5+Main+St&Address2=&Phone=771111111&RestaurantId=14&CountryCode=256&Email=";

    private JSONObject call(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.10:755/Api/api/" + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes("UTF-8"));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(s.next());
        }
    }

    @Test
    public void registrationRefusesATakenEmailAndVerifiesOnlyTheSentOtp() throws Exception {
        JSONObject taken = call("FrontUserRegistration", REGISTRATION + "JANE@example.com");
        assertEquals("This email address is already registered", taken.getJSONArray("Message").getString(0));
        assertTrue(api.sms.isEmpty());

        String id = call("FrontUserRegistration", REGISTRATION + "tom@example.com").getJSONObject("Data").getString("FrontUserId");
        String sms = api.sms.get(0);
        assertTrue(sms.startsWith("256771111111: "));
        assertFalse(call("verifyOtp", "FrontUserId=" + id + "&OTP=0").getBoolean("Success"));
        assertTrue(call("verifyOtp", "FrontUserId=" + id + "&OTP=" + sms.substring(14)).getBoolean("Success"));
        assertEquals("Ntinda", call("FrontUserProfile?userid=" + id, null).getJSONArray("Data").getJSONObject(0)
                .getJSONArray("FrontUserAddressRecord").getJSONObject(0).getString("AreaName"));
    }

    @Test
    public void passwordChangeChecksTheOldPassword() throws Exception {
        JSONObject wrong = call("UpdatePasswordUserFront?frontuserid=1&oldpassword=nope&newpassword=newpass1", null);
        assertEquals("Old password is incorrect", wrong.getJSONArray("Message").getString(0));
        assertTrue(call("UpdatePasswordUserFront?frontuserid=1&oldpassword=jane1234&newpassword=newpass1", null).getBoolean("Success"));
        String login = "RestaurantId=14&Email=jane@example.com&Password=";
        assertEquals("Invalid email or password", call("FrontUserLogin", login + "jane1234").getJSONArray("Message").getString(0));
        assertFalse(call("FrontUserLogin", login + "newpass1").getJSONObject("Data").getBoolean("IsAdmin"));
    }
}
