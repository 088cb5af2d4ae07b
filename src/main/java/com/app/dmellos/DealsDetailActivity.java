/*
 * Shows the coupon image at once and fills a detail card from a GetCouponData request. The card
 * stays hidden until that request answers, whether it succeeds or fails, and the close icon ends
 * the activity.
 */
package com.app.dmellos;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.app.dmellos.http.AsyncWebServiceLoader;
import com.app.dmellos.http.RequestCallback;
import com.app.dmellos.views.MyCustomProgressDialog;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A coupon's details (extras "promocode" coupon id and "img" image URL), as MenuListActivity's coupon dialog shows them.
 */
public class DealsDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private MyCustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_coupon);
        findViewById(R.id.imgCloseDialog).setOnClickListener(this);
        // Hidden so that empty fields are not seen before the data arrives; both callbacks make it
        // visible again.
        findViewById(R.id.dealsDetailsCard).setVisibility(View.GONE);
        // The placeholder shows while the image loads and stays if the load fails.
        Picasso.with(this).load(getIntent().getStringExtra("img")).placeholder(R.drawable.placeholdercoupons)
                .error(R.drawable.placeholdercoupons).into((ImageView) findViewById(R.id.imgDeal));
        progressDialog = new MyCustomProgressDialog(this);
        // If the extra is missing, the coupon id defaults to 0.
        getCouponData(getIntent().getIntExtra("promocode", 0));
    }

    private void getCouponData(int couponId) {
        String url = "http://203.0.113.10:755/Api/api/GetCouponData?CouponId=" + couponId + "&RestaurantId=14";
        progressDialog.show();
        new AsyncWebServiceLoader(this, progressDialog).getStringResult(Request.Method.GET, url, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Only the first element of Data is read.
                    JSONObject jObj = new JSONObject(response).getJSONArray("Data").getJSONObject(0);
                    setText(R.id.txtPromoCode, jObj.getString("Code"));
                    setText(R.id.txtPromoDetail, jObj.getString("Description"));
                    // substring(0, 10) keeps the first ten characters of the timestamp, the
                    // yyyy-MM-dd part; a null value shows "N/A".
                    setText(R.id.txtStartDate, jObj.isNull("StartDate") ? "N/A" : jObj.getString("StartDate").substring(0, 10));
                    setText(R.id.txtExpiryDate, jObj.isNull("ExpiryDate") ? "N/A" : jObj.getString("ExpiryDate").substring(0, 10));
                    setText(R.id.txtMinAmount, jObj.isNull("MinimumOrderAmt") ? "N/A" : String.valueOf(jObj.getDouble("MinimumOrderAmt")));
                    setText(R.id.txtTotalUses, jObj.isNull("TotalMaxNoOfUses") ? "N/A" : String.valueOf(jObj.getInt("TotalMaxNoOfUses")));
                    // Nested choice: null shows "N/A", true shows "Yes", false shows "No".
                    setText(R.id.txtFreeDelivery, jObj.isNull("FreeDelivery") ? "N/A" : jObj.getBoolean("FreeDelivery") ? "Yes" : "No");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                findViewById(R.id.dealsDetailsCard).setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String response) {
                // On failure the card is shown with whatever the layout holds, since no fields
                // were set.
                findViewById(R.id.dealsDetailsCard).setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Shorthand that sets the text of the TextView with the given id.
     */
    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    /**
     * Only the close icon has this listener, so any click ends the activity.
     */
    @Override
    public void onClick(View v) {
        finish();
    }
}
