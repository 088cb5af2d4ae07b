/*
 * Shows one order's details loaded from the server and lets the user act on it. onResume checks
 * connectivity and calls getData, whose callback fills myOrderData, starts the remaining-time
 * display through counter, builds the item list and then calls addData. addData adds the
 * admin-only controls through setButtonName and then calls setData to write the model into the
 * views. Actions post to the server through changeOrderStatus, changeStatus or sentToLogistics; on
 * success each sets RESULT_OK and leaves the screen. Reason dialogs fill the spinner and mapReason
 * through getReasonTitle, and the save handler relies on both being index-aligned.
 */
package com.app.dmellos.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.app.dmellos.InternetErrorActivity;
import com.app.dmellos.R;
import com.app.dmellos.TrackOrderActivity;
import com.app.dmellos.adapters.OrderDetailAdapter;
import com.app.dmellos.data.MyOrderData;
import com.app.dmellos.http.AsyncWebServiceLoader;
import com.app.dmellos.http.RequestCallback;
import com.app.dmellos.utils.Toast;
import com.app.dmellos.utils.Utils;
import com.app.dmellos.views.MyCustomProgressDialog;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for the fixed buttons and the delivery dialog buttons, and as selection
 * listener for the reason spinner in the refund dialog. All order actions depend on orderId and
 * userId, set in onCreateView and mapWidget before any request is made.
 */
