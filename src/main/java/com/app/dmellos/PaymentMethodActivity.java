/*
 * Places an order, then charges it. onClick adds the chosen PaymentOption to the order JSON from
 * the "jsonData" extra and posts it to SaveCheckOutOrderDetails. On success, the first Message
 * entry is passed as the order id to ChargeCustomer. Its answer goes to finishOrder, which clears
 * the cart and opens MenuListActivity. The progress dialog stays up across both requests and is
 * dismissed by finishOrder or by a failed save.
 */
package com.app.dmellos;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioButton;

import com.android.volley.Request;
import com.app.dmellos.data.DBHelper;
import com.app.dmellos.http.AsyncWebServiceLoader;
import com.app.dmellos.http.RequestCallback;
import com.app.dmellos.utils.Toast;
import com.app.dmellos.views.MyCustomProgressDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentMethodActivity extends AppCompatActivity implements View.OnClickListener {

    private RadioButton radCash, radCredit, radDebit;
    private MyCustomProgressDialog progressDialog;
    private AsyncWebServiceLoader asyncWebServiceLoader;
    /**
     * Set in onClick and read again by ChargeCustomer when it builds its URL.
     */
    private int paymentOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_method);
        SharedPreferences preferences = getSharedPreferences("Settings", MODE_PRIVATE);
        radCash = (RadioButton) findViewById(R.id.radCash);
        radCredit = (RadioButton) findViewById(R.id.radCredit);
        radDebit = (RadioButton) findViewById(R.id.radDebit);
        // Each method shows only if its Settings flag is true; all flags default to false, so
        // every method is hidden if none were saved.
        radCash.setVisibility(preferences.getBoolean("IsCODAllowed", false) ? View.VISIBLE : View.GONE);
        radCredit.setVisibility(preferences.getBoolean("IsCreditCardAllowed", false) ? View.VISIBLE : View.GONE);
        radDebit.setVisibility(preferences.getBoolean("IsDebitCardAllowed", false) ? View.VISIBLE : View.GONE);
        findViewById(R.id.btnPay).setOnClickListener(this);
        progressDialog = new MyCustomProgressDialog(this);
        asyncWebServiceLoader = new AsyncWebServiceLoader(this, progressDialog);
    }

    @Override
    public void onClick(View v) {
        // Payment codes: cash 4, credit 1, debit 2, and 0 for none checked. Cash is tested first,
        // then credit, then debit.
        paymentOption = radCash.isChecked() ? 4 : radCredit.isChecked() ? 1 : radDebit.isChecked() ? 2 : 0;
        if (paymentOption == 0) {
            Toast.displayError(this, "Select a payment method");
            return;
        }
        JSONObject jsonObject;
        try {
            // If the extra is not valid JSON, a generic error is shown and nothing is sent.
            jsonObject = new JSONObject(getIntent().getStringExtra("jsonData")).put("PaymentOption", paymentOption);
        } catch (JSONException e) {
            Toast.displayError(this, getString(R.string.somrthingwentwrong));
            return;
        }
        progressDialog.show();
        asyncWebServiceLoader.getJsonRequest(Request.Method.POST, "http://203.0.113.10:755/Api/api/SaveCheckOutOrderDetails", jsonObject, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    if (result.getBoolean("Success")) {
                        // On success the first Message entry is the order id; the dialog stays
                        // showing for the charge request.
                        ChargeCustomer(result.getJSONArray("Message").getString(0));
                    } else {
                        progressDialog.dismiss();
                        Toast.displayError(PaymentMethodActivity.this, result.getJSONArray("Message").getString(0));
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.displayError(PaymentMethodActivity.this, getString(R.string.somrthingwentwrong));
                }
            }

            @Override
            public void onFailure(String error) {
                Toast.displayError(PaymentMethodActivity.this, "Network Error Try Again...!!!");
            }
        });
    }

    private void ChargeCustomer(String orderId) {
        // The order id and payment type go in the query string, and the body map is empty.
        String url = "http://203.0.113.10:755/Api/api/ChargeCustomer?token=&orderId=" + orderId + "&PaymentTypeId=" + paymentOption;
        asyncWebServiceLoader.getStringResult(Request.Method.POST, url, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                // A response that cannot be parsed counts as not paid.
                boolean paid = false;
                try {
                    paid = new JSONObject(response).getBoolean("Success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                finishOrder(paid);
            }

            @Override
            public void onFailure(String error) {
                finishOrder(false);
            }
        });
    }

    /**
     * Runs whether or not payment succeeded: the toast differs, but the cart tables and the
     * DeliveryType preferences are cleared in both cases.
     */
    private void finishOrder(boolean paid) {
        progressDialog.dismiss();
        Toast.displayMessage(this, paid ? R.string.payment_success : R.string.payment_failed);
        new DBHelper(this).clearTables();
        getSharedPreferences("DeliveryType", MODE_PRIVATE).edit().clear().commit();
        Intent intent = new Intent(this, MenuListActivity.class).putExtra("value", 3).putExtra("message", "fromcodPayment");
        // CLEAR_TOP removes the activities above an existing MenuListActivity, so this screen is
        // not left on the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.enter, R.anim.no_anim);
    }
}
