/*
 * Robolectric tests of the account view against the local fake API. Each test starts from a saved
 * session for user 1 and waits until the address list holds that user's two server addresses. The
 * tests drive the profile edit dialog, the phone change with its OTP dialog, password changes, and
 * adding, editing and deleting addresses through a row's popup menu. Others cover GPS and city
 * lookups that find nothing, and sign-out. Each checks both what the screen shows and what the
 * fake server's tables hold afterwards.
 */
package com.app.dmellos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import api.ApiServer;
import com.app.dmellos.fragments.LocationFragment;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends ApiTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private MenuListActivity main;
    private RecyclerView list;

    /** Jane logged in (the session LoginActivity saves); MenuListActivity with value 2 shows her account. */
    @Before
    public void openAccount() {
        // commit, unlike apply, writes synchronously, so the session is stored before the activity
        // is built and reads it.
        app.getSharedPreferences("SilverSpoon", Context.MODE_PRIVATE).edit().putLong("FrontUserId", 1).putString("FirstName", "Jane")
                .putString("LastName", "Nakato").putString("Email", "jane@example.com").putBoolean("stayloggedin", true).commit();
        // setup runs the activity through create, start, resume and visible in one go.
        main = Robolectric.buildActivity(MenuListActivity.class, new Intent(app, MenuListActivity.class).putExtra("value", 2)).setup().get();
        list = main.findViewById(R.id.profileRecycler);
        // Waiting here makes every test begin only after the profile and address loads from the
        // server have finished.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
    }

    /**
     * Reads the text of the TextView with this id under the given view. A missing id fails with an
     * exception, which fails the test.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Searches from the window's decor view, so views anywhere in the activity window are found.
     */
    private static String text(MenuListActivity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static void type(Dialog d, int id, String s) {
        ((EditText) d.findViewById(id)).setText(s);
    }

    /**
     * Picks the most recently shown dialog that is still showing and contains the view id. reduce
     * keeps the last match, and get throws when no dialog matches.
     */
    private Dialog dialogWith(int id) {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(id) != null).reduce((a, b) -> b).get();
    }

    /**
     * Forces a 1080 by 4000 px measure and layout so the recycler creates and binds holders for
     * its rows. Without a layout pass, findViewHolderForAdapterPosition has no holder to return.
     */
    private View row(int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row's menu icon and the popup item with this title; false when the popup lacks it. */
    private boolean rowMenu(int position, String title) {
        row(position).findViewById(R.id.imgDelete).performClick();
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        // A popup menu lives in its own window, so each root view is searched for a list of
        // MenuItems.
        for (String name : wm.getViewRootNames()) {
            ListView items = find(wm.getRootView(name));
            if (items == null) continue;
            for (int i = 0; i < items.getCount(); i++)
                if (items.getItemAtPosition(i) instanceof MenuItem && title.contentEquals(((MenuItem) items.getItemAtPosition(i)).getTitle()))
                    return items.performItemClick(null, i, 0);
            // The first root holding such a list decides the answer: a click on the matching
            // title, or false. Later roots are never searched.
            return false;
        }
        // No window held a menu list, so the tap opened no popup at all.
        throw new AssertionError("no popup");
    }

    /**
     * Depth-first search for a non-empty ListView whose first item is a MenuItem, which identifies
     * a popup menu's list. Returns the first one found, or null.
     */
    private static ListView find(View v) {
        if (v instanceof ListView && ((ListView) v).getCount() > 0 && ((ListView) v).getItemAtPosition(0) instanceof MenuItem) return (ListView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = find(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        return null;
    }

    @Test
    public void accountShowsTheProfileAndEditsTheName() throws Exception {
        // Phone and country are not in the session, so these fields show that the screen filled
        // the profile from the server's user record.
        assertEquals("jane@example.com|Jane Nakato|772123456|Uganda", text(main, R.id.edtEmail) + "|" + text(main, R.id.edtFirstName) + "|"
                + text(main, R.id.edtPhoneNo) + "|" + text(main, R.id.edtCountry));
        assertEquals("Plot 5, Kololo Hill Drive|Kampala Central|Kololo", text(row(0), R.id.txtAddressLine1) + "|" + text(row(0), R.id.txtCity) + "|" + text(row(0), R.id.txtArea));
        main.findViewById(R.id.txtEditProfile).performClick();
        Dialog d = dialogWith(R.id.btnEditDialog);
        // A three-word name goes into the first-name field. The server check below shows the first
        // word stored as FirstName and the rest as LastName.
        type(d, R.id.edtFirstNameDialog, "Jane Akello Nakato");
        d.findViewById(R.id.btnEditDialog).performClick();
        // Asserted right after the click, with no waiting, so the dialog closes at once on save.
        assertFalse(d.isShowing());
        waitUntil(() -> text(main, R.id.edtFirstName).equals("Jane Akello Nakato"));
        JSONObject jane = api.table("users").getJSONObject(0);
        assertEquals("Jane|Akello Nakato|772123456", jane.getString("FirstName") + "|" + jane.getString("LastName") + "|" + jane.getString("PhoneNumber"));
        // Saving with an unchanged phone number sends no OTP SMS.
        assertTrue(api.sms.isEmpty());
    }

    @Test
    public void phoneChangeIsVerifiedWithTheOtp() throws Exception {
        main.findViewById(R.id.txtEditProfile).performClick();
        Dialog edit = dialogWith(R.id.btnEditDialog);
        type(edit, R.id.edtPhoneNoDialog, "772999888");
        edit.findViewById(R.id.btnEditDialog).performClick();
        // A different number sends exactly one SMS before the OTP dialog appears.
        waitUntil(() -> api.sms.size() == 1);
        // Each recorded SMS reads as number, colon, code, with 256 put in front of the nine typed
        // digits.
        assertTrue(api.sms.get(0).startsWith("256772999888: "));
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.edtOtp) != null);
        Dialog otp = ShadowDialog.getLatestDialog();
        // A wrong code shows the failure toast and leaves the stored phone unchanged.
        type(otp, R.id.edtOtp, "x");
        otp.findViewById(R.id.btnVerify).performClick();
        waitUntil(() -> "Failed to verify OTP, Please Check your OTP!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("772123456", api.table("users").getJSONObject(0).getString("PhoneNumber"));

        // substring(14) skips the 12-character number "256772999888" plus the two characters of ":
        // ", leaving only the code.
        type(otp, R.id.edtOtp, api.sms.get(0).substring(14));
        otp.findViewById(R.id.btnVerify).performClick();
        waitUntil(() -> text(main, R.id.edtPhoneNo).equals("772999888"));
        // A correct code closes both the OTP dialog and the edit dialog and stores the new number
        // on the server.
        assertFalse(otp.isShowing() || edit.isShowing());
        assertEquals("772999888", api.table("users").getJSONObject(0).getString("PhoneNumber"));
    }

    @Test
    public void passwordChangeRefusesAWrongOldPassword() throws Exception {
        // Each row holds the old password typed, the expected toast, the stored password
        // afterwards, and the new password typed into both fields. The first try fails and keeps
        // jane1234. Each later try uses the previous new password as its old one, including a
        // password with &, +, spaces, # and % that must be stored exactly as typed.
        String[][] tries = {{"nope1234", "Old password is incorrect", "jane1234", "jane5678"}, {"jane1234", "Password Reset Successfully", "jane5678", "jane5678"},
                {"jane5678", "Password Reset Successfully", "ja&ne+5 6#%", "ja&ne+5 6#%"}, {"ja&ne+5 6#%", "Password Reset Successfully", "jane5678", "jane5678"}};
        for (String[] t : tries) {
            // Rounds two to four expect the same toast text, so without this reset the wait would
            // pass at once on the previous round's toast.
            ShadowToast.reset();
            main.findViewById(R.id.txtChangePassword).performClick();
            Dialog d = dialogWith(R.id.btnReset);
            type(d, R.id.edtOldPassword, t[0]);
            type(d, R.id.edtPasswordReg, t[3]);
            type(d, R.id.edtConfirmPasswordReg, t[3]);
            d.findViewById(R.id.btnReset).performClick();
            waitUntil(() -> t[1].equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(t[2], api.table("users").getJSONObject(0).getString("Password"));
        }
    }

    @Test
    public void addressesAreAddedEditedAndDeleted() throws Exception {
        main.findViewById(R.id.imgAddAddress).performClick();
        Dialog add = dialogWith(R.id.btnSaveAddressDialog);
        Spinner city = add.findViewById(R.id.spnCity), area = add.findViewById(R.id.spnArea);
        // The city spinner holds four entries once loaded. Choosing index 3 loads that city's
        // areas, three entries, of which index 2 is chosen.
        waitUntil(() -> city.getCount() == 4);
        // false selects without animating the change.
        city.setSelection(3, false);
        waitUntil(() -> area.getCount() == 3);
        area.setSelection(2, false);
        type(add, R.id.edtAddressOneDialog, "House 7, Ggaba Road");
        add.findViewById(R.id.btnSaveAddressDialog).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        JSONObject added = api.table("addresses").getJSONObject(2);
        // The new server row is the third one, index 2, and carries user 1, the typed line, city
        // id 3 and area id 6 for the chosen spinner entries.
        assertEquals("1|House 7, Ggaba Road|3|6", added.getInt("FrontUserId") + "|" + added.getString("Address1") + "|" + added.getInt("CityId") + "|" + added.getInt("AreaId"));
        // The list row shows the names behind those ids.
        assertEquals("Makindye|Ggaba", text(row(2), R.id.txtCity) + "|" + text(row(2), R.id.txtArea));

        assertTrue(rowMenu(2, "Edit"));
        Dialog edit = dialogWith(R.id.btnSaveAddressDialog);
        Spinner editArea = edit.findViewById(R.id.spnArea);
        // The area selection only lands on 2 after the dialog has loaded the saved city and then
        // its areas, so waiting on it covers both loads.
        waitUntil(() -> editArea.getSelectedItemPosition() == 2);
        assertEquals("House 7, Ggaba Road|Makindye", text(edit.getWindow().getDecorView(), R.id.edtAddressOneDialog) + "|"
                + ((Spinner) edit.findViewById(R.id.spnCity)).getSelectedItem());
        type(edit, R.id.edtAddressOneDialog, "House 8, Ggaba Road");
        editArea.setSelection(1, false);
        edit.findViewById(R.id.btnSaveAddressDialog).performClick();
        waitUntil(() -> text(row(2), R.id.txtArea).equals("Kabalagala"));
        assertEquals("House 8, Ggaba Road|5", added.getString("Address1") + "|" + added.getInt("AreaId"));

        // Deletes the top row twice with confirmation. The count falls from 3 to 2 and then to 1,
        // leaving only the edited address.
        for (int left = 2; left > 0; left--) {
            assertTrue(rowMenu(0, "Delete"));
            dialogWith(R.id.btnOk).findViewById(R.id.btnOk).performClick();
            // Copied into a local that does not change, so the lambda can read it.
            int n = left;
            waitUntil(() -> list.getAdapter().getItemCount() == n);
        }
        assertEquals("House 8, Ggaba Road", text(row(0), R.id.txtAddressLine1));
        // With one address left, the popup offers no Delete item, so rowMenu returns false.
        assertFalse(rowMenu(0, "Delete"));
        assertEquals(1, api.table("addresses").length());
    }

    @Test
    public void addressDialogsEndTheWaitWithoutAMatchingPlaceOrCity() throws Exception {
        main.findViewById(R.id.imgAddAddress).performClick();
        Dialog add = dialogWith(R.id.btnSaveAddressDialog);
        waitUntil(() -> ((Spinner) add.findViewById(R.id.spnCity)).getCount() == 4);
        // Plants a GPS fix at 10,10 before the GPS button is tapped. The progress dialog that
        // opens must then close by itself once nothing is found.
        locatedAt(10, 10);
        add.findViewById(R.id.btnGpsLocation).performClick();
        assertTrue(waiting());
        waitUntil(() -> !waiting());
        add.findViewById(R.id.btnCancelDialog).performClick();

        // Gives the first address a city id that is not among the loaded cities. The edit dialog
        // must still fill the address line, end its wait and leave the city spinner at position 0.
        api.table("addresses").getJSONObject(0).put("CityId", 99);
        assertTrue(rowMenu(0, "Edit"));
        Dialog edit = dialogWith(R.id.btnSaveAddressDialog);
        waitUntil(() -> text(edit.getWindow().getDecorView(), R.id.edtAddressOneDialog).equals("Plot 5, Kololo Hill Drive") && !waiting());
        assertEquals(0, ((Spinner) edit.findViewById(R.id.spnCity)).getSelectedItemPosition());
    }

    /** A device whose geocoder has no backend service. */
    @Implements(Geocoder.class)
    public static class NoGeocoder {
        /**
         * Returning null stands for a geocoder that gives no result list at all.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return null;
        }
    }

    @Test
    @Config(shadows = NoGeocoder.class)
    public void locationScreenBearsNoGeocoderAndALateReply() throws Exception {
        // Set from the server thread when the city request arrives, so the test knows the request
        // went out before it removes the fragment.
        AtomicBoolean asked = new AtomicBoolean();
        // Replaces the server's GetCityData handler with an empty successful reply.
        api.on("GetCityData", c -> {
            asked.set(true);
            return ApiServer.ok(new JSONArray());
        });
        LocationFragment location = new LocationFragment();
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, location).commitNow();
        locatedAt(0.3337, 32.593);
        location.getView().findViewById(R.id.btnGPSLocation).performClick();
        // With the geocoder giving null, the tap shows No Data Found at once, yet the city request
        // below still goes out.
        assertEquals("No Data Found", ShadowToast.getTextOfLatestToast());

        // Polls in real time, up to 500 times 20 ms or about 10 s, for the request. The fragment
        // is then removed, so the reply reaches a detached fragment.
        for (int i = 0; i < 500 && !asked.get(); i++) Thread.sleep(20);
        main.getSupportFragmentManager().beginTransaction().remove(location).commitNow();
        // Runs 500 ms more of looper time so the late reply is handled. The test passes as long as
        // nothing throws.
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void signOutClearsTheSessionAndRestarts() {
        // A delivery type entry that sign-out must also clear.
        app.getSharedPreferences("DeliveryType", Context.MODE_PRIVATE).edit().putInt("DeliveryType", 2).commit();
        main.findViewById(R.id.btnSignOut).performClick();
        dialogWith(R.id.btn_signout).findViewById(R.id.btn_signout).performClick();
        waitUntil(main::isFinishing);
        // Sign-out finishes this activity and starts the splash screen.
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Both preference files must be left with no entries at all.
        assertTrue(app.getSharedPreferences("SilverSpoon", Context.MODE_PRIVATE).getAll().isEmpty() && app.getSharedPreferences("DeliveryType", Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