public class MyOrderDetailFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private RecyclerView recyclerView;
    private TextView txtOrderId, txtOrderNumber, txtCustomerEmail, txtCustomerName, txtPhone, txtCustomerAdd, txtDeliveryType, txtOrderStatus, txtOrderDate, txtpayBy, txtpaystatus, txtTotalBill, txtTax, txtDeliveryCharge,
            txtTotalAmount, txtCouponCode, txtCouponAmount, txtCouponPercentAmount, txtCouponFlatAmount, txtDueDate;
    private OrderDetailAdapter adapter;
    /**
     * Null when mapWidget creates the first adapter. getData replaces it with a new list for each
     * parsed order, and setData hands that list to a new adapter.
     */
    private ArrayList<MyOrderData> myOrderDatas;
    private CardView cardOrderDetails;
    private LinearLayout layoutOrderStatus, couponLayout;
    private Button btn1, btn2, btnTrackOrder;
    private ImageView imgDelete, imgSentLogistic;
    /**
     * Holds the "orderid" int extra as text. A missing extra gives "0", which then goes into every
     * request for this screen.
     */
    private String orderId = "";
    /**
     * Replaced by a new instance at the start of each getData call. addData, setData,
     * setButtonName and the track-order click all read this object.
     */
    private MyOrderData myOrderData;
    private AsyncWebServiceLoader asyncWebServiceLoader;
    private MyCustomProgressDialog progressDialog;
    private TextView txtTimeRemain;
    private RelativeLayout rlDeliveryType, rlOrderId, rlOrderNumber, rlCustomerEmail, rlCustomerName, rlPhone, rlCustomerAdd, rlTimeRemaining, rlDeliveryCharge, rlItemContainerAmount;
    private SharedPreferences pref;
    private SharedPreferences preferences;
    private TextView txtReason, lineStatus;
    private RelativeLayout rlReason;
    /**
     * Comes from the launching intent, not from the server. setData compares it to "Expired", so
     * the extra must be present by the time a response is displayed.
     */
    private String timeRemain;
    /**
     * Created by counter from the server's remaining minutes. It is cancelled in both onStop and
     * onDetach so ticks stop when the screen is no longer visible.
     */
    private CountDownTimer countDownTimer;
    private Dialog dialogRefundOrder, dialogDeliveyDetails;
    private TextView txtTitle, txtReasonLine;
    private EditText edtReason, edtDelyBoyName, edtDelyPhoneno, edtDelyVehicleNo;
    private Button btnCancelDialog, btnSaveDialog, btnAddDeliveryDetails, btnCancelDialogDelivery;
    private SearchableSpinner spnReasonFault;
    private ArrayAdapter<String> arrayAdapter;
    /**
     * Holds only the server-provided reasons as Id/Name pairs. For the cancel dialog the spinner
     * labels carry an extra "Select Reason" entry at index 0, so label index = mapReason index + 1
     * there. For refund and reject the indexes match directly.
     */
    private ArrayList<HashMap<String, String>> mapReason;
    private TextView txtDeliveryBoyName,txtDeliveryPhoneNo,txtVehicleNo,txtErrorDelyName,txtErrorDelyPhoneNo,txtErrorDelyVehicleNo;


    /**
     * Formats every money value with exactly two decimals, for example 12.5 becomes "12.50" and 3
     * becomes "3.00".
     */
    DecimalFormat formater = new DecimalFormat("0.00");
    /**
     * Read from the "isAdmin" preference, defaulting to false. It decides whether the status
     * action bar and customer rows appear and how status 0 is labelled.
     */
    private boolean isAdmin;
    /**
     * Accumulates tax lines while items are parsed. setData strips its final newline before
     * showing it in lblTaxAmount.
     */
    private String textTax = "";
    private TextView lblTaxAmount;
    /**
     * Prefixed to every amount shown. When the "CurrencyCode" preference is missing it defaults to
     * the empty string, leaving just a leading space.
     */
    private String CurrencyCode;
    private TextView txtcontainerCharge, lblcontainerCharge;
    /**
     * Sent as UserId or userid with every status change. It comes from a long preference cast to
     * int, so 0 when the preference is absent.
     */
    private int userId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates and wires views here. The first data load happens in onResume, which
        // always runs after this method.
        View view = inflater.inflate(R.layout.fragment_my_order_detail, container, false);

        // getIntExtra falls back to 0, so an intent without "orderid" makes orderId the string
        // "0".
        orderId = String.valueOf(getActivity().getIntent().getIntExtra("orderid",0));
        timeRemain = getActivity().getIntent().getStringExtra("timeRemain");
        Log.e("time remaining"," "+timeRemain);
        progressDialog = new MyCustomProgressDialog(getActivity());
        // One loader and one progress dialog are created per view and reused by every request in
        // this fragment.
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);
        mapWidget(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // No extra setup is done here; all wiring happens in onCreateView and mapWidget.
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from TrackOrderActivity or another screen
        // refreshes the order. When offline, InternetErrorActivity opens instead and no request is
        // made.
        if (!Utils.isOnline(getActivity())) {
            startActivity(new Intent(getActivity(),InternetErrorActivity.class));
        } else {
            getData();
        }
    }

    /**
     * Binds every view of the detail layout, installs click listeners on the track button and the
     * two icons, attaches an initial adapter and reads the preference values used everywhere else.
     * It must run before getData, whose callback writes into these fields.
     */
    private void mapWidget(View view) {
        txtOrderStatus = (TextView) view.findViewById(R.id.txtOrderStatus);
        cardOrderDetails = (CardView) view.findViewById(R.id.cardOrderDetails);
        // The card stays hidden until the getData callback shows it, which happens on success, on
        // a parse error and on failure alike.
        cardOrderDetails.setVisibility(View.GONE);
        txtOrderDate = (TextView) view.findViewById(R.id.txtOrderDate);
        txtDueDate = (TextView) view.findViewById(R.id.txtDueDate);
        txtpayBy = (TextView) view.findViewById(R.id.txtpayBy);
        txtTimeRemain = (TextView) view.findViewById(R.id.txtTimeRemain);
        txtpaystatus = (TextView) view.findViewById(R.id.txtpaystatus);
        txtTotalBill = (TextView) view.findViewById(R.id.txtTotalBill);
        txtTax = (TextView) view.findViewById(R.id.txtTax);
        lblTaxAmount = (TextView) view.findViewById(R.id.lblTaxAmount);
        txtDeliveryCharge = (TextView) view.findViewById(R.id.txtDeliveryCharge);
        txtTotalAmount = (TextView) view.findViewById(R.id.txtTotalAmount);
        txtCouponCode = (TextView) view.findViewById(R.id.txtCouponCode);
        txtCouponAmount = (TextView) view.findViewById(R.id.txtCouponAmount);
        txtCouponPercentAmount = (TextView) view.findViewById(R.id.txtCouponPercentAmount);
        txtCouponFlatAmount = (TextView) view.findViewById(R.id.txtCouponFlatAmount);
        couponLayout = (LinearLayout) view.findViewById(R.id.couponLayout);
        txtDeliveryType = (TextView) view.findViewById(R.id.txtDeliveryType);
        txtOrderId = (TextView) view.findViewById(R.id.txtOrderId);
        txtOrderNumber = (TextView) view.findViewById(R.id.txtOrderNumber);
        txtCustomerEmail = (TextView) view.findViewById(R.id.txtCustomerEmail);
        txtReason = (TextView) view.findViewById(R.id.txtReason);
        lineStatus = (TextView) view.findViewById(R.id.lineStatus);
        txtCustomerName = (TextView) view.findViewById(R.id.txtCustomerName);
        txtPhone = (TextView) view.findViewById(R.id.txtPhone);
        txtCustomerAdd = (TextView) view.findViewById(R.id.txtCustomerAdd);
        txtcontainerCharge = (TextView) view.findViewById(R.id.txtcontainerCharge);
        lblcontainerCharge = (TextView) view.findViewById(R.id.lblcontainerCharge);
        rlItemContainerAmount = (RelativeLayout) view.findViewById(R.id.rlItemContainerAmount);
        rlDeliveryType = (RelativeLayout) view.findViewById(R.id.rlDeliveryType);
        rlOrderId = (RelativeLayout) view.findViewById(R.id.rlOrderId);
        rlOrderNumber = (RelativeLayout) view.findViewById(R.id.rlOrderNumber);
        rlCustomerEmail = (RelativeLayout) view.findViewById(R.id.rlCustomerEmail);
        rlCustomerName = (RelativeLayout) view.findViewById(R.id.rlCustomerName);
        rlReason = (RelativeLayout) view.findViewById(R.id.rlReason);
        rlPhone = (RelativeLayout) view.findViewById(R.id.rlPhone);
        rlCustomerAdd = (RelativeLayout) view.findViewById(R.id.rlCustomerAdd);
        rlTimeRemaining = (RelativeLayout) view.findViewById(R.id.rltime);
        rlDeliveryCharge = (RelativeLayout) view.findViewById(R.id.rlDeliveryCharge);
        layoutOrderStatus = (LinearLayout) view.findViewById(R.id.layoutOrderStatus);
        btn1 = (Button) view.findViewById(R.id.btn1);
        btn2 = (Button) view.findViewById(R.id.btn2);
        btnTrackOrder = (Button) view.findViewById(R.id.btnTrackOrder);
        btnTrackOrder.setOnClickListener(this);

        imgDelete = (ImageView) view.findViewById(R.id.imgDelete);
        imgSentLogistic = (ImageView) view.findViewById(R.id.imgSentLogistic);
        recyclerView = (RecyclerView) view.findViewById(R.id.recylerorder);
        // The first adapter is built while myOrderDatas is still null. setData replaces it with a
        // new adapter once the items are parsed.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new OrderDetailAdapter(getActivity(), myOrderDatas);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        imgDelete.setOnClickListener(this);
        imgSentLogistic.setOnClickListener(this);

        // Two separate preference files are used. "Settings" supplies CurrencyCode and the
        // WarningOrderTime read by counter; "SilverSpoon" supplies isAdmin and FrontUserId.
        preferences = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        pref = getActivity().getSharedPreferences("SilverSpoon", Context.MODE_PRIVATE);
        isAdmin = pref.getBoolean("isAdmin", false);
        CurrencyCode = preferences.getString("CurrencyCode", "");
        // The stored value is a long narrowed to int, so only ids within int range round-trip
        // unchanged.
        userId = (int) pref.getLong("FrontUserId", 0);
    }

    /**
     * Applies role-specific layout before the shared field rendering. For admins it swaps the
     * track and delete controls for the status action bar, sets up the action buttons for the
     * current status and shows the customer rows. setData always runs last for both roles.
     */
    private void addData() {
        if (isAdmin) {

            btnTrackOrder.setVisibility(View.GONE);
            layoutOrderStatus.setVisibility(View.VISIBLE);
            imgDelete.setVisibility(View.GONE);
            // Refunded orders (status 3) get no action bar at all. setButtonName's case 3 also
            // hides it, so both paths agree.
            if (myOrderData.getOrderStatus() == 3) {
                layoutOrderStatus.setVisibility(View.GONE);
            }
            setButtonName(myOrderData.getOrderStatus());
            // These rows may have just been hidden by getData for empty values. setData hides
            // empty ones again after this, so only rows with content stay visible for admins.
            rlDeliveryType.setVisibility(View.VISIBLE);
            rlOrderId.setVisibility(View.VISIBLE);
            rlOrderNumber.setVisibility(View.VISIBLE);
            rlCustomerEmail.setVisibility(View.VISIBLE);
            rlCustomerName.setVisibility(View.VISIBLE);
            rlPhone.setVisibility(View.VISIBLE);
            rlCustomerAdd.setVisibility(View.VISIBLE);

        }
        setData();
    }

    /**
     * Maps the current order status to the two action buttons' labels, visibility and click
     * handlers, and hides the logistics icon for statuses 0, 1, 2, 3 and 7. Statuses not handled
     * here, such as 5, leave the buttons as the layout defines them with no listener set by this
     * method. Visibility changes are never undone here, so they persist until the view is
     * recreated.
     */
    private void setButtonName(int orderStatus) {
        switch (orderStatus) {
            case 0:
                imgSentLogistic.setVisibility(View.GONE);
                btn1.setText("Accept");
                btn2.setText("Reject");

                // Accept posts OrderStatus 4. On the next load, status 4 turns btn1 into "Delivery
                // Pick", and the success toast reads "Order Accepted Successfully".
                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("OrderStatus", "4");
                        map.put("OrderId", "" + orderId);
                        map.put("UserId", "" + userId);
                        changeOrderStatus("http://203.0.113.10:755/Api/api/ChangeOrderStatus", map, "Accepted");
                    }
                });

                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reject opens the reason dialog with status 7. The chosen reason's Id is
                        // then posted through changeOrderStatus.
                        showRefundDialog(7);
                    }
                });
                break;
            case 1:
                imgSentLogistic.setVisibility(View.GONE);
                btn1.setText("Refund");
                // Refund is offered only when the payment method is not 4 and the payment status
                // is 1. For example PayBy 1 with PayStatus 1 shows the button, PayBy 1 with
                // PayStatus 0 hides it, and PayBy 4 hides it regardless of status.
                if (myOrderData.getPayBy() == 4) {
                    btn1.setVisibility(View.GONE);
                } else {
                    if (myOrderData.getPayStatus() == 1) {
                        btn1.setVisibility(View.VISIBLE);
                    } else {
                        btn1.setVisibility(View.GONE);
                    }
                }
                btn2.setVisibility(View.GONE);

                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Refund uses status 3 in the reason dialog, which sets the title to "Add
                        // Refund Reason" and posts OrderStatus 3.
                        showRefundDialog(3);
                    }
                });
                break;
            case 2:
                imgSentLogistic.setVisibility(View.GONE);
                // Cancelled orders reveal the reason row here. setData decides again whether it
                // stays visible based on whether a refund reason text exists.
                rlReason.setVisibility(View.VISIBLE);
                lineStatus.setVisibility(View.VISIBLE);

                btn1.setText("Refund");
                if (myOrderData.getPayBy() == 4) {
                    btn1.setVisibility(View.GONE);
                } else {
                    if (myOrderData.getPayStatus() == 1) {
                        btn1.setVisibility(View.VISIBLE);
                    } else {
                        btn1.setVisibility(View.GONE);
                    }
                }
                btn2.setVisibility(View.GONE);
                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRefundDialog(3);
                    }
                });
                break;
            case 3:
                imgSentLogistic.setVisibility(View.GONE);
                rlReason.setVisibility(View.VISIBLE);
                lineStatus.setVisibility(View.VISIBLE);
                // Refunded orders have no further action, so the whole action bar is removed.
                layoutOrderStatus.setVisibility(View.GONE);
                break;
            case 4:
                btn1.setText("Delivery Pick");
                btn2.setText("Reject");

                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The delivery dialog collects optional pickup details. Both of its
                        // buttons end up posting OrderStatus 6.
                        AddDeliveryDetailsDialog();
                    }
                });

                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRefundDialog(7);
                    }
                });
                break;
            case 6:
                btn1.setText("Delivered");
                btn2.setText("Reject");

                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> map = new HashMap<>();
                        // Marks the order delivered by posting OrderStatus 1. The following load
                        // then shows the Refund choice through case 1.
                        map.put("OrderStatus", "1");
                        map.put("OrderId", "" + orderId);
                        map.put("UserId", "" + userId);
                        changeOrderStatus("http://203.0.113.10:755/Api/api/ChangeOrderStatus", map, "Delivered");
                    }
                });
                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRefundDialog(7);
                    }
                });
                break;
            case 7:
                imgSentLogistic.setVisibility(View.GONE);
                rlReason.setVisibility(View.VISIBLE);
                lineStatus.setVisibility(View.VISIBLE);
                btn1.setText("Refund");
                // Same refund rule as statuses 1 and 2: hidden for payment method 4 or any payment
                // status other than 1.
                if (myOrderData.getPayBy() == 4) {
                    btn1.setVisibility(View.GONE);
                } else {
                    if (myOrderData.getPayStatus() == 1) {
                        btn1.setVisibility(View.VISIBLE);
                    } else {
                        btn1.setVisibility(View.GONE);
                    }
                }
                btn2.setVisibility(View.GONE);
                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRefundDialog(3);
                    }
                });
                break;
        }
    }

    /**
     * Builds a new delivery-details dialog on every click, shows it at full width, then binds its
     * widgets. The fields always start empty because each dialog is new.
     */
    private void AddDeliveryDetailsDialog() {
        dialogDeliveyDetails = new Dialog(getActivity());
        dialogDeliveyDetails.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogDeliveyDetails.setContentView(R.layout.dialog_add_delivery_details);
        dialogDeliveyDetails.setCancelable(true);
        dialogDeliveyDetails.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogDeliveyDetails.show();
        dialogDeliveyDetails.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mapDialogWidgetDeliveryDetails();
    }

    /**
     * Binds the dialog fields, installs live phone-length feedback and routes both buttons to this
     * fragment's onClick. It also hides the keyboard when the vehicle field's Done action fires.
     */
    private void mapDialogWidgetDeliveryDetails() {

        edtDelyBoyName = (EditText) dialogDeliveyDetails.findViewById(R.id.edtDeliveryBoyName);
        edtDelyPhoneno = (EditText) dialogDeliveyDetails.findViewById(R.id.edtDeliveryNumber);
        edtDelyVehicleNo = (EditText) dialogDeliveyDetails.findViewById(R.id.edtDeliveryVehicleNo);
        txtDeliveryBoyName = (TextView) dialogDeliveyDetails.findViewById(R.id.txtDeliveryBoyName);
        txtDeliveryPhoneNo = (TextView) dialogDeliveyDetails.findViewById(R.id.txtDeliveryPhoneNo);
        txtVehicleNo = (TextView) dialogDeliveyDetails.findViewById(R.id.txtVehicleNo);
        txtErrorDelyName = (TextView) dialogDeliveyDetails.findViewById(R.id.txtErrorDeliveryBoyName);
        txtErrorDelyPhoneNo = (TextView) dialogDeliveyDetails.findViewById(R.id.txtErrorDeliveryPhoneNo);
        txtErrorDelyVehicleNo = (TextView) dialogDeliveyDetails.findViewById(R.id.txtErrorVehicleNo);

        // Gives live feedback with the same three rules as validateDialog. Empty shows neutral, 1
        // to 6 characters show the error, and exactly 7 clears it. For example "123456" shows
        // "Phone No Must have 7 digits", and "1234567" clears it. Longer input matches no branch,
        // so whatever state the previous keystroke left stays.
        edtDelyPhoneno.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text is read from the field itself rather than from the Editable argument; both
                // hold the same content after a change.
                if (Utils.isEmpty(edtDelyPhoneno.getText().toString())) {
                    edtDelyPhoneno.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone, 0, 0, 0);
                    txtDeliveryPhoneNo.setBackground(ContextCompat.getDrawable(getActivity(), android.R.color.darker_gray));
                    txtErrorDelyPhoneNo.setVisibility(View.GONE);
                } else if (edtDelyPhoneno.getText().toString().length() < 7) {
                    edtDelyPhoneno.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone, 0, R.drawable.error, 0);
                    txtDeliveryPhoneNo.setBackground(ContextCompat.getDrawable(getActivity(), R.color.holo_red_dark));
                    txtErrorDelyPhoneNo.setText("Phone No Must have 7 digits");
                    txtErrorDelyPhoneNo.setVisibility(View.VISIBLE);
                } else if (edtDelyPhoneno.getText().toString().length() <= 7) {
                    edtDelyPhoneno.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone, 0, 0, 0);
                    txtDeliveryPhoneNo.setBackground(ContextCompat.getDrawable(getActivity(), android.R.color.darker_gray));
                    txtErrorDelyPhoneNo.setVisibility(View.GONE);

                }

            }
        });

        btnAddDeliveryDetails = (Button) dialogDeliveyDetails.findViewById(R.id.btnAddDeliveryDetails);
        btnCancelDialogDelivery = (Button) dialogDeliveyDetails.findViewById(R.id.btnCancelDialogDelivery);
        btnCancelDialogDelivery.setOnClickListener(this);
        btnAddDeliveryDetails.setOnClickListener(this);
        edtDelyVehicleNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action clears focus and hides the soft keyboard. Returning false
                // leaves the event unconsumed, so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    edtDelyVehicleNo.clearFocus();
                    InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(edtDelyVehicleNo.getWindowToken(), 0);
                }
                return false;
            }
        });
        dialogDeliveyDetails.show();
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks from the fixed screen controls and from the delivery dialog buttons,
        // which register this fragment as their listener in mapDialogWidgetDeliveryDetails.
        switch (v.getId()) {
            case R.id.btnTrackOrder:
                // Passes the order id parsed from the server response, not the intent's orderId
                // string.
                startActivity(new Intent(getActivity(), TrackOrderActivity.class).putExtra("orderId", myOrderData.getOrderId()));
                break;
            case R.id.imgDelete:
                // The delete icon is a customer cancel. Status 2 makes the reason dialog use the
                // "Select Reason" and "Other" entries and submit through changeStatus.
                showRefundDialog(2);
                break;
            case R.id.imgSentLogistic:
                // Hands the order to logistics with a plain GET; there is no confirmation step.
                sentToLogistics();
                break;

            case R.id.btnAddDeliveryDetails:
                // Only the phone length can block submission. Name and vehicle number are
                // optional, and empty fields are left out of the request. For example a filled
                // name with empty phone and vehicle sends OrderStatus, OrderId, UserId and
                // DeliveryPickedPerson only.
                if (validateDialog()) {
                    dialogDeliveyDetails.dismiss();
                    HashMap<String, String> mapRequest = new HashMap<>();
                    mapRequest.put("OrderStatus", "6");
                    mapRequest.put("OrderId", "" + orderId);
                    mapRequest.put("UserId", "" + userId);
                    // The emptiness check uses the untrimmed text. A field holding only spaces is
                    // therefore sent, as an empty string after trim().
                    if (!edtDelyBoyName.getText().toString().equalsIgnoreCase("")) {
                        mapRequest.put("DeliveryPickedPerson", "" + edtDelyBoyName.getText().toString().trim());
                    }
                    if (!edtDelyPhoneno.getText().toString().equalsIgnoreCase("")) {
                        mapRequest.put("ContactNo", "" + edtDelyPhoneno.getText().toString().trim());
                    }
                    if (!edtDelyVehicleNo.getText().toString().equalsIgnoreCase("")) {
                        mapRequest.put("VehicleNo", "" + edtDelyVehicleNo.getText().toString().trim());
                    }

                    changeOrderStatus("http://203.0.113.10:755/Api/api/ChangeOrderStatus", mapRequest, "Delivery picked");
                }

                break;

            case R.id.btnCancelDialogDelivery:
                // Marks the order as picked without validating the entered details
                dialogDeliveyDetails.dismiss();
                // Builds the same request as the add button, including any typed details, under
                // the same omission rules for empty fields.
                HashMap<String, String> mapRequest = new HashMap<>();
                mapRequest.put("OrderStatus", "6");
                mapRequest.put("OrderId", "" + orderId);
                mapRequest.put("UserId", "" + userId);
                if (!edtDelyBoyName.getText().toString().equalsIgnoreCase("")) {
                    mapRequest.put("DeliveryPickedPerson", "" + edtDelyBoyName.getText().toString().trim());
                }
                if (!edtDelyPhoneno.getText().toString().equalsIgnoreCase("")) {
                    mapRequest.put("ContactNo", "" + edtDelyPhoneno.getText().toString().trim());
                }
                if (!edtDelyVehicleNo.getText().toString().equalsIgnoreCase("")) {
                    mapRequest.put("VehicleNo", "" + edtDelyVehicleNo.getText().toString().trim());
                }

                changeOrderStatus("http://203.0.113.10:755/Api/api/ChangeOrderStatus", mapRequest, "Delivery picked");
                break;

            case R.id.btnCancelDialog:
                // The refund dialog's cancel button also gets its own listener in
                // mapRefundDialogWidget, which dismisses the same dialog.
                dialogRefundOrder.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server to route this order to logistics with vehicle id 0. On a Success flag it
     * reports success, returns RESULT_OK to the caller and leaves the screen. Every other outcome
     * shows "Try Again".
     */
    private void sentToLogistics() {
        progressDialog.show();
        String url = "http://203.0.113.10:755/Api/api/UpdateOrderToLogistics?orderId=" + orderId +
                "&userid=" + userId + "&vehicleid=0";
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("Response", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Boolean Success = jsonObject.getBoolean("Success");
                    if (Success) {
                        // The project's Toast helper's displayError is used for both the success
                        // message and the error message.
                        Toast.displayError(getActivity(), "Order Sent To Logistics Successfully");
                        getActivity().setResult(Activity.RESULT_OK);
                        // Leaving via onBackPressed after setResult lets the previous screen see
                        // RESULT_OK and refresh its list.
                        getActivity().onBackPressed();
                    } else {
                        Toast.displayError(getActivity(), "Try Again");
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.displayError(getActivity(), "Try Again");
                }
            }

            @Override
            public void onFailure(String message) {
                progressDialog.dismiss();
                Toast.displayError(getActivity(), "Try Again");
            }
        });
    }

    /**
     * Checks only the phone field and also refreshes its error styling. Empty input is accepted,
     * so the number is optional. One to six characters make it invalid, for example "12345"
     * returns false, and exactly seven returns true. Longer input skips every branch and keeps
     * isValid true.
     */
    private boolean validateDialog() {

        Boolean isValid = true;
        if (Utils.isEmpty(edtDelyPhoneno.getText().toString())) {
            edtDelyPhoneno.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone, 0, 0, 0);
            txtDeliveryPhoneNo.setBackground(ContextCompat.getDrawable(getActivity(), android.R.color.darker_gray));
            txtErrorDelyPhoneNo.setVisibility(View.GONE);
        } else if (edtDelyPhoneno.getText().toString().length() < 7) {
            edtDelyPhoneno.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone, 0, R.drawable.error, 0);
            txtDeliveryPhoneNo.setBackground(ContextCompat.getDrawable(getActivity(), R.color.holo_red_dark));
            txtErrorDelyPhoneNo.setText("Phone No Must have 7 digits");
            txtErrorDelyPhoneNo.setVisibility(View.VISIBLE);
            isValid = false;
        } else if (edtDelyPhoneno.getText().toString().length() <= 7) {
            edtDelyPhoneno.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone, 0, 0, 0);
            txtDeliveryPhoneNo.setBackground(ContextCompat.getDrawable(getActivity(), android.R.color.darker_gray));
            txtErrorDelyPhoneNo.setVisibility(View.GONE);

        }

        return isValid;
    }

    /**
     * Cancels the order through the UpdateOrderStatus GET call with the chosen reason id. A
     * reasonId of "0" comes with the typed "Other" text. On success it reports, returns RESULT_OK
     * and leaves the screen.
     */
    private void changeStatus(String reasonId, String otherReason) {
        progressDialog.show();
        String url = "http://203.0.113.10:755/Api/api/UpdateOrderStatus?OrderId=" +
                orderId + "&userid=" + userId + "&reasonId=" + reasonId +
                "&OtherReason=" + Uri.encode(otherReason);
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("Response", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Boolean Success = jsonObject.getBoolean("Success");
                    if (Success) {
                        Toast.displayError(getActivity(), "Order Cancelled Successfully");
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().onBackPressed();
                    } else {
                        Toast.displayError(getActivity(), "Try Again");
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.displayError(getActivity(), "Try Again");
                }
                // A reload is requested after every parsed response, even after onBackPressed. The
                // getData callback returns early once the fragment is no longer added, so a
                // departed screen is not touched.
                getData();
            }

            @Override
            public void onFailure(String message) {
                // The progress dialog shown at the start of this method is not dismissed on this
                // path.
                Toast.displayError(getActivity(), "Try Again");
            }
        });
    }

    /**
     * Fetches the order detail for orderId and rebuilds the whole screen from it. It resets
     * myOrderData, parses scalar fields with null defaults, hides rows for empty values, builds
     * the item list with option and tax text, sets the coupon block, and finally calls addData.
     * The card and progress dialog are settled on every outcome.
     */
    public void getData() {
        myOrderData = new MyOrderData();
        progressDialog.show();
        // The restaurant id is fixed in the query; only the order id varies.
        String URL = "http://203.0.113.10:755/Api/api/GetOrderDetailsData?RestaurantId=14&OrderId=" + orderId;
        Log.e("GetOrderDetailsData", "getData: " + URL);

        asyncWebServiceLoader.getStringResult(Request.Method.GET, URL, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                // The response can arrive after the user has left. Without this check the view and
                // getActivity() calls below would run against a detached fragment.
                if (!isAdded()) return;
                Log.e("Response", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Boolean Success = jsonObject.getBoolean("Success");
                    // When Success is false no field is written and addData is skipped, so the
                    // card shows whatever the layout or an earlier load put there.
                    if (Success) {
                        JSONArray dataArray = jsonObject.getJSONArray("Data");
                        for (int x = 0; x < dataArray.length(); x++) {
                            // Each pass of the outer loop fills the single shared myOrderData from
                            // the first element of Data.
                            JSONObject object = dataArray.getJSONObject(0);

                            // The countdown starts from the server's RemainingMinutes before the
                            // other fields are stored.
                            counter(object.getInt("RemainingMinutes"));

                            myOrderData.setOrderId(object.getInt("OrderId"));
                            myOrderData.setRemainingMinutes(object.getInt("RemainingMinutes"));
                            myOrderData.setOrderStatus(object.getInt("OrderStatus"));
                            // A JSON null comes back as JSONObject.NULL, whose toString() is
                            // "null". Comparing with "null" avoids getInt, which would throw a
                            // JSONException on it. The same pattern guards every optional numeric
                            // field below.
                            if (object.get("PaymentStatus").toString().equalsIgnoreCase("null")) {
                                myOrderData.setPayStatus(0);
                            } else {
                                myOrderData.setPayStatus(object.getInt("PaymentStatus"));
                            }

                            // A missing order type is stored as 0 and the delivery-type row is
                            // hidden. setData later treats anything other than 1 as "Take Away".
                            if (object.get("OrderType").toString().equalsIgnoreCase("null") || object.get("OrderType").toString().equalsIgnoreCase("")) {
                                myOrderData.setOrderType(0);
                                rlDeliveryType.setVisibility(View.GONE);
                            } else {
                                myOrderData.setOrderType(object.getInt("OrderType"));
                            }

                            // Decides whether the send-to-logistics icon shows. Null or false with
                            // an order type other than 2 shows it; true, or order type 2, hides
                            // it. For example IsSentToLogistics false with OrderType 1 shows the
                            // icon. For admins, setButtonName later hides it again for statuses 0,
                            // 1, 2, 3 and 7.
                            if (object.get("IsSentToLogistics").toString().equalsIgnoreCase("null")) {
                                if (myOrderData.getOrderType() != 2) {
                                    imgSentLogistic.setVisibility(View.VISIBLE);
                                } else {
                                    imgSentLogistic.setVisibility(View.GONE);
                                }
                            } else if (object.getBoolean("IsSentToLogistics")) {
                                imgSentLogistic.setVisibility(View.GONE);
                            } else if (myOrderData.getOrderType() != 2) {
                                imgSentLogistic.setVisibility(View.VISIBLE);
                            } else {
                                imgSentLogistic.setVisibility(View.GONE);
                            }
                            myOrderData.setOrderDate(object.getString("OrderDate"));
                            myOrderData.setDueDate(object.getString("DueDate"));

                            if (object.get("Payment").toString().equalsIgnoreCase("null")) {
                                myOrderData.setPayBy(0);
                            } else {
                                myOrderData.setPayBy(object.getInt("Payment"));
                            }

                            // The time text comes from the launching intent; the server's minutes
                            // only drive counter.
                            myOrderData.setTimeRemaining(timeRemain);
                            myOrderData.setTotalBill(object.getDouble("SubTotal"));
                            // Android's getString on a JSON null returns the text "null", so both
                            // that text and an empty value count as absent. The row is hidden and
                            // "" is stored for setData.
                            if (!object.getString("OrderNumber").equalsIgnoreCase("null") && !object.getString("OrderNumber").equalsIgnoreCase("")) {
                                myOrderData.setOrderNumber(object.getString("OrderNumber"));
                            } else {
                                myOrderData.setOrderNumber("");
                                rlOrderNumber.setVisibility(View.GONE);
                            }
                            if (!object.getString("CustomerEmail").equalsIgnoreCase("null") && !object.getString("CustomerEmail").equalsIgnoreCase("")) {
                                myOrderData.setCustomerEmail(object.getString("CustomerEmail"));
                            } else {
                                myOrderData.setCustomerEmail("");
                                rlCustomerEmail.setVisibility(View.GONE);
                            }

                            // An absent reason becomes "", which makes setData hide the reason row
                            // even for cancelled, refunded or rejected orders.
                            if (object.get("RefundReason").toString().equalsIgnoreCase("null")) {
                                myOrderData.setRefundReason("");
                            } else {
                                myOrderData.setRefundReason(object.getString("RefundReason"));
                            }

                            if (!object.getString("CustomerName").equalsIgnoreCase("null") && !object.getString("CustomerName").equalsIgnoreCase("")) {
                                myOrderData.setCustomerName(object.getString("CustomerName"));
                            } else {
                                myOrderData.setCustomerName("");
                                rlCustomerName.setVisibility(View.GONE);
                            }

                            if (!object.getString("Phone").equalsIgnoreCase("null") && !object.getString("Phone").equalsIgnoreCase("")) {
                                myOrderData.setPhone(object.getString("Phone"));
                            } else {
                                myOrderData.setPhone("");
                                rlPhone.setVisibility(View.GONE);
                            }

                            if (!object.getString("CustomerAddress").equalsIgnoreCase("null") && !object.getString("CustomerAddress").equalsIgnoreCase("")) {
                                myOrderData.setAddress(object.getString("CustomerAddress"));
                            } else {
                                myOrderData.setAddress("");
                                rlCustomerAdd.setVisibility(View.GONE);
                            }

                            if (object.get("TaxAmount").toString().equalsIgnoreCase("null")) {
                                myOrderData.setTax(0);
                            } else {
                                myOrderData.setTax(object.getDouble("TaxAmount"));
                            }

                            // A null delivery fee becomes 0, which setData displays as "Free".
                            if (object.get("DeliveryFee").toString().equalsIgnoreCase("null")) {
                                myOrderData.setDeliverCharges(0);
                            } else {
                                myOrderData.setDeliverCharges(object.getDouble("DeliveryFee"));
                            }

                            if (object.get("TotalAmount").toString().equalsIgnoreCase("null")) {
                                myOrderData.setTotalAmount(0);
                            } else {
                                myOrderData.setTotalAmount(object.getDouble("TotalAmount"));
                            }

                            // A null container amount hides its label, value and row. Otherwise it
                            // shows the formatted value, for example 2.5 becomes CurrencyCode + "
                            // 2.50".
                            if (dataArray.getJSONObject(x).getString("ItemContainerAmount").equalsIgnoreCase("null")) {
                                lblcontainerCharge.setVisibility(View.GONE);
                                txtcontainerCharge.setVisibility(View.GONE);
                                txtcontainerCharge.setText(CurrencyCode + " " + formater.format(0));
                                rlItemContainerAmount.setVisibility(View.GONE);
                            } else {
                                lblcontainerCharge.setVisibility(View.VISIBLE);
                                txtcontainerCharge.setVisibility(View.VISIBLE);
                                txtcontainerCharge.setText(CurrencyCode + " " + formater.format(dataArray.getJSONObject(x).getDouble("ItemContainerAmount")));
                                rlItemContainerAmount.setVisibility(View.VISIBLE);
                            }

                            // The item list is rebuilt from scratch on each pass, so items from an
                            // earlier load never carry over.
                            myOrderDatas = new ArrayList<MyOrderData>();
                            JSONArray jsonArray = object.getJSONArray("OrderedItem");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                MyOrderData data = new MyOrderData();
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                data.setName(jsonObject1.getString("ItemName"));
                                data.setQuantiy(String.valueOf(jsonObject1.getInt("Quantity")));
                                // The line price is OrderOptionAmount formatted to two decimals,
                                // for example 7 becomes "7.00".
                                data.setPrice(formater.format(jsonObject1.getDouble("OrderOptionAmount")));

                                // Concatenates one line per chosen option, each ending in a
                                // newline. Two options give "+ Size-Large- CUR2.00\n+ Extra-
                                // Cheese- CUR1.00\n". The first line has no space after its first
                                // dash, and no line has a space between currency and price.
                                if (!jsonObject1.get("OrderItemOptionRecordGroup").toString().equalsIgnoreCase("null")) {
                                    JSONArray jsonArray1 = jsonObject1.getJSONObject("OrderItemOptionRecordGroup").getJSONArray("OrderItemOptionRecordlist");
                                    for (int j = 0; j < jsonArray1.length(); j++) {
                                        JSONObject jsonObject2 = jsonArray1.getJSONObject(j);

                                        if (j == 0) {
                                            data.setOption(("+ " + jsonObject2.getString("OptionMasterName") + "-" + jsonObject2.getString("OptionValueName") + "- " + CurrencyCode + formater.format(jsonObject2.getDouble("ItemOptionPrice")) + "\n"));
                                        } else if (j != jsonArray1.length()) {
                                            data.setOption(data.getOption() + ("+ " + jsonObject2.getString("OptionMasterName") + "- " + jsonObject2.getString("OptionValueName") + "- " + CurrencyCode + formater.format(jsonObject2.getDouble("ItemOptionPrice")) + "\n"));
                                        } else
                                            data.setOption(data.getOption() + ("+ " + jsonObject2.getString("OptionMasterName") + "- " + jsonObject2.getString("OptionValueName") + "- " + CurrencyCode + formater.format(jsonObject2.getDouble("ItemOptionPrice"))));

                                    }
                                }
                                // textTax is cleared at every item that has a tax group. After the
                                // loop it therefore holds only the lines of the last such item. If
                                // no item has one, the text from an earlier load remains.
                                if (!jsonObject1.get("OrderTaxRecordGroup").toString().equalsIgnoreCase("null")) {
                                    textTax="";
                                    JSONArray jsonArray1 = jsonObject1.getJSONArray("OrderTaxRecordGroup");
                                    for (int j = 0; j < jsonArray1.length(); j++) {
                                            JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
                                        String taxName=jsonObject2.get("TaxName").toString().equalsIgnoreCase("null")?"":jsonObject2.get("TaxName").toString();
                                        // A percentage of 5 yields "( 5% ) " and a null percentage
                                        // yields "(Amount) ". A full line then reads like "Tax( 5%
                                        // ) CUR 1.25\n".
                                        String taxPer=jsonObject2.get("TaxPercentage").toString().equalsIgnoreCase("null")?"(Amount) ":"( "+jsonObject2.get("TaxPercentage").toString()+"% ) ";

                                      // An entry whose TaxableAmount is null adds no line at all,
                                      // even when it has a name and percentage.
                                      if(!jsonObject2.get("TaxableAmount").toString().equalsIgnoreCase("null"))
                                      {
                                          String taxAmount=CurrencyCode + " " + formater.format(jsonObject2.getDouble("TaxableAmount"))+"";

                                    textTax=  textTax+taxName+taxPer+taxAmount+"\n";
                                    }
                                            }
                                }
                                myOrderDatas.add(data);

                                // Coupon data is always read from the last ordered item. It is
                                // re-applied on every item pass with the same result; a "null"
                                // code hides the coupon block.
                                if (jsonArray.getJSONObject(jsonArray.length() - 1).getString("CouponCode").equalsIgnoreCase("null")) {
                                    couponLayout.setVisibility(View.GONE);
                                } else {
                                    couponLayout.setVisibility(View.VISIBLE);
                                    txtCouponCode.setText("(CouponCode - " + jsonArray.getJSONObject(jsonArray.length() - 1).getString("CouponCode") + "):");
                                    txtCouponAmount.setText("Coupon Amount (" + jsonArray.getJSONObject(jsonArray.length() - 1).getString("CouponPercent") + ")");
                                    txtCouponPercentAmount.setText(CurrencyCode + " " +
                                            formater.format(jsonArray.getJSONObject(jsonArray.length() - 1).getDouble("CouponPercentAmount")));
                                    txtCouponFlatAmount.setText(CurrencyCode + " " +
                                            formater.format(jsonArray.getJSONObject(jsonArray.length() - 1).getDouble("CouponFlatAmount")));
                                }

                            }
                        }
                        // Runs only after all items are parsed, because setData hands myOrderDatas
                        // to the adapter and reads textTax.
                        addData();
                    }
                    // The card is revealed even on a false Success flag, so the screen never stays
                    // blank after a response.
                    cardOrderDetails.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    cardOrderDetails.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String message) {
                cardOrderDetails.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }
        });
    }

    // Shows the remaining time in days, or counts down hours:minutes when under a day
    private void counter(long remainingMinutes) {
        // Logs the raw minutes the countdown is built from.
        Log.e("remaining_Minutes", "counter: " + remainingMinutes);
        // Turns the text red once the minutes reach the WarningOrderTime setting, which defaults
        // to 1. With a setting of 30, 25 minutes shows red and 45 does not.
        if (remainingMinutes <= preferences.getInt("WarningOrderTime", 1)) {
            txtTimeRemain.setTextColor(ContextCompat.getColor(getActivity(), R.color.holo_red_dark));
        } else txtTimeRemain.setTextColor(ContextCompat.getColor(getActivity(), R.color.noti_first));

        // Integer division by 1440 minutes per day. 2879 minutes gives 1 and shows "1 days"; 1439
        // gives 0 and starts a live countdown instead.
        long daysDiff = remainingMinutes / 1440;
        if (daysDiff < 1) {
            // Converts minutes to milliseconds for the timer, for example 90 minutes becomes
            // 5,400,000.
            Long rem_time_millisec = TimeUnit.MINUTES.toMillis(remainingMinutes);
            Log.e("Remaining Time", "Rem Time in Millisec" + rem_time_millisec);
            if (remainingMinutes != 0) {
                // Ticks once a minute, which suits the hours:minutes display.
                countDownTimer = new CountDownTimer(rem_time_millisec, 60000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        Log.e("Milli until finish", "onTick:" + millisUntilFinished);
                        // Splits the remaining time into whole hours and leftover minutes.
                        // 5,400,000 ms gives 5400 seconds, 90 minutes, 1 hour and 30 minutes,
                        // shown as "01:30".
                        Long secondsUntilFinished = (millisUntilFinished / 1000);

                        Long minutes = secondsUntilFinished / 60;
                        Long hours = (minutes / 60);
                        Long seconds = (secondsUntilFinished % 60);

                        Log.e("OrderAdminAdapter", "onTick: " + minutes % 60);
                        minutes = minutes % 60;

                        String str_hour = Long.toString(hours);
                        String str_minutes = Long.toString(minutes);


                        // Zero-pads to two digits so 9 hours shows "09". Counts of 100 hours or
                        // more cannot occur here because this branch only runs below one day.
                        if (hours < 10) {
                            str_hour = "0" + str_hour;
                        }


                        if (minutes < 10) {
                            str_minutes = "0" + str_minutes;
                        }

                        txtTimeRemain.setText(str_hour + ":" + str_minutes);
                        Log.e("OrderAdminAdapter", "onTick: " + minutes);

                    }

                    @Override
                    public void onFinish() {
                        txtTimeRemain.setText("Expired");
                        // Resets the red warning color once time runs out.
                        txtTimeRemain.setTextColor(ContextCompat.getColor(getActivity(), R.color.noti_first));
                    }
                }.start();
            } else {
                // Exactly zero minutes skips the timer and shows "Expired" straight away.
                txtTimeRemain.setText("Expired");
                txtTimeRemain.setTextColor(ContextCompat.getColor(getActivity(), R.color.noti_first));
            }
        } else {
            // Whole days only, so 4320 minutes shows "3 days" and 4400 still shows "3 days".
            txtTimeRemain.setText((int) daysDiff + " days");
            txtTimeRemain.setTextColor(ContextCompat.getColor(getActivity(), R.color.noti_first));
        }
    }


    /**
     * Renders myOrderData and the parsed item list into the views. It applies status- and
     * role-based visibility, formats dates, amounts and labels, and re-hides empty customer rows.
     * It relies on getData having filled myOrderData, myOrderDatas and textTax, and on timeRemain
     * being set.
     */
    private void setData() {
        // Rejected (7), cancelled (2) and refunded (3) orders cannot be tracked, so the track
        // button is removed.
        if (myOrderData.getOrderStatus() == 7 || myOrderData.getOrderStatus() == 2 || myOrderData.getOrderStatus() == 3) {
            btnTrackOrder.setVisibility(View.GONE);
        }
        // For statuses 0, 4, 5 and 6 the delete icon shows only for a non-admin, an unexpired
        // order and status 0 or 4. The time row shows for any non-admin with unexpired time. For
        // example a customer with status 4 and time "00:45" sees both. With status 6 the same
        // customer sees only the time row.
        if (myOrderData.getOrderStatus() == 0 || myOrderData.getOrderStatus() == 4 || myOrderData.getOrderStatus() == 5 || myOrderData.getOrderStatus() == 6) {
            if (timeRemain.equalsIgnoreCase("Expired") || isAdmin || (!(myOrderData.getOrderStatus() == 0 || myOrderData.getOrderStatus() == 4))) {
                imgDelete.setVisibility(View.GONE);
            } else {
                imgDelete.setVisibility(View.VISIBLE);
            }

            if (timeRemain.equalsIgnoreCase("Expired") || isAdmin) {
                rlTimeRemaining.setVisibility(View.GONE);
            } else {
                rlTimeRemaining.setVisibility(View.VISIBLE);
            }
        } else {
            imgDelete.setVisibility(View.GONE);
            rlTimeRemaining.setVisibility(View.GONE);
        }
        // The reason row appears only for cancelled, refunded or rejected orders that also carry a
        // non-empty reason text.
        if (myOrderData.getOrderStatus() == 2 || myOrderData.getOrderStatus() == 3 || myOrderData.getOrderStatus() == 7) {
            rlReason.setVisibility(View.VISIBLE);
            lineStatus.setVisibility(View.VISIBLE);
            if (!myOrderData.getRefundReason().equalsIgnoreCase(""))
                txtReason.setText(myOrderData.getRefundReason());
            else {
                rlReason.setVisibility(View.GONE);
                lineStatus.setVisibility(View.GONE);
            }
        } else {
            rlReason.setVisibility(View.GONE);
            lineStatus.setVisibility(View.GONE);
        }
        // Drops the trailing newline of the last tax line. The length check keeps substring from
        // failing on an empty string.
        if(textTax.length()>0)
        {
        lblTaxAmount.setText(textTax.substring(0, textTax.length() - 1));
        }

        txtpaystatus.setText(getPayStatus(myOrderData.getPayStatus()));
        txtOrderStatus.setText(getStringValue(myOrderData.getOrderStatus()));
        // Server dates use an ISO-style "T" separator and are shown with a space instead. A parse
        // failure on the order date also skips the due date, and both keep their previous text.
        SimpleDateFormat dateFormatMy = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date dDate;
        try {
            dDate = dateFormatMy.parse(myOrderData.getOrderDate());
            Log.e("date", String.valueOf(dDate));
            SimpleDateFormat dateFormatOld = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String showDate = dateFormatOld.format(dDate);
            Log.e("date changed", showDate);
            txtOrderDate.setText(showDate);
            Date dueDDate = dateFormatMy.parse(myOrderData.getDueDate());
            String showDueDate = dateFormatOld.format(dueDDate);
            txtDueDate.setText(showDueDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        txtpayBy.setText(getStringPay(myOrderData.getPayBy()));
        Log.e("TAG", "TimeRemain: " + myOrderData.getTimeRemaining());
        txtTotalBill.setText(CurrencyCode + " " + formater.format(myOrderData.getTotalBill()));
        txtTax.setText(CurrencyCode + " " + formater.format(myOrderData.getTax()));

        // Only an exact zero shows "Free"; any positive fee is formatted with the currency.
        if (myOrderData.getDeliverCharges() == 0.0)
            txtDeliveryCharge.setText("Free");
        else
            txtDeliveryCharge.setText(CurrencyCode + " " + formater.format(myOrderData.getDeliverCharges()));
        txtTotalAmount.setText(CurrencyCode + " " + formater.format(myOrderData.getTotalAmount()));

        // Only type 1 counts as delivery. Every other value, including the 0 stored for a missing
        // type, shows "Take Away" and relabels payment method 4 as "Cash On Pickup".
        if (myOrderData.getOrderType() == 1) {
            txtDeliveryType.setText("Delivery");
            rlDeliveryCharge.setVisibility(View.VISIBLE);
        } else {
            txtDeliveryType.setText("Take Away");
            if (myOrderData.getPayBy() == 4) {
                txtpayBy.setText("Cash On Pickup");
            }
            rlDeliveryCharge.setVisibility(View.GONE);
        }
        txtOrderId.setText("" + myOrderData.getOrderId());
        txtOrderNumber.setText(myOrderData.getOrderNumber());
        // Re-hides rows whose values are empty, undoing addData's blanket reveal for admins.
        if (!myOrderData.getCustomerEmail().equalsIgnoreCase(""))
            txtCustomerEmail.setText(myOrderData.getCustomerEmail());
        else
            rlCustomerEmail.setVisibility(View.GONE);
        if (!myOrderData.getCustomerName().equalsIgnoreCase(""))
            txtCustomerName.setText(myOrderData.getCustomerName());
        else
            rlCustomerName.setVisibility(View.GONE);
        if (!myOrderData.getPhone().equalsIgnoreCase(""))
            txtPhone.setText(myOrderData.getPhone());
        else
            rlPhone.setVisibility(View.GONE);
        if (!myOrderData.getAddress().equalsIgnoreCase(""))
            txtCustomerAdd.setText(myOrderData.getAddress());
        else
            rlCustomerAdd.setVisibility(View.GONE);


        // A new adapter is attached instead of updating the old one, because myOrderDatas is a new
        // list object after each load.
        adapter = new OrderDetailAdapter(getActivity(), myOrderDatas);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Turns an order status code into its display label. Status 0 reads "New Order" for admins and
     * "Pending" for customers; 5 and any unknown code give "".
     */
    private String getStringValue(int orderStatus) {
        switch (orderStatus) {
            case 0:
                return isAdmin ? "New Order" : "Pending";
            case 1:
                return "Delivered";
            case 2:
                return "Cancelled";
            case 3:
                return "Refunded";
            case 4:
                return "Accepted";
            case 6:
                return "Delivery Picked";
            case 7:
                return "Rejected";
            default:
                return "";

        }
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the reason spinner is handled. Choosing an entry whose text is "other" in any
        // letter case reveals the free-text reason field and its underline; any other choice hides
        // them.
        if (parent.getId() == R.id.spnReasonFault) {
            if (spnReasonFault.getSelectedItem().toString().equalsIgnoreCase("other")) {
                edtReason.setVisibility(View.VISIBLE);
                txtReasonLine.setVisibility(View.VISIBLE);
            } else {
                edtReason.setVisibility(View.GONE);
                txtReasonLine.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Loads the reasons for the given status and fills the dialog's spinner and mapReason. For
     * cancel (2), "Select Reason" is added before the server reasons and "Other" after them, so
     * with three reasons "Other" sits at index 4. Other statuses list only server reasons, so
     * spinner and mapReason indexes match.
     */
    private void getReasonTitle(String url, final int orderstatus) {
        Log.e("reason URL", url);
        mapReason = new ArrayList<>();
        final List<String> labels = new ArrayList<>();
        if (orderstatus == 2) {
            labels.add("Select Reason");
        }
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("reason Response", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Boolean Success = jsonObject.getBoolean("Success");
                    if (Success) {

                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("Id", "" + jsonArray.getJSONObject(i).getInt("Id"));
                            map.put("Name", "" + jsonArray.getJSONObject(i).getString("Name"));
                            labels.add(jsonArray.getJSONObject(i).getString("Name"));
                            mapReason.add(map);
                        }
                    } else {
                        // Shows a disabled placeholder, but execution continues below and the
                        // adapter built from labels replaces it and re-enables the spinner.
                        addData("reason", spnReasonFault, orderstatus);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // "Other" is added even when the request succeeded with no reasons, so the cancel
                // list always has at least "Select Reason" and "Other".
                if (orderstatus == 2) {
                    labels.add("Other");
                }
                arrayAdapter = new ArrayAdapter<String>(getActivity(),
                        R.layout.spinner_item, labels);
                arrayAdapter
                        .setDropDownViewResource(R.layout.spinner_item);
                spnReasonFault.setAdapter(arrayAdapter);
                spnReasonFault.setEnabled(true);

                arrayAdapter.notifyDataSetChanged();
                // Only reachable for refund or reject with no reasons. The spinner then falls back
                // to a disabled "Select Reason" placeholder, and saving is blocked because
                // mapReason is empty.
                if (labels.size() <= 0) {
                    addData("reason", spnReasonFault, orderstatus);
                }

            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    /**
     * Posts the given form fields to the status-change call. On a Success flag it shows "Order
     * <label> Successfully", hides the action bar, returns RESULT_OK and leaves the screen. Any
     * other outcome shows "Try again...". The label argument only affects the message text.
     */
    private void changeOrderStatus(String url, HashMap<String, String> map, final String orderstatus) {

        Log.e("changeOrderStatus", url);
        Log.e("mapRequest", map.toString());

        asyncWebServiceLoader.getStringResult(Request.Method.POST, url, map, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("Update status", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Boolean Success = jsonObject.getBoolean("Success");
                    if (Success) {
                        Toast.displayError(getActivity(), "Order " + orderstatus + " Successfully");
                        layoutOrderStatus.setVisibility(View.GONE);
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().onBackPressed();
                    } else {
                        Toast.displayError(getActivity(), "Try again...");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.displayError(getActivity(), "Try again...");
                }
            }

            @Override
            public void onFailure(String message) {
                Toast.displayError(getActivity(), "Try again...");
            }
        });
    }

    /**
     * Creates a new reason dialog for cancel (2), refund (3) or reject (7) on every call.
     * mapRefundDialogWidget loads its reasons and shows it.
     */
    private void showRefundDialog(final int orderStatus) {
        dialogRefundOrder = new Dialog(getActivity());
        dialogRefundOrder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogRefundOrder.setContentView(R.layout.dialog_refund_order);
        dialogRefundOrder.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogRefundOrder.setCancelable(true);
        dialogRefundOrder.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mapRefundDialogWidget(orderStatus);
    }

    /**
     * Sets up the reason dialog for the given status. It sets the title, hides the free-text field
     * until "Other" is picked, requests the reason list by status and wires save and cancel. The
     * dialog is shown at the end, while the reason request is still running.
     */
    private void mapRefundDialogWidget(final int orderstatus) {
        txtTitle = (TextView) dialogRefundOrder.findViewById(R.id.txtTitle);
        edtReason = (EditText) dialogRefundOrder.findViewById(R.id.edtReason);
        txtReasonLine = (TextView) dialogRefundOrder.findViewById(R.id.txtReasonLine);
        txtReasonLine.setVisibility(View.GONE);
        edtReason.setVisibility(View.GONE);
        // Only the cancel case changes the free-text hint; refund and reject keep the layout's
        // default.
        if (orderstatus == 3)
            txtTitle.setText("Add Refund Reason");
        else if (orderstatus == 7)
            txtTitle.setText("Add Reject Reason");
        else if (orderstatus == 2) {
            txtTitle.setText("Add Cancel Reason");
            edtReason.setHint("Enter Cancel Reason");
        }
        spnReasonFault = (SearchableSpinner) dialogRefundOrder.findViewById(R.id.spnReasonFault);
        spnReasonFault.setOnItemSelectedListener(this);

        btnCancelDialog = (Button) dialogRefundOrder.findViewById(R.id.btnCancelDialog);
        btnSaveDialog = (Button) dialogRefundOrder.findViewById(R.id.btnSaveDialog);

        String url = "http://203.0.113.10:755/Api/api/GetReasonTitleDetails?faultId=" +
                orderstatus + "&restaurantid=" + "14";
        getReasonTitle(url, orderstatus);


        btnCancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogRefundOrder.dismiss();

            }
        });

        btnSaveDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                // These fields are used only by the refund and reject path; cancel goes through
                // changeStatus with query parameters instead.
                map.put("OrderStatus", "" + orderstatus);
                map.put("OrderId", "" + orderId);
                map.put("UserId", "" + userId);
                if (orderstatus != 2) {
                    // Refund and reject need a valid selected index into mapReason. An empty or
                    // failed reason list leaves no such index and shows "Please Select Reason".
                    // With three reasons, position 2 sends the third reason's Id.
                    if (spnReasonFault.getSelectedItemPosition() < 0 || spnReasonFault.getSelectedItemPosition() >= mapReason.size()) {
                        Toast.displayError(getActivity(), "Please Select Reason");
                        return;
                    }
                    map.put("ReasonId", "" + mapReason.get(spnReasonFault.getSelectedItemPosition()).get("Id"));
                }
                String status = "";
                if (orderstatus == 3) {
                    status = "Refunded";
                } else if (orderstatus == 7) {
                    status = "Rejected";
                } else if (orderstatus == 2) {
                    status = "Cancelled";
                }

                if (orderstatus == 2) {
                    // The cancel list starts with a "Select Reason" entry, so reasons are offset by one
                    if (spnReasonFault.getSelectedItemPosition() == 0) {
                        Toast.displayError(getActivity(), "Please Select Reason");
                    } else if (spnReasonFault.getSelectedItem().toString().equalsIgnoreCase("Other") && edtReason.getText().toString().length() == 0) {
                        Toast.displayError(getActivity(), "Please Enter Other Reason");
                    } else if (spnReasonFault.getSelectedItem().toString().equalsIgnoreCase("Other")) {
                        // "Other" is sent with reason id "0" and the typed text. The dialog is
                        // dismissed immediately while the request continues in the background.
                        changeStatus("0", edtReason.getText().toString());
                        dialogRefundOrder.dismiss();
                    } else {
                        // Subtracts one to skip the "Select Reason" header, so spinner position 1
                        // sends mapReason entry 0's Id.
                        changeStatus("" + mapReason.get(spnReasonFault.getSelectedItemPosition() - 1).get("Id"), "");
                        dialogRefundOrder.dismiss();
                    }
                } else {
                    // Refund and reject use the status-change call with the ReasonId; status is
                    // "Refunded" or "Rejected" for the toast.
                    changeOrderStatus("http://203.0.113.10:755/Api/api/ChangeOrderStatus", map, status);
                    dialogRefundOrder.dismiss();
                }
            }
        });

        dialogRefundOrder.show();
    }

    /**
     * Shows a disabled spinner with only placeholder text, used when no real reasons can be
     * listed. For "reason" on status 2 it also adds "Other", although the disabled spinner cannot
     * be opened; an unknown kind gives an empty list.
     */
    private void addData(String spinnerFor, Spinner spinner, int orderstatus) {
        List<String> labels = new ArrayList<String>();
        switch (spinnerFor) {
            case "reason":
                labels.add("Select Reason");
                if (orderstatus == 2) {
                    labels.add("Other");
                }
                break;
            case "fault":
                labels.add("Select Fault");
                break;
            default:
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.spinner_item, labels);
        dataAdapter
                .setDropDownViewResource(R.layout.spinner_item);
        spinner.setAdapter(dataAdapter);
        spinner.setEnabled(false);
    }

    @Override
    public void onDetach() {
        // Stops pending ticks before the fragment loses its activity, since onTick and onFinish
        // call getActivity().
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Also cancels when the screen stops. The next onResume runs getData, which calls counter
        // and creates a new timer from fresh server minutes.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Maps a payment status code to its label. Any code outside 0 to 4 yields "".
     */
    private String getPayStatus(int payStatus) {
        String payStatusText = "";
        switch (payStatus) {
            case 0:
                payStatusText = "Payment Pending";
                break;
            case 1:
                payStatusText = "Payment Successful";
                break;
            case 2:
                payStatusText = "Payment Failed";
                break;
            case 3:
                payStatusText = "Cash on Delivery";
                break;
            case 4:
                payStatusText="Not Applicable";
                break;
        }
        return payStatusText;
    }

    /**
     * Maps the payment method code to its label. A null Payment stored as 0 shows "". setData
     * overrides the label for method 4 on non-delivery orders.
     */
    private String getStringPay(int payBy) {
        switch (payBy) {
            case 1:
                return "Credit Card";
            case 2:
                return "Debit Card";
            case 3:
                return "Bank Payment";
            case 4:
                return "Cash On Delivery";
            case 5:
                return "Free Order";
            default:
                return "";

        }
    }


}
