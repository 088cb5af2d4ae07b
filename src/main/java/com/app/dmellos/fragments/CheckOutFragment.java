/*
 * Shows the checkout summary for the current order and finishes it. On creation it reads the
 * delivery type and currency code from shared preferences, binds the layout widgets, then fetches
 * the order details from the web service to fill the item list and the tax, container, delivery,
 * promotion, free-item and coupon rows. Applying a coupon sends the typed code to the service,
 * shows the returned message and reloads the order details. The field TotalAmount, set by that
 * load, decides what the main button does: a zero total places the order directly and then charges
 * it, while any other total opens the payment method screen with the host intent's order JSON. The
 * charge step, whatever its outcome, clears the local tables and the delivery-type preferences and
 * returns to the menu list.
 */
package com.app.dmellos.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.app.dmellos.MenuListActivity;
import com.app.dmellos.PaymentMethodActivity;
import com.app.dmellos.R;
import com.app.dmellos.adapters.CheckoutAdapter;
import com.app.dmellos.data.CheckoutData;
import com.app.dmellos.data.DBHelper;
import com.app.dmellos.http.AsyncWebServiceLoader;
import com.app.dmellos.http.RequestCallback;
import com.app.dmellos.utils.Toast;
import com.app.dmellos.utils.Utils;
import com.app.dmellos.views.MyCustomProgressDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener; onClick tells the delivery/place-order button and the
 * coupon Apply button apart by view id.
 */
