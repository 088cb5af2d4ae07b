/*
 * Collects the address part of a sign-up, posts the whole registration, then confirms the phone
 * number with a one-time code before saving the session and opening the menu. onCreateView reads
 * the earlier sign-up values from the hosting activity's intent, fills fixed country and state
 * spinners and loads the city list. Choosing a city loads its areas, and the GPS button can
 * preselect city and area from a reverse-geocoded device location. A successful registration keeps
 * its JSON in the jsonObject field and opens the code dialog, whose buttons route back into
 * onClick, and a verified code hands that saved JSON to doLogin. The list loaders share
 * matchedPosition, matchFound and the place-name fields, so each load is expected to finish before
 * the next one starts.
 */
package com.app.dmellos.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.app.dmellos.InternetErrorActivity;
import com.app.dmellos.LoginActivity;
import com.app.dmellos.MenuListActivity;
import com.app.dmellos.R;
import com.app.dmellos.data.DBHelper;
import com.app.dmellos.data.GPSData;
import com.app.dmellos.http.AsyncWebServiceLoader;
import com.app.dmellos.http.RequestCallback;
import com.app.dmellos.utils.GPSTracker;
import com.app.dmellos.utils.Toast;
import com.app.dmellos.utils.Utils;
import com.app.dmellos.views.MyCustomProgressDialog;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click and item-selection listeners itself, so buttons and spinners in both the
 * layout and the code dialog are handled by onClick and onItemSelected, switched on view id.
 */
