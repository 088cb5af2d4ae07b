/*
 * Runs the checkout details screen for guests and logged-in users. It fills searchable spinners
 * with a country, state, city, area and branch cascade from web services, validates the form, and
 * asks the server to check the order before starting CheckOutActivity with the order JSON plus the
 * chosen area and branch ids. Two SharedPreferences files supply state: the session file holds the
 * login flag, user id and verified guest number, and the delivery file holds the delivery type and
 * order date. Guests must pass an SMS one-time-password check before their order goes on.
 * Logged-in users pick a saved address, whose coordinates come from the record, the device GPS or
 * a geocoded map pick.
 */
package com.app.dmellos.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.app.dmellos.CheckOutActivity;
import com.app.dmellos.MapsActivity;
import com.app.dmellos.MenuListActivity;
import com.app.dmellos.R;
import com.app.dmellos.adapters.CheckOutAddressAdapter;
import com.app.dmellos.data.DBHelper;
import com.app.dmellos.data.GPSData;
import com.app.dmellos.data.ProfileData;
import com.app.dmellos.http.AsyncWebServiceLoader;
import com.app.dmellos.http.RequestCallback;
import com.app.dmellos.listener.OnCartItemClickListener;
import com.app.dmellos.utils.GPSTracker;
import com.app.dmellos.utils.Toast;
import com.app.dmellos.utils.Utils;
import com.app.dmellos.views.MyCustomProgressDialog;
import com.facebook.login.widget.ProfilePictureView;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This fragment is its own click listener and spinner selection listener, so onClick and
 * onItemSelected dispatch on view ids. A new button or spinner given this as its listener needs a
 * matching case there, or its events are silently ignored.
 */