public class CheckOutFragment extends Fragment implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    /**
     * Tax rows come in seven name/amount pairs (txtTaxN beside txtTaxAmountN inside taxLayoutN),
     * filled by position from the OrderTaxRecord array.
     */
    private TextView txtCheckOutSubTotal, txtCheckOutTotal, txtTaxAmount1, txtTaxAmount2, txtTax1, txtTaxAmount3, txtTax2, txtTax3,
            txtTaxAmount4, txtTax4, txtTaxAmount5, txtTax5, txtTaxAmount6, txtTax6, txtTaxAmount7, txtTax7, txtCheckOutTotalTax,
            txtCheckOutDeliveryCharge, lblCheckOutDeliveryCharge, txtMsg, txtCouponCode, txtCouponAmount, txtCouponFlatAmount,
            txtCouponPercentAmount, txtFreeQuantity, txtcontainerCharge, txtPromotionData, txtPromotionAmount, lblcontainerCharge;
    /**
     * Divider views that are hidden or shown along with the rows they separate: delivery charge,
     * taxes, total tax and container charge.
     */
    private View lineDeliveryCharge, lineTax, lineTotalTax, lineCont;
    private RelativeLayout checkOutRelative;
    private Button btnDeliveryAddress, btnApply;
    /**
     * Starts unassigned; GetOrderDetails builds a new CheckoutAdapter over myDataset each time it
     * adds an item row.
     */
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private DBHelper dbHelper;
    private LinearLayout taxLayout1, taxLayout2, taxLayout3, taxLayout4, taxLayout5, taxLayout6, taxLayout7;
    private LinearLayout couponLayout, FreeItemLayout, llTotalTax, llPromotion;
    private AsyncWebServiceLoader asyncWebServiceLoader;
    /**
     * Holds the Message array of a successful place-order response; its first entry becomes the
     * order id passed to ChargeCustomer.
     */
    private JSONArray jsonArray;
    private EditText edtCouponCode;
    /**
     * Read from the local database in GetOrderDetails and reused by the Apply button, so a coupon
     * is checked against the order last loaded.
     */
    private int orderId;
    /**
     * Overwritten for every item row in the details response, so after a load it holds the id of
     * the last row.
     */
    private int orderDetailsId;
    /**
     * Prefix for every amount shown, read once in onCreateView; an empty string when no code has
     * been saved.
     */
    private String CurrencyCode;
    /**
     * First points at the "Settings" file to read the currency code, then mappingWidgets repoints
     * it at the file named by Session, where GetOrderDetails stores TotalAmount as text.
     */
    private SharedPreferences preferences;
    /**
     * Defaults to 1; the value 2 hides the delivery charge row, and the value is also sent with
     * each coupon check.
     */
    private int orderType = 1;
    private String Session = "SilverSpoon";
    private MyCustomProgressDialog progressDialog;
    /**
     * Recreated on every GetOrderDetails call so a reload after a coupon does not append duplicate
     * rows.
     */
    private List<CheckoutData> myDataset;
    /**
     * Both come from the host activity's intent extras and are put into the order details query
     * string as they are.
     */
    private String areaId = "", branchId = "";
    /**
     * Boxed Double compared with equals(0.0), which matches only an exact positive zero: a total
     * of 0.001 still leads to the payment screen, not to a direct order.
     */
    private Double TotalAmount = 0.0;

    /**
     * Formats amounts with exactly two decimals, for example 12.5 becomes "12.50" and 3 becomes
     * "3.00"; DecimalFormat rounds HALF_EVEN by default.
     */
    DecimalFormat formater = new DecimalFormat("0.00");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_check_out, container, false);

        // Preferences are read before mappingWidgets because it uses orderType to toggle the
        // delivery rows and starts the details load, which prefixes amounts with CurrencyCode.
        preferences = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("DeliveryType", Context.MODE_PRIVATE);
        // Falls back to 1 when no delivery type has been stored.
        orderType = sharedPreferences.getInt("DeliveryType", 1);
        CurrencyCode = preferences.getString("CurrencyCode", "");
        mappingWidgets(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Binds every widget, wires listeners, then starts GetOrderDetails; the load must come last
     * because its callback writes into these views and reads dbHelper.
     */
    private void mappingWidgets(View view) {

        // getStringExtra returns null when an extra is absent, and string concatenation in the
        // details URL then writes the text "null".
        areaId = getActivity().getIntent().getStringExtra("areaId");
        branchId = getActivity().getIntent().getStringExtra("branchId");

        progressDialog = new MyCustomProgressDialog(getActivity());
        // The loader gets the shared progress dialog; each request method below also shows and
        // dismisses it directly.
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);

        mRecyclerView = view.findViewById(R.id.checkoutRecycler);
        // Repoints preferences at the file named by Session; from here on the stored TotalAmount
        // goes to that file, not to "Settings".
        preferences = getActivity().getSharedPreferences(Session, Context.MODE_PRIVATE);

        btnApply = view.findViewById(R.id.btnApply);
        // Apply starts disabled and greyed; the text watcher below enables it and turns it blue
        // only while the coupon field has text.
        btnApply.setEnabled(false);
        btnApply.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.nav_textcolor));

        btnDeliveryAddress = view.findViewById(R.id.btnDeliveryAddress);
        txtCheckOutSubTotal = view.findViewById(R.id.txtCheckOutSubTotal);

        txtTax1 = view.findViewById(R.id.txtTax1);
        txtTax2 = view.findViewById(R.id.txtTax2);
        txtTax3 = view.findViewById(R.id.txtTax3);
        txtTax4 = view.findViewById(R.id.txtTax4);
        txtTax5 = view.findViewById(R.id.txtTax5);
        txtTax6 = view.findViewById(R.id.txtTax6);
        txtTax7 = view.findViewById(R.id.txtTax7);
        lineTax = view.findViewById(R.id.lineTax);
        lineTotalTax = view.findViewById(R.id.lineTotalTax);
        lineCont = view.findViewById(R.id.lineCont);
        txtTaxAmount1 = view.findViewById(R.id.txtTaxAmount1);
        txtTaxAmount2 = view.findViewById(R.id.txtTaxAmount2);
        txtTaxAmount3 = view.findViewById(R.id.txtTaxAmount3);
        txtTaxAmount4 = view.findViewById(R.id.txtTaxAmount4);
        txtTaxAmount5 = view.findViewById(R.id.txtTaxAmount5);
        txtTaxAmount6 = view.findViewById(R.id.txtTaxAmount6);
        txtTaxAmount7 = view.findViewById(R.id.txtTaxAmount7);
        txtCheckOutTotalTax = view.findViewById(R.id.txtCheckOutTotalTax);
        txtCheckOutDeliveryCharge = view.findViewById(R.id.txtCheckOutDeliveryCharge);
        lblCheckOutDeliveryCharge = view.findViewById(R.id.lblCheckOutDeliveryCharge);
        lblcontainerCharge = view.findViewById(R.id.lblcontainerCharge);
        lineDeliveryCharge = view.findViewById(R.id.lineDeliveryCharge);

        // Delivery type 2 hides the delivery charge value, label and divider; any other value
        // shows them.
        if (orderType == 2) {
            txtCheckOutDeliveryCharge.setVisibility(View.GONE);
            lblCheckOutDeliveryCharge.setVisibility(View.GONE);
            lineDeliveryCharge.setVisibility(View.GONE);
        } else {
            txtCheckOutDeliveryCharge.setVisibility(View.VISIBLE);
            lblCheckOutDeliveryCharge.setVisibility(View.VISIBLE);
            lineDeliveryCharge.setVisibility(View.VISIBLE);
        }

        txtCheckOutTotal = view.findViewById(R.id.txtCheckOutTotal);
        txtMsg = view.findViewById(R.id.txtMsg);
        txtCouponCode = view.findViewById(R.id.txtCouponCode);
        txtCouponAmount = view.findViewById(R.id.txtCouponAmount);
        txtCouponPercentAmount = view.findViewById(R.id.txtCouponPercentAmount);
        txtCouponFlatAmount = view.findViewById(R.id.txtCouponFlatAmount);
        txtFreeQuantity = view.findViewById(R.id.txtFreeQuantity);
        checkOutRelative = view.findViewById(R.id.checkOutRelative);
        txtcontainerCharge = view.findViewById(R.id.txtcontainerCharge);
        txtPromotionData = view.findViewById(R.id.txtPromotionData);
        txtPromotionAmount = view.findViewById(R.id.txtPromotionAmount);

        // The whole summary stays hidden until the details request answers; both of its callbacks
        // make it visible again.
        checkOutRelative.setVisibility(View.GONE);

        edtCouponCode = view.findViewById(R.id.edtCouponCode);

        edtCouponCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Any non-empty text enables Apply, even whitespace only, since the length is
                // checked without trimming.
                if (edtCouponCode.getText().toString().length() > 0) {
                    btnApply.setEnabled(true);
                    btnApply.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorBlueText));
                } else {
                    btnApply.setEnabled(false);
                    btnApply.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.nav_textcolor));
                }
            }
        });

        edtCouponCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the keyboard's Done action the field loses focus and the soft keyboard is
                // hidden; returning false lets the default editor handling still run.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    edtCouponCode.clearFocus();
                    InputMethodManager imm =
                            (InputMethodManager) getActivity().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtCouponCode.getWindowToken(), 0);

                }
                return false;
            }
        });

        couponLayout = view.findViewById(R.id.couponLayout);
        FreeItemLayout = view.findViewById(R.id.FreeItemLayout);

        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The list gets its working adapter from GetOrderDetails, which sets a new one for each
        // item row it adds.
        mRecyclerView.setAdapter(mAdapter);

        taxLayout3 = view.findViewById(R.id.taxLayout3);
        taxLayout2 = view.findViewById(R.id.taxLayout2);
        taxLayout1 = view.findViewById(R.id.taxLayout1);
        taxLayout4 = view.findViewById(R.id.taxLayout4);
        taxLayout5 = view.findViewById(R.id.taxLayout5);
        taxLayout6 = view.findViewById(R.id.taxLayout6);
        taxLayout7 = view.findViewById(R.id.taxLayout7);
        llTotalTax = view.findViewById(R.id.llTotalTax);
        llPromotion = view.findViewById(R.id.llPromotion);

        btnDeliveryAddress.setOnClickListener(this);
        btnApply.setOnClickListener(this);

        // Created before GetOrderDetails runs, since that method reads the order id from this
        // helper.
        dbHelper = new DBHelper(getActivity());
        GetOrderDetails();

        // setOnEditorActionListener keeps a single listener, so this one replaces the listener set
        // above; its behaviour is the same.
        edtCouponCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    edtCouponCode.clearFocus();
                    InputMethodManager imm =
                            (InputMethodManager) getActivity().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtCouponCode.getWindowToken(), 0);

                }
                return false;
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnDeliveryAddress:
                // Both paths need the network: a zero total places the order here, any other total
                // continues on the payment method screen.
                if (Utils.isOnline(getActivity())) {

                    // TotalAmount was last set by GetOrderDetails; for example, after a 100%
                    // coupon the total becomes 0.0 and the order is placed without a payment step.
                    if (TotalAmount.equals(0.0)) {
                        placeOrder();
                    } else {
                        Intent intent = new Intent(getActivity(), PaymentMethodActivity.class);
                        // The payment screen receives the same order JSON this fragment's host
                        // activity was started with.
                        intent.putExtra("jsonData", getActivity().getIntent().getStringExtra("jsonData"));
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                    }
                } else {
                    Toast.displayError(getActivity(), "No Network Available...!!" + "Try Later");
                }
                break;

            case R.id.btnApply:

                // The keyboard is hidden before the request so the progress dialog and the coupon
                // message are not covered.
                edtCouponCode.clearFocus();

                InputMethodManager imm =
                        (InputMethodManager) getActivity().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtCouponCode.getWindowToken(), 0);

                String couponCode = edtCouponCode.getText().toString();
                // Restaurant id 14 is the same one used in the order details query; the code is
                // passed as typed and encoded inside CheckCoupon.
                CheckCoupon(14, orderId, orderType, couponCode);

                break;
        }
    }

    /**
     * Posts the order JSON from the host intent with PaymentOption set to 5, and on success passes
     * the returned order id to ChargeCustomer with an empty token.
     */
    private void placeOrder() {

        JSONObject jsonObject = null;
        try {

            jsonObject = new JSONObject(getActivity().getIntent().getStringExtra("jsonData"));
            // 5 is also the PaymentTypeId that ChargeCustomer sends, so the order and its charge
            // name the same payment type.
            jsonObject.put("PaymentOption", 5);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        progressDialog.show();

        Log.e("request json", "" + jsonObject);

        asyncWebServiceLoader.getJsonRequest(Request.Method.POST, "http://203.0.113.10:755/Api/api/SaveCheckOutOrderDetails", jsonObject, new RequestCallback() {
            @Override
            public void onSuccess(String response) {

                try {

                    Log.e("PlaceOrder", "" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    // On success the dialog is not dismissed here, since ChargeCustomer shows it
                    // again and dismisses it when the charge answers.
                    if (jsonObject.getBoolean("Success")) {

                        // Message is read as an array whose first string is taken as the new order
                        // id, for example ["1234"] gives "1234".
                        jsonArray = jsonObject.getJSONArray("Message");
                        Toast.displayError(getActivity(), "Thanks for placing Order With Us !!");
                        ChargeCustomer("", jsonArray.getString(0));
                    } else {

                        // A refused order leaves the cart untouched and shows the server's first
                        // message in a dialog, so the user can stay on this screen.
                        Log.e("PlaceOrder", "Success false");
                        progressDialog.dismiss();
                        showFalseDialog(jsonObject.getJSONArray("Message").getString(0));
                    }
                } catch (JSONException e) {
                    // An unreadable response clears the local tables and the delivery type, then
                    // returns to the menu list with CLEAR_TOP so the menu's existing instance is
                    // reused above nothing left behind.
                    e.printStackTrace();
                    Log.e("PlaceOrder", "JsonError" + e);
                    Toast.displayMessage(getActivity(), "Order not placed Try Again...!!!");
                    dbHelper.clearTables();
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("DeliveryType", Context.MODE_PRIVATE);
                    sharedPreferences.edit().clear().commit();
                    progressDialog.dismiss();
                    Intent intent = new Intent(getActivity(), MenuListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                }

            }

            @Override
            public void onFailure(String error) {

                // A network failure returns to the menu list but, unlike the parse error path,
                // keeps the local tables and delivery type.
                Toast.displayMessage(getActivity(), "Network Error Try Again...!!!");
                progressDialog.dismiss();
                Intent intent = new Intent(getActivity(), MenuListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);

            }
        });
    }

    /**
     * Builds a title-less, non-cancellable dialog, so back presses and outside taps do nothing and
     * only its OK button closes it.
     */
    private void showFalseDialog(String message) {

        final Dialog dialogError = new Dialog(getActivity());
        dialogError.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogError.setContentView(R.layout.dialog_restopen);
        dialogError.setCancelable(false);
        dialogError.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogError.show();
        // The window width is set to match parent after show(), with height wrapping the content.
        dialogError.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        mapErrorDialogWidget(message, dialogError);
    }

    /**
     * Maps the widgets of the order alert dialog.
     *
     * @param dialogError - dialog var
     */
    private void mapErrorDialogWidget(String message, final Dialog dialogError) {
        final TextView txtMsg = dialogError.findViewById(R.id.txtDialogMessage);
        TextView txtTitle = dialogError.findViewById(R.id.txtDialogTitle);
        Button btnOkNet = dialogError.findViewById(R.id.btnOkNet);
        btnOkNet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogError.dismiss();
            }
        });
        txtTitle.setText("Order Alert");
        // The server message is rendered as HTML, so markup such as <br> or <b> in it shows as
        // line breaks or bold text.
        txtMsg.setText(Html.fromHtml(message));

    }

    /**
     * Public and called both from mappingWidgets and after each coupon response, so it must
     * rebuild every row from scratch.
     */
    public void GetOrderDetails() {

        progressDialog.show();

        // A fresh list and adapter mean a reload replaces the previous rows instead of adding to
        // them.
        myDataset = new ArrayList<>();

        mAdapter = new CheckoutAdapter(getActivity(), myDataset);

        // The order id comes from the local database, not from an intent extra.
        orderId = dbHelper.getOrderId();
        Log.e("orderIdGetOrderDetails:", "" + orderId);

        // Builds a GET query string from the order id, restaurant id 14, area id and branch id; no
        // value here is URL-encoded.
        String getOrderURL = "http://203.0.113.10:755/Api/api/GetOrderDetails" + "?orderId=" + orderId + "" + "&restaurantId=" + 14 + "&areaId=" + areaId + "&branchid=" + branchId;

        Log.e("GetOrderDetails", getOrderURL);

        asyncWebServiceLoader.getStringResult(Request.Method.GET, getOrderURL, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {

                Log.e("OrderList:", response);
                JSONObject jsonObject;
                try {

                    jsonObject = new JSONObject(response);
                    // Data is read before Success is checked, so a response without a Data array
                    // throws, skips both branches and only reaches the lines after the catch.
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    if (jsonObject.getBoolean("Success")) {

                        // Each Data element is one ordered item, but it also carries the
                        // order-wide totals, so those views are rewritten on every pass and the
                        // last element's values stay on screen.
                        for (int j = 0; j < jsonArray.length(); j++) {
                            orderDetailsId = jsonArray.getJSONObject(j).getInt("OrderDetailsId");
                            Log.e("OrderDetailsIdList", orderDetailsId + "");

                            String ItemName = jsonArray.getJSONObject(j).getString("ItemName");
                            String Quantity = jsonArray.getJSONObject(j).getString("Quantity");
                            String Price = formater.format(jsonArray.getJSONObject(j).getDouble("Price"));
                            Boolean IsVegItem = jsonArray.getJSONObject(j).getBoolean("IsVegItem");
                            Boolean IsVegNonVegSpecific = jsonArray.getJSONObject(j).getBoolean("IsVegNonVegSpecific");
                            String OrderOptionAmount = formater.format(jsonArray.getJSONObject(j).getDouble("OrderOptionAmount"));

                            // With org.json, getString on a JSON null returns the text "null",
                            // which is what these checks compare against.
                            if (jsonArray.getJSONObject(j).getString("TaxAmount").equalsIgnoreCase("null")) {

                                txtCheckOutTotalTax.setText(CurrencyCode + " " + formater.format(0));
                                llTotalTax.setVisibility(View.GONE);
                                lineTotalTax.setVisibility(View.GONE);
                            } else {

                                txtCheckOutTotalTax.setText(CurrencyCode + " " + formater.format(jsonArray.getJSONObject(j).getDouble("TaxAmount")));
                                llTotalTax.setVisibility(View.VISIBLE);
                                lineTotalTax.setVisibility(View.VISIBLE);
                            }

                            // A null total shows 0.00 and sets TotalAmount to 0.0, which later
                            // turns the main button into "Place Order".
                            if (jsonArray.getJSONObject(j).getString("TotalAmount").equalsIgnoreCase("null")) {
                                txtCheckOutTotal.setText(CurrencyCode + " " + formater.format(0));
                                TotalAmount = 0.0;
                            } else {
                                txtCheckOutTotal.setText(CurrencyCode + " " + formater.format(jsonArray.getJSONObject(j).getDouble("TotalAmount")));

                                SharedPreferences.Editor editor = preferences.edit();
                                // The total is stored as the server's raw text, for example
                                // "250.5", not the two-decimal display form.
                                editor.putString("TotalAmount", jsonArray.getJSONObject(j).getString("TotalAmount"));
                                editor.apply();

                                TotalAmount = Double.valueOf(jsonArray.getJSONObject(j).getString("TotalAmount"));
                            }

                            // A null container amount hides the whole container charge row; any
                            // other value shows it with two decimals.
                            if (jsonArray.getJSONObject(j).getString("ItemContainerAmount").equalsIgnoreCase("null")) {
                                lineCont.setVisibility(View.GONE);
                                lblcontainerCharge.setVisibility(View.GONE);
                                txtcontainerCharge.setVisibility(View.GONE);
                                txtcontainerCharge.setText(CurrencyCode + " " + formater.format(0));
                            } else {
                                lineCont.setVisibility(View.VISIBLE);
                                lblcontainerCharge.setVisibility(View.VISIBLE);
                                txtcontainerCharge.setVisibility(View.VISIBLE);
                                txtcontainerCharge.setText(CurrencyCode + " " + formater.format(jsonArray.getJSONObject(j).getDouble("ItemContainerAmount")));
                            }

                            txtCheckOutSubTotal.setText(CurrencyCode + " " + formater.format(jsonArray.getJSONObject(j).getDouble("SubTotal")));

                            // The fee is compared as text, so only "0.0" shows "Free"; a JSON
                            // integer 0 reads as "0" and shows as the currency code followed by
                            // 0.00.
                            if (jsonArray.getJSONObject(j).getString("Deliveryfee").equalsIgnoreCase("0.0")) {
                                txtCheckOutDeliveryCharge.setText("Free");
                            } else {
                                txtCheckOutDeliveryCharge.setText(CurrencyCode + " " + formater.format(jsonArray.getJSONObject(j).getDouble("Deliveryfee")));
                            }

                            JSONArray OrderItemOptionRecord = jsonArray.getJSONObject(j).getJSONArray("OrderItemOptionRecord");

                            // Builds one line per chosen option, such as "+ Size - Large - "
                            // followed by the currency code and "1.50", joined with ",\n" and no
                            // separator after the last one.
                            String Optionvalues = "";
                            for (int k = 0; k < OrderItemOptionRecord.length(); k++) {
                                Optionvalues = Optionvalues +
                                        "+ " + OrderItemOptionRecord.getJSONObject(k).getString("OptionMasterName") + " - " + OrderItemOptionRecord.getJSONObject(k).getString("OptionValueName") + " - " + CurrencyCode + formater.format(OrderItemOptionRecord.getJSONObject(k).getDouble("ItemOptionPrice"));
                                if (k < OrderItemOptionRecord.length() - 1) {
                                    Optionvalues = Optionvalues + ",\n";
                                }
                            }

                            // The price is shown with a leading "  x  " so the row reads as
                            // quantity times unit price.
                            CheckoutData checkoutData = new CheckoutData(IsVegNonVegSpecific, IsVegItem, ItemName, Quantity, "  x  " + Price, OrderOptionAmount, Optionvalues);
                            myDataset.add(checkoutData);

                            // A new adapter is set after every row so the list shows the rows
                            // parsed so far.
                            mAdapter = new CheckoutAdapter(getActivity(), myDataset);
                            mRecyclerView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();

                            JSONArray OrderTaxRecord = jsonArray.getJSONObject(j).getJSONArray("OrderTaxRecord");

                            // All seven tax rows start hidden, then the loop shows one row per tax
                            // record by position; records past the seventh are not shown.
                            taxLayout1.setVisibility(View.GONE);
                            taxLayout2.setVisibility(View.GONE);
                            taxLayout3.setVisibility(View.GONE);
                            taxLayout4.setVisibility(View.GONE);
                            taxLayout5.setVisibility(View.GONE);
                            taxLayout6.setVisibility(View.GONE);
                            taxLayout7.setVisibility(View.GONE);
                            lineTax.setVisibility(View.GONE);
                            for (int l = 0; l < OrderTaxRecord.length(); l++) {

                                // Only the first tax record switches on the tax divider and the
                                // total-tax row, and only when its taxable amount is non-zero.
                                if (l == 0) {

                                    taxLayout1.setVisibility(View.VISIBLE);

                                    // Without a percentage only the tax name is shown; with one it
                                    // reads like "Name(5%)".
                                    if (OrderTaxRecord.getJSONObject(l).getString("TaxPercentage").equalsIgnoreCase("null")) {
                                        txtTax1.setText(OrderTaxRecord.getJSONObject(l).getString("TaxName"));
                                    } else {
                                        String TaxPercentage = OrderTaxRecord.getJSONObject(l).getString("TaxPercentage");
                                        txtTax1.setText(OrderTaxRecord.getJSONObject(l).getString("TaxName") + "(" + TaxPercentage + "%)");
                                    }

                                    // A taxable amount of null or the text "0.0" hides the row
                                    // again right after it was shown; a "0" or "0.00" text still
                                    // shows it.
                                    if (OrderTaxRecord.getJSONObject(l).getString("TaxableAmount").equalsIgnoreCase("null") || OrderTaxRecord.getJSONObject(l).getString("TaxableAmount").equalsIgnoreCase("0.0")) {
                                        txtTaxAmount1.setText(CurrencyCode + " " + formater.format(0));
                                        taxLayout1.setVisibility(View.GONE);
                                    } else {
                                        txtTaxAmount1.setText(CurrencyCode + " " + formater.format(OrderTaxRecord.getJSONObject(l).getDouble("TaxableAmount")));
                                        lineTax.setVisibility(View.VISIBLE);
                                        lineTotalTax.setVisibility(View.VISIBLE);
                                    }
                                } else if (l == 1) {
                                    taxLayout2.setVisibility(View.VISIBLE);
                                    if (OrderTaxRecord.getJSONObject(l).getString("TaxPercentage").equalsIgnoreCase("null")) {
                                        txtTax2.setText(OrderTaxRecord.getJSONObject(l).getString("TaxName"));
                                    } else {
                                        String TaxPercentage = OrderTaxRecord.getJSONObject(l).getString("TaxPercentage");
                                        txtTax2.setText(OrderTaxRecord.getJSONObject(l).getString("TaxName") + "(" + TaxPercentage + "%)");
                                    }
                                    if (OrderTaxRecord.getJSONObject(l).getString("TaxableAmount").equalsIgnoreCase("null") || OrderTaxRecord.getJSONObject(l).getString("TaxableAmount").equalsIgnoreCase("0.0")) {
                                        txtTaxAmount2.setText(CurrencyCode + " " + formater.format(0));
                                        taxLayout2.setVisibility(View.GONE);
                                    } else {
                                        txtTaxAmount2.setText(CurrencyCode + " " + formater.format(OrderTaxRecord.getJSONObject(l).getDouble("TaxableAmount")));
                                    }
                                } else if (l == 2) {
                                    taxLayout3.setVisibility(View.VISIBLE);
                                    if (OrderTaxRecord.getJSONObject(l).getString("TaxPercentage").equalsIgnoreCase("null")) {
                                        txtTax3.setText(OrderTaxRecord.getJSONObject(l).getString("TaxName"));
                                    } else {
                                        String TaxPercentage = OrderTaxRecord.getJSONObject(l).getString("TaxPercentage");
                                        txtTax3.setText(OrderTaxRecord.getJSONObject(l).getString("TaxName") + "(" + TaxPercentage + "%)");
                                    }
                                    if (OrderTaxRecord.getJSONObject(l).getString("TaxableAmount").equalsIgnoreCase("null") || OrderTaxRecord.getJSONObject(l).getString("TaxableAmount").equalsIgnoreCase("0.0")) {
                                        txtTaxAmount3.setText(CurrencyCode + " " + formater.format(0));
                                        taxLayout3.setVisibility(View.GONE);
                                    } else {
                                        txtTaxAmount3.setText(CurrencyCode + " " + formater.format(OrderTaxRecord.getJSONObject(l).getDouble("TaxableAmount")));
                                    }
                                } else if (l == 3) {
                                    taxLayout4.setVisibility(View.VISIBLE);
                                    if (OrderTaxRecord.getJSONObject(l).getString("TaxPercentage").equalsIgnoreCase("null")) {
                                        txtTax4.setText(OrderTaxRecord.getJSONObject(l).getString("TaxName"));
                                    } else {
                                        String TaxPercentage = OrderTaxRecord.getJSONObject(l).getString("TaxPercentage");
                                        txtTax4.setText(OrderTaxRecord.getJSONObject(l).getString("TaxName") + "(" + TaxPercentage + "%)");
                                    }
                                    if (OrderTaxRecord.getJSONObject(l).getString("TaxableAmount").equalsIgnoreCase("null") || OrderTaxRecord.getJSONObject(l).getString("TaxableAmount").equalsIgnoreCase("0.0")) {
                                        txtTaxAmount4.setText(CurrencyCode + " " + formater.format(0));
                                        taxLayout4.setVisibility(View.GONE);
                                    } else {
                                        txtTaxAmount4.setText(CurrencyCode + " " + formater.format(OrderTaxRecord.getJSONObject(l).getDouble("TaxableAmount")));
                                    }
                                } else if (l == 4) {
                                    taxLayout5.setVisibility(View.VISIBLE);
                                    if (OrderTaxRecord.getJSONObject(l).getString("TaxPercentage").equalsIgnoreCase("null")) {
                                        txtTax5.setText(OrderTaxRecord.getJSONObject(l).getString("TaxName"));
                                    } else {
                                        String TaxPercentage = OrderTaxRecord.getJSONObject(l).getString("TaxPercentage");
                                        txtTax5.setText(OrderTaxRecord.getJSONObject(l).getString("TaxName") + "(" + TaxPercentage + "%)");
                                    }
                                    if (OrderTaxRecord.getJSONObject(l).getString("TaxableAmount").equalsIgnoreCase("null") || OrderTaxRecord.getJSONObject(l).getString("TaxableAmount").equalsIgnoreCase("0.0")) {
                                        txtTaxAmount5.setText(CurrencyCode + " " + formater.format(0));
                                        taxLayout5.setVisibility(View.GONE);
                                    } else {
                                        txtTaxAmount5.setText(CurrencyCode + " " + formater.format(OrderTaxRecord.getJSONObject(l).getDouble("TaxableAmount")));
                                    }
                                } else if (l == 5) {
                                    // Unlike the other six slots, the sixth one appends "(0%)"
                                    // when the percentage is null.
                                    taxLayout6.setVisibility(View.VISIBLE);
                                    if (OrderTaxRecord.getJSONObject(l).getString("TaxPercentage").equalsIgnoreCase("null")) {
                                        txtTax6.setText(OrderTaxRecord.getJSONObject(l).getString("TaxName") + "(0%)");
                                    } else {
                                        String TaxPercentage = OrderTaxRecord.getJSONObject(l).getString("TaxPercentage");
                                        txtTax6.setText(OrderTaxRecord.getJSONObject(l).getString("TaxName") + "(" + TaxPercentage + "%)");
                                    }
                                    if (OrderTaxRecord.getJSONObject(l).getString("TaxableAmount").equalsIgnoreCase("null") || OrderTaxRecord.getJSONObject(l).getString("TaxableAmount").equalsIgnoreCase("0.0")) {
                                        txtTaxAmount6.setText(CurrencyCode + " " + formater.format(0));
                                        taxLayout6.setVisibility(View.GONE);
                                    } else {
                                        txtTaxAmount6.setText(CurrencyCode + " " + formater.format(OrderTaxRecord.getJSONObject(l).getDouble("TaxableAmount")));
                                    }
                                } else if (l == 6) {
                                    taxLayout7.setVisibility(View.VISIBLE);
                                    if (OrderTaxRecord.getJSONObject(l).getString("TaxPercentage").equalsIgnoreCase("null")) {
                                        txtTax7.setText(OrderTaxRecord.getJSONObject(l).getString("TaxName"));
                                    } else {
                                        String TaxPercentage = OrderTaxRecord.getJSONObject(l).getString("TaxPercentage");
                                        txtTax7.setText(OrderTaxRecord.getJSONObject(l).getString("TaxName") + "(" + TaxPercentage + "%)");
                                    }
                                    if (OrderTaxRecord.getJSONObject(l).getString("TaxableAmount").equalsIgnoreCase("null") || OrderTaxRecord.getJSONObject(l).getString("TaxableAmount").equalsIgnoreCase("0.0")) {
                                        txtTaxAmount7.setText(CurrencyCode + " " + formater.format(0));
                                        taxLayout7.setVisibility(View.GONE);
                                    } else {
                                        txtTaxAmount7.setText(CurrencyCode + " " + formater.format(OrderTaxRecord.getJSONObject(l).getDouble("TaxableAmount")));
                                    }
                                }
                            }

                            // An empty discount array hides the promotion section; otherwise each
                            // record adds the fields that are not null in the order quantity,
                            // name, rate and amount.
                            JSONArray OrderDiscountRecord = jsonArray.getJSONObject(j).getJSONArray("OrderDiscountRecord");
                            if (OrderDiscountRecord.length() == 0) {
                                llPromotion.setVisibility(View.GONE);
                            } else {

                                llPromotion.setVisibility(View.VISIBLE);
                                String promotionData = "";
                                for (int m = 0; m < OrderDiscountRecord.length(); m++) {


                                    // get(...).toString() on a JSON null gives "null", so absent
                                    // fields are skipped rather than printed.
                                    if (!OrderDiscountRecord.getJSONObject(m).get("Quantity").toString().equalsIgnoreCase("null")) {

                                        promotionData = promotionData + OrderDiscountRecord.getJSONObject(m).getInt("Quantity") + " - ";
                                    }

                                    if (!OrderDiscountRecord.getJSONObject(m).get("ItemName").toString().equalsIgnoreCase("null")) {

                                        promotionData = promotionData + OrderDiscountRecord.getJSONObject(m).getString("ItemName");
                                    }
                                    if (!OrderDiscountRecord.getJSONObject(m).get("Rate").toString().equalsIgnoreCase("null")) {


                                        // The rate and promotion amounts are not run through
                                        // formater, so a Double such as 5.0 prints as "5.0".
                                        promotionData = promotionData + " (" + OrderDiscountRecord.getJSONObject(m).getDouble("Rate") + "%) : ";
                                    }

                                    if (!OrderDiscountRecord.getJSONObject(m).get("PromotionAmount").toString().equalsIgnoreCase("null")) {


                                        // A line break follows every amount except the last
                                        // record's, so the text has no trailing blank line.
                                        if (m == OrderDiscountRecord.length() - 1) {
                                            promotionData = promotionData + CurrencyCode + " " + OrderDiscountRecord.getJSONObject(m).getDouble("PromotionAmount");
                                        } else {
                                            promotionData = promotionData + CurrencyCode + " " + OrderDiscountRecord.getJSONObject(m).getDouble("PromotionAmount") + "\n";
                                        }
                                    }
                                }
                                txtPromotionData.setText(promotionData);
                                // The promotion total is shown as a deduction with a leading " - "
                                // and the currency code.
                                txtPromotionAmount.setText(" - " + CurrencyCode + " " + jsonArray.getJSONObject(j).getDouble("PromotionTotalAmount"));
                            }

                            JSONArray OrderFreeItems = jsonArray.getJSONObject(j).getJSONArray("OrderFreeItemsRecord");
                            if (OrderFreeItems.length() == 0) {
                                FreeItemLayout.setVisibility(View.GONE);
                            } else {
                                String freedata = "";
                                for (int m = 0; m < OrderFreeItems.length(); m++) {


                                    FreeItemLayout.setVisibility(View.VISIBLE);
                                    // Each free item becomes "quantity-name-size", one item per
                                    // line.
                                    freedata = freedata + OrderFreeItems.getJSONObject(m).getString("Quantity") + "-" + OrderFreeItems.getJSONObject(m).getString("ItemName") + "-" + OrderFreeItems.getJSONObject(m).getString("SizeName");
                                    if (m < OrderFreeItems.length() - 1) {
                                        freedata = freedata + "\n";
                                    }
                                }
                                txtFreeQuantity.setText(freedata);
                            }

                            // Coupon fields are always read from the last Data element, whatever j
                            // is, so every pass shows the same coupon values.
                            if (jsonArray.getJSONObject(jsonArray.length() - 1).getString("CouponCode").equalsIgnoreCase("null")) {
                                couponLayout.setVisibility(View.GONE);
                            } else {
                                couponLayout.setVisibility(View.VISIBLE);
                                txtCouponCode.setText("(CouponCode - " + jsonArray.getJSONObject(jsonArray.length() - 1).getString("CouponCode") + "):");
                                txtCouponAmount.setText("Coupon Amount (" + jsonArray.getJSONObject(jsonArray.length() - 1).getString("CouponPercent") + ")");
                                txtCouponPercentAmount.setText(CurrencyCode + " " + formater.format(jsonArray.getJSONObject(jsonArray.length() - 1).getDouble("CouponPercentAmount")));
                                txtCouponFlatAmount.setText(CurrencyCode + " " + formater.format(jsonArray.getJSONObject(jsonArray.length() - 1).getDouble("CouponFlatAmount")));
                            }
                        }

                        // Checked once after the loop; with an empty Data array the loop does not
                        // run and TotalAmount keeps its earlier value.
                        if (TotalAmount.equals(0.0)) {
                            Log.e("total", "0");
                            Toast.displayError(getActivity(), "no payment");
                            // Only the label changes; onClick reads TotalAmount itself to decide
                            // whether to place the order or open the payment screen.
                            btnDeliveryAddress.setText("Place Order");


                        }
                    } else {
                        // A failed lookup hides the list, zeroes every total and sets TotalAmount
                        // to 0.0, but keeps the main button's label.
                        mRecyclerView.setVisibility(View.GONE);
                        txtCheckOutTotalTax.setText(CurrencyCode + " " + formater.format(0));
                        llTotalTax.setVisibility(View.GONE);
                        lineTotalTax.setVisibility(View.GONE);
                        txtCheckOutSubTotal.setText(CurrencyCode + " " + formater.format(0));
                        txtCheckOutDeliveryCharge.setText(CurrencyCode + " " + formater.format(0));
                        couponLayout.setVisibility(View.GONE);
                        FreeItemLayout.setVisibility(View.GONE);
                        txtCheckOutTotal.setText(CurrencyCode + " " + formater.format(0));
                        TotalAmount = 0.0;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after a success, a Success-false answer or a parse error, so the summary
                // always appears and the dialog always closes.
                checkOutRelative.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String error) {

                // On a network failure the summary is shown with whatever the views held before,
                // and TotalAmount keeps its earlier value.
                checkOutRelative.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }
        });
    }

    public void CheckCoupon(int restaurantId, int orderId, int ordertype, String Code) {

        progressDialog.show();

        // Only the coupon code is URL-encoded, so a code such as "SAVE 10" is sent as "SAVE%2010".
        String checkCouponsURL = "http://203.0.113.10:755/Api/api/CheckOutOrderApplyCoupon" + "?restaurantid=" + restaurantId + "&orderid=" + orderId + "&ordertype=" + ordertype + "&couponcode=" + Uri.encode(Code);

        Log.e("ApplyCouponsURL", "" + checkCouponsURL);

        asyncWebServiceLoader.getStringResult(Request.Method.GET, checkCouponsURL, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {

                Log.e("OrderList:", response);
                JSONObject jsonObject;
                try {

                    jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");

                    // For each Data entry the message colour is set from IsValidCoupon, where 0
                    // means red and any other value means green.
                    for (int j = 0; j < jsonArray.length(); j++) {

                        if (jsonArray.getJSONObject(j).getInt("IsValidCoupon") == 0) {
                            txtMsg.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_text));
                        } else {
                            txtMsg.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_text));
                        }

                        txtMsg.setText(jsonArray.getJSONObject(j).getString("Message"));
                        txtMsg.setVisibility(View.VISIBLE);
                        // Reloads the summary so coupon rows and totals reflect the server's
                        // state; the reload runs as its own request and is not awaited here.
                        GetOrderDetails();
                    }

                    // Success is only logged; validity is judged from IsValidCoupon alone.
                    Log.e("CouponSuccess", "" + jsonObject.getBoolean("Success"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }

                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String error) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Posts the charge for a placed order with its parameters in the query string and an empty
     * body map; token and orderId are appended without encoding and PaymentTypeId is fixed at 5.
     */
    private void ChargeCustomer(final String token, String orderId) {

        progressDialog.show();
        Log.e("orderId", "" + orderId);
        Log.e("token in charge 3", "" + token);
        String url = "http://203.0.113.10:755/Api/api/" + "ChargeCustomer?token=" + token
                + "&orderId=" +
                orderId
                + "&PaymentTypeId=" +
                5;

        Log.e("url", url);

        asyncWebServiceLoader.getStringResult(Request.Method.POST, url, new HashMap<String, String>(), new RequestCallback() {

            @Override
            public void onSuccess(String response) {

                // The dialog is dismissed before parsing so it closes even if the response cannot
                // be read.
                progressDialog.dismiss();
                Log.e("Response", response);
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // Success and failure differ only in the toast shown; both then end the
                    // checkout in the same way.
                    if (jsonObject.getBoolean("Success")) {
                        Toast.displayMessage(getActivity(), getString(R.string.payment_success));
                    } else {
                        Toast.displayMessage(getActivity(), getString(R.string.payment_failed));
                    }
                    // Clearing the local tables and the delivery-type preferences empties the cart
                    // before returning to the menu.
                    dbHelper.clearTables();
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("DeliveryType", Context.MODE_PRIVATE);
                    sharedPreferences.edit().clear().commit();
                    // The menu list opens with extras value 3 and message "fromcodPayment", and
                    // CLEAR_TOP reuses its existing instance.
                    Intent intent = new Intent(getActivity(), MenuListActivity.class).putExtra("value", 3).putExtra("message", "fromcodPayment");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.displayMessage(getActivity(), getString(R.string.payment_failed));
                    dbHelper.clearTables();
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("DeliveryType", Context.MODE_PRIVATE);
                    sharedPreferences.edit().clear().commit();
                    Intent intent = new Intent(getActivity(), MenuListActivity.class).putExtra("value", 3).putExtra("message", "fromcodPayment");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                }
            }

            @Override
            public void onFailure(String error) {

                progressDialog.dismiss();
                // This path passes the string resource id straight to the toast helper instead of
                // resolving it with getString.
                Toast.displayMessage(getActivity(), R.string.payment_failed);
                // Even when the charge request fails, the cart and delivery type are cleared and
                // the user returns to the menu.
                dbHelper.clearTables();
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("DeliveryType", Context.MODE_PRIVATE);
                sharedPreferences.edit().clear().commit();

                Intent intent = new Intent(getActivity(), MenuListActivity.class).putExtra("value", 3).putExtra("message", "fromcodPayment");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
            }
        });
    }
}