@SuppressWarnings("ALL")
public class RegisterFragmentSecond extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private EditText edtAddressOne, edtAddressTwo, edtZipCode;
    private SearchableSpinner spnCountry, spnState, spnCity, spnArea;
    private Button btnRegister;
    private TextView txtLoginNow, txtErrorCountry, txtErrorState, txtErrorCity, txtErrorArea, txtZipCode, txtAddressOne, txtAddressTwo;
    public TextView txtMsg, txtTimer;
    /**
     * Names of two shared-preferences files: Session receives the login data in doLogin, and
     * BasicSettings supplies the code timeout in minutes.
     */
    private String Session = "SilverSpoon";
    private String BasicSettings = "Settings";
    /**
     * Sign-up values from the previous step, read from the activity intent in mappingWidgets and
     * posted unchanged by register(); CountryCode holds the text form of an int extra.
     */
    private String firstName, lastName, email, password, phoneNo, CountryCode;
    /**
     * Id returned by a successful registration; verifyOtp and ResendOtpFrontUser both send it, so
     * they depend on register() having succeeded first.
     */
    public String FrontUserId;
    /**
     * Set by mapDialogWidget each time the code dialog is bound; being static, it is shared by
     * every instance of this fragment.
     */
    public static EditText edtOtp;
    private boolean isFromCart;
    private ScrollView scrollRegister;
    private Button btnCancel, btnGpsLocation, btnVerify;
    public Button btnResend, btnCancelOTP;
    /**
     * cityId holds the id of the city last chosen in spnCity and is the argument passed to
     * GetArea.
     */
    private int countryId = 0, cityId = 0, stateId = 0;
    private TextView txtErrorZipCode, txtErrorAddressOne, txtErrorAddressTwo;
    private ImageView imgOtp;
    /**
     * Position to preselect after a list loads, and a 1/0 flag telling whether the GPS place name
     * was found; every loader overwrites or resets both.
     */
    private int matchedPosition = 0, matchFound = 0;
    /**
     * Success holds the registration outcome; otpflag turns true once a code has been resent and
     * from then on makes verifyOtp add IsLoginVerification.
     */
    private Boolean Success = false, otpflag = false;
    /**
     * Rows behind the spinners, one map per server entry, in spinner order but without the prompt
     * item, so spinner position p maps to row p - 1.
     */
    private ArrayList<HashMap<String, String>> mapCountries;
    private ArrayList<HashMap<String, String>> mapState;
    private ArrayList<HashMap<String, String>> mapCity;
    private ArrayList<HashMap<String, String>> mapArea;
    private MyCustomProgressDialog progressDialog;
    private AsyncWebServiceLoader asyncWebServiceLoader;
    private SharedPreferences preferences, preferancesettings;
    public String RegisterID;
    /**
     * Place names taken from the geocoding result; an empty value means no GPS lookup supplied
     * one, and the loaders then neither show the progress dialog nor warn about a missing match.
     */
    private String city = "", area = "", state = "", country = "";
    public Dialog otpVerificationDialog;
    private ArrayAdapter<String> dataAdapter;
    /**
     * Whole registration response, kept so doLogin can read its Data object after the code is
     * verified.
     */
    private JSONObject jsonObject = null;
    /**
     * Components of the first geocoding result, rebuilt on every lookup.
     */
    private List<GPSData> addressComponents;
    /**
     * Running countdown of the code dialog; replaced on each resend and cancelled when
     * verification succeeds.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_register_fragment_second, container, false);

        // isFromCart stays false unless the intent carries the extra; doLogin uses it to decide
        // whether local tables and delivery settings are kept.
        if (getActivity().getIntent().hasExtra("isFromCart"))
            isFromCart = getActivity().getIntent().getBooleanExtra("isFromCart", false);

        progressDialog = new MyCustomProgressDialog(getActivity());
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);

        // The push registration id is read from the Sharedfirebase file with NoNumber as default;
        // the same preferences field is later reassigned to the Session file in doLogin.
        preferences = getActivity().getSharedPreferences("Sharedfirebase", Context.MODE_PRIVATE);
        RegisterID = preferences.getString("regId", "NoNumber");
        Log.e("", "RegID" + RegisterID);
        // Widgets are bound only after the progress dialog and loader exist, because
        // mappingWidgets starts the first network load.
        mappingWidgets(view);
        return view;

    }

    /**
     * Binds the layout views, reads the sign-up values, wires listeners, then fills the spinners:
     * a fixed country and state, the remote city list, and an area placeholder that stays disabled
     * until a city is chosen.
     */
    private void mappingWidgets(View view) {
        scrollRegister = view.findViewById(R.id.scrollRegister);
        // The form stays hidden until GetCountries() has filled the country and state spinners and
        // makes it visible again.
        scrollRegister.setVisibility(View.GONE);
        edtAddressOne = view.findViewById(R.id.edtAddressOne);
        edtAddressTwo = view.findViewById(R.id.edtAddressTwo);
        spnCountry = view.findViewById(R.id.spnCountry);
        spnState = view.findViewById(R.id.spnState);
        spnCity = view.findViewById(R.id.spnCity);
        spnArea = view.findViewById(R.id.spnArea);
        btnRegister = view.findViewById(R.id.btnRegister);
        txtLoginNow = view.findViewById(R.id.txtLoginNow);
        txtErrorCountry = view.findViewById(R.id.txtErrorCountry);
        txtErrorState = view.findViewById(R.id.txtErrorState);
        txtErrorCity = view.findViewById(R.id.txtErrorCity);
        txtErrorArea = view.findViewById(R.id.txtErrorArea);
        btnGpsLocation = view.findViewById(R.id.btnGpsLocation);
        txtErrorAddressTwo = view.findViewById(R.id.txtErrorAddressTwo);
        txtErrorAddressOne = view.findViewById(R.id.txtErrorAddressOne);
        txtAddressTwo = view.findViewById(R.id.txtAddressTwo);
        txtAddressOne = view.findViewById(R.id.txtAddressOne);

        firstName = getActivity().getIntent().getStringExtra("FirstName");
        lastName = getActivity().getIntent().getStringExtra("LastName");
        email = getActivity().getIntent().getStringExtra("Email");
        phoneNo = getActivity().getIntent().getStringExtra("PhoneNo");
        password = getActivity().getIntent().getStringExtra("Password");
        // getIntExtra returns 0 when the extra is missing, so CountryCode is then the string "0".
        CountryCode = getActivity().getIntent().getIntExtra("CountryCode", 0) + "";

        btnRegister.setOnClickListener(this);
        txtLoginNow.setOnClickListener(this);
        btnGpsLocation.setOnClickListener(this);


        // Once the first address line is non-empty its error styling is cleared; emptying it again
        // does not bring the error back, which only validation() does.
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
                    txtAddressOne.setBackground(ContextCompat.getDrawable(getActivity(), android.R.color.darker_gray));

                    txtErrorAddressOne.setVisibility(View.GONE);
                }
            }
        });
        // All four spinners report to onItemSelected, which tells them apart by view id.
        spnCountry.setOnItemSelectedListener(this);
        spnState.setOnItemSelectedListener(this);
        spnCity.setOnItemSelectedListener(this);
        spnArea.setOnItemSelectedListener(this);
        mapCountries = new ArrayList<>();
        mapState = new ArrayList<>();
        mapCity = new ArrayList<>();
        mapArea = new ArrayList<>();

        GetCountries();

        // Cities are fetched for state id 14, the same id register() posts as StateId; city is
        // still empty here, so no progress dialog appears and no mismatch toast is shown.
        GetCity(14);
        addData("area", spnArea);

        // One dialog instance is created here and reused by OtpVerificationDialog on each
        // successful registration.
        otpVerificationDialog = new Dialog(getActivity());
    }

    /**
     * Fills country and state with one fixed entry each and disables both, so only city and area
     * can be changed; it also reveals the form hidden in mappingWidgets.
     */
    private void GetCountries() {
        List<String> countries = new ArrayList<String>();
        countries.add("Uganda");

        // Creating adapter for spinner
        ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, countries);

        countryAdapter.setDropDownViewResource(R.layout.spinner_item);
        // attaching data adapter to spinner
        spnCountry.setAdapter(countryAdapter);
        spnCountry.setEnabled(false);


        List<String> states = new ArrayList<String>();
        states.add("Kampala");

        // Creating adapter for spinner
        ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, states);

        countryAdapter.setDropDownViewResource(R.layout.spinner_item);
        // attaching data adapter to spinner
        spnState.setAdapter(stateAdapter);
        spnState.setEnabled(false);
        scrollRegister.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Position 0 of every loaded spinner is its prompt item, so only positions above 0 are real
     * choices. For the city spinner, position p reads mapCity row p - 1: picking position 3 takes
     * the Id of row 2, stores it in cityId and loads that city's areas. Returning city, country or
     * state to position 0 resets the area spinner to its disabled placeholder.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {

            case R.id.spnArea: {
                if (i > 0) {
                    // Guards against a selection arriving while mapArea holds no rows.
                    if (mapArea.size() > 0) {
                        txtErrorArea.setVisibility(View.GONE);
                        spnArea.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdownblack));
                    }
                }

                break;
            }


            case R.id.spnCity: {
                if (i > 0) {
                    if (mapCity.size() > 0) {
                        txtErrorCity.setVisibility(View.GONE);
                        cityId = Integer.parseInt(mapCity.get(spnCity.getSelectedItemPosition() - 1).get("Id"));
                        Log.e("cityId selected", cityId + "");
                        // GetArea replaces mapArea and the area adapter when its response arrives;
                        // any area preselection from GPS happens at that point.
                        GetArea(cityId);
                        spnArea.setEnabled(true);
                        spnCity.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdownblack));
                    }

                } else {
                    addData("area", spnArea);
                }

                break;
            }


            // With the single-entry adapter set by GetCountries(), position 0 is the only one this
            // spinner can report, so its selection lands in the else branch.
            case R.id.spnCountry: {
                if (i > 0) {

                } else {
                    addData("area", spnArea);
                }

                break;
            }


            case R.id.spnState: {
                if (i > 0) {

                } else {
                    addData("area", spnArea);
                }


                break;
            }
            default:
                break;
        }
    }


    /**
     * Replaces the spinner's adapter with one prompt item chosen by key and disables the spinner;
     * an unrecognised key gives an empty list.
     */
    private void addData(String spn, Spinner spinner) {
        List<String> categories = new ArrayList<String>();
        switch (spn) {
            case "state":
                categories.add("Select State");
                break;
            case "city":
                categories.add("Select City");
                break;
            case "area":
                categories.add("Select Area");
                break;
        }

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, categories);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
        spinner.setEnabled(false);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both the GPS lookup and registration check connectivity first and open
            // InternetErrorActivity instead when offline.
            case R.id.btnGpsLocation:
                if (Utils.isOnline(getActivity())) {
                    getLocation();
                } else {
                    startActivity(new Intent(getActivity(), InternetErrorActivity.class));
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                }
                break;

            case R.id.btnRegister:
                if (Utils.isOnline(getActivity())) {
                    // validation() must pass before register() because register() indexes mapCity
                    // and mapArea with the selected position minus one, which needs both positions
                    // to be at least 1.
                    if (validation()) {
                        register();
                    }
                } else {
                    startActivity(new Intent(getActivity(), InternetErrorActivity.class));
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                }
                break;
            // Resend is disabled and greyed before the request so repeated taps do not ask for
            // more codes while one is pending.
            case R.id.btnResend:
                btnResend.setEnabled(false);
                btnResend.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.nav_textcolor));
                ResendOtpFrontUser();
                break;
            case R.id.btnVerify:
                // Verify is enabled only for non-empty input, and the length is checked again here
                // before the code is sent and the keyboard hidden.
                if (edtOtp.getText().length() > 0) {
                    verifyOtp(edtOtp.getText().toString());
                    edtOtp.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtOtp.getWindowToken(), 0);
                }
                break;
            // The dialog is set not cancelable, so this button is the way to close it without
            // verifying.
            case R.id.btnCancelOTP:
                otpVerificationDialog.dismiss();
                break;
            case R.id.txtLoginNow:
                // The activity is finished so back does not return to the sign-up form.
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                break;

        }
    }


    /**
     * Clears the four place names so names from an earlier lookup cannot be matched again, then
     * asks GPSTracker for a fix; when it returns null nothing else happens and no message is
     * shown.
     */
    public void getLocation() {
        area = "";
        city = "";
        state = "";
        country = "";
        addressComponents = new ArrayList<>();

        GPSTracker gps = new GPSTracker(getActivity());
        Location location = gps.getLocation();

        if (location != null) {
            getData(location);
        }
    }

    /**
     * Reverse-geocodes the fix by sending latitude and longitude as the address parameter of a
     * geocoding request, keeping the long name and types of each component of the first result
     * only. A status other than OK, an empty results array (getJSONObject(0) then throws) or any
     * other parse error just dismisses the progress dialog.
     */
    private void getData(Location location) {

        progressDialog.show();
        // Reset here as well so a call that does not come through getLocation() does not append to
        // old components.
        addressComponents = new ArrayList<>();

        String URL = "http://maps.googleapis.com/maps/api/geocode/json?address=" + location.getLatitude() + "," + location.getLongitude() + "&sensor=true";
        asyncWebServiceLoader.getStringResult(Request.Method.GET, URL, new HashMap<>(), new RequestCallback() {
            @Override
            public void onSuccess(String success) {
                Log.e("on Response", success);
                try {
                    JSONObject jsonObject = new JSONObject(success);
                    if (jsonObject.getString("status").equalsIgnoreCase("OK")) {
                        JSONArray address_components = jsonObject.getJSONArray("results").getJSONObject(0).getJSONArray("address_components");

                        for (int i = 0; i < address_components.length(); i++) {
                            JSONObject obj = address_components.getJSONObject(i);
                            GPSData gpsData = new GPSData();
                            gpsData.setLong_name(obj.getString("long_name"));

                            JSONArray types = obj.getJSONArray("types");
                            List<String> typesList = new ArrayList<>();
                            for (int j = 0; j < types.length(); j++) {
                                typesList.add(types.getString(j));
                            }
                            gpsData.setTypes(typesList);
                            addressComponents.add(gpsData);
                        }
                        // The dialog is dismissed before fetchData() because fetchData can start
                        // GetCity, which shows its own dialog when a city name was found.
                        progressDialog.dismiss();
                        fetchData();
                    } else {
                        progressDialog.dismiss();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String volleyError) {
                progressDialog.dismiss();
            }
        });
    }


    /**
     * Passes every type of every component to storeAddressComponent, so a component listing two
     * recognised types is handled twice; each accepted long name is appended to a local builder as
     * "name ,".
     */
    public void fetchData() {

        Log.e("call", "fetch data");
        StringBuilder sb = new StringBuilder();
        if (addressComponents.size() > 0) {
            for (int i = 0; i < addressComponents.size(); i++) {

                List<String> types = addressComponents.get(i).getTypes();
                for (int j = 0; j < types.size(); j++) {

                    if (storeAddressComponent(types.get(j), addressComponents.get(i).getLong_name())) {
                        sb.append(addressComponents.get(i).getLong_name() + " ,");
                    }
                }


            }

        }
    }


    /**
     * Maps one geocoding type to a place-name field, ignoring case, and returns whether the type
     * is recognised. administrative_area_level_2 becomes city and reloads the cities of state 14,
     * which preselects the entry with that name; that selection then loads the areas, where the
     * stored sublocality name is matched. route is accepted without storing anything, and other
     * types return false.
     */
    public boolean storeAddressComponent(String type, String longName) {
        if (type.equalsIgnoreCase("route")) {
            return true;
        } else if (type.equalsIgnoreCase("administrative_area_level_2")) {
            city = longName;

            GetCity(14);
            return true;

        } else if (type.equalsIgnoreCase("administrative_area_level_1")) {
            state = longName;

            return true;
        } else if (type.equalsIgnoreCase("country")) {
            Log.e("call", "get country equal");
            country = longName;


            return true;
        } else if (type.equalsIgnoreCase("sublocality")) {
            area = longName;

            return true;
        } else

            return false;

    }


    /**
     * Checks address line one, city and area without stopping at the first failure, so every
     * invalid field is marked in one pass and every passing field has its error styling cleared. A
     * spinner position below 1 means the prompt is still selected; the second address line is not
     * checked.
     */
    public boolean validation() {
        boolean valid = true;
        if (Utils.isEmpty(edtAddressOne.getText().toString())) {
            edtAddressOne.setCompoundDrawablesWithIntrinsicBounds(R.drawable.address, 0, R.drawable.error, 0);
            txtAddressOne.setBackground(ContextCompat.getDrawable(getActivity(), R.color.holo_red_dark));

            txtErrorAddressOne.setVisibility(View.VISIBLE);
            txtErrorAddressOne.setText(getResources().getString(R.string.empty_field));
            valid = false;
        } else {
            edtAddressOne.setCompoundDrawablesWithIntrinsicBounds(R.drawable.address, 0, 0, 0);
            txtAddressOne.setBackground(ContextCompat.getDrawable(getActivity(), android.R.color.darker_gray));
            txtErrorAddressOne.setVisibility(View.GONE);
        }
        if (spnCity.getSelectedItemPosition() < 1) {
            spnCity.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_error));
            txtErrorCity.setVisibility(View.VISIBLE);
            txtErrorCity.setText(getResources().getString(R.string.empty_field));
            valid = false;
        } else {
            spnCity.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdownblack));
            txtErrorCity.setVisibility(View.GONE);
        }


        if (spnArea.getSelectedItemPosition() < 1) {
            spnArea.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_error));
            txtErrorArea.setVisibility(View.VISIBLE);
            txtErrorArea.setText(getResources().getString(R.string.empty_field));
            valid = false;
        } else {
            spnArea.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdownblack));
            txtErrorArea.setVisibility(View.GONE);
        }

        return valid;
    }


    /**
     * Posts the whole sign-up: names, email, password and phone from the earlier step, fixed
     * country, state and restaurant ids, the Ids of the selected city and area rows, and both
     * address lines. On Success it keeps FrontUserId and opens the code dialog; otherwise it shows
     * the first server message, or a generic one when Message is empty.
     */
    private void register() {
        progressDialog.show();
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("FirstName", firstName);
        stringStringHashMap.put("LastName", lastName);
        stringStringHashMap.put("Email", email);
        stringStringHashMap.put("Password", password);
        stringStringHashMap.put("CountryId", "1004");
        stringStringHashMap.put("StateId", "14");
        // Positions are offset by one for the prompt: city position 2 reads mapCity row 1.
        stringStringHashMap.put("CityId", mapCity.get(spnCity.getSelectedItemPosition() - 1).get("Id"));
        stringStringHashMap.put("AreaId", mapArea.get(spnArea.getSelectedItemPosition() - 1).get("Id"));
        stringStringHashMap.put("Address1", edtAddressOne.getText().toString());
        stringStringHashMap.put("Address2", edtAddressTwo.getText().toString());
        stringStringHashMap.put("CityIdForOrderNowBlock", "0");
        stringStringHashMap.put("AreaIdForOrderNowBlock", "0");
        stringStringHashMap.put("Phone", phoneNo);
        stringStringHashMap.put("RestaurantId", "14");
        stringStringHashMap.put("CountryCode", CountryCode + "");
        // only the keys are logged, the map holds the password
        Log.e("logformap", stringStringHashMap.keySet() + "");
        asyncWebServiceLoader.getStringResult(Request.Method.POST, "http://203.0.113.10:755/Api/api/FrontUserRegistration", stringStringHashMap, new RequestCallback() {
            @Override
            public void onSuccess(String response) {

                Log.e("response", "onResponse: " + response);
                if (!response.isEmpty())
                    try {
                        // Stored in the field rather than a local so verifyOtp can later pass it
                        // to doLogin.
                        jsonObject = new JSONObject(response);
                        Success = jsonObject.getBoolean("Success");
                        // Message is read before Success is acted on, so a reply lacking a Message
                        // array ends in the JSONException handler and the code dialog is not
                        // opened.
                        JSONArray message = jsonObject.getJSONArray("Message");
                        if (Success) {
                            FrontUserId = jsonObject.getJSONObject("Data").getString("FrontUserId");
                            Log.e("FrontUserId ", "" + FrontUserId);
                            // OtpVerificationDialog dismisses the progress dialog itself before
                            // the code dialog appears.
                            OtpVerificationDialog();
                        } else {
                            if (message.length() > 0)
                                Toast.displayMessage(getActivity(), message.getString(0));
                            else
                                Toast.displayMessage(getActivity(), getString(R.string.somrthingwentwrong));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                // Runs after every reply that reaches onSuccess, including an empty body or a
                // parse error.
                progressDialog.dismiss();
                Log.e("Dismiss", "progressDialog Dismiss");


            }

            @Override
            public void onFailure(String error) {
                progressDialog.dismiss();
                Toast.displayMessage(getActivity(), getString(R.string.somrthingwentwrong));
            }
        });
    }// register() end

    /**
     * Configures the shared dialog as untitled, full width and not cancelable; the title feature
     * is requested before setContentView because Android requires window features before content
     * is added.
     */
    private void OtpVerificationDialog() {
        progressDialog.dismiss();

        otpVerificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        otpVerificationDialog.setContentView(R.layout.dialog_otpverification);
        otpVerificationDialog.setCancelable(false);
        otpVerificationDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        otpVerificationDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mapDialogWidget();
    }

    /**
     * Binds the dialog views, routes its buttons to onClick, keeps Verify disabled until a code is
     * typed, shows the dialog and starts the countdown; when the countdown ends the timer hides
     * and Resend appears.
     */
    private void mapDialogWidget() {
        txtMsg = otpVerificationDialog.findViewById(R.id.txtMsg);
        txtTimer = otpVerificationDialog.findViewById(R.id.txtTimer);
        btnResend = otpVerificationDialog.findViewById(R.id.btnResend);
        btnCancelOTP = otpVerificationDialog.findViewById(R.id.btnCancelOTP);
        btnVerify = otpVerificationDialog.findViewById(R.id.btnVerify);
        edtOtp = otpVerificationDialog.findViewById(R.id.edtOtp);

        txtMsg.setText("Please wait while verify your contact number!");
        btnResend.setVisibility(View.GONE);
        btnResend.setOnClickListener(this);
        btnCancelOTP.setOnClickListener(this);
        btnVerify.setOnClickListener(this);
        btnVerify.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.nav_textcolor));
        btnVerify.setEnabled(false);

        edtOtp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (edtOtp.getText().length() > 0) {
                    btnVerify.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorBlueText));
                    btnVerify.setEnabled(true);
                } else {
                    btnVerify.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.nav_textcolor));
                    btnVerify.setEnabled(false);
                }
            }
        });


        otpVerificationDialog.show();


        // preferancesettings is assigned here and reused by ResendOtpFrontUser, so a resend
        // depends on this method having run.
        preferancesettings = getActivity().getSharedPreferences(BasicSettings, Context.MODE_PRIVATE);
        Log.e("2222222222222222222", preferancesettings.getInt("OTPVerificationTimeLimit", 0) + "");
        // OTPVerificationTimeLimit is in minutes: a value of 2 gives 2 * 60 * 1000 = 120000 ms
        // with a tick every 1000 ms; a missing value gives 0 ms, so the timer finishes at once and
        // Resend shows immediately.
        countDownTimer = new CountDownTimer(preferancesettings.getInt("OTPVerificationTimeLimit", 0) * 60 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Worked example: 65000 ms left gives 65 s, minutes 1 padded to "01", seconds 5
                // padded to "05", shown as "01 : 05".
                Long secondsUntilFinished = millisUntilFinished / 1000;
                String minutes = Long.toString(((secondsUntilFinished / 60) % 60));
                String seconds = Long.toString(secondsUntilFinished % 60);
                minutes = (Long.parseLong((minutes)) < 10) ? "0" + minutes : minutes;
                seconds = ((secondsUntilFinished % 60) < 10) ? "0" + seconds : seconds;
                txtTimer.setText(String.format(minutes + " : " + seconds));
            }

            public void onFinish() {
                txtTimer.setVisibility(View.GONE);
                btnResend.setVisibility(View.VISIBLE);
            }
        }.start();

    }


    /**
     * Loads the remote country list into the given spinner with a prompt at position 0 and
     * preselects the entry whose name equals country, ignoring case; a match at JSON index i
     * becomes spinner position i + 1. After a parse error the names added so far are still
     * installed, and the form is shown in every outcome.
     */
    public void GetCountries(SearchableSpinner spinner, int id) {
        mapCountries = new ArrayList<>();
        matchedPosition = 0;
        progressDialog.show();
        final List<String> categories = new ArrayList<>();
        categories.add("Select country...");
        asyncWebServiceLoader.getStringResult(Request.Method.GET, "http://203.0.113.10:755/Api/api/GetAllCountries?restaurantId=14", new HashMap<>(), new RequestCallback() {
            @Override
            public void onSuccess(String allCountries) {

                Log.e("All Item Categories", allCountries);
                try {
                    JSONObject jsonObject = new JSONObject(allCountries);
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        Log.e("CountryId", jsonArray.getJSONObject(i).getInt("Id") + "");
                        Log.e("CountryName", jsonArray.getJSONObject(i).getString("Name"));
                        if (country.equalsIgnoreCase(jsonArray.getJSONObject(i).getString("Name"))) {
                            matchedPosition = i + 1;
                            matchFound = 1;
                        }
                        hashMap.put("CountryId", "" + jsonArray.getJSONObject(i).getInt("Id"));
                        hashMap.put("CountryName", "" + jsonArray.getJSONObject(i).getString("Name"));
                        categories.add(jsonArray.getJSONObject(i).getString("Name"));
                        mapCountries.add(hashMap);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    scrollRegister.setVisibility(View.VISIBLE);
                }
                scrollRegister.setVisibility(View.VISIBLE);
                // Creating adapter for spinner
                dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, categories);
                dataAdapter.setDropDownViewResource(R.layout.spinner_item);
                // attaching data adapter to spinner
                spinner.setAdapter(dataAdapter);

                spinner.setSelection(matchedPosition,false);

                dataAdapter.notifyDataSetChanged();
                progressDialog.dismiss();
                // The manual-selection warning appears only when a GPS name exists and nothing
                // matched; otherwise matchFound is reset to 0 for the next loader.
                if (matchFound == 0 && !country.equalsIgnoreCase("")) {
                    Toast.displayError(getActivity(), "select country manually");
                } else {
                    matchFound = 0;
                }

            }

            @Override
            public void onFailure(String volleyError) {
                scrollRegister.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Same pattern as the country loader for the states of countryID, written into spnState; the
     * progress dialog is shown and dismissed only when a GPS state name is present, so other loads
     * stay silent.
     */
    public void GetState(int countryID) {
        matchedPosition = 0;
        if (!state.equalsIgnoreCase("")) {
            progressDialog.show();
        }

        mapState = new ArrayList<>();
        String URL = "http://203.0.113.10:755/Api/api/GetAllStates?countryId=" + countryID + "&restaurantid=14";
        final List<String> categories = new ArrayList<String>();
        categories.add("Select State...");
        asyncWebServiceLoader.getStringResult(Request.Method.GET, URL, new HashMap<>(), new RequestCallback() {
            @Override
            public void onSuccess(String allStates) {

                Log.e("State list:", allStates);
                try {
                    JSONObject jsonObject = new JSONObject(allStates);
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        Log.e("StateId", jsonArray.getJSONObject(i).getInt("Id") + "");
                        Log.e("Name", jsonArray.getJSONObject(i).getString("Name"));

                        // A GPS name equal to the entry at JSON index 0 gives matchedPosition 1,
                        // the first item after the prompt.
                        if (state.equalsIgnoreCase(jsonArray.getJSONObject(i).getString("Name"))) {
                            matchedPosition = i + 1;
                            matchFound = 1;
                        }
                        hashMap.put("StateId", "" + jsonArray.getJSONObject(i).getInt("Id"));
                        hashMap.put("Name", "" + jsonArray.getJSONObject(i).getString("Name"));
                        categories.add(jsonArray.getJSONObject(i).getString("Name"));
                        mapState.add(hashMap);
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
                // Creating adapter for spinner
                dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, categories);
                dataAdapter.setDropDownViewResource(R.layout.spinner_item);
                // attaching data adapter to spinner
                spnState.setAdapter(dataAdapter);
                spnState.setSelection(matchedPosition,false);

                dataAdapter.notifyDataSetChanged();
                if (!state.equalsIgnoreCase("")) {
                    progressDialog.dismiss();
                }

                if (matchFound == 0 && !state.equalsIgnoreCase("")) {
                    Toast.displayError(getActivity(), "select state manually");
                } else {
                    matchFound = 0;
                }

            }

            @Override
            public void onFailure(String volleyError) {
                if (!state.equalsIgnoreCase("")) {
                    progressDialog.dismiss();
                }
            }
        });
    }


    /**
     * Replaces mapCity with the cities of stateId and rebuilds spnCity with a prompt first.
     * Selecting a matched position above 0 lets onItemSelected load that city's areas; with no
     * match the selection stays on the prompt.
     */
    public void GetCity(int stateId) {
        matchedPosition = 0;
        if (!city.equalsIgnoreCase("")) {
            progressDialog.show();
        }
        mapCity = new ArrayList<>();
        String URL = "http://203.0.113.10:755/Api/api/GetAllCities?stateId=" + stateId + "&restaurantid=14";
        final List<String> categories = new ArrayList<String>();
        categories.add("Select City...");
        asyncWebServiceLoader.getStringResult(Request.Method.GET, URL, new HashMap<>(), new RequestCallback() {

            @Override
            public void onSuccess(String response) {
                Log.e("City list:", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        Log.e("Id", jsonArray.getJSONObject(i).getInt("Id") + "");
                        Log.e("Name", jsonArray.getJSONObject(i).getString("Name"));

                        // On the initial load city is empty, so no real name matches and
                        // matchedPosition stays 0.
                        if (city.equalsIgnoreCase(jsonArray.getJSONObject(i).getString("Name"))) {
                            matchedPosition = i + 1;
                            matchFound = 1;
                        }
                        hashMap.put("Id", "" + jsonArray.getJSONObject(i).getInt("Id"));
                        hashMap.put("Name", "" + jsonArray.getJSONObject(i).getString("Name"));
                        categories.add(jsonArray.getJSONObject(i).getString("Name"));
                        mapCity.add(hashMap);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    if (!city.equalsIgnoreCase("")) {
                        progressDialog.dismiss();
                    }
                }
                // Creating adapter for spinner
                dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, categories);

                dataAdapter.setDropDownViewResource(R.layout.spinner_item);

                // attaching data adapter to spinner
                spnCity.setAdapter(dataAdapter);

                spnCity.setSelection(matchedPosition,false);
                dataAdapter.notifyDataSetChanged();
                if (!city.equalsIgnoreCase("")) {
                    progressDialog.dismiss();
                }
                if (matchFound == 0 && !city.equalsIgnoreCase("")) {
                    Toast.displayError(getActivity(), "select city manually");
                } else {
                    matchFound = 0;
                }
            }

            @Override
            public void onFailure(String volleyError) {
                if (!city.equalsIgnoreCase("")) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Replaces mapArea with the areas of cityId and rebuilds spnArea; a stored sublocality name is
     * preselected the same way, and the mismatch warning appears only when such a name exists.
     */
    public void GetArea(int cityId) {
        matchedPosition = 0;
        if (!area.equalsIgnoreCase("")) {
            progressDialog.show();
        }
        mapArea = new ArrayList<>();
        String URL = "http://203.0.113.10:755/Api/api/GetAllAreas?cityId=" + cityId + "&restaurantid=14";
        final List<String> categories = new ArrayList<String>();
        categories.add("Select Area...");
        asyncWebServiceLoader.getStringResult(Request.Method.GET, URL, new HashMap<>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("Area list:", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        Log.e("Id", jsonArray.getJSONObject(i).getInt("Id") + "");
                        Log.e("Name", jsonArray.getJSONObject(i).getString("Name"));

                        if (area.equalsIgnoreCase(jsonArray.getJSONObject(i).getString("Name"))) {
                            matchedPosition = i + 1;
                            matchFound = 1;
                        }
                        hashMap.put("Id", "" + jsonArray.getJSONObject(i).getInt("Id"));
                        hashMap.put("Name", "" + jsonArray.getJSONObject(i).getString("Name"));
                        categories.add(jsonArray.getJSONObject(i).getString("Name"));
                        mapArea.add(hashMap);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    if (!area.equalsIgnoreCase("")) {
                        progressDialog.dismiss();
                    }
                }
                // Creating adapter for spinner
                dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, categories);

                dataAdapter.setDropDownViewResource(R.layout.spinner_item);

                // attaching data adapter to spinner
                spnArea.setAdapter(dataAdapter);

                spnArea.setSelection(matchedPosition,false);
                if (!area.equalsIgnoreCase("")) {
                    progressDialog.dismiss();
                }
                if (matchFound == 0 && !area.equalsIgnoreCase("")) {
                    Toast.displayError(getActivity(), "select area manually");
                } else {
                    matchFound = 0;
                }

            }

            @Override
            public void onFailure(String volleyError) {
                if (!area.equalsIgnoreCase("")) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Posts FrontUserId and the typed code, adding IsLoginVerification after a resend. On Success
     * it stops the countdown, closes the dialog and logs in; a rejected code hides the timer and
     * shows Resend with a retry message. Parse errors and network failures are only logged,
     * leaving the dialog as it was.
     */
    private void verifyOtp(String OTP) {
        Log.e("Final", FrontUserId + "");
        Log.e("Final", OTP + "");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("FrontUserId", FrontUserId);
        hashMap.put("OTP", OTP);
        Log.e("otpflag", String.valueOf(otpflag));
        if (otpflag) hashMap.put("IsLoginVerification", "true");

        asyncWebServiceLoader.getStringResult(Request.Method.POST, "http://203.0.113.10:755/Api/api/verifyOtp", hashMap, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("VerifyResponse", response + "");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("Success")) {
                        countDownTimer.cancel();
                        otpVerificationDialog.dismiss();
                        android.widget.Toast.makeText(getActivity(), "Phone number verified successfully", android.widget.Toast.LENGTH_SHORT).show();
                        // the login data comes from the registration response
                        doLogin(RegisterFragmentSecond.this.jsonObject);
                    } else {
                        btnResend.setVisibility(View.VISIBLE);
                        txtTimer.setVisibility(View.GONE);
                        txtMsg.setText("Wrong OTP, Please Try Again");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String Error) {
                Log.e("VerifyResponse", Error + "");
            }
        });

    }


    /**
     * Requests a new code for FrontUserId and sets otpflag first, so later verifications carry
     * IsLoginVerification even if this request fails. On Success it hides Resend, shows the timer
     * and restarts the countdown; when this countdown runs out the user gets a contact-admin
     * message and MenuListActivity opens instead of another resend. A refusal also opens
     * MenuListActivity.
     */
    private void ResendOtpFrontUser() {

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("FrontUserId", FrontUserId);
        otpflag = true;
        asyncWebServiceLoader.getStringResult(Request.Method.POST, "http://203.0.113.10:755/Api/api/ResendOtpFrontUser", hashMap, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("ResendOtpResponse", response + "");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("Success")) {
                        btnResend.setVisibility(View.GONE);
                        txtMsg.setText("OTP Resend to your Device");
                        txtTimer.setVisibility(View.VISIBLE);

                        // The old timer is cancelled before the new one starts so two timers do
                        // not write to txtTimer together.
                        countDownTimer.cancel();
                        countDownTimer = new CountDownTimer(preferancesettings.getInt("OTPVerificationTimeLimit", 0) * 60 * 1000, 1000) {
                            public void onTick(long millisUntilFinished) {
                                Long secondsUntilFinished = millisUntilFinished / 1000;
                                String minutes = Long.toString(((secondsUntilFinished / 60) % 60));
                                String seconds = Long.toString(secondsUntilFinished % 60);
                                minutes = (Long.parseLong((minutes)) < 10) ? "0" + minutes : minutes;
                                seconds = ((secondsUntilFinished % 60) < 10) ? "0" + seconds : seconds;
                                txtTimer.setText(String.format(minutes + " : " + seconds));
                            }

                            public void onFinish() {
                                txtTimer.setVisibility(View.GONE);
                                txtMsg.setText(R.string.pleasecontact_admin);
                                Toast.displayMessage(getActivity(), R.string.pleasecontact_admin);
                                startActivity(new Intent(getActivity(), MenuListActivity.class));
                            }
                        }.start();
                    } else {
                        txtMsg.setText(R.string.tryagain_aftersometime);
                        Toast.displayMessage(getActivity(), getString(R.string.tryagain_aftersometime));
                        startActivity(new Intent(getActivity(), MenuListActivity.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String Error) {
                Log.e("ResendOtpFrontUser", Error + "");
            }
        });

    }

    /**
     * Copies the Data object of the saved registration response into the Session preferences and
     * marks the user as staying logged in, then opens MenuListActivity as a fresh task so back
     * cannot reach the sign-up screens.
     */
    private void doLogin(JSONObject jsonObject) {
        preferences = getActivity().getSharedPreferences(Session, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        try {
            JSONObject jsonObject1 = jsonObject.getJSONObject("Data");
            editor.putString("Email", jsonObject1.getString("Email"));
            editor.putString("FirstName", jsonObject1.getString("FirstName"));
            // get returns JSONObject.NULL for a JSON null, whose text is "null", so a null last
            // name, or the literal string "null", is stored as an empty string.
            if (!jsonObject1.get("LastName").toString().equalsIgnoreCase("null")) {
                editor.putString("LastName", jsonObject1.getString("LastName"));
            } else {
                editor.putString("LastName", "");
            }
            // FrontUserId is read as an int and widened to a long for storage.
            editor.putLong("FrontUserId", jsonObject1.getInt("FrontUserId"));
            editor.putString("AuthenticationKey", jsonObject1.getString("AuthenticationKey"));
            editor.putString("Phone", jsonObject1.getString("Phone"));
            editor.putInt("RestaurantId", jsonObject1.getInt("RestaurantId"));
            editor.putBoolean("IsNotificationon", jsonObject1.getBoolean("IsNotificationOn"));
            editor.putBoolean("stayloggedin", true);
            // commit writes synchronously, so the session is saved before the next activity is
            // started.
            editor.commit();
            DBHelper dbHelper = new DBHelper(getActivity());
            // Coming from the cart keeps the local tables and passes isFromCart on; otherwise the
            // local tables and the DeliveryType preferences are wiped before the menu opens.
            if (isFromCart) {
                Intent intentLink = new Intent(getActivity(), MenuListActivity.class);
                intentLink.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intentLink.putExtra("isFromCart", true);
                startActivity(intentLink);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
            } else {
                dbHelper.clearTables();
                SharedPreferences preferences = getActivity().getSharedPreferences("DeliveryType", Context.MODE_PRIVATE);
                preferences.edit().clear().commit();
                Intent intentLink = new Intent(getActivity(), MenuListActivity.class);
                intentLink.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentLink);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles request code 1: a grant in the first result runs the GPS lookup, while an empty
     * result or a denial shows an error.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocation();
                } else {
                    Toast.displayError(getActivity(), "Permission denied to Access Location");
                }
                return;
            }
        }
    }

}