public class CheckOutDetailFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * The adapter is replaced, not updated, whenever the address list reloads or a row is tapped.
     * Its selectedItem index is what checkAddressValidation and getAddressLocation use to read
     * myDataset.
     */
    private CheckOutAddressAdapter mAdapter;
    private AsyncWebServiceLoader asyncWebServiceLoader;
    private MyCustomProgressDialog progressDialog;
    private DBHelper dbHelper;
    /**
     * preferences opens the session file named by Session and pref opens the file named by
     * DeliveryType. Both are assigned in onActivityCreated, so the text watchers, onResume and
     * onClick depend on that callback having run first.
     */
    private SharedPreferences preferences, pref;
    /**
     * These two strings are SharedPreferences file names. DeliveryType is also used as the int key
     * read inside its own file, both here and in onCreateView.
     */
    private String Session = "SilverSpoon",DeliveryType="DeliveryType";
    /**
     * deliveryType picks between the take-away fields and the address fields in every validation
     * and JSON builder, and the value 2 selects take-away. userId is the logged-in id read as a
     * long and cast to int.
     */
    private int userId, orderType, deliveryType;
    private Button btnPlaceOrder, btnAddNewAddress;
    private SearchableSpinner spnArea, spnState, spnCity, spnCityTakeAway, spnAreaTakeAway, spnBranch,
            spnCountry, spnCityCheckout, spnAreaCheckout, spnStateCheckout, spnCountryCheckout;
    private EditText edtName, edtPhoneNo, edtEmail, edtAdd1, edtAdd2, edtZip;
    private Context context;
    private RecyclerView recyclerView;
    private Button btnSaveAddress, btnCancel, btnOkNet, btnGpsLocation,btnResend,btnCancelOTP,btnVerify,
            btnOkAddress, btnGpsLocationMain,btnCancelAddress;
    private LinearLayout layoutAddressList, linearTakeaway, layoutNotLogin;
    private ArrayAdapter<String> dataAdapter;
    private ArrayAdapter<CharSequence> arrayAdapter;
    /**
     * Each list holds one map per server row, in the same order as the spinner entries that follow
     * the prompt row. Spinner position p therefore reads index p - 1; for example, position 3
     * reads index 2. Each loader recreates its list on every call.
     */
    private ArrayList<HashMap<String, String>> mapCountries, mapCity, mapArea, mapBranch, mapCityTakeAway,
            mapAreaTakeAway, mapState;
    /**
     * These hold place names reported by the geocoder. The loaders compare them case-insensitively
     * with server names to preselect a row. An empty value turns off both the auto-match and, in
     * GetState, GetCity and GetArea, the progress dialog.
     */
    private String orderDate = "", city = "", area = "", state = "", country = "";
    /**
     * matchedPosition and matchFound are shared by GetCountries, GetState, GetCity and GetArea,
     * and each loader resets matchedPosition to 0 when it starts. addressId and areaIdCheckout
     * track the saved address the logged-in user chose; addressId is sent in the order JSON.
     */
    private int countryId, cityId, areaId, stateId, addressId = 0, orderId = 0, time, matchedPosition = 0, matchFound = 0, areaIdCheckout = 0;
    private TextView txtselectAddress, txtErrorName, txtErrorPhoneNo, txtErrorEmail, txtErrorAdd1, txtErrorAdd2, txtErrorCountryCheckout,
            txtErrorBranch, txtErrorAreaTakeAway, txtErrorCityCheckout, txtErrorStateCheckout, txtErrorAreaCheckout, txtErrorZip,txtMsg,txtTimer,
            txtErrorCityTakeAway, txtAddressOneDialog, txtAddressTwoDialog, txtErrorSpnCounttry, txtErrorSpnState, txtErrorSpnCity, txtErrorSpnArea,
            txtZipCodeDialog,txtErrorAddressOneDialog,txtErrorAddressTwoDialog,txtErrorZipCodeDialog;
    private Dialog dialogDeliveryAddress, dialogError,dialogAddressCheck,otpVerificationDialog;
    private ScrollView scrollViewDialog;
    private NestedScrollView scrollView;
    private EditText edtAddressOne, edtAddressTwo, edtZipCode;
    private TextView txtDialogTitle, txtDialogMessage;
    /**
     * myDataset and idAreaList run in parallel: index i of both describes the same saved address.
     * The address adapter's positions index into them, and setResponse rebuilds both together.
     */
    private List<ProfileData> myDataset;
    /**
     * getData fills this from the geocoder response and fetchData walks it. mapDialogWidget resets
     * it to an empty list each time the add-address dialog opens.
     */
    private List<GPSData> addressComponents;
    /**
     * getJsonData builds this field just before CheckOutActivity starts. The getFreeItem callback
     * declares its own local jsonObject, so it reaches this field through
     * CheckOutDetailFragment.this.
     */
    private JSONObject jsonObject;
    private JSONArray jsonArray;
    private List<Integer> idAreaList;
    /**
     * This request code for the RECEIVE_SMS permission is matched in onRequestPermissionsResult,
     * which continues into the OTP dialog when the permission is granted.
     */
    private static final int PERMISSION_REQUEST = 100;
    /**
     * VALID_GUEST is true while the phone field holds the number last verified and stored in the
     * session file. Only then does the guest path of Place Order skip the OTP step and go straight
     * to getFreeItem.
     */
    private boolean VALID_GUEST = false;
    private Boolean isValidOrder = false;
    /**
     * These are boxed so that null can mean unknown. They are filled from the saved address, the
     * GPS fix, the geocoded address or the map screen's result, and withLogin sends them for
     * logged-in orders that are not take-away.
     */
    private Double latitude = null,longitude = null;
    /**
     * SendOTPtoGuestUser is the only place that sets phoneNumber and email, and getWithoutLogin
     * reads them back. The guest JSON therefore carries the values captured when the OTP was
     * requested, not the current field text.
     */
    private String CountryCode,phoneNumber,email;
    /**
     * This field is public static and is reassigned by mapOtpDialogWidget each time the OTP dialog
     * is built; verifyGuestUserOTP reads the code from it.
     */
    public static EditText edtOtp;
    /**
     * These are the display names for the take-away city spinner, with the prompt first. In the
     * edtName case, setResponse looks up the user's saved city name here to find its spinner
     * position.
     */
    private List<String> GetCitiesForUserFrontList;
    /**
     * This holds the id, as a string, of the take-away city chosen in onItemSelected. It is passed
     * unparsed into the GetAreasForUserFront query.
     */
    private String cityTakeawayId;
    public CheckOutDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This reads the delivery type into DeliveryFlag, from the same file and key that
        // onActivityCreated later reads into deliveryType. getFreeItem sends DeliveryFlag as the
        // ordertype parameter, while the JSON builders use deliveryType.
        View view = inflater.inflate(R.layout.fragment_check_out_detail, container, false);
        DeliveryPrefrences=getActivity().getSharedPreferences(DeliveryType, Context.MODE_PRIVATE);
        DeliveryFlag=DeliveryPrefrences.getInt("DeliveryType",0);
        Log.e("Delivery Type", "onCreateView: " + DeliveryFlag);
        // View lookups and listeners are wired here, before onActivityCreated creates context,
        // preferences and the web loader. The watchers and listeners rely on those objects, so
        // they work only once the activity has been created.
        mappingWidgets(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen resumes, for example back from the map screen or CheckOutActivity,
        // any add-address dialog left open is closed and the four checkout address spinners are
        // set back to their prompt rows. A change to position 0 can reach onItemSelected, which
        // then resets the dependent spinners through addData.
        if (dialogDeliveryAddress!=null)
        {
            dialogDeliveryAddress.dismiss();
        }
        spnCityCheckout.setSelection(0);
        spnCountryCheckout.setSelection(0);
        spnStateCheckout.setSelection(0);
        spnAreaCheckout.setSelection(0);
        // Place Order is re-enabled on every resume; verifyGuestUserOTP enables it too.
        btnPlaceOrder.setEnabled(true);
        // A guest verified in an earlier visit sees the phone error label reused as a green
        // "Number Verified" status line.
        if (preferences.getBoolean("isVerifiedGuest",false))
        {
            txtErrorPhoneNo.setVisibility(View.VISIBLE);
            txtErrorPhoneNo.setTextColor(ContextCompat.getColor(getActivity(), R.color.cartBackground));
            txtErrorPhoneNo.setText("Number Verified");
        }
    }

    /**
     * Binds the main layout's views and attaches this fragment as listener for the GPS button,
     * Place Order, Add Address and the seven spinners. It also attaches the live validation
     * watchers. The take-away block starts hidden, and onActivityCreated shows it when
     * deliveryType is 2.
     */
    private void mappingWidgets(View view) {
        scrollView = (NestedScrollView) view.findViewById(R.id.scrollView);
        spnBranch = (SearchableSpinner) view.findViewById(R.id.spnBranch);
        edtName = (EditText) view.findViewById(R.id.edtName);
        edtPhoneNo = (EditText) view.findViewById(R.id.edtPhoneNo);
        edtEmail = (EditText) view.findViewById(R.id.edtEmail);
        edtAdd1 = (EditText) view.findViewById(R.id.edtAdd1);
        edtAdd2 = (EditText) view.findViewById(R.id.edtAdd2);
        edtZip = (EditText) view.findViewById(R.id.edtZip);
        btnPlaceOrder = (Button) view.findViewById(R.id.btnPlaceOrder);
        btnAddNewAddress = (Button) view.findViewById(R.id.btnAddNewAddress);
        layoutNotLogin = (LinearLayout) view.findViewById(R.id.layoutNotLogin);
        layoutAddress = (LinearLayout) view.findViewById(R.id.layoutAddress);
        layoutAddressList = (LinearLayout) view.findViewById(R.id.layoutAddressList);
        linearTakeaway = (LinearLayout) view.findViewById(R.id.linearTakeaway);
        txtselectAddress = (TextView) view.findViewById(R.id.txtselectAddress);
        txtErrorName = (TextView) view.findViewById(R.id.txtErrorName);
        txtErrorPhoneNo = (TextView) view.findViewById(R.id.txtErrorPhoneNo);
        txtErrorEmail = (TextView) view.findViewById(R.id.txtErrorEmail);
        txtErrorAdd1 = (TextView) view.findViewById(R.id.txtErrorAdd1);
        txtErrorAdd2 = (TextView) view.findViewById(R.id.txtErrorAdd2);
        txtErrorCountryCheckout = (TextView) view.findViewById(R.id.txtErrorCountryCheckout);
        txtErrorAreaTakeAway = (TextView) view.findViewById(R.id.txtErrorAreaTakeAway);
        txtErrorCityCheckout = (TextView) view.findViewById(R.id.txtErrorCityCheckout);
        txtErrorStateCheckout = (TextView) view.findViewById(R.id.txtErrorStateCheckout);
        txtErrorAreaCheckout = (TextView) view.findViewById(R.id.txtErrorAreaCheckout);
        txtErrorZip = (TextView) view.findViewById(R.id.txtErrorZip);
        txtErrorCityTakeAway = (TextView) view.findViewById(R.id.txtErrorCityTakeAway);
        txtErrorBranch = (TextView) view.findViewById(R.id.txtErrorBranch);
        spnCityTakeAway = (SearchableSpinner) view.findViewById(R.id.spnCityTakeAway);
        spnAreaTakeAway = (SearchableSpinner) view.findViewById(R.id.spnAreaTakeAway);
        btnGpsLocationMain = (Button) view.findViewById(R.id.btnGpsLocationMain);
        spnCityCheckout = (SearchableSpinner) view.findViewById(R.id.spnCityCheckout);
        spnAreaCheckout = (SearchableSpinner) view.findViewById(R.id.spnAreaCheckout);
        spnCountryCheckout = (SearchableSpinner) view.findViewById(R.id.spnCountryCheckout);
        spnStateCheckout = (SearchableSpinner) view.findViewById(R.id.spnStateCheckout);
        btnGpsLocationMain.setOnClickListener(this);
        spnCityCheckout.setOnItemSelectedListener(this);
        spnStateCheckout.setOnItemSelectedListener(this);
        spnAreaCheckout.setOnItemSelectedListener(this);
        spnCountryCheckout.setOnItemSelectedListener(this);
        spnBranch.setOnItemSelectedListener(this);
        linearTakeaway.setVisibility(View.GONE);
        spnCityTakeAway.setOnItemSelectedListener(this);
        spnAreaTakeAway.setOnItemSelectedListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.addressList);
        // The address list's size does not depend on its contents, so setHasFixedSize lets the
        // RecyclerView skip relayout of the parent when items change.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        idAreaList = new ArrayList<>();
        myDataset = new ArrayList<ProfileData>();
        // The list starts empty with row 0 marked selected, and setResponse replaces it once the
        // profile arrives. listener is a field initialised at construction, so it is already set
        // here even though it is declared at the end of the class.
        mAdapter = new CheckOutAddressAdapter(myDataset, 0, listener);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        btnAddNewAddress.setOnClickListener(this);
        btnPlaceOrder.setOnClickListener(this);
        edtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears the name error; the empty check itself runs only in
                // validationPlaceOrder.
                edtName.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.textfield_border));
                txtErrorName.setVisibility(View.GONE);
            }
        });
        edtPhoneNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Live phone checks run only for guests. For logged-in users, setResponse fills
                // the phone from the profile and disables the field.
                if (!preferences.getBoolean("stayloggedin", false)) {
                    if (Utils.isEmpty(edtPhoneNo.getText().toString())) {
                        edtPhoneNo.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.textview_error));
                        txtErrorPhoneNo.setText(getResources().getString(R.string.empty_field));
                        txtErrorPhoneNo.setTextColor(ContextCompat.getColor(getActivity(), R.color.holo_red_dark));
                        txtErrorPhoneNo.setVisibility(View.VISIBLE);
                    } else if (edtPhoneNo.getText().toString().length() < 7) {
                        edtPhoneNo.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.textview_error));
                        txtErrorPhoneNo.setTextColor(ContextCompat.getColor(getActivity(), R.color.holo_red_dark));
                        txtErrorPhoneNo.setText("Don't include country code or '0'");
                        txtErrorPhoneNo.setVisibility(View.VISIBLE);
                    } else if (edtPhoneNo.getText().toString().length() >= 7 && !Utils.isEmpty(edtPhoneNo.getText().toString())){
                        edtPhoneNo.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.textfield_border));
                        txtErrorPhoneNo.setVisibility(View.GONE);
                        // The session file is reopened before the comparison. If an edit makes the
                        // number differ from the verified one, VALID_GUEST drops and Place Order
                        // greys. Typing the verified number back restores VALID_GUEST without a
                        // new OTP.
                        preferences = getActivity().getSharedPreferences(Session, Context.MODE_PRIVATE);
                        Log.e("onTextChange",""+preferences.getString("guestUserNumber","0"));
                        Log.e("onTextChange",""+preferences.getBoolean("isVerifiedGuest",false));
                        // The default "0" stands for no verified number, so any real input differs
                        // from it. The comparison ignores case.
                        if (!edtPhoneNo.getText().toString().equalsIgnoreCase(preferences.getString("guestUserNumber","0")))
                        {
                            VALID_GUEST=false;
                            Log.e("1","status Changed");
                            btnPlaceOrder.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.nav_textcolor));

                        }
                        else
                        {
                            VALID_GUEST=true;
                        }
                    }
                }

            }
        });
        edtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Email is validated live for every user with Utils.isValidEmail. The messages
                // here are literal text, while validationPlaceOrder uses string resources for the
                // same states.
                if (Utils.isEmpty(edtEmail.getText().toString())) {
                    edtEmail.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.textview_error));
                    txtErrorEmail.setText("Email Address Required");
                    txtErrorEmail.setVisibility(View.VISIBLE);
                } else if (!Utils.isValidEmail(edtEmail.getText().toString())) {
                    edtEmail.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.textview_error));
                    txtErrorEmail.setText("Email Address Invalid");
                    txtErrorEmail.setVisibility(View.VISIBLE);
                } else {
                    edtEmail.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.textfield_border));
                    txtErrorEmail.setVisibility(View.GONE);
                }
            }
        });
        edtAdd1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                edtAdd1.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.textfield_border));
                txtErrorAdd1.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // context and the loader are created here. addData and every loader depend on context,
        // which is why the first spinner loads start only further down in this method.
        context = getActivity();
        progressDialog = new MyCustomProgressDialog(getActivity());
        asyncWebServiceLoader = new AsyncWebServiceLoader(context, progressDialog);
        // The branch spinner starts from a static resource array. Before any user action, addData
        // later in this method replaces it with a disabled "Select Branch" prompt.
        arrayAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.spinner_item, R.layout.spinner_item);
        spnBranch.setAdapter(arrayAdapter);
        preferences = getActivity().getSharedPreferences(Session, Context.MODE_PRIVATE);
        pref = getActivity().getSharedPreferences(DeliveryType,Context.MODE_PRIVATE);
        // VALID_GUEST starts from the stored flag, so a guest verified in an earlier visit goes
        // straight to getFreeItem when pressing Place Order.
        VALID_GUEST = preferences.getBoolean("isVerifiedGuest",false);
        deliveryType = pref.getInt("DeliveryType", 0);
        Log.e("deliveryType",""+deliveryType);
        // The order date defaults to an empty string and is sent unchanged as AdvanceOrderDateTime
        // by both JSON builders.
        orderDate = pref.getString("OrderDate", "");
        orderType = pref.getInt("OrderType", 1);
        // Guests get a greyed Place Order button and no saved address list. deliveryType 2 loads
        // take-away cities; any other value shows the guest address form and loads countries.
        if (!preferences.getBoolean("stayloggedin", false)) {
            btnPlaceOrder.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.nav_textcolor));
            layoutAddress.setVisibility(View.GONE);
            layoutAddressList.setVisibility(View.GONE);
            if (deliveryType == 2) {
                // The country code for the OTP phone number is read as an int from the Settings
                // file and turned into text. For example, a stored 123 becomes "123", and a
                // missing value becomes "0".
                SharedPreferences prefCountryCode = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
                CountryCode = ""+prefCountryCode.getInt("CountryCode", 0);
                linearTakeaway.setVisibility(View.VISIBLE);
                // The take-away area spinner holds a single disabled prompt until a take-away city
                // is chosen in onItemSelected.
                addData("areaTakeAway", spnAreaTakeAway);
                GetCitiesForUserFront(14);
            } else {
                btnAddNewAddress.setVisibility(View.GONE);
                layoutNotLogin.setVisibility(View.VISIBLE);
                // Only countries are fetched now. The lower levels show disabled prompts until a
                // country selection cascades through onItemSelected into GetState, GetCity and
                // GetArea.
                GetCountries(spnCountryCheckout);
                addData("state", spnCityCheckout);
                addData("city", spnCityCheckout);
                addData("area", spnAreaCheckout);
            }
        } else {
            // Logged-in users get the accent colour at once, because they skip the OTP step.
            btnPlaceOrder.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            userId = (int) preferences.getLong("FrontUserId", 0L);
            // The same profile request is handled differently depending on the target view passed
            // to getBranchValue. edtName fills the contact fields and preselects the take-away
            // city. recyclerView fills the saved-address list and loads the first address's
            // branches.
            String url = "http://203.0.113.10:755/Api/api/FrontUserProfile?userid=" + userId;
            if (deliveryType == 2) {
                layoutAddress.setVisibility(View.GONE);
                layoutAddressList.setVisibility(View.GONE);
                linearTakeaway.setVisibility(View.VISIBLE);
                addData("areaTakeAway", spnAreaTakeAway);
                GetCitiesForUserFront(14);
                getBranchValue(url, edtName, "");
            } else {
                getBranchValue(url, recyclerView, "");
            }
        }

        // This runs after either branch. A verified guest's stored number is put back into the
        // phone field, which fires the phone watcher; that watcher compares it with the stored
        // number and keeps VALID_GUEST true.
        if (VALID_GUEST)
        {
            edtPhoneNo.setText(preferences.getString("guestUserNumber","0"));
            txtErrorPhoneNo.setTextColor(ContextCompat.getColor(getActivity(), R.color.cartBackground));
            txtErrorPhoneNo.setText("Number Verified");
            btnPlaceOrder.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            txtErrorPhoneNo.setVisibility(View.VISIBLE);
        }
        // Every path resets the branch spinner to a disabled prompt here. A later branch response
        // from getBranchValue replaces it and enables it.
        addData("branch", spnBranch);
        dbHelper = new DBHelper(getActivity());
        // The order id and preparation time come from the local database. The order id is reused
        // in the OTP, verify, resend and order-check requests and in both JSON builders.
        orderId = dbHelper.getOrderId();
        time = dbHelper.getTime();
        Log.e("1","" +preferences.getString("guestUserNumber","0"));
        Log.e("1","" +preferences.getBoolean("isVerifiedGuest",false));
    }


    @Override
    public void onClick(View view) {
        // Ids not listed here, such as the dialog buttons that have their own anonymous listeners,
        // never reach this switch.
        switch (view.getId()) {
            case R.id.btnAddNewAddress:
                if (Utils.isOnline(getActivity())) {
                    showDeliveryDialog();
                } else {
                    Toast.displayError(getActivity(), "No Network Available...!Try Later");
                }
                break;
            case R.id.btnPlaceOrder:
                // Guests first pass validationPlaceOrder. An unverified guest has the stored
                // verification wiped and enters the SMS permission and OTP flow instead of
                // ordering, so they press Place Order again after verifying.
                if (!preferences.getBoolean("stayloggedin", false)) {
                    if (validationPlaceOrder())
                    {
                        if (VALID_GUEST)
                        {
                            getFreeItem(false);
                        }
                        else
                        {
                            // The stored flag and number go back to their defaults before the OTP
                            // flow, so abandoning the OTP dialog leaves no verified number behind.
                            // commit writes synchronously.
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("isVerifiedGuest",false);
                            editor.putString("guestUserNumber","0");
                            editor.commit();
                            CheckPermission();
                        }
                    }
                } else {
                    // Logged-in users pass validationOrder. checkAddressValidation returns true
                    // when the chosen address lacks coordinates, and then the location alert asks
                    // how to obtain them before the order check.
                    if (validationOrder()) {
                        if(checkAddressValidation())
                        {
                            showAddressDialog();
                        }
                        else
                        {
                            // The chosen address already has both coordinates, which
                            // checkAddressValidation copied into latitude and longitude, so the
                            // order check runs at once.
                            getFreeItem(true);
                        }
                    }
                }
                break;
            case R.id.btnGpsLocationMain:
                if (Utils.isOnline(getActivity())) {
                    getLocation();
                } else {
                    Toast.displayError(getActivity(), "No Network Available...!Try Later");
                }
                break;
            // The GPS button inside the add-address dialog shares the main GPS button's path.
            // storeAddressComponent then sends the city lookup to whichever city spinner is
            // visible.
            case R.id.btnGpsLocation:
                if (Utils.isOnline(getActivity())) {
                    getLocation();
                } else {
                    Toast.displayError(getActivity(), "No Network Available...!Try Later");
                }
                break;
            // Resend is disabled as soon as it is tapped. ResendOtpGuestUser hides it on success,
            // and nothing re-enables it afterwards.
            case R.id.btnResend:
                btnResend.setEnabled(false);
                if (Utils.isOnline(getActivity())) {
                    ResendOtpGuestUser();
                } else {
                    Toast.displayError(getActivity(), "No Network Available...!Try Later");
                }
                break;
            case R.id.btnCancelOTP:
                    otpVerificationDialog.dismiss();
                break;
            case R.id.btnVerify:
                if (Utils.isOnline(getActivity())) {
                    verifyGuestUserOTP();
                } else {
                    Toast.displayError(getActivity(), "No Network Available...!Try Later");
                }
                break;
            // These ids belong to the location alert dialog's buttons: OK uses the device's
            // current location, and Cancel geocodes the saved address and opens the map.
            // showErrorDialog's own OK button has a separate listener and never reaches this case.
            case R.id.btnOk:
                dialogAddressCheck.dismiss();
                getCurrentLocation();
                break;
            case R.id.btnCancel:
                dialogAddressCheck.dismiss();
                getAddressLocation();
                break;
        }
    }

    /**
     * Returns true when the selected saved address lacks a latitude or a longitude. Along the way
     * it copies any coordinate it finds into the fields, so a record with a latitude but no
     * longitude still updates latitude. Take-away orders (deliveryType 2) always return false.
     * myDataset must not be empty, because mAdapter.selectedItem indexes into it.
     */
    private boolean checkAddressValidation()
    {
            if (deliveryType!=2)
            {
                if (myDataset.get(mAdapter.selectedItem).getLatitude() == null)
                {
                    return true;
                }
                else {
                    latitude = myDataset.get(mAdapter.selectedItem).getLatitude();
                }
                if (myDataset.get(mAdapter.selectedItem).getLongitude() == null)
                {
                    return true;
                }
                else{
                    longitude = myDataset.get(mAdapter.selectedItem).getLongitude();
                }
            }
            return false;

    }

    private void getAddressLocation()
    {
        ProfileData myDataModal=myDataset.get(mAdapter.selectedItem);
        String Address=""+myDataModal.getAddressLine1()+" "+myDataModal.getAddressLine2()+" "+myDataModal.getCity()+" "+
                 myDataModal.getState()+" "+ myDataModal.getCountry();

        Log.e("getAddressLocation",Address);
        Geocoder geocoder = new Geocoder(context.getApplicationContext());
        try {
            // Asks the platform Geocoder for up to 5 matches and uses only the first. A null
            // result, an empty list and an IOException all end in the location alert instead of
            // the map.
            List<Address> addressList = geocoder.getFromLocationName(Address, 5);

            if(addressList==null)
            {
                showErrorDialog();
                return;
            }

            if(addressList.size()>0)
            {
                Address mAddress = addressList.get(0);
                Log.e("getAddressLocationLat", String.valueOf(mAddress.getLatitude()));
                Log.e("getAddressLocationLng", String.valueOf(mAddress.getLongitude()));
                latitude=mAddress.getLatitude();
                longitude=mAddress.getLongitude();
                // The map screen opens centred on the geocoded point with request code 0.
                // onActivityResult receives the point the user confirms there.
                Intent intent = new Intent(getActivity(), MapsActivity.class).putExtra("Latitude",latitude).putExtra("Longitude",longitude);
                startActivityForResult(intent,0);
                getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
            }
            else
            {
                showErrorDialog();
            }
        } catch (IOException e) {
            showErrorDialog();
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 is the map screen. Null data does nothing. Otherwise the returned point
        // replaces the coordinates, with 0.0 standing in for a missing extra, and the logged-in
        // order check starts.
        if (requestCode==0)
        {
            if(data!=null)
            {
                latitude=data.getDoubleExtra("Latitude",0.0);
                longitude=data.getDoubleExtra("Longitude",0.0);
                getFreeItem(true);
            }
        }
    }

    /**
     * Shows a full-width, cancelable alert saying the location could not be found. Its OK button
     * only dismisses it and starts nothing else.
     */
    private void showErrorDialog()
    {
        final Dialog errorDialog = new Dialog(getActivity());
        errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        errorDialog.setContentView(R.layout.dialog_maxlimit);
        errorDialog.setCancelable(true);
        errorDialog.show();
        errorDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        final TextView txtTitle;
        TextView  txtLimit;
        Button btnOk;
        txtTitle = (TextView) errorDialog.findViewById(R.id.txtTitle);
        txtLimit = (TextView) errorDialog.findViewById(R.id.txtLimit);
        btnOk = (Button) errorDialog.findViewById(R.id.btnOk);
        txtTitle.setText("Location Alert");
        txtLimit.setText("We are unable to get your location.Please provide correct address.");
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
            }
        });
    }

    private void getCurrentLocation()
    {
        // Takes one fix from GPSTracker. When it is null, nothing else happens and the order check
        // does not start.
        Location myLocation = new GPSTracker(getActivity()).getLocation();
        if (myLocation != null) {
            Log.e("getCurrentLocationLat", String.valueOf(myLocation.getLatitude()));
            Log.e("getCurrentLocationLng", String.valueOf(myLocation.getLongitude()));
            latitude=myLocation.getLatitude();
            longitude=myLocation.getLongitude();
            getFreeItem(true);
        }
    }

    /**
     * Opens the location alert dialog. mapAddressDialogWidget points its OK and Cancel buttons at
     * onClick, which needs dialogAddressCheck set here before either can be handled.
     */
    private void showAddressDialog()
    {
        dialogAddressCheck = new Dialog(getActivity());
        dialogAddressCheck.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAddressCheck.setContentView(R.layout.dialog_location_alert);
        dialogAddressCheck.setCancelable(true);
        dialogAddressCheck.show();
        dialogAddressCheck.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mapAddressDialogWidget();
    }

    private void mapAddressDialogWidget(){
        btnOkAddress=(Button) dialogAddressCheck.findViewById(R.id.btnOk);
        btnCancelAddress=(Button) dialogAddressCheck.findViewById(R.id.btnCancel);
        btnOkAddress.setOnClickListener(this);
        btnCancelAddress.setOnClickListener(this);
    }

    /**
     * On Android 6.0 and newer, the RECEIVE_SMS runtime permission must be granted before the OTP
     * dialog opens. If it is missing, it is requested with PERMISSION_REQUEST, after a Snackbar
     * rationale when the system asks for one, and onRequestPermissionsResult continues the flow.
     * Older versions go straight to the dialog and the OTP request.
     */
    private void CheckPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.RECEIVE_SMS)
                    != PackageManager.PERMISSION_GRANTED
                    ) {

                if (shouldShowRequestPermissionRationale(Manifest.permission.RECEIVE_SMS)) {

                    // The Snackbar is anchored on the activity view with id rl, so the hosting
                    // activity's layout has to contain that id.
                    Snackbar.make(getActivity().findViewById(R.id.rl), "You need to grant SEND SMS permission to send sms",
                            Snackbar.LENGTH_LONG).setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            requestPermissions(
                                    new String[]{Manifest.permission.RECEIVE_SMS},
                                    PERMISSION_REQUEST);

                        }
                    }).show();

                } else {
                    requestPermissions(
                            new String[]{Manifest.permission.RECEIVE_SMS},
                            PERMISSION_REQUEST);
                }


            } else
            {
                // The dialog opens before the request is sent, so its 60-second countdown starts
                // immediately.
                OtpVerificationDialog();
                SendOTPtoGuestUser();
            }

        } else {
            OtpVerificationDialog();
            SendOTPtoGuestUser();
        }
    }

    public void getLocation() {
        // A null fix from GPSTracker skips the lookup without any message.
        Location myLocation = new GPSTracker(getActivity()).getLocation();
        if (myLocation != null) {
            getData(myLocation);
        }
    }

    /**
     * Does a reverse lookup of a GPS point through the geocoding web service. Each address
     * component of the first result becomes a GPSData holding its long name and type list, and
     * fetchData then passes these on to storeAddressComponent. The list is recreated on each call,
     * so components from an earlier lookup do not carry over.
     */
    private void getData(Location location) {
        progressDialog.show();
        addressComponents = new ArrayList<>();
        // The point is sent as the address parameter in the form "lat,lng", for example "1.5,2.5".
        String webService = "http://maps.googleapis.com/maps/api/geocode/json?address=" + location.getLatitude() + "," + location.getLongitude() + "&sensor=true";

        asyncWebServiceLoader.getStringResult(Request.Method.GET, webService, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("on Response", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any status other than OK leaves addressComponents empty, so no names are
                    // stored and no spinner lookup starts.
                    if (jsonObject.getString("status").equalsIgnoreCase("OK")) {
                        // Only the first result's components are read; the other results are
                        // ignored.
                        JSONArray jsonArr = jsonObject.getJSONArray("results").getJSONObject(0).getJSONArray("address_components");
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jsonObj = jsonArr.getJSONObject(i);
                            GPSData gpsData = new GPSData();
                            String longName = jsonObj.getString("long_name");
                            gpsData.setLong_name(longName);
                            JSONArray dataArr = jsonObj.getJSONArray("types");
                            List<String> list = new ArrayList<>();
                            for (int j = 0; j < dataArr.length(); j++) {
                                String val = dataArr.getString(j);
                                list.add(val);
                            }
                            gpsData.setTypes(list);
                            addressComponents.add(gpsData);
                        }
                        progressDialog.dismiss();
                        fetchData();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

    /**
     * Offers every type of every stored component to storeAddressComponent. A component with
     * several types is tried once per type; for example, one typed [locality, political] is tried
     * twice and matches neither.
     */
    public void fetchData() {
        StringBuilder data = new StringBuilder();

        if (addressComponents.size() > 0) {
            for (int i = 0; i < addressComponents.size(); i++) {
                List<String> typeArray = addressComponents.get(i).getTypes();

                for (int j = 0; j < typeArray.size(); j++) {

                    // storeAddressComponent stores recognised names and, for a level 2 area,
                    // starts the city lookup as a side effect. Its return value only decides
                    // whether the name is appended to the text being built.
                    if (storeAddressComponent(typeArray.get(j), addressComponents.get(i).getLong_name())) {
                        data.append(addressComponents.get(i).getLong_name() + " ,");
                    }
                }
            }
        }
    }

    // Stores the address component for a known geocoder type and reports whether the type was recognised.
    public boolean storeAddressComponent(String key, String value) {
        // The type "route" is accepted but its value is not stored. Type names are compared
        // case-insensitively, so "Country" and "country" both set country.
        if (key.equalsIgnoreCase("route")) {
            return true;
        }
        else if (key.equalsIgnoreCase("administrative_area_level_2")){
            // A level 2 administrative area is treated as the city. city is assigned before
            // GetCity runs because GetCity reads it to preselect the matching row and to decide on
            // the progress dialog. The dialog's city spinner is the target while the add-address
            // dialog is showing; otherwise the checkout city spinner is. 14 is passed as GetCity's
            // state id argument.
            city = value;
            GetCity(14, dialogDeliveryAddress != null && dialogDeliveryAddress.isShowing() ? spnCity : spnCityCheckout);
            return true;
            }
        else if (key.equalsIgnoreCase("administrative_area_level_1")) {
            // The level 1 area, country and sublocality names are only stored. GetState,
            // GetCountries and GetArea use them to preselect rows the next time those loaders run.
            state = value;
            return true;
        }
        else if (key.equalsIgnoreCase("country")) {
            country = value;
            return true;
        }
        else if (key.equalsIgnoreCase("sublocality")) {
            area = value;
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Stores the order JSON in the jsonObject field, choosing the logged-in or guest layout by the
     * stayloggedin flag. getFreeItem calls it only after the server check succeeds, so the JSON
     * reflects the form as it is at that moment.
     */
    private void getJsonData() {
        if (preferences.getBoolean("stayloggedin", false)) {
            jsonObject = withLogin();
            Log.e("request param", jsonObject.toString());
        } else {
            jsonObject = getWithoutLogin();
            Log.e("request param", jsonObject.toString());
        }
    }

    /**
     * Checks the form for logged-in users. Every rule runs even after an earlier failure, so all
     * errors show together. The phone must be non-empty with at least 7 characters, the branch
     * must be past its prompt, and for take-away the city and area must be past theirs.
     */
    private boolean validationOrder() {
        Boolean isValidate = true;
        if (Utils.isEmpty(edtPhoneNo.getText().toString())) {
            edtPhoneNo.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.textview_error));
            txtErrorPhoneNo.setTextColor(ContextCompat.getColor(getActivity(), R.color.holo_red_dark));
            txtErrorPhoneNo.setVisibility(View.VISIBLE);
            txtErrorPhoneNo.setText(getString(R.string.empty_field));
            isValidate = false;
        } else if (edtPhoneNo.getText().toString().length() >= 7) {
            edtPhoneNo.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.textfield_border));
            txtErrorPhoneNo.setVisibility(View.GONE);
        } else {
            edtPhoneNo.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.textview_error));
            txtErrorPhoneNo.setTextColor(ContextCompat.getColor(getActivity(), R.color.holo_red_dark));
            txtErrorPhoneNo.setVisibility(View.VISIBLE);
            txtErrorPhoneNo.setText(getString(R.string.invalid_input));
            isValidate = false;
        }
        // Position 0 is the prompt row, so a value of 0 or below means no branch was chosen.
        if (spnBranch.getSelectedItemPosition() <= 0) {
            spnBranch.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_red));
            txtErrorBranch.setText(getString(R.string.empty_field));
            txtErrorBranch.setVisibility(View.VISIBLE);
            isValidate = false;
        } else {
            spnBranch.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_grey));
            txtErrorBranch.setVisibility(View.GONE);
        }
        if (deliveryType == 2) {
            if (spnCityTakeAway.getSelectedItemPosition() <= 0) {
                spnCityTakeAway.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_red));
                txtErrorCityTakeAway.setText(getString(R.string.empty_field));
                txtErrorCityTakeAway.setVisibility(View.VISIBLE);
                isValidate = false;
            } else {
                spnCityTakeAway.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_grey));
                txtErrorCityTakeAway.setVisibility(View.GONE);
            }
            if (spnAreaTakeAway.getSelectedItemPosition() <= 0) {
                spnAreaTakeAway.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_red));
                txtErrorAreaTakeAway.setText(getString(R.string.empty_field));
                txtErrorAreaTakeAway.setVisibility(View.VISIBLE);
                isValidate = false;
            } else {
                spnAreaTakeAway.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_grey));
                txtErrorAreaTakeAway.setVisibility(View.GONE);
            }
        }
        return isValidate;
    }

    /**
     * Builds the guest order JSON. Ids come from the parallel map lists at spinner position minus
     * one; for example, branch position 2 reads mapBranch index 1. A prompt position of 0 would
     * read index -1 and throw, so validationPlaceOrder must have passed first.
     */
    public JSONObject getWithoutLogin() {
        Log.e("phoneNumber", "" + phoneNumber);
        JSONObject json = new JSONObject();
        try {
            json.put("Name", edtName.getText().toString());
            // phoneNumber holds the country code followed by the typed digits, and email is the
            // address captured when the OTP was sent.
            json.put("PhoneNumber", phoneNumber);
            json.put("Email", email);
            json.put("Address1", edtAdd1.getText().toString());
            json.put("Address2", edtAdd2.getText().toString());
            json.put("ZipCode", edtZip.getText().toString());
            json.put("RestaurantLocationId",  Integer.parseInt(mapBranch.get(spnBranch.getSelectedItemPosition() - 1).get("id")));
            // Take-away reads city and area from the take-away spinners. Other delivery types send
            // country and state ids as strings, and city and area as parsed ints, from the address
            // spinners.
            if (deliveryType == 2) {
                json.put("OrderPreparationTime", time);
                json.put("CityId",   Integer.parseInt(mapCityTakeAway.get(spnCityTakeAway.getSelectedItemPosition() - 1).get("Id")));
                json.put("AreaId",   Integer.parseInt(mapAreaTakeAway.get(spnAreaTakeAway.getSelectedItemPosition() - 1).get("Id")));
                // JSONObject.put with a null value removes the key, so CountryId and StateId are
                // left out of the JSON rather than sent as JSON null. The same applies to every
                // other null put in both builders.
                json.put("CountryId", null);
                json.put("StateId", null);
            } else
            {
                json.put("CountryId",   mapCountries.get(spnCountryCheckout.getSelectedItemPosition() - 1).get("CountryId"));
                json.put("StateId",   mapState.get(spnStateCheckout.getSelectedItemPosition() - 1).get("StateId"));
                json.put("OrderPreparationTime", time);
                json.put("CityId",   Integer.parseInt(mapCity.get(spnCityCheckout.getSelectedItemPosition() - 1).get("Id")));
                json.put("AreaId",   Integer.parseInt(mapArea.get(spnAreaCheckout.getSelectedItemPosition() - 1).get("Id")));
            }
            json.put("AdvanceOrderDateTime", orderDate);
            // OrderType carries deliveryType. PaymentOption 1, RestaurantId 14 and CreatedBy -1
            // are fixed for guests.
            json.put("OrderId", orderId);
            json.put("FrontUserId", null);
            json.put("AddressId", null);
            json.put("OrderType", deliveryType);
            json.put("PaymentOption", 1);
            json.put("RestaurantId", 14);
            json.put("CreatedBy", -1);

        } catch (
                JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Posts the order JSON with Volley directly, using the logged-in or guest layout. Every
     * outcome ends by clearing the task back to MenuListActivity; only success passes value 3, and
     * only the network error path clears the local database tables.
     */
    private void savePlaceOrder() {
        progressDialog.show();
        // A new request queue is created on every call.
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        JSONObject objRequest;
        if (preferences.getBoolean("stayloggedin", false)) {
            objRequest = withLogin();
            Log.e("request param", objRequest.toString());
        } else {
            objRequest = getWithoutLogin();
            Log.e("request param", objRequest.toString());
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "http://203.0.113.10:755/Api/api/SaveCheckOutOrderDetails", objRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("result json request", response.toString());
                {
                    try {
                        // A missing Success key throws into the catch below, which takes the same
                        // retry-message path as an explicit false.
                        if (response.getBoolean("Success")) {
                            Toast.displayError(context, "Thanks for placing Order With Us !!");
                            Intent intent = new Intent(getActivity(), MenuListActivity.class).putExtra("value", 3);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            Toast.displayMessage(getActivity(), "Try Again...!!!");
                            Intent intent = new Intent(getActivity(), MenuListActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                        progressDialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.displayMessage(getActivity(), "Try Again...!!!");
                        progressDialog.dismiss();
                        Intent intent = new Intent(getActivity(), MenuListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.displayMessage(getActivity(), "Try Again...!!!");
                dbHelper.clearTables();
                progressDialog.dismiss();
                Intent intent = new Intent(getActivity(), MenuListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // The arguments are an initial timeout of 0 ms, at most 1 retry and a backoff multiplier
        // of 1.0.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        queue.add(jsonObjectRequest);
    }

    /**
     * Builds the logged-in order JSON. Address lines and zip code are put as null and therefore
     * omitted, because the server identifies the address by AddressId.
     */
    private JSONObject withLogin() {
        JSONObject json = new JSONObject();
        try {
            json.put("Name", edtName.getText().toString());
            // The phone is sent as a Double parsed from the field, so leading zeros are lost; for
            // example, "0771234567" becomes the number 771234567. Non-numeric text throws
            // NumberFormatException, which this JSONException handler does not catch.
            json.put("PhoneNumber", Double.valueOf(edtPhoneNo.getText().toString()));
            json.put("Email", edtEmail.getText().toString());
            json.put("Address1", null);
            json.put("Address2", null);
            json.put("ZipCode", null);
            json.put("RestaurantLocationId",  Integer.parseInt(mapBranch.get(spnBranch.getSelectedItemPosition() - 1).get("id")));
            json.put("CountryId", null);
            json.put("StateId", null);
                // Take-away sends the take-away city and area with no address. Other types send
                // the chosen saved address id and the coordinates found earlier; a coordinate that
                // is still null is left out by put.
                if (deliveryType == 2) {
                    json.put("AddressId", null);
                    json.put("OrderPreparationTime", time);
                    json.put("CityId", Integer.parseInt(mapCityTakeAway.get(spnCityTakeAway.getSelectedItemPosition() - 1).get("Id")));
                    json.put("AreaId", Integer.parseInt(mapAreaTakeAway.get(spnAreaTakeAway.getSelectedItemPosition() - 1).get("Id")));
                }
                else {
                    json.put("AddressId", addressId);
                    json.put("OrderPreparationTime", time);
                    json.put("CityId",null);
                    json.put("AreaId", null);
                    json.put("Latitude", latitude);
                    json.put("Longitude", longitude);
                }
            json.put("AdvanceOrderDateTime", orderDate);
            json.put("OrderId", orderId);
            // The logged-in user id fills both FrontUserId and CreatedBy.
            json.put("FrontUserId", userId);
            json.put("OrderType", deliveryType);
            json.put("PaymentOption", 1);
            json.put("RestaurantId", 14);
            json.put("CreatedBy", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private boolean validationPlaceOrder() {
        Boolean isValidate = true;
        if (Utils.isEmpty(edtName.getText().toString())) {
            edtName.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.textview_error));
            txtErrorName.setVisibility(View.VISIBLE);
            txtErrorName.setText(getString(R.string.empty_field));
            isValidate = false;
        } else {
            edtName.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.textfield_border));
            txtErrorName.setVisibility(View.GONE);
        }
        if (Utils.isEmpty(edtPhoneNo.getText().toString())) {
            edtPhoneNo.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.textview_error));
            txtErrorPhoneNo.setVisibility(View.VISIBLE);
            txtErrorPhoneNo.setTextColor(ContextCompat.getColor(getActivity(), R.color.holo_red_dark));
            txtErrorPhoneNo.setText(getString(R.string.empty_field));
            isValidate = false;
        } else if (edtPhoneNo.getText().toString().length() >= 7) {
            edtPhoneNo.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.textfield_border));
            txtErrorPhoneNo.setVisibility(View.GONE);
        } else {
            edtPhoneNo.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.textview_error));
            txtErrorPhoneNo.setTextColor(ContextCompat.getColor(getActivity(), R.color.holo_red_dark));
            txtErrorPhoneNo.setVisibility(View.VISIBLE);
            txtErrorPhoneNo.setText(getString(R.string.invalid_input));
            isValidate = false;
        }
        if (Utils.isEmpty(edtEmail.getText().toString())) {
            edtEmail.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.textview_error));
            txtErrorEmail.setText(getString(R.string.empty_field));
            txtErrorEmail.setVisibility(View.VISIBLE);
            isValidate = false;
        } else if (Utils.isValidEmail(edtEmail.getText().toString())) {
            edtEmail.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.textfield_border));
            txtErrorEmail.setVisibility(View.GONE);
        } else {
            edtEmail.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.textview_error));
            txtErrorEmail.setText(getString(R.string.invalid_input));
            txtErrorEmail.setVisibility(View.VISIBLE);
            isValidate = false;
        }
        if (spnBranch.getSelectedItemPosition() <= 0) {
            txtErrorBranch.setText(getString(R.string.empty_field));
            txtErrorBranch.setVisibility(View.VISIBLE);
            spnBranch.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_red));
            isValidate = false;
        } else {
            txtErrorBranch.setVisibility(View.GONE);
            spnBranch.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_grey));
        }

            if (deliveryType == 2) {
                if (spnCityTakeAway.getSelectedItemPosition() <= 0) {
                    spnCityTakeAway.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_red));
                    txtErrorCityTakeAway.setText(getString(R.string.empty_field));
                    txtErrorCityTakeAway.setVisibility(View.VISIBLE);
                    isValidate = false;
                } else {
                    spnCityTakeAway.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_grey));
                    txtErrorCityTakeAway.setVisibility(View.GONE);
                }
                if (spnAreaTakeAway.getSelectedItemPosition() <= 0) {
                    spnAreaTakeAway.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_red));
                    txtErrorAreaTakeAway.setText(getString(R.string.empty_field));
                    txtErrorAreaTakeAway.setVisibility(View.VISIBLE);
                    isValidate = false;
                } else {
                    spnAreaTakeAway.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_grey));
                    txtErrorAreaTakeAway.setVisibility(View.GONE);
                }
            }
            else {
                if (Utils.isEmpty(edtAdd1.getText().toString())) {
                    edtAdd1.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.textview_error));
                    txtErrorAdd1.setText("Address One Required");
                    txtErrorAdd1.setVisibility(View.VISIBLE);
                    isValidate = false;
                } else {
                    edtAdd1.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.textfield_border));
                    txtErrorAdd1.setVisibility(View.GONE);
                }
            if (spnCountryCheckout.getSelectedItemPosition() <= 0) {
                txtErrorCountryCheckout.setText(getString(R.string.empty_field));
                txtErrorCountryCheckout.setVisibility(View.VISIBLE);
                spnCountryCheckout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_red));
                isValidate = false;
            } else {
                txtErrorCountryCheckout.setVisibility(View.GONE);
                spnCountryCheckout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_grey));
            }
            if (spnStateCheckout.getSelectedItemPosition() <= 0) {
                spnStateCheckout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_red));
                isValidate = false;
            } else {
                spnStateCheckout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_grey));
            }
            if (spnCityCheckout.getSelectedItemPosition() <= 0) {
                txtErrorCityCheckout.setText(getString(R.string.empty_field));
                txtErrorCityCheckout.setVisibility(View.VISIBLE);
                spnCityCheckout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_red));
                isValidate = false;
            } else {
                txtErrorCityCheckout.setVisibility(View.GONE);
                spnCityCheckout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_grey));
            }
            if (spnAreaCheckout.getSelectedItemPosition() <= 0) {
                txtErrorAreaCheckout.setText(getString(R.string.empty_field));
                txtErrorAreaCheckout.setVisibility(View.VISIBLE);
                spnAreaCheckout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_red));
                isValidate = false;
            } else {
                txtErrorAreaCheckout.setVisibility(View.GONE);
                spnAreaCheckout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_grey));
            }
        }
        return isValidate;
    }


    /**
     * Builds the add-address dialog full width with a slide animation. mapDialogWidget fills it
     * and shows it last, after every listener is in place.
     */
    private void showDeliveryDialog() {
        dialogDeliveryAddress = new Dialog(getActivity());
        dialogDeliveryAddress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogDeliveryAddress.setContentView(R.layout.dialog_delivery_address);
        dialogDeliveryAddress.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogDeliveryAddress.setCancelable(true);
        dialogDeliveryAddress.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mapDialogWidget();
    }

    /**
     * The geocoder names are cleared first. GetCity and GetArea started from this dialog then do
     * no name matching and show no progress dialog until a GPS lookup from the dialog fills the
     * names again.
     */
    private void mapDialogWidget() {
        area = "";
        city = "";
        state = "";
        country = "";
        addressComponents = new ArrayList<>();
        scrollViewDialog = (ScrollView) dialogDeliveryAddress.findViewById(R.id.scrollViewDialog);
        // The form stays hidden until GetCountriesForAddAddress fills the fixed country and state
        // spinners and reveals it.
        scrollViewDialog.setVisibility(View.GONE);
        edtAddressOne = (EditText) dialogDeliveryAddress.findViewById(R.id.edtAddressOneDialog);
        edtAddressTwo = (EditText) dialogDeliveryAddress.findViewById(R.id.edtAddressTwoDialog);
        edtZipCode = (EditText) dialogDeliveryAddress.findViewById(R.id.edtZipCodeDialog);
        btnCancel = (Button) dialogDeliveryAddress.findViewById(R.id.btnCancelDialog);
        btnSaveAddress = (Button) dialogDeliveryAddress.findViewById(R.id.btnSaveAddressDialog);
        btnGpsLocation = (Button) dialogDeliveryAddress.findViewById(R.id.btnGpsLocation);
        spnCountry = (SearchableSpinner) dialogDeliveryAddress.findViewById(R.id.spnCountry);
        spnState = (SearchableSpinner) dialogDeliveryAddress.findViewById(R.id.spnState);
        spnCity = (SearchableSpinner) dialogDeliveryAddress.findViewById(R.id.spnCity);
        spnArea = (SearchableSpinner) dialogDeliveryAddress.findViewById(R.id.spnArea);
        txtAddressOneDialog = (TextView) dialogDeliveryAddress.findViewById(R.id.txtAddressOneDialog);
        txtErrorAddressOneDialog = (TextView) dialogDeliveryAddress.findViewById(R.id.txtErrorAddressOneDialog);
        txtAddressTwoDialog = (TextView) dialogDeliveryAddress.findViewById(R.id.txtAddressTwoDialog);
        txtErrorAddressTwoDialog = (TextView) dialogDeliveryAddress.findViewById(R.id.txtErrorAddressTwoDialog);
        txtErrorSpnState = (TextView) dialogDeliveryAddress.findViewById(R.id.txtErrorSpnState);
        txtErrorSpnCity = (TextView) dialogDeliveryAddress.findViewById(R.id.txtErrorSpnCity);
        txtErrorSpnArea = (TextView) dialogDeliveryAddress.findViewById(R.id.txtErrorSpnArea);
        txtZipCodeDialog = (TextView) dialogDeliveryAddress.findViewById(R.id.txtZipCodeDialog);
        txtErrorZipCodeDialog = (TextView) dialogDeliveryAddress.findViewById(R.id.txtErrorZipCodeDialog);
        // Country and state are fixed single-entry spinners that are disabled. City is loaded with
        // 14 as its state id argument, and area waits, disabled, for a city.
        GetCountriesForAddAddress();
        GetCity(14, spnCity);
        addData("area", spnArea);
        edtAddressOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!Utils.isEmpty(edtAddressOne.getText().toString())) {

                    edtAddressOne.setCompoundDrawablesWithIntrinsicBounds(R.drawable.address, 0, 0, 0);
                    txtAddressOneDialog.setBackground(ContextCompat.getDrawable(getActivity(), android.R.color.darker_gray));
                    txtErrorAddressOneDialog.setVisibility(View.GONE);
                }
            }
        });
        // The fixed country and state spinners only ever sit at position 0, so their first
        // selection callback just resets the area spinner to its prompt.
        spnCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i <= 0) {
                    addData("area", spnArea);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spnState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i <= 0) {
                    addData("area", spnArea);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Choosing a city loads its areas using the id from mapCity at position minus one, enables
        // the area spinner and clears the city error. Returning to the prompt resets area through
        // addData.
        spnCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i > 0) {
                    // The size check keeps a selection made before the city list arrived from
                    // indexing an empty map.
                    if (mapCity.size() > 0) {
                        cityId = Integer.parseInt(mapCity.get(spnCity.getSelectedItemPosition() - 1).get("Id"));
                        Log.e("cityId selected", "" + cityId);
                        GetArea(cityId, spnArea);
                        spnArea.setEnabled(true);

                        spnCity.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdownblack));
                        txtErrorSpnCity.setVisibility(View.GONE);
                    }
                } else {
                    addData("area", spnArea);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        btnGpsLocation.setOnClickListener(CheckOutDetailFragment.this);
        spnArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A real area choice only clears its error styling; branch loading is not started
                // from this dialog.
                if (i > 0) {
                    if (mapArea.size() > 0) {
                        spnArea.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdownblack));
                        txtErrorSpnArea.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        btnSaveAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only logged-in users save through AddUserAddresses, with the fixed values 1004
                // and 14 as country and state ids and an empty zip code. For guests, Save only
                // reveals the guest address form. Either way the dialog closes as soon as the
                // request starts, not when it answers.
                if (validation()) {
                    String addressOne = edtAddressOne.getText().toString();
                    String addressTwo = edtAddressTwo.getText().toString();
                    int cityId = Integer.parseInt(mapCity.get(spnCity.getSelectedItemPosition() - 1).get("Id"));
                    int areaId = Integer.parseInt(mapArea.get(spnArea.getSelectedItemPosition() - 1).get("Id"));
                    edtZipCode.getText().toString();
                    if (preferences.getBoolean("stayloggedin", false)) {
                        AddUserAddresses(addressOne, addressTwo, 1004, 14, cityId, areaId, "");
                    } else {
                        layoutNotLogin.setVisibility(View.VISIBLE);
                    }
                    dialogDeliveryAddress.dismiss();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogDeliveryAddress.dismiss();
            }
        });
        dialogDeliveryAddress.show();
    }

    /**
     * Fills the dialog's country and state spinners with one fixed name each, disables both, and
     * then reveals the dialog's scroll view that mapDialogWidget hid. Neither spinner has a prompt
     * row.
     */
    private void GetCountriesForAddAddress() {
        List<String> list = new ArrayList<>();
        list.add("Uganda");
        ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, list);
        countryAdapter.setDropDownViewResource(R.layout.spinner_item);
        spnCountry.setAdapter(countryAdapter);
        spnCountry.setEnabled(false);
        List<String> statelist = new ArrayList<>();
        statelist.add("Kampala");
        ArrayAdapter<String> stateadapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, statelist);
        countryAdapter.setDropDownViewResource(R.layout.spinner_item);
        spnState.setAdapter(stateadapter);
        spnState.setEnabled(false);
        scrollViewDialog.setVisibility(View.VISIBLE);
    }

    /**
     * The OTP dialog cannot be cancelled, so it closes only through Cancel or a successful verify.
     * mapOtpDialogWidget wires its widgets and starts the countdown.
     */
    private void OtpVerificationDialog(){
        otpVerificationDialog = new Dialog(getActivity());
        otpVerificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        otpVerificationDialog.setContentView(R.layout.dialog_otpverification);
        otpVerificationDialog.setCancelable(false);
        otpVerificationDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        otpVerificationDialog.show();
        otpVerificationDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mapOtpDialogWidget();
    }
    private void mapOtpDialogWidget(){
        txtMsg=(TextView) otpVerificationDialog.findViewById(R.id.txtMsg);
        txtTimer=(TextView) otpVerificationDialog.findViewById(R.id.txtTimer);
        btnResend=(Button) otpVerificationDialog.findViewById(R.id.btnResend);
        btnCancelOTP=(Button) otpVerificationDialog.findViewById(R.id.btnCancelOTP);
        btnVerify=(Button) otpVerificationDialog.findViewById(R.id.btnVerify);
        edtOtp=(EditText) otpVerificationDialog.findViewById(R.id.edtOtp);
        // Resend stays hidden until the countdown ends. Verify starts disabled and grey until the
        // code field has text.
        txtMsg.setText("Please wait while verify your contact number!");
        btnResend.setVisibility(View.GONE);
        btnResend.setOnClickListener(this);
        btnCancelOTP.setOnClickListener(this);
        btnVerify.setOnClickListener(this);
        btnVerify.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.nav_textcolor));
        btnVerify.setEnabled(false);
        edtOtp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // At least one character enables Verify, and an empty field disables it again.
                if (edtOtp.getText().length() > 0)
                {
                    btnVerify.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorBlueText));
                    btnVerify.setEnabled(true);
                }
                else
                {
                    btnVerify.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.nav_textcolor));
                    btnVerify.setEnabled(false);
                }
            }
        });

        // Counts down 60000 ms in 1000 ms ticks and shows the whole seconds left by integer
        // division; for example, 42300 ms shows "00:42". When it finishes, the timer hides and
        // Resend appears.
        new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {

                txtTimer.setText("00:" + millisUntilFinished / 1000);
            }

            public void onFinish() {
                txtTimer.setVisibility(View.GONE);
                btnResend.setVisibility(View.VISIBLE);

            }
        }.start();

    }


    /**
     * Posts a new saved address as form fields: both lines, a single-space phone, the country,
     * state, city and area ids, and the user id as creator. The zipCode argument is not sent. On
     * Success it reloads the profile in "add" mode, so setResponse selects the newly added, last
     * address.
     */
    public void AddUserAddresses(String addressOne, String addressTwo, int countryId, int stateId, int cityId, int areaId, String zipCode) {
        progressDialog.show();
        HashMap<String, String> postData = new HashMap<>();
        postData.put("Address1", addressOne);
        postData.put("Address2", addressTwo);
        postData.put("Phone", " ");
        postData.put("CountryId", String.valueOf(countryId));
        postData.put("StateId", String.valueOf(stateId));
        postData.put("CityId", String.valueOf(cityId));
        postData.put("AreaId", String.valueOf(areaId));
        postData.put("CreatedBy", String.valueOf(userId));
        String webService = "http://203.0.113.10:755/Api/api/ManageFrontUserProfile";
        asyncWebServiceLoader.getStringResult(Request.Method.POST, webService, postData, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("response", "onResponse: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String msg = jsonObject.getString("Message");
                    Log.e("response", "" + msg);
                    boolean success = jsonObject.getBoolean("Success");

                    // A false Success only closes the progress dialog, and the address list is
                    // left as it was.
                    if (success) {
                        Toast.displayError(context,"Address added Successfully");

                        String webSer = "http://203.0.113.10:755/Api/api/FrontUserProfile?userid=" + userId;
                        Log.e(ProfilePictureView.TAG, "onSuccess: " + userId);
                        // "add" makes setResponse select the last address and load its branches.
                        getBranchValue(webSer, recyclerView, "add");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String message) {
                progressDialog.dismiss();
            }
        });


    }

    public boolean validation() {
        Boolean isValidate = true;
        if (Utils.isEmpty(edtAddressOne.getText().toString())) {
            edtAddressOne.setCompoundDrawablesWithIntrinsicBounds(R.drawable.address, 0, R.drawable.error, 0);
            txtAddressOneDialog.setBackground(ContextCompat.getDrawable(getActivity(), R.color.holo_red_dark));
            txtErrorAddressOneDialog.setText("Address One Required");
            txtErrorAddressOneDialog.setVisibility(View.VISIBLE);

            isValidate = false;
        } else {
            edtAddressOne.setCompoundDrawablesWithIntrinsicBounds(R.drawable.address, 0, 0, 0);
            txtAddressOneDialog.setBackground(ContextCompat.getDrawable(getActivity(), android.R.color.darker_gray));
            txtErrorAddressOneDialog.setVisibility(View.GONE);
        }


        if (spnCity.getSelectedItemPosition() <= 0) {
            spnCity.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_error));
            txtErrorSpnCity.setText(getResources().getString(R.string.empty_field));
            txtErrorSpnCity.setVisibility(View.VISIBLE);
            isValidate = false;

        } else {
            spnCity.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdownblack));
            txtErrorSpnCity.setVisibility(View.GONE);
        }

        if (spnArea.getSelectedItemPosition() <= 0) {
            spnArea.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_error));
            txtErrorSpnArea.setText(getResources().getString(R.string.empty_field));
            txtErrorSpnArea.setVisibility(View.VISIBLE);
            isValidate = false;
        } else {
            spnArea.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdownblack));
            txtErrorSpnArea.setVisibility(View.GONE);
        }

        return isValidate;
    }


    /**
     * Replaces a spinner's items with a single prompt chosen by key and disables the spinner. It
     * is used to reset a dependent level until its parent is chosen. "area" and "areaTakeAway"
     * give the same text, and an unknown key gives an empty list.
     */
    private void addData(String spinnerName, Spinner spinner) {
        List<String> list = new ArrayList<String>();
        switch (spinnerName) {
            case "state":
                list.add("Select State");
                break;
            case "city":
                list.add("Select City");
                break;
            case "area":
                list.add("Select Area");
                break;
            case "cityTakeAway":
                list.add("Select City");
                break;
            case "areaTakeAway":
                list.add("Select Area");
                break;
            case "branch":
                list.add("Select Branch");
                break;
        }
        // This adapter uses context, which onActivityCreated assigns, so addData cannot run before
        // that callback.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, list);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        spinner.setAdapter(dataAdapter);
        spinner.setEnabled(false);
    }

    /**
     * Loads countries into the given spinner with a prompt first. The server row at index i lands
     * at spinner position i + 1. The row whose name equals the geocoded country, compared
     * case-insensitively, is preselected.
     */
    private void GetCountries(SearchableSpinner spinner) {
        matchedPosition = 0;
        mapCountries = new ArrayList<>();
        progressDialog.show();
        final List<String> countryList = new ArrayList<>();
        countryList.add("Select Country...");
        asyncWebServiceLoader.getStringResult(Request.Method.GET, "http://203.0.113.10:755/Api/api/GetAllCountries?restaurantId=14", new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("All Item Categories", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        int countryId = jsonArray.getJSONObject(i).getInt("Id");
                        Log.e("CountryId", "" + countryId);

                        String countryName = jsonArray.getJSONObject(i).getString("Name");
                        Log.e("CountryName", countryName);

                        // When several names match, the last match wins because matchedPosition is
                        // overwritten on each hit.
                        if (country.equalsIgnoreCase(jsonArray.getJSONObject(i).getString("Name"))) {
                            matchedPosition = i + 1;
                            matchFound = 1;
                        }

                        map.put("CountryId", String.valueOf(countryId));
                        map.put("CountryName", String.valueOf(countryName));
                        countryList.add(jsonArray.getJSONObject(i).getString("Name"));
                        mapCountries.add(map);

                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    scrollView.setVisibility(View.VISIBLE);
                    if (spinner.getId() == R.id.spnCountry) {

                        scrollViewDialog.setVisibility(View.VISIBLE);
                    }
                }
                // The adapter is built even after a parse error. It then shows the prompt plus any
                // rows parsed before the failure.
                dataAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, countryList);
                dataAdapter.setDropDownViewResource(R.layout.spinner_item);
                spinner.setAdapter(dataAdapter);

                // Selecting a matched row can fire onItemSelected for the checkout country
                // spinner, which continues the cascade into GetState and getCountryCode.
                spinner.setSelection(matchedPosition, false);
                dataAdapter.notifyDataSetChanged();
                scrollView.setVisibility(View.VISIBLE);
                if (spinner.getId() == R.id.spnCountry) {

                    scrollViewDialog.setVisibility(View.VISIBLE);
                }
                // matchFound always ends at 0 here. A miss with a geocoded country shows a hint to
                // pick it manually; a hit or an empty country name resets it silently.
                if (matchFound == 0 && !country.equalsIgnoreCase("")) {

                    Toast.displayError(getActivity(), "select country manually");
                } else {
                    matchFound = 0;
                }
            }

            @Override
            public void onFailure(String message) {
                progressDialog.dismiss();
                scrollView.setVisibility(View.VISIBLE);
                if (spinner.getId() == R.id.spnCountry) {

                    scrollViewDialog.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    /**
     * Fetches the dialling code for the chosen country and stores the first element of the Message
     * array in CountryCode. SendOTPtoGuestUser later puts it in front of the guest's phone number.
     */
    private void getCountryCode(int countryId)
    {
        progressDialog.show();
        String webService = "http://203.0.113.10:755/Api/api/getcountryCode?CountryId="+countryId;
        asyncWebServiceLoader.getStringResult(Request.Method.GET, webService, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("CountryCodeResponse", ""+response);
                if (response != null && response.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String isSuccess = jsonObject.getString("Success");
                        JSONArray messages = jsonObject.getJSONArray("Message");
                        // The cast expects the first Message element to be a JSON string.
                        CountryCode=(String) messages.get(0);
                        Log.e("CountryCode",""+CountryCode);
                        } catch (JSONException e) {
                        progressDialog.dismiss();
                        e.printStackTrace();
                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String message) {
                progressDialog.dismiss();
                Log.e("getCountryCode",""+message);

            }
        });
    }

    /**
     * Same loader as GetCountries, except that it also reveals the dialog scroll view once the
     * rows have parsed.
     */
    private void GetCountriesForAddAddress(SearchableSpinner spinner) {
        matchedPosition = 0;
        mapCountries = new ArrayList<>();
        progressDialog.show();
        final List<String> countryList = new ArrayList<>();
        countryList.add("Select Country...");
        asyncWebServiceLoader.getStringResult(Request.Method.GET, "http://203.0.113.10:755/Api/api/GetAllCountries?restaurantId=14", new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("All Item Categories", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        int countryId = jsonArray.getJSONObject(i).getInt("Id");
                        Log.e("CountryId", "" + countryId);

                        String countryName = jsonArray.getJSONObject(i).getString("Name");
                        Log.e("CountryName", countryName);

                        if (country.equalsIgnoreCase(jsonArray.getJSONObject(i).getString("Name"))) {
                            matchedPosition = i + 1;
                            matchFound = 1;
                        }
                        map.put("CountryId", String.valueOf(countryId));
                        map.put("CountryName", String.valueOf(countryName));
                        countryList.add(jsonArray.getJSONObject(i).getString("Name"));
                        mapCountries.add(map);

                    }
                    progressDialog.dismiss();
                    scrollViewDialog.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    scrollView.setVisibility(View.VISIBLE);
                    if (spinner.getId() == R.id.spnCountry) {

                        scrollViewDialog.setVisibility(View.VISIBLE);
                    }
                }
                dataAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, countryList);
                dataAdapter.setDropDownViewResource(R.layout.spinner_item);
                spinner.setAdapter(dataAdapter);

                spinner.setSelection(matchedPosition, false);
                dataAdapter.notifyDataSetChanged();
                scrollView.setVisibility(View.VISIBLE);
                if (spinner.getId() == R.id.spnCountry) {

                    scrollViewDialog.setVisibility(View.VISIBLE);
                }
                if (matchFound == 0 && !country.equalsIgnoreCase("")) {

                    Toast.displayError(getActivity(), "select country manually");
                } else {
                    matchFound = 0;
                }
            }

            @Override
            public void onFailure(String message) {
                progressDialog.dismiss();
                scrollView.setVisibility(View.VISIBLE);
                if (spinner.getId() == R.id.spnCountry) {

                    scrollViewDialog.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Loads states for a country into the given spinner. The progress dialog appears only when a
     * geocoded state name exists, and the same test guards each dismiss so show and dismiss stay
     * paired. Map entries keep the id under StateId and the name under Name.
     */
    public void GetState(int countryId, SearchableSpinner spinner) {

        matchedPosition = 0;
        if (!state.equalsIgnoreCase("")) {
            progressDialog.show();
        }
        mapState = new ArrayList<>();
        String webService = "http://203.0.113.10:755/Api/api/GetAllStates?countryId=" + countryId + "&restaurantid=14";

        final List<String> stateList = new ArrayList<>();
        stateList.add("Select State...");
        asyncWebServiceLoader.getStringResult(Request.Method.GET, webService, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("State list:", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");


                    for (int i = 0; i < jsonArray.length(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        int stateId = jsonArray.getJSONObject(i).getInt("Id");
                        Log.e("StateId", "" + stateId);

                        String statename = jsonArray.getJSONObject(i).getString("Name");
                        Log.e("Name", statename);

                        // For example, a geocoded state "north" matches a server row "North" at
                        // index 2 and preselects position 3.
                        if (state.equalsIgnoreCase(jsonArray.getJSONObject(i).getString("Name"))) {
                            matchedPosition = i + 1;
                            matchFound = 1;
                        }

                        map.put("StateId", String.valueOf(stateId));
                        map.put("Name", String.valueOf(statename));
                        stateList.add(jsonArray.getJSONObject(i).getString("Name"));
                        mapState.add(map);

                    }
                    if (!state.equalsIgnoreCase("")) {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (!state.equalsIgnoreCase("")) {
                        progressDialog.dismiss();
                    }
                }
                dataAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, stateList);
                dataAdapter.setDropDownViewResource(R.layout.spinner_item);
                spinner.setAdapter(dataAdapter);

                spinner.setSelection(matchedPosition, false);
                dataAdapter.notifyDataSetChanged();
                if (matchFound == 0 && !state.equalsIgnoreCase("")) {

                    Toast.displayError(getActivity(), "select state manually");
                } else {
                    matchFound = 0;
                }
            }

            @Override
            public void onFailure(String message) {
                if (!state.equalsIgnoreCase("")) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Loads cities, keyed Id and Name, for the given state id into the given spinner. It
     * preselects the geocoded city when its name matches, and a match can continue the cascade to
     * GetArea through onItemSelected.
     */
    public void GetCity(int stateId, SearchableSpinner spinner) {

        matchedPosition = 0;
        // The progress dialog appears only while a geocoded city name is set, so choices made by
        // hand and the add-address dialog, which clears city first, load quietly.
        if (!city.equalsIgnoreCase("")) {
            progressDialog.show();
        }
        mapCity = new ArrayList<>();
        String webService = "http://203.0.113.10:755/Api/api/GetAllCities?stateId=" + stateId + "&restaurantid=14";

        final List<String> cityList = new ArrayList<>();
        cityList.add("Select City...");
        asyncWebServiceLoader.getStringResult(Request.Method.GET, webService, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("City list:", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");


                    for (int i = 0; i < jsonArray.length(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        int cityId = jsonArray.getJSONObject(i).getInt("Id");
                        Log.e("Id", "" + cityId);

                        String cityName = jsonArray.getJSONObject(i).getString("Name");
                        Log.e("Name", cityName);

                        if (city.equalsIgnoreCase(jsonArray.getJSONObject(i).getString("Name"))) {
                            matchedPosition = i + 1;
                            matchFound = 1;
                        }

                        map.put("Id", String.valueOf(cityId));
                        map.put("Name", String.valueOf(cityName));
                        cityList.add(jsonArray.getJSONObject(i).getString("Name"));
                        mapCity.add(map);

                    }

                    if (!city.equalsIgnoreCase("")) {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (!city.equalsIgnoreCase("")) {
                        progressDialog.dismiss();
                    }
                }
                dataAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, cityList);
                dataAdapter.setDropDownViewResource(R.layout.spinner_item);
                spinner.setAdapter(dataAdapter);

                spinner.setSelection(matchedPosition, false);
                dataAdapter.notifyDataSetChanged();
                if (matchFound == 0 && !city.equalsIgnoreCase("")) {
                    Toast.displayError(getActivity(), "select city manually");
                } else {
                    matchFound = 0;
                }
            }

            @Override
            public void onFailure(String message) {
                if (!city.equalsIgnoreCase("")) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Loads areas, keyed Id and Name, for the given city into the given spinner, preselecting the
     * geocoded area when its name matches.
     */
    public void GetArea(int cityId, SearchableSpinner spinner) {

        matchedPosition = 0;
        if (!area.equalsIgnoreCase("")) {
            progressDialog.show();
        }
        mapArea = new ArrayList<>();
        String webService = "http://203.0.113.10:755/Api/api/GetAllAreas?cityId=" + cityId;
        final List<String> areaList = new ArrayList<>();
        areaList.add("Select Area...");
        asyncWebServiceLoader.getStringResult(Request.Method.GET, webService, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("Area list:", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        HashMap<String, String> map = new HashMap<String, String>();
                        int areaId = jsonArray.getJSONObject(i).getInt("Id");
                        Log.e("Id", "" + areaId);

                        String areaName = jsonArray.getJSONObject(i).getString("Name");
                        Log.e("Name", areaName);

                        if (area.equalsIgnoreCase(jsonArray.getJSONObject(i).getString("Name"))) {
                            matchedPosition = i + 1;
                            matchFound = 1;
                        }
                        map.put("Id", String.valueOf(areaId));
                        map.put("Name", String.valueOf(areaName));
                        areaList.add(jsonArray.getJSONObject(i).getString("Name"));
                        mapArea.add(map);

                    }


                    if (!area.equalsIgnoreCase("")) {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (!area.equalsIgnoreCase("")) {
                        progressDialog.dismiss();
                    }
                }
                dataAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, areaList);
                dataAdapter.setDropDownViewResource(R.layout.spinner_item);
                spinner.setAdapter(dataAdapter);

                // Preselecting a checkout area can fire onItemSelected, which then loads that
                // area's branches.
                spinner.setSelection(matchedPosition, false);
                if (matchFound == 0 && !area.equalsIgnoreCase("")) {
                    Toast.displayError(getActivity(), "select area manually");
                } else {
                    matchFound = 0;
                }
            }

            @Override
            public void onFailure(String message) {
                if (!area.equalsIgnoreCase("")) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Loads take-away cities for the given restaurant id. The name list and map list are recreated
     * before the request, so spinner position p always reads map index p - 1. Ids are stored as
     * strings, and the adapter is set even after a parse error.
     */
    public void GetCitiesForUserFront(int restaurantId){
        progressDialog.show();
        String url = "http://203.0.113.10:755/Api/api/GetCitiesForUserFront?restaurantId="+restaurantId;
        GetCitiesForUserFrontList = new ArrayList<>();
        GetCitiesForUserFrontList.add("Select City...");
        mapCityTakeAway = new ArrayList<>();
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
             try {
                 JSONObject jsonObject = new JSONObject(response);
                 Log.e("GetCitiesForUserFront", ""+response);
                 JSONArray jsonArray = jsonObject.getJSONArray("Data");
                 for (int j=0; j<jsonArray.length(); j++){
                     HashMap<String, String> map = new HashMap<String, String>();
                     map.put("Id", jsonArray.getJSONObject(j).getString("Id"));
                     map.put("Name", jsonArray.getJSONObject(j).getString("Name"));
                     GetCitiesForUserFrontList.add(jsonArray.getJSONObject(j).getString("Name"));
                     mapCityTakeAway.add(map);
                     Log.e("mapCityTakeAway", ""+mapCityTakeAway);
                 }
                 progressDialog.dismiss();
             }catch (JSONException e)
             {
                 e.printStackTrace();
             }
                dataAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, GetCitiesForUserFrontList);
                dataAdapter.setDropDownViewResource(R.layout.spinner_item);
                spnCityTakeAway.setAdapter(dataAdapter);
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    /**
     * Enables the take-away area spinner and loads its areas for the given city id string. Like
     * the city loader, the name list and the map stay aligned, with a prompt first.
     */
    public void GetAreasForUserFront(String cityId){

        progressDialog.show();
        spnAreaTakeAway.setEnabled(true);
        List<String> AreasForUserFrontList = new ArrayList<>();
        AreasForUserFrontList.add("Select Area...");
        String url =  "http://203.0.113.10:755/Api/api/GetAreasForUserFront?restaurantId=14&cityId="+cityId;
        mapAreaTakeAway = new ArrayList<>();
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("GetAreasForUserFront", ""+response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    for (int m=0; m<jsonArray.length(); m++){
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("Id", jsonArray.getJSONObject(m).getString("Id"));
                        map.put("Name", jsonArray.getJSONObject(m).getString("Name"));
                        AreasForUserFrontList.add(jsonArray.getJSONObject(m).getString("Name"));
                        mapAreaTakeAway.add(map);
                    }
                    progressDialog.dismiss();
                }catch (JSONException e)
                {
                    e.printStackTrace();
                }
                dataAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, AreasForUserFrontList);
                dataAdapter.setDropDownViewResource(R.layout.spinner_item);
                spnAreaTakeAway.setAdapter(dataAdapter);
            }

            @Override
            public void onFailure(String message) {

            }
        });

    }

    /**
     * Captures phoneNumber as CountryCode followed by the typed digits, and email from the field,
     * then posts them with orderId as query parameters. For example, "123" and "7712345" give
     * "1237712345". A false Success is only logged, and the dialog stays open.
     */
    private void SendOTPtoGuestUser() {
        phoneNumber = CountryCode+edtPhoneNo.getText().toString();
        email =edtEmail.getText().toString();
        String url = "http://203.0.113.10:755/Api/api/SendOTPtoGuestUser?orderId=" + orderId+"&phoneNumber="+phoneNumber+"&email="+email;
        Log.e(ProfilePictureView.TAG, "SendOTPtoGuestUserLink: "+url );
        asyncWebServiceLoader.getStringResult(Request.Method.POST, url, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    Log.e("SendOTPtoGuestUser", "" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean isOtpSent = jsonObject.getBoolean("Success");
                    if (!isOtpSent) {
                        Log.e("SendOTPError", "onResponse:Success-false");
                    }
                } catch (JSONException e) {
                        e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                Log.e("SendOTPtoGuestUser", "" + message);
            }
        });
    }

    private void verifyGuestUserOTP(){
    // The code is read from the static edtOtp, which mapOtpDialogWidget set when this dialog was
    // built.
    String OTP = edtOtp.getText().toString();
        String  url ="http://203.0.113.10:755/Api/api/verifyGuestUserOTP?orderId="+orderId+"&otp="+OTP;
        asyncWebServiceLoader.getStringResult(Request.Method.POST, url, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try{
                    Log.e("verifyGuestUserOTP", "" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean isVerifyOTP = jsonObject.getBoolean("Success");
                    // On Success the typed number and the verified flag are committed to the
                    // session file, VALID_GUEST becomes true and the dialog closes. The next Place
                    // Order tap then goes straight to getFreeItem. A wrong code only shows a
                    // message and leaves the dialog open.
                    if (isVerifyOTP)
                    {
                        Toast.displayMessage(getActivity(),"Phone number verified successfully");
                        btnPlaceOrder.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));

                        otpVerificationDialog.dismiss();
                        btnPlaceOrder.setEnabled(true);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("guestUserNumber",""+edtPhoneNo.getText().toString());
                        editor.putBoolean("isVerifiedGuest",true);
                        VALID_GUEST = true;
                        editor.commit();
                        txtErrorPhoneNo.setVisibility(View.VISIBLE);
                        txtErrorPhoneNo.setTextColor(ContextCompat.getColor(getActivity(), R.color.cartBackground));
                        txtErrorPhoneNo.setText("Number Verified");
                    }
                    else
                    {
                        Toast.displayMessage(getActivity(),"Failed to verify OTP, Please Check your OTP!");
                    }
                }catch (JSONException e)
                {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(String message) {
                Log.e("verifyGuestUserOTP", "" + message);

            }
        });
    }

    /**
     * Asks the server to resend the OTP for orderId. On Success, Resend is hidden and a new
     * 60-second countdown starts; on a false Success the user is sent to MenuListActivity at once.
     */
    private void ResendOtpGuestUser(){
        String url ="http://203.0.113.10:755/Api/api/ResendOtpGuestUser?orderId="+orderId;
        asyncWebServiceLoader.getStringResult(Request.Method.POST, url, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e(ProfilePictureView.TAG, "onSuccess:Resend "+response );
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    Boolean isOtpResent = jsonObject.getBoolean("Success");
                    if (isOtpResent)
                    {
                        btnResend.setVisibility(View.GONE);
                        txtMsg.setText("OTP Resend to your Device");
                        txtTimer.setVisibility(View.VISIBLE);
                        new CountDownTimer(60000, 1000) {

                            public void onTick(long millisUntilFinished) {

                                txtTimer.setText("00:" + millisUntilFinished / 1000);
                            }

                            public void onFinish() {
                                // The timer can outlive the fragment, and getString and
                                // getActivity need it attached. A guest verified in the meantime
                                // is left on this screen.
                                if (!isAdded() || VALID_GUEST) return;
                                txtTimer.setVisibility(View.GONE);
                                Toast.displayMessage(getActivity(),getString(R.string.contact_simbafood));
                              startActivity(new Intent(getActivity(), MenuListActivity.class));
                            }
                        }.start();

                    }
                    else
                    {
                        Toast.displayMessage(getActivity(),"Try again after Sometime!");
                        startActivity(new Intent(getActivity(), MenuListActivity.class));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                progressDialog.dismiss();
                Log.e("ResendOtpGuestUser", "" + message);
            }
        });
    }

    /**
     * Handles the spinners that use this fragment as their listener. Each choice past the prompt
     * loads the next level: country to state and dialling code, state to city, city to area, area
     * to branches, and take-away city to take-away area. Returning to a prompt resets the levels
     * below with addData.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.spnCountryCheckout:
                if (i > 0) {
                    // The size check ignores a selection made while mapCountries is still empty.
                    if (mapCountries.size() > 0) {
                        countryId = Integer.parseInt(mapCountries.get(spnCountryCheckout.getSelectedItemPosition() - 1).get("CountryId"));
                        Log.e("country id selected", "" + countryId);
                        GetState(countryId, spnStateCheckout);
                        spnStateCheckout.setEnabled(true);
                        txtErrorCountryCheckout.setVisibility(View.GONE);
                        spnCountryCheckout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_grey));
                        // The dialling code request runs alongside the state request, and both use
                        // the same progress dialog.
                        getCountryCode(countryId);
                    }
                } else {
                    // Going back to the country prompt clears the state, city and area spinners at
                    // once.
                    addData("state", spnStateCheckout);
                    addData("city", spnCityCheckout);
                    addData("area", spnAreaCheckout);
                }
                break;
            case R.id.spnStateCheckout:
                if (i > 0) {
                    if (mapState.size() > 0) {
                        stateId = Integer.parseInt(mapState.get(spnStateCheckout.getSelectedItemPosition() - 1).get("StateId"));
                        Log.e("state id selected", "" + stateId);
                        GetCity(stateId, spnCityCheckout);
                        spnCityCheckout.setEnabled(true);
                        txtErrorStateCheckout.setVisibility(View.GONE);
                        spnStateCheckout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_grey));
                    }
                } else {
                    addData("city", spnCityCheckout);
                    addData("area", spnAreaCheckout);
                }
                break;
            case R.id.spnCityCheckout:
                if (i > 0) {
                    if (mapCity.size() > 0) {
                        cityId = Integer.parseInt(mapCity.get(spnCityCheckout.getSelectedItemPosition() - 1).get("Id"));
                        Log.e("cityId selected", "" + cityId);
                        GetArea(cityId, spnAreaCheckout);
                        spnAreaCheckout.setEnabled(true);
                        txtErrorCityCheckout.setVisibility(View.GONE);
                        spnCityCheckout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_grey));
                    }
                } else {
                    addData("area", spnAreaCheckout);
                }
                break;

            case R.id.spnCityTakeAway:
                if(i>0)
                {
                    if (mapCityTakeAway.size()>0)
                    {
                        // The id stays a string because GetAreasForUserFront puts it straight into
                        // its query.
                        cityTakeawayId= mapCityTakeAway.get(spnCityTakeAway.getSelectedItemPosition() - 1).get("Id");
                        spnAreaTakeAway.setEnabled(true);
                        GetAreasForUserFront(cityTakeawayId);
                        txtErrorCityTakeAway.setVisibility(View.GONE);
                        spnCityTakeAway.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_grey));
                    }
                }
                else
                {
                    // Returning to the take-away city prompt also resets the branch spinner,
                    // because branches depend on the area.
                    addData("area",spnAreaTakeAway);
                    addData("branch",spnBranch);
                }
                break;
            case R.id.spnAreaCheckout:
                if (i > 0) {
                    if (mapArea.size() > 0) {
                        // The area id selects which branches the server returns, and
                        // getBranchValue with spnBranch fills and enables the branch spinner.
                        areaId = Integer.parseInt(mapArea.get(spnAreaCheckout.getSelectedItemPosition() - 1).get("Id"));
                        String webSer = "http://203.0.113.10:755/Api/api/GetRestaurantsBranchByRestaurantId?restaurantId=14&areaId=" + areaId;
                        getBranchValue(webSer, spnBranch, "");
                        spnBranch.setEnabled(true);
                        txtErrorAreaCheckout.setVisibility(View.GONE);
                        spnAreaCheckout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_grey));
                    }
                } else {
                    addData("branch", spnBranch);
                }

                break;
            case R.id.spnAreaTakeAway:
                if (i > 0){
                    if (mapAreaTakeAway.size()>0)
                    {
                        // Take-away area ids are stored as strings and placed into the branch
                        // query without parsing.
                        String areaTakeAwayId= mapAreaTakeAway.get(spnAreaTakeAway.getSelectedItemPosition() - 1).get("Id");
                        String webSer = "http://203.0.113.10:755/Api/api/GetRestaurantsBranchByRestaurantId?restaurantId=14&areaId=" + areaTakeAwayId;
                        getBranchValue(webSer, spnBranch, "");
                        txtErrorAreaTakeAway.setVisibility(View.GONE);
                        spnAreaTakeAway.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_grey));
                    }
                }else {
                    addData("branch", spnBranch);
                }
                break;
            // Choosing a branch only clears its error styling; validation reads the position
            // later.
            case R.id.spnBranch:
                if (i > 0) {
                    spnBranch.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_grey));
                    txtErrorBranch.setVisibility(View.GONE);
                }
                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    /**
     * Runs a GET and passes the reply to setResponse, routed by the target view's id: spnBranch
     * for branches, addressList for the profile with saved addresses, and edtName for the
     * take-away profile. adduserAddress set to "add" selects the last saved address instead of the
     * first.
     */
    private void getBranchValue(String url, final View view, final String adduserAddress) {
        progressDialog.show();
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("response", response);
                setResponse(view, response, adduserAddress);
                scrollView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onFailure(String message) {
                scrollView.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Parses a web response into the widget named by view's id. Each case resets its own
     * collections before parsing, so stale rows never mix with new ones.
     */
    private void setResponse(View view, String response, String adduserAddress) {
        List<String> spinnerArray = new ArrayList<String>();
        switch (view.getId()) {
            case R.id.spnBranch:
                spinnerArray.add("Select Branch");
                // mapBranch entries use the lowercase keys id and name, unlike the Id keys of the
                // other maps, and every reader uses "id". The first real branch is preselected
                // when any exists.
                mapBranch = new ArrayList<HashMap<String, String>>();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("Success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                JSONObject jsonData = jsonArray.getJSONObject(i);
                                spinnerArray.add(jsonData.getString("Name"));

                                map.put("id", "" + jsonData.getInt("Id"));
                                map.put("name", jsonData.getString("Name"));
                                mapBranch.add(map);
                            }
                        }
                        ArrayAdapter<String> branchAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, spinnerArray);
                        spnBranch.setAdapter(branchAdapter);
                        spnBranch.setEnabled(true);

                        // For example, 3 branches give 4 entries and select position 1, while no
                        // branches leave only the prompt at position 0.
                        if (spinnerArray.size() <= 1) {
                            spnBranch.setSelection(0, false);
                        } else {
                            spnBranch.setSelection(1, false);
                        }

                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
                break;
            case R.id.addressList:
                // Both parallel lists are recreated before parsing, so their indexes line up with
                // the new adapter built below.
                idAreaList = new ArrayList<>();
                myDataset = new ArrayList<ProfileData>();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("Success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonData = jsonArray.getJSONObject(0);
                                edtEmail.setText(jsonData.getString("Email"));
                                edtPhoneNo.setText(jsonData.getString("Phone"));
                                // JSONObject.get returns JSONObject.NULL for a JSON null, and its
                                // text is "null", hence the string comparison. A last name is
                                // appended only when a first name exists.
                                if (!jsonData.get("FirstName").toString().equalsIgnoreCase("null")) {
                                    edtName.setText(jsonData.getString("FirstName"));
                                    if (!jsonData.get("LastName").toString().equalsIgnoreCase("null")) {
                                        edtName.setText(jsonData.getString("FirstName") + " " + jsonData.getString("LastName"));
                                    }
                                }
                                // The contact fields are locked, so the logged-in order carries
                                // the profile's name, email and phone.
                                edtName.setEnabled(false);
                                edtEmail.setEnabled(false);
                                edtPhoneNo.setEnabled(false);
                                JSONArray jsonArrayData = jsonData.getJSONArray("FrontUserAddressRecord");
                                for (int j = 0; j < jsonArrayData.length(); j++) {
                                    JSONObject jsonObj = jsonArrayData.getJSONObject(j);
                                    ProfileData myDataModal = new ProfileData();
                                    myDataModal.setAddressLine1(jsonObj.getString("Address1"));
                                    if (!jsonObj.get("Address2").toString().equalsIgnoreCase("null")) {
                                        myDataModal.setAddressLine2(jsonObj.getString("Address2"));
                                    } else {
                                        myDataModal.setAddressLine2("");
                                    }

                                    // A JSON null coordinate is stored as null, which
                                    // checkAddressValidation treats as missing. The order path
                                    // then asks for the current location or a map pick.
                                    if (jsonObj.has("Latitude"))
                                    {
                                        if (!jsonObj.get("Latitude").toString().equalsIgnoreCase("null")) {
                                            myDataModal.setLatitude(jsonObj.getDouble("Latitude"));
                                        } else {
                                            myDataModal.setLatitude(null);
                                        }
                                    }

                                    if (jsonObj.has("Longitude"))
                                    {
                                        if (!jsonObj.get("Longitude").toString().equalsIgnoreCase("null")) {
                                            myDataModal.setLongitude(jsonObj.getDouble("Longitude"));
                                        } else {
                                            myDataModal.setLongitude(null);
                                        }
                                    }

                                    myDataModal.setCity(jsonObj.getString("CityName"));
                                    myDataModal.setState(jsonObj.getString("StateName"));
                                    myDataModal.setArea(jsonObj.getString("AreaName"));
                                    myDataModal.setCountry(jsonObj.getString("CountryName"));
                                    if (!jsonObj.get("ZipCode").toString().equalsIgnoreCase("null")) {
                                        myDataModal.setZipCode(jsonObj.getString("ZipCode"));
                                    } else {
                                        myDataModal.setZipCode("");
                                    }
                                    myDataModal.setFrontEndCustomerId(jsonObj.getInt("FrontEndCustomerId"));
                                    myDataset.add(myDataModal);
                                    // The area id is appended in step with myDataset, so the
                                    // address listener can read both lists at the same position.
                                    idAreaList.add(jsonObj.getInt("AreaId"));
                                    // In "add" mode the last address is selected, matching the
                                    // adapter built below with size - 1; otherwise the first is.
                                    // The selected address sets areaIdCheckout, addressId and the
                                    // summary text, and loads the branches for its area.
                                    if (adduserAddress.equalsIgnoreCase("add")) {
                                        if (j == jsonArrayData.length() - 1) {
                                            areaIdCheckout = jsonObj.getInt("AreaId");
                                            addressId = myDataModal.getFrontEndCustomerId();
                                            txtselectAddress.setText(myDataModal.getAddressLine1() + " , " + myDataModal.getAddressLine2() + " , " + myDataModal.getArea()
                                                    + " , " + myDataModal.getCity() + " , " + myDataModal.getState() + " , " + myDataModal.getCountry() + "-" + myDataModal.getZipCode());
                                            String webSer = "http://203.0.113.10:755/Api/api/GetRestaurantsBranchByRestaurantId?restaurantId=14&areaId=" + jsonObj.getInt("AreaId");
                                            getBranchValue(webSer, spnBranch, "");
                                        }
                                    } else {
                                        if (j == 0) {
                                            areaIdCheckout = jsonObj.getInt("AreaId");
                                            addressId = myDataModal.getFrontEndCustomerId();
                                            txtselectAddress.setText(myDataModal.getAddressLine1() + " , " + myDataModal.getAddressLine2() + " , " + myDataModal.getArea()
                                                    + " , " + myDataModal.getCity() + " , " + myDataModal.getState() + " , " + myDataModal.getCountry() + "-" + myDataModal.getZipCode());
                                            String webSer = "http://203.0.113.10:755/Api/api/GetRestaurantsBranchByRestaurantId?restaurantId=14&areaId=" + jsonObj.getInt("AreaId");
                                            getBranchValue(webSer, spnBranch, "");
                                        }
                                    }
                                }

                                if (adduserAddress.equalsIgnoreCase("add")) {
                                    // The adapter's selected index must match the address chosen
                                    // above. For example, with 3 addresses in "add" mode both use
                                    // index 2.
                                    mAdapter = new CheckOutAddressAdapter(myDataset, myDataset.size() - 1, listener);
                                } else {
                                    mAdapter = new CheckOutAddressAdapter(myDataset, 0, listener);
                                }
                                recyclerView.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
                break;
            case R.id.edtName:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The take-away profile fills and locks the contact fields like the address
                    // case, but adds no address rows.
                    if (jsonObject.getBoolean("Success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonData = jsonArray.getJSONObject(0);
                                edtEmail.setText(jsonData.getString("Email"));
                                edtPhoneNo.setText(jsonData.getString("Phone"));
                                if (!jsonData.get("FirstName").toString().equalsIgnoreCase("null")) {
                                    edtName.setText(jsonData.getString("FirstName"));
                                    if (!jsonData.get("LastName").toString().equalsIgnoreCase("null")) {
                                        edtName.setText(jsonData.getString("FirstName") + " " + jsonData.getString("LastName"));
                                    }
                                }
                                edtName.setEnabled(false);
                                edtEmail.setEnabled(false);
                                edtPhoneNo.setEnabled(false);
                                JSONArray jsonArrayData = jsonData.getJSONArray("FrontUserAddressRecord");
                                // Only the first saved address is read here, and its city name is
                                // what gets looked up.
                                JSONObject jsonObj = jsonArrayData.getJSONObject(0);

                                String name = jsonObj.getString("CityName");
                                // preselect the user's city in the take-away city spinner
                                int selectedPosition = GetCitiesForUserFrontList.indexOf(name);
                                // List.indexOf compares with equals, so the spinner name must
                                // match the saved city name exactly, including case. A name that
                                // is not found gives -1.
                                spnCityTakeAway.setSelection(selectedPosition, false);
                            }
                        }
                        progressDialog.dismiss();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
                break;
        }
    }

    /**
     * A grant for PERMISSION_REQUEST resumes the OTP flow by opening the dialog and sending the
     * code. Request code 1 handles a location permission and retries getLocation.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocation();
                } else {
                    Toast.displayError(getActivity(), "Permission denied to Access Location");
                }
                break;
            case PERMISSION_REQUEST:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Snackbar.make(getActivity().findViewById(R.id.rl), "Permission Granted",
                            Snackbar.LENGTH_LONG).show();
                    OtpVerificationDialog();
                    SendOTPtoGuestUser();
                } else {
                    Snackbar.make(getActivity().findViewById(R.id.rl), "Permission denied",
                            Snackbar.LENGTH_LONG).show();
                }
                break;
            default:
                break;

        }
    }
    /**
     * branchID holds the branch id that getFreeItem last parsed and sent.
     */
    private int branchID;
    private LinearLayout layoutAddress;
    /**
     * DeliveryFlag is the delivery type read in onCreateView and sent by getFreeItem as ordertype.
     * DeliveryPrefrences is the file it was read from.
     */
    private int DeliveryFlag;
    private SharedPreferences DeliveryPrefrences;
    /**
     * Asks the server whether the order can proceed for the chosen branch, sending DeliveryFlag as
     * the order type. On Success it builds the order JSON and opens CheckOutActivity with it plus
     * area and branch ids. Otherwise it shows the server's first message in the order alert.
     * isLoginUser selects where the area id comes from.
     */
    public void getFreeItem(final Boolean isLoginUser) {
        progressDialog.show();
        Log.e("orderIdFreeItem: ", "" + orderId);
        // The branch is read before the request; a prompt position of 0 would read index -1. All
        // callers reach this only after validationOrder or validationPlaceOrder has passed.
        branchID = Integer.parseInt(mapBranch.get(spnBranch.getSelectedItemPosition() - 1).get("id"));
        String getFreeItemUrl = "http://203.0.113.10:755/Api/api/GetCheckOutOrderDetails?restaurantid=14&orderid=" + orderId + "&ordertype=" +DeliveryFlag + "&userid=" + userId+ "&branchid=" + branchID;
        Log.e("orderURL freeitem:", "" + getFreeItemUrl);
            asyncWebServiceLoader.getStringResult(Request.Method.GET, getFreeItemUrl, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                progressDialog.dismiss();
                try {
                    Log.e("Free Item Response", "" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean isSuccess = jsonObject.getBoolean("Success");
                    if (isSuccess) {
                        // The JSON is built only after the server check succeeds, so it captures
                        // the form and coordinates as they are at that moment.
                        getJsonData();
                        Intent intent = new Intent(getActivity(), CheckOutActivity.class);
                        intent.putExtra("jsonData", CheckOutDetailFragment.this.jsonObject.toString());
                        if (isLoginUser) {
                            if (deliveryType == 2) {
                                // For a logged-in take-away order, the area comes from the
                                // take-away spinner and also overwrites areaIdCheckout. Logged-in
                                // delivery keeps the saved address's area chosen earlier, as an
                                // int turned into text.
                                areaIdCheckout = Integer.parseInt(mapAreaTakeAway.get(spnAreaTakeAway.getSelectedItemPosition() - 1).get("Id"));
                                intent.putExtra("areaId", "" + areaIdCheckout);
                            } else {
                                intent.putExtra("areaId", "" + areaIdCheckout);
                            }
                        } else {
                            if (deliveryType == 2) {
                                // Guests pass the area id string straight from the chosen map row,
                                // the take-away list or the checkout list depending on
                                // deliveryType.
                                intent.putExtra("areaId", mapAreaTakeAway.get(spnAreaTakeAway.getSelectedItemPosition() - 1).get("Id"));
                            } else {
                                intent.putExtra("areaId", mapArea.get(spnAreaCheckout.getSelectedItemPosition() - 1).get("Id"));
                            }
                        }
                        intent.putExtra("branchId", mapBranch.get(spnBranch.getSelectedItemPosition() - 1).get("id"));
                        Log.e(" ", "onClick: " + CheckOutDetailFragment.this.jsonObject.toString());
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                    } else {
                        Log.e("PlaceOrder", "Success false");
                        // Message is read as an array of strings, and only its first entry is
                        // shown.
                        JSONArray errorArray = jsonObject.getJSONArray("Message");
                        String errorMsg = errorArray.getString(0);
                        showFalseDialog(errorMsg);
                        isValidOrder = false;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("PlaceOrder", "JsonError" + e);
                   isValidOrder = false;
                    Toast.displayMessage(getActivity(), "Order not placed Try Again...!!!");
                }

            }

            @Override
            public void onFailure(String message) {
                progressDialog.dismiss();
                isValidOrder = false;
            }
        });
    }


    /**
     * Shows the order alert, which cannot be cancelled. Its OK button closes it and goes back
     * through the activity's back handling.
     */
    private void showFalseDialog(String message) {
        dialogError = new Dialog(getActivity());
        dialogError.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogError.setContentView(R.layout.dialog_restopen);
        dialogError.setCancelable(false);
        dialogError.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogError.show();
        dialogError.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mapErrorDialogWidget(message);
    }



    private void mapErrorDialogWidget(String message) {
        txtDialogMessage = (TextView) dialogError.findViewById(R.id.txtDialogMessage);
        txtDialogTitle = (TextView) dialogError.findViewById(R.id.txtDialogTitle);
        btnOkNet = (Button) dialogError.findViewById(R.id.btnOkNet);
        btnOkNet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogError.dismiss();
                getActivity().onBackPressed();
            }
        });
        txtDialogTitle.setText("Order Alert");
        // Html.fromHtml renders tags in the server message, so markup such as a line break shows
        // as formatting.
        txtDialogMessage.setText(Html.fromHtml(message));
    }

    /**
     * The adapter's onDelete callback is used here to select the saved address at position. It
     * copies that address's area and id, updates the summary text, reloads the branches for its
     * area and rebuilds the adapter with that row selected.
     */
    private OnCartItemClickListener listener = new OnCartItemClickListener() {
        @Override
        public void onDelete(int position) {
            areaIdCheckout = idAreaList.get(position);
            txtselectAddress.setText(myDataset.get(position).getAddressLine1() + " , " + myDataset.get(position).getAddressLine2() + " , " + myDataset.get(position).getArea()
                    + " , " + myDataset.get(position).getCity() + " , " + myDataset.get(position).getState() + " , " + myDataset.get(position).getCountry() + "-" + myDataset.get(position).getZipCode());
            addressId = myDataset.get(position).getFrontEndCustomerId();
            String webSer = "http://203.0.113.10:755/Api/api/GetRestaurantsBranchByRestaurantId?restaurantId=14&areaId=" + idAreaList.get(position);
            getBranchValue(webSer, spnBranch, "");
            // The adapter is rebuilt with the tapped position as its selection, so
            // mAdapter.selectedItem stays in step with addressId and areaIdCheckout for
            // checkAddressValidation.
            mAdapter = new CheckOutAddressAdapter(myDataset, position, listener);
            recyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPlusMinus(Boolean type, int qty) {

        }
    };

}
