/*
 * Tracks one order. It fetches the order given by the "orderId" extra from GetOrderDetailsData,
 * then showStatus writes the status name and colors the progress steps. Any failed, unsuccessful
 * or unparseable answer shows a "Try Again" toast and leaves the views as inflated.
 */
package com.app.dmellos;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.app.dmellos.http.AsyncWebServiceLoader;
import com.app.dmellos.http.RequestCallback;
import com.app.dmellos.utils.Toast;
import com.app.dmellos.views.MyCustomProgressDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackOrderActivity extends AppCompatActivity {

    // steps reached per OrderStatus (placed, accepted, delivery picked, delivered); 0 = cancelled, refunded or rejected
    private static final int[] STEPS = {1, 4, 0, 0, 2, 2, 3, 0};
    private LinearLayout layoutSteps;
    private TextView txtTrackStatus;
    /**
     * Taken from the "orderId" extra, 0 if missing, and repeated in the status text.
     */
    private int orderId;
    private MyCustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_order);
        layoutSteps = (LinearLayout) findViewById(R.id.layoutSteps);
        txtTrackStatus = (TextView) findViewById(R.id.txtTrackStatus);
        orderId = getIntent().getIntExtra("orderId", 0);
        progressDialog = new MyCustomProgressDialog(this);
        progressDialog.show();
        String url = "http://203.0.113.10:755/Api/api/GetOrderDetailsData?RestaurantId=14&OrderId=" + orderId;
        new AsyncWebServiceLoader(this, progressDialog).getStringResult(Request.Method.GET, url, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("Success")) {
                        // Only the OrderStatus of the first Data element is used.
                        showStatus(jsonObject.getJSONArray("Data").getJSONObject(0).getInt("OrderStatus"));
                    } else {
                        Toast.displayError(TrackOrderActivity.this, "Try Again");
                    }
                } catch (JSONException e) {
                    Toast.displayError(TrackOrderActivity.this, "Try Again");
                }
            }

            @Override
            public void onFailure(String message) {
                Toast.displayError(TrackOrderActivity.this, "Try Again");
            }
        });
    }

    private void showStatus(int orderStatus) {
        txtTrackStatus.setText("Order #" + orderId + ": " + getResources().getStringArray(R.array.order_status)[orderStatus]);
        layoutSteps.setVisibility(STEPS[orderStatus] == 0 ? View.GONE : View.VISIBLE);
        // Every child of layoutSteps is cast to TextView, so the layout must hold only TextViews.
        for (int i = 0; i < layoutSteps.getChildCount(); i++) {
            ((TextView) layoutSteps.getChildAt(i)).setTextColor(ContextCompat.getColor(this, i < STEPS[orderStatus] ? R.color.order_step_done : R.color.order_step_todo));
        }
    }
}
