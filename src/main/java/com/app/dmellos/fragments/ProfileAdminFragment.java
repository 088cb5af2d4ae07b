/*
 * Shows the admin's stored name, email and phone, and signs out through the Sign out button.
 * Sign-out first asks the server to drop this device's push registration. Only when that succeeds
 * are local state cleared and the splash screen started. The local state is the "DeliveryType" and
 * "SilverSpoon" preferences, the Facebook login and the database tables.
 */
package com.app.dmellos.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.app.dmellos.R;
import com.app.dmellos.SplashScreenActivity;
import com.app.dmellos.data.DBHelper;
import com.app.dmellos.http.AsyncWebServiceLoader;
import com.app.dmellos.http.RequestCallback;
import com.app.dmellos.views.MyCustomProgressDialog;
import com.facebook.login.LoginManager;

import java.util.HashMap;

/**
 * The admin's account: name, email and phone, and Sign out as ProfileFragment does it.
 */
public class ProfileAdminFragment extends Fragment implements View.OnClickListener {

    private SharedPreferences preferences;
    private MyCustomProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_admin, container, false);
        preferences = getActivity().getSharedPreferences("SilverSpoon", Context.MODE_PRIVATE);
        // Created once per view so the request in onClick can show and dismiss it.
        progressDialog = new MyCustomProgressDialog(getActivity());
        ((TextView) view.findViewById(R.id.txtName)).setText(preferences.getString("FirstName", "") + " " + preferences.getString("LastName", ""));
        ((TextView) view.findViewById(R.id.txtEmail)).setText(preferences.getString("Email", ""));
        ((TextView) view.findViewById(R.id.txtPhone)).setText(preferences.getString("Phone", ""));
        // The fragment is the only click listener, and only the sign-out button is wired to it.
        view.findViewById(R.id.btnSignOut).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // "NoNumber" is sent when no push registration id was ever saved.
        String deviceId = getActivity().getSharedPreferences("Sharedfirebase", Context.MODE_PRIVATE).getString("regId", "NoNumber");
        // FrontUserId is read here, before the success path clears these preferences; isAdmin=true
        // sends the admin form of the removal.
        String url = "http://203.0.113.10:755/Api/api/RemoveDeviceInfoOfFrontUser?frontuserid=" + preferences.getLong("FrontUserId", 0)
                + "&deviceid=" + deviceId + "&isAdmin=true";
        progressDialog.show();
        new AsyncWebServiceLoader(getActivity(), progressDialog).getStringResult(Request.Method.GET, url, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                // commit writes synchronously, so the cleared values are on disk before the splash
                // screen starts and reads them.
                getActivity().getSharedPreferences("DeliveryType", Context.MODE_PRIVATE).edit().clear().commit();
                preferences.edit().clear().commit();
                LoginManager.getInstance().logOut();
                // Local tables are cleared along with the preferences so no cached data survives
                // into the next login.
                new DBHelper(getActivity()).clearTables();
                progressDialog.dismiss();
                startActivity(new Intent(getActivity(), SplashScreenActivity.class));
                // Finishing the activity keeps Back from returning to the signed-out admin
                // screens.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
            }

            @Override
            public void onFailure(String error) {
                // On failure nothing is cleared, so the admin stays signed in and can try again.
                progressDialog.dismiss();
            }
        });
    }
}
