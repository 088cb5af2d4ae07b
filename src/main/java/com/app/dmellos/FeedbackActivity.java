/*
 * Collects a star rating and an optional comment, then posts them with the order id and the saved
 * user id. On a Success answer it thanks the user and closes. Otherwise it shows the server's
 * first message and stays open so the user can resend.
 */
package com.app.dmellos;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.android.volley.Request;
import com.app.dmellos.http.AsyncWebServiceLoader;
import com.app.dmellos.http.RequestCallback;
import com.app.dmellos.utils.Toast;
import com.app.dmellos.views.MyCustomProgressDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rating and comment on the order a feedback push names (extra "value"), sent with SaveOrderFeedback.
 */
public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener {

    private RatingBar ratingBar;
    private EditText edtComment;
    private MyCustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        edtComment = (EditText) findViewById(R.id.edtComment);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        progressDialog = new MyCustomProgressDialog(this);
    }

    @Override
    public void onClick(View v) {
        // A rating of 0 means no star was chosen, and nothing is sent.
        if (ratingBar.getRating() == 0) {
            Toast.displayError(this, "Please give a rating");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // If the extra is missing, the order id sent is 0.
        map.put("OrderId", String.valueOf(getIntent().getIntExtra("value", 0)));
        // The cast drops any fraction of the rating, so 3.5 is sent as 3.
        map.put("Rating", String.valueOf((int) ratingBar.getRating()));
        map.put("Comment", edtComment.getText().toString());
        // Reads the FrontUserId that LoginActivity saves, or 0 if none is saved.
        map.put("UserId", String.valueOf(getSharedPreferences("SilverSpoon", MODE_PRIVATE).getLong("FrontUserId", 0)));
        progressDialog.show();
        new AsyncWebServiceLoader(this, progressDialog).getStringResult(Request.Method.POST, "http://203.0.113.10:755/Api/api/SaveOrderFeedback", map, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("Success")) {
                        Toast.displayMessage(FeedbackActivity.this, "Thank you for your feedback");
                        finish();
                    } else {
                        // A false Success shows only the first entry of the server's Message
                        // array.
                        Toast.displayError(FeedbackActivity.this, jsonObject.getJSONArray("Message").getString(0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorCode) {
                // A network failure only closes the dialog; the rating and comment stay for
                // another try.
                progressDialog.dismiss();
            }
        });
    }
}
