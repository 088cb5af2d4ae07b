/*
 * Robolectric tests of customer registration and login, each starting from the splash and the main
 * screen's drawer. The outcome is read back from the "SilverSpoon" session and the test API's
 * tables. Screens are joined by taking the intent each one started, checking its target class and
 * building the next screen from it. Registration takes two screens and then an OTP dialog that
 * must accept the code sent by SMS. The tests also cover a taken email, a failing registration
 * call and a wrong password. A login must leave the right user, names and admin flag in the
 * session.
 */
package com.app.dmellos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.app.dmellos.fragments.SelectRestaurantAdminFragment;
import java.time.Duration;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterLoginTest extends ApiTest {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Waits until the screen has started something, then takes that intent and fails unless it
     * targets the expected class.
     */
    private Intent next(Activity a, Class<?> expected) {
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    private static SharedPreferences session() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SilverSpoon", Context.MODE_PRIVATE);
    }

    /** From the app's start: splash, main screen, its drawer header "Login" opens SelectLoginActivity (RegisterFragment). */
    private Activity registerScreen() {
        // The splash is done once the settings hold a restaurant name. Three seconds of
        // main-looper time then let it start the main screen.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitUntil(() -> splash.getSharedPreferences("Settings", Context.MODE_PRIVATE).contains("RestaurantName"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MenuListActivity main = Robolectric.buildActivity(MenuListActivity.class, next(splash, MenuListActivity.class)).setup().get();
        main.findViewById(R.id.txtLogin).performClick();
        return Robolectric.buildActivity(SelectLoginActivity.class, next(main, SelectLoginActivity.class)).setup().get();
    }

    private Activity secondStep(String email) {
        Activity first = registerScreen();
        type(first, R.id.edtName, "Sam");
        type(first, R.id.edtLastName, "Okello");
        type(first, R.id.edtEmailReg, email);
        type(first, R.id.edtPhoneNo, "772555111");
        type(first, R.id.edtPasswordReg, "sam12345");
        first.findViewById(R.id.btnNext).performClick();
        // The second step loads its cities after it opens. Picking city index 2 loads that city's
        // areas, so the test waits for the area spinner before picking area index 1. The false
        // argument selects without animation.
        Activity second = Robolectric.buildActivity(RegisterSecondActivity.class, next(first, RegisterSecondActivity.class)).setup().get();
        Spinner city = second.findViewById(R.id.spnCity), area = second.findViewById(R.id.spnArea);
        waitUntil(() -> city.getCount() == 4);
        city.setSelection(2, false);
        waitUntil(() -> area.getCount() == 3);
        area.setSelection(1, false);
        type(second, R.id.edtAddressOne, "Plot 9, Ntinda Road");
        // Register is clicked but not awaited, so each test waits for its own outcome.
        second.findViewById(R.id.btnRegister).performClick();
        return second;
    }

    @Test
    public void registrationWithOtpLogsIn() throws Exception {
        Activity second = secondStep("sam@example.com");
        // Registration sends one SMS and shows the OTP dialog.
        waitUntil(() -> api.sms.size() == 1);
        Dialog otp = ShadowDialog.getLatestDialog();
        assertTrue(otp.isShowing());
        ((EditText) otp.findViewById(R.id.edtOtp)).setText("x");
        otp.findViewById(R.id.btnVerify).performClick();
        waitUntil(() -> "Wrong OTP, Please Try Again".equals(((TextView) otp.findViewById(R.id.txtMsg)).getText().toString()));
        assertFalse(session().getBoolean("stayloggedin", false));

        // The SMS text begins with country code 256 joined to the phone number, then ": ". So
        // substring(14) strips those 14 characters and leaves only the code.
        assertTrue(api.sms.get(0).startsWith("256772555111: "));
        otp.findViewById(R.id.btnResend).performClick();
        waitUntil(() -> "OTP Resend to your Device".equals(((TextView) otp.findViewById(R.id.txtMsg)).getText().toString()));
        ((EditText) otp.findViewById(R.id.edtOtp)).setText(api.sms.get(1).substring(14));
        otp.findViewById(R.id.btnVerify).performClick();
        waitUntil(second::isFinishing);
        Intent home = next(second, MenuListActivity.class);
        // Three minutes of looper time pass after the screen has finished. No other screen may be
        // started by then, so a timer left from the resend must not open anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertNull("the resent OTP's timer ran on", shadowOf(second).getNextStartedActivity());
        // FLAG_ACTIVITY_CLEAR_TASK clears the task, so the registration screens are not kept under
        // the home screen.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("3|sam@example.com|Sam|Okello|user-key-3|772555111|true", session().getLong("FrontUserId", 0) + "|"
                + session().getString("Email", "") + "|" + session().getString("FirstName", "") + "|" + session().getString("LastName", "") + "|"
                + session().getString("AuthenticationKey", "") + "|" + session().getString("Phone", "") + "|" + session().getBoolean("stayloggedin", false));
        // The new user is third in both tables, after the two users already there. It gets id 3,
        // which its address refers to.
        JSONObject user = api.table("users").getJSONObject(2), address = api.table("addresses").getJSONObject(2);
        assertEquals("true|sam12345|256", user.getBoolean("IsVerified") + "|" + user.getString("Password") + "|" + user.getInt("CountryCode"));
        assertEquals("3|Plot 9, Ntinda Road|2|3", address.getInt("FrontUserId") + "|" + address.getString("Address1") + "|"
                + address.getInt("CityId") + "|" + address.getInt("AreaId"));

        // The main screen built from that intent shows the new name in the drawer.
        MenuListActivity main = Robolectric.buildActivity(MenuListActivity.class, home).setup().get();
        assertEquals("Sam Okello", ((TextView) main.findViewById(R.id.txtLoginName)).getText().toString());
    }

    @Test
    public void aTakenEmailIsRefusedAndLoginNowLeadsToLogin() throws Exception {
        // The upper-case email is still refused as taken, so no user is added and no SMS is sent.
        // Login Now then leads to the login screen and closes this one.
        Activity second = secondStep("JANE@example.com");
        waitUntil(() -> "This email address is already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, api.table("users").length());
        assertTrue(api.sms.isEmpty());
        second.findViewById(R.id.txtLoginNow).performClick();
        next(second, LoginActivity.class);
        assertTrue(second.isFinishing());
    }

    @Test
    public void aFailedRegistrationOrAPlaceWithNoAddressEndsTheWait() {
        // Every registration call now fails on the server. The toast must appear and waiting()
        // must report false.
        api.on("FrontUserRegistration", c -> {
            throw new IllegalStateException("database down");
        });
        Activity second = secondStep("sam@example.com");
        waitUntil(() -> second.getString(R.string.somrthingwentwrong).equals(ShadowToast.getTextOfLatestToast()) && !waiting());
        // A GPS location at 10, 10 then starts a new wait, which must also end.
        locatedAt(10, 10);
        second.findViewById(R.id.btnGpsLocation).performClick();
        assertTrue(waiting());
        waitUntil(() -> !waiting());
    }

    private Activity loginScreen() {
        Activity select = registerScreen();
        select.findViewById(R.id.txtLoginNow).performClick();
        return Robolectric.buildActivity(LoginActivity.class, next(select, LoginActivity.class)).setup().get();
    }

    @Test
    public void customerLogsInAfterEmptyFieldsAndAWrongPasswordAreRefused() {
        // Submitting with both fields empty puts "This field is required" on each of them.
        Activity login = loginScreen();
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("This field is required|This field is required", ((EditText) login.findViewById(R.id.edtEmail)).getError() + "|"
                + ((EditText) login.findViewById(R.id.edtPassword)).getError());
        type(login, R.id.edtEmail, "jane@example.com");
        type(login, R.id.edtPassword, "wrong");
        // A wrong password is refused with a toast, and the screen stays open.
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        type(login, R.id.edtPassword, "jane1234");
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil(login::isFinishing);
        Intent home = next(login, MenuListActivity.class);
        // A successful login starts the home screen with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // isAdmin is read with a default of true, so this check passes only if the login stored
        // false.
        assertEquals("1|Jane|Nakato|true|false", session().getLong("FrontUserId", 0) + "|" + session().getString("FirstName", "") + "|"
                + session().getString("LastName", "") + "|" + session().getBoolean("stayloggedin", false) + "|" + session().getBoolean("isAdmin", true));
        MenuListActivity main = Robolectric.buildActivity(MenuListActivity.class, home).setup().get();
        assertEquals("Jane Nakato", ((TextView) main.findViewById(R.id.txtLoginName)).getText().toString());
    }

    @Test
    public void adminLogsInToTheAdminHome() {
        Activity login = loginScreen();
        // Logging in with the admin account stores isAdmin, and the main screen then shows the
        // admin's restaurant selection fragment.
        type(login, R.id.edtEmail, "admin@example.com");
        type(login, R.id.edtPassword, "admin1234");
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil(login::isFinishing);
        assertTrue(session().getBoolean("isAdmin", false));
        MenuListActivity main = Robolectric.buildActivity(MenuListActivity.class, next(login, MenuListActivity.class)).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SelectRestaurantAdminFragment);
    }
}
