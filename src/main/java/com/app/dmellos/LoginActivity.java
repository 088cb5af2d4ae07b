/*
 * Signs a user in with email and password through FrontUserLogin. On success doLogin saves the
 * returned profile to shared preferences and opens MenuListActivity as a new task. A false Success
 * shows the server's first message, and any parse or network error shows a generic message.
 */
package com.app.dmellos;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.app.dmellos.http.AsyncWebServiceLoader;
import com.app.dmellos.http.RequestCallback;
import com.app.dmellos.utils.Toast;
import com.app.dmellos.utils.Utils;
import com.app.dmellos.views.MyCustomProgressDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText edtEmail, edtPassword;
    private MyCustomProgressDialog progressDialog;
    private AsyncWebServiceLoader asyncWebServiceLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        findViewById(R.id.btnLogin).setOnClickListener(this);
        progressDialog = new MyCustomProgressDialog(this);
        asyncWebServiceLoader = new AsyncWebServiceLoader(this, progressDialog);
    }

    @Override
    public void onClick(View v) {
        // The email is trimmed but the password is not, so spaces in the password are sent as
        // typed.
        String email = edtEmail.getText().toString().trim(), password = edtPassword.getText().toString();
        // Both fields are checked before returning, so both error marks can show at once.
        if (Utils.isEmpty(email)) edtEmail.setError(getString(R.string.empty_field));
        if (Utils.isEmpty(password)) edtPassword.setError(getString(R.string.empty_field));
        if (Utils.isEmpty(email) || Utils.isEmpty(password)) return;
        HashMap<String, String> params = new HashMap<>();
        params.put("Email", email);
        params.put("Password", password);
        // The restaurant id is fixed at 14, as in the other requests of this app.
        params.put("RestaurantId", "14");
        progressDialog.show();
        asyncWebServiceLoader.getStringResult(Request.Method.POST, "http://203.0.113.10:755/Api/api/FrontUserLogin", params, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("Success")) {
                        doLogin(jsonObject.getJSONObject("Data"));
                    } else {
                        Toast.displayError(LoginActivity.this, jsonObject.getJSONArray("Message").getString(0));
                    }
                } catch (JSONException e) {
                    // A malformed response, or a missing field while saving the profile, ends here
                    // with the generic error.
                    Toast.displayError(LoginActivity.this, getString(R.string.somrthingwentwrong));
                }
            }

            @Override
            public void onFailure(String error) {
                Toast.displayError(LoginActivity.this, getString(R.string.somrthingwentwrong));
            }
        });
    }

    /**
     * Stages every profile field on one editor and commits only at the end. If any field is
     * missing, the JSONException skips the commit, so no partial profile is saved.
     */
    private void doLogin(JSONObject data) throws JSONException {
        SharedPreferences.Editor editor = getSharedPreferences("SilverSpoon", MODE_PRIVATE).edit();
        editor.putString("Email", data.getString("Email"));
        editor.putString("FirstName", data.getString("FirstName"));
        // A JSON null makes data.get return JSONObject.NULL, whose string is "null"; this is
        // stored as an empty name, and so is the literal text "null".
        editor.putString("LastName", data.get("LastName").toString().equalsIgnoreCase("null") ? "" : data.getString("LastName"));
        // The int id is stored as a long; FeedbackActivity reads it back with getLong.
        editor.putLong("FrontUserId", data.getInt("FrontUserId"));
        editor.putString("AuthenticationKey", data.getString("AuthenticationKey"));
        editor.putString("Phone", data.getString("Phone"));
        editor.putInt("RestaurantId", data.getInt("RestaurantId"));
        editor.putBoolean("IsNotificationon", data.getBoolean("IsNotificationOn"));
        editor.putBoolean("isAdmin", data.getBoolean("IsAdmin"));
        editor.putBoolean("stayloggedin", true);
        // commit writes synchronously, so the values are in place before MenuListActivity reads
        // them.
        editor.commit();
        Intent intent = new Intent(this, MenuListActivity.class);
        // Clearing the task removes the login screen from the back stack, so Back does not return
        // here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.enter, R.anim.no_anim);
    }
}
