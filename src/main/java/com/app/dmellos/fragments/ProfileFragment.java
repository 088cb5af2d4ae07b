/*
 * Shows the signed-in user's profile and saved delivery addresses, loaded from the backend, and
 * hosts four dialogs that change them: edit profile (with an OTP check when the phone number
 * changes), change password, add address and sign out. onCreateView reads the user id and login
 * flags from shared preferences and wires the views. When the device is online it calls
 * getUserProfileData, which rebuilds the address list shown in the RecyclerView; a successful
 * profile edit or address save calls it again to refresh. Most network calls go through one
 * AsyncWebServiceLoader that shares a progress dialog, which each request shows and its callbacks
 * dismiss. Server-loaded spinner lists begin with a prompt entry, so spinner position p maps to
 * entry p - 1 of the matching id list. The fields city, area, state, country, matchFound and
 * matchedPosition carry state between the GPS lookup and the list loaders.
 */
package com.app.dmellos.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.dmellos.InternetErrorActivity;
import com.app.dmellos.R;
import com.app.dmellos.SplashScreenActivity;
import com.app.dmellos.adapters.ProfileAdapter;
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
import com.facebook.login.LoginManager;
import com.hbb20.CountryCodePicker;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the profile buttons and for most dialog buttons, routed through
 * one switch on view id. It also acts as the item-selected listener, but only for the edit
 * dialog's country spinner.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private Button btnlogout, btnCancel, btnSaveAddress, btnSignout, btnGpsLocation, btnsign_cancel, btnSave,
            btnCancelDialog, btnEditDialog, btnReset, btnCancelReset;
    private EditText edtFirstName, edtEmail, edtPhoneNo, edtAddressOne, edtArea, edtZipCode, edtState, edtCountry, edtAddressTwo;
    /**
     * cityId holds the id picked in the address dialog's city spinner, and countryId the one
     * picked in the edit dialog's country spinner. Each list loader resets matchedPosition to 0.
     * When a server entry's name equals the GPS-derived value, the loader sets matchedPosition to
     * that entry's spinner position, which is its JSON index + 1.
     */
    private int cityId, stateId, countryId, matchedPosition;
    /**
     * Id lists parallel to the spinners: entry k describes spinner position k + 1, because
     * position 0 is the prompt. City and area maps use the keys Id and Name, state maps use
     * StateId and Name, and country maps use CountryId and CountryName.
     */
    private ArrayList<HashMap<String, String>> mapCity, mapArea, mapState, mapCountries;
    private SearchableSpinner spnCity, spnCountry, spnCountryDialog, spnState, spnArea;
    private TextView txtErrorZipCodeDialog, txtErrorPasswordReg, txtErrorConfirmPasswordReg, txtChangePassword,
            txtPasswordReg, txtErrorOldPasseword, txtOldPassword, txtErrorSpnArea, txtErrorSpnCounttry, txtErrorSpnState,
            txtErrorSpnCity, txtEditProfile, txtErrorPhoneNoDialog, txtErrorFirstNameDialog,
            txtConfirmPasswordReg, txtAddressOneDialog, txtAddressTwoDialog, txtZipCodeDialog, txtFirstNameDialog,
            txtPhoneNoDialog, txtAddressOneDialogRed, txtAddressTwoDialogRed, txtZipCodeDialogRed, txtVersion,
            txtErrorAddressOneDialog, txtErrorAddressTwoDialog;
    public Dialog dialogSignout;
    private Dialog dialogDeliveryAddress, dialogResetPwd, dialogEditProfile;
    private Context context;
    /**
     * preferences and preferencesFB both open the file named by Session, and BasicSettings names
     * the file that holds the OTP time limit. Name, Email and Phone cache the last loaded profile:
     * the edit dialog is prefilled from them, and Phone is compared with the typed number to
     * detect a change.
     */
    private String Name = "", Email, Phone, Session = "SilverSpoon", CountryCode, BasicSettings = "Settings", EdtCountryName;
    private List<GPSData> addressComponents;
    private List<ProfileData> myDataset;
    private SharedPreferences preferences, preferencesFB, preferencesDevice;
    private ArrayAdapter<String> dataAdapter;
    /**
     * Read from FrontUserId in mappingWidgets and 0 when that key is absent. The profile, address,
     * password, phone and sign-out requests all send it as the user id.
     */
    private long userId;
    private ConnectivityManager connectivityManager;
    /**
     * Set to 1 by a list loader when a server entry matches the GPS-derived name. It is cleared
     * after that loader's toast check, and also at the start of getLocation and
     * showAddAddressDialog.
     */
    private int matchFound = 0;
    /**
     * True when the login was kept through Facebook; mappingWidgets then hides the change-password
     * link.
     */
    private boolean isFb = false;
    private RecyclerView profileRecycler;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Carries every request except getCountryCode. It receives progressDialog in its constructor,
     * and the callbacks below dismiss that same dialog.
     */
    private AsyncWebServiceLoader asyncWebServiceLoader;
    private Dialog progressDialog;
    private LinearLayout lyLinearLogin;
    /**
     * Created in onResume. doSignout calls clearTables on it, so sign-out relies on onResume
     * having run first.
     */
    private DBHelper dbHelper;
    private ImageView imgAddAddress;
    /**
     * Names taken from reverse geocoding by storeAddressComponent, or reset to empty strings.
     * While a name is empty, the matching loader shows no "select manually" toast.
     */
    private String city = "", area = "", state = "", country = "", DeviceId;
    private EditText edtPasswordReg, edtConfirmPasswordReg, edtFirstNameDialog, edtOldPassword, edtPhoneNoDialog, edtEmailDialog;
    private ScrollView scrollViewDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of steps matters: context, the login preferences, the progress dialog, the
        // loader and isFb must all be set before mappingWidgets, because it reads isFb and may
        // start the profile request.
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        myDataset = new ArrayList<>();
        context = getActivity();
        preferencesFB = getActivity().getSharedPreferences(Session, Context.MODE_PRIVATE);
        progressDialog = new MyCustomProgressDialog(getActivity());
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);
        isFb = preferencesFB.getBoolean("facebookstayloggedin", false);
        mappingWidgets(view);
        return view;
    }

    /**
     * Binds the profile views, registers this fragment as click listener and sets up the
     * RecyclerView with an adapter over myDataset. It then either opens InternetErrorActivity when
     * offline or loads the profile.
     */
    private void mappingWidgets(View view) {
        preferences = getActivity().getSharedPreferences(Session, Context.MODE_PRIVATE);
        edtEmail = view.findViewById(R.id.edtEmail);
        edtFirstName = view.findViewById(R.id.edtFirstName);
        edtPhoneNo = view.findViewById(R.id.edtPhoneNo);
        edtCountry = view.findViewById(R.id.edtCountry);
        txtChangePassword = view.findViewById(R.id.txtChangePassword);
        txtEditProfile = view.findViewById(R.id.txtEditProfile);
        lyLinearLogin = view.findViewById(R.id.lyLinearLogin);
        btnSignout = view.findViewById(R.id.btnSignOut);
        // Device registration id from the Sharedfirebase file, or "NoNumber" if absent. doSignout
        // sends it as the deviceid parameter.
        preferencesDevice = getActivity().getSharedPreferences("Sharedfirebase", Context.MODE_PRIVATE);
        DeviceId = preferencesDevice.getString("regId", "NoNumber");
        Log.e("DeviceId", "" + DeviceId);
        Log.e("FB Login Out", " " + isFb);
        if (isFb) {
            txtChangePassword.setVisibility(View.GONE);
            Log.e("FB Login In", " " + isFb);
        }
        txtVersion = view.findViewById(R.id.txtVersion);
        txtVersion.setText("Version 1.0");
        btnSignout.setOnClickListener(this);
        txtChangePassword.setOnClickListener(this);
        txtEditProfile.setOnClickListener(this);
        btnSave = view.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);
        imgAddAddress = view.findViewById(R.id.imgAddAddress);
        imgAddAddress.setOnClickListener(this);
        profileRecycler = (RecyclerView) view.findViewById(R.id.profileRecycler);
        profileRecycler.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        profileRecycler.setLayoutManager(mLayoutManager);
        // listener lets the adapter ask for a full reload through onPlusMinus.
        mAdapter = new ProfileAdapter(getActivity(), myDataset, listener);
        profileRecycler.setAdapter(mAdapter);
        // Read before getUserProfileData runs, because that method puts userId into its request.
        userId = preferences.getLong("FrontUserId", 0);
        if (!Utils.isOnline(getActivity())) {
            startActivity(new Intent(getActivity(), InternetErrorActivity.class));
        } else {
            getUserProfileData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        dbHelper = new DBHelper(getActivity());
    }

    /**
     * onPlusMinus ignores both arguments and reloads the whole profile from the backend; onDelete
     * does nothing here.
     */
    OnCartItemClickListener listener = new OnCartItemClickListener() {
        @Override
        public void onPlusMinus(Boolean isShown, int total) {
            getUserProfileData();
        }

        @Override
        public void onDelete(int pos) {

        }
    };

    /**
     * Appends one address, then binds a new adapter over the same list. getUserProfileData calls
     * this once per parsed address, so a profile with three addresses binds three adapters in a
     * row.
     */
    private void addAddress(String address1, String address2, String city, String zicode, String country, String state, String areaText, int frontEndCustomerId) {
        myDataset.add(new ProfileData(address1, address2, city, zicode, country, state, areaText, frontEndCustomerId));

        mAdapter = new ProfileAdapter(
                context,
                myDataset, listener);
        profileRecycler.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Removes by index. position must lie in 0..size-1, otherwise ArrayList throws
     * IndexOutOfBoundsException before the adapter is rebuilt.
     */
    public void removeAddress(int position) {
        myDataset.remove(position);

        mAdapter = new ProfileAdapter(
                context,
                myDataset, listener);
        profileRecycler.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // The address dialog has a cancel button with the same id, but it gets its own
            // listener in mapDialogWidget, so only the edit dialog's cancel button reaches this
            // case.
            case R.id.btnCancelDialog:
                InputMethodManager inputManager = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden through the button's window token while the dialog is
                // still attached, and only then is the dialog dismissed.
                inputManager.hideSoftInputFromWindow(btnCancelDialog.getWindowToken(), 0);
                dialogEditProfile.dismiss();
                break;
            case R.id.btnEditDialog:
                // If the phone text equals the loaded Phone exactly, the profile is saved at once.
                // Any other value, for example the same number with one digit changed, first asks
                // the backend to send an OTP for the new number. The save then happens only after
                // VerifyUpdatedFrontUserMobileNumber succeeds, and the edit dialog stays open
                // meanwhile.
                if (validateEditDialog()) {
                    if (edtPhoneNoDialog.getText().toString().equals(Phone)) {
                        editProfileApi();
                        InputMethodManager inputManager1 = (InputMethodManager)
                                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager1.hideSoftInputFromWindow(btnEditDialog.getWindowToken(), 0);
                        dialogEditProfile.dismiss();

                    } else {
                        // Kept in a field because the verify and resend requests reuse it later,
                        // together with the picker's country code at that moment.
                        phoneNumber = edtPhoneNoDialog.getText().toString();
                        UpdateFrontUserMobileNumber(phoneNumber, "" + ccp_getFullNumber.getSelectedCountryCodeAsInt());
                    }
                }
                break;
            case R.id.btnSignOut:
                if (Utils.isOnline(getActivity())) {
                    signoutDialog();
                } else {
                    startActivity(new Intent(getActivity(), InternetErrorActivity.class));
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                }
                break;
            case R.id.btnSave:
                // Only shows a message; nothing is sent.
                Toast.displayError(getActivity(), "Save remains to implement");
                break;
            case R.id.imgAddAddress:
                if (!Utils.isOnline(getActivity())) {
                    Toast.displayError(getActivity(), "No Network Available...!Try Later");
                } else {
                    // Passing true lets the user cancel this dialog. getUserProfileData passes
                    // false when the profile has no address.
                    showAddAddressDialog(true);
                }
                break;
            case R.id.txtChangePassword:
                if (!Utils.isOnline(getActivity())) {
                    Toast.displayError(getActivity(), "No Network Available...!Try Later");
                } else {
                    resetPassword();
                }
                break;
            case R.id.txtEditProfile:
                if (!Utils.isOnline(getActivity())) {
                    Toast.displayError(getActivity(), "No Network Available...!Try Later");
                } else {
                    editProfile();
                }
                break;
            case R.id.btnReset:
                // validationResetPassword marks every bad field. Only when all fields pass is the
                // request sent, and the dialog closes without waiting for the server's reply.
                if (validationResetPassword()) {
                    doResetPassword();
                    InputMethodManager inputManager1 = (InputMethodManager)
                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager1.hideSoftInputFromWindow(btnReset.getWindowToken(), 0);
                    dialogResetPwd.dismiss();
                }
                break;
            case R.id.btnCancelReset:
                InputMethodManager inputManager1 = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager1.hideSoftInputFromWindow(btnCancelReset.getWindowToken(), 0);
                dialogResetPwd.dismiss();
                break;
            // Reached only from the OTP dialog. Its verify button stays disabled until the OTP
            // field holds at least one character.
            case R.id.btnVerify:
                VerifyUpdatedFrontUserMobileNumber();
                break;
            case R.id.btnCancelOTP:
                otpVerificationDialog.dismiss();
                break;

        }
    }

    /**
     * The cancel button only closes the dialog. The sign-out button calls doSignout, which cancels
     * this dialog itself when the reply arrives.
     */
    private void signoutDialog() {

        dialogSignout = new Dialog(getActivity());
        dialogSignout.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSignout.setContentView(R.layout.dialog_signout);
        dialogSignout.setCancelable(true);
        dialogSignout.show();
        dialogSignout.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        btnlogout = dialogSignout.findViewById(R.id.btn_signout);
        btnlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doSignout();
            }
        });
        btnsign_cancel = dialogSignout.findViewById(R.id.btn_signout_cancel);
        btnsign_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSignout.cancel();
            }
        });
    }

    /**
     * Asks the backend to drop this device's registration for the user. Any reply that parses as a
     * JSON object clears local state and restarts the app at the splash screen; the reply's
     * Success field is not read.
     */
    private void doSignout() {
        // isAdmin comes from the session preferences and is false when the key is absent.
        String url = "http://203.0.113.10:755/Api/api/RemoveDeviceInfoOfFrontUser?frontuserid=" + userId + "&deviceid=" + DeviceId + "&isAdmin=" + preferences.getBoolean("isAdmin", false);
        Log.e("Url Signout", url);
        HashMap<String, String> params = new HashMap<>();
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, params, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("response", response);
                SharedPreferences preferences;
                JSONObject object;
                try {
                    object = new JSONObject(response);
                    preferences = getActivity().getSharedPreferences(Session, Context.MODE_PRIVATE);
                    SharedPreferences preferencesType = getActivity().getSharedPreferences("DeliveryType", Context.MODE_PRIVATE);
                    // Clears both the DeliveryType and the session preference files. commit writes
                    // synchronously, so the values are gone before SplashScreenActivity is started
                    // a few steps later.
                    preferencesType.edit().clear().commit();
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.clear();
                    editor.commit();
                    // Ends any Facebook login kept by the SDK, so the next start does not reuse
                    // it.
                    LoginManager.getInstance().logOut();
                    dialogSignout.cancel();

                    // Needs dbHelper from onResume; the local tables are cleared before the app
                    // returns to the splash screen.
                    dbHelper.clearTables();
                    Intent intent = new Intent(getActivity(), SplashScreenActivity.class);
                    startActivity(intent);
                    // finish removes the host activity, so pressing back from the splash screen
                    // does not return to the signed-in screen.
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String error) {
                progressDialog.dismiss();
            }
        });
    }


    /**
     * Static, so every instance of this fragment shares it. mapOtpDialogWidget sets it each time
     * an OTP dialog opens, and the verify request reads it.
     */
    public static EditText edtOtp;
    private String phoneNumber;
    private Button btnCancelOTP, btnVerify, btnResend;
    /**
     * Replaced when the code is resent; the running timer is cancelled before its replacement
     * starts.
     */
    private CountDownTimer countDownTimer;
    private TextView txtMsg, txtTimer;

    /**
     * Sends the stored phoneNumber, the typed OTP and the picker's current country code. The code
     * is read again here, so changing the picker between the two steps changes what is sent.
     */
    private void VerifyUpdatedFrontUserMobileNumber() {
        progressDialog.show();
        String OTP = edtOtp.getText().toString();
        String verifyUpdatedFrontURL = "http://203.0.113.10:755/Api/api/VerifyUpdatedFrontUserMobileNumber?frontUserId=" + userId + "&phoneNumber=" + phoneNumber + "&otp=" + OTP + "&countryCode=" + ccp_getFullNumber.getSelectedCountryCodeAsInt();
        Log.e("verifyUpdatedFrontURL", verifyUpdatedFrontURL);
        asyncWebServiceLoader.getStringResult(Request.Method.POST, verifyUpdatedFrontURL, new HashMap<>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("Success");
                    // On success, editProfileApi reads the name, email and phone from the
                    // still-open edit dialog when it is called. That dialog is therefore dismissed
                    // only after that call.
                    if (success) {
                        Toast.displayMessage(getActivity(), "OTP successfully verified");
                        otpVerificationDialog.dismiss();
                        editProfileApi();
                        dialogEditProfile.dismiss();

                    } else {
                        Toast.displayMessage(getActivity(), "Failed to verify OTP, Please Check your OTP!");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
                // Runs after both a parsed reply and a JSON error, so the progress dialog never
                // stays open after a reply.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String error) {
                progressDialog.dismiss();
                Log.e("VerifyUpdatedNumber", "" + error);
            }
        });
    }


    private SharedPreferences preferencessesetings;

    /**
     * Asks the backend to send an OTP to the new number. Only a reply whose Success is true opens
     * the OTP dialog; any other reply just closes the progress dialog, with no message to the
     * user.
     */
    private void UpdateFrontUserMobileNumber(String phone, String countryCode) {
        progressDialog.show();
        Log.e("phoneNumber", "" + phone);
        String UpdateFrontNumUrl = "http://203.0.113.10:755/Api/api/UpdateFrontUserMobileNumber?frontUserId=" + userId + "&phoneNumber=" + phone + "&countrycode=" + countryCode;
        Log.e("UpdateFrontUserNumber", "" + UpdateFrontNumUrl);
        asyncWebServiceLoader.getStringResult(Request.Method.POST, UpdateFrontNumUrl, new HashMap<>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("Success");
                    if (success) {
                        OtpVerificationDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String error) {
                progressDialog.dismiss();
                Log.e("UpdateFrontNumber", "" + error);
            }
        });
    }

    public Dialog otpVerificationDialog;

    /**
     * Not cancelable by back press or an outside touch, so it closes only through its cancel
     * button or a successful verify.
     */
    private void OtpVerificationDialog() {
        otpVerificationDialog = new Dialog(getActivity());
        otpVerificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        otpVerificationDialog.setContentView(R.layout.dialog_otpverification);
        otpVerificationDialog.setCancelable(false);
        otpVerificationDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        otpVerificationDialog.show();
        otpVerificationDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mapOtpDialogWidget();
    }

    /**
     * Binds the OTP dialog, keeps verify disabled until a code is typed and starts the countdown
     * from the stored minute limit. When the countdown ends, the cancel and resend buttons appear.
     */
    private void mapOtpDialogWidget() {
        txtMsg = otpVerificationDialog.findViewById(R.id.txtMsg);
        txtTimer = otpVerificationDialog.findViewById(R.id.txtTimer);
        btnResend = otpVerificationDialog.findViewById(R.id.btnResend);
        btnCancelOTP = otpVerificationDialog.findViewById(R.id.btnCancelOTP);
        btnVerify = otpVerificationDialog.findViewById(R.id.btnVerify);
        edtOtp = otpVerificationDialog.findViewById(R.id.edtOtp);
        txtMsg.setText("Please wait while verify your contact number!");
        // Resend stays hidden until the first countdown finishes.
        btnResend.setVisibility(View.GONE);
        // This registration is overridden further down by a dedicated listener that calls
        // UpdateFrontUserMobileNumberafterresend.
        btnResend.setOnClickListener(this);
        btnCancelOTP.setOnClickListener(this);
        btnVerify.setOnClickListener(this);

        btnVerify.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.nav_textcolor));
        // Verify starts disabled and greyed. afterTextChanged enables it as soon as one character
        // is typed, with no check on the code's length.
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
                if (edtOtp.getText().length() > 0) {
                    btnVerify.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorBlueText));
                    btnVerify.setEnabled(true);
                } else {
                    btnVerify.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.nav_textcolor));
                    btnVerify.setEnabled(false);
                }
            }
        });


        // Read here and again by the resend path, which needs the same limit to restart the timer.
        preferencessesetings = getActivity().getSharedPreferences(BasicSettings, Context.MODE_PRIVATE);
        // Time limit is stored in minutes; remaining time is shown as "mm : ss"
        countDownTimer = new CountDownTimer(preferencessesetings.getInt("OTPVerificationTimeLimit", 0) * 60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                txtTimer.setEnabled(false);
                // Minutes and seconds are derived from whole seconds left. With a limit of 2
                // minutes the timer runs 120000 ms; at 95400 ms left, 95 seconds remain, 95 %
                // 86400 and 95 % 3600 both stay 95, so minutes are 1 and seconds 35. That is shown
                // as "01 : 35".
                Long secondsUntilFinished =
                        (millisUntilFinished) / 1000;

                Long remainder = secondsUntilFinished % 86400;
                Long remainder2 = remainder % 3600;
                String minutesLeft = "";
                String minutesText;
                Long minutes = remainder2 / 60;
                minutesLeft = (Long.toString(minutes));
                // Single digits get a leading zero, so 7 becomes "07" and the text keeps a fixed
                // two-digit width.
                if (minutes < 10) {
                    minutesText = "0" + minutesLeft;
                } else {
                    minutesText = minutesLeft;
                }

                Long seconds = remainder2 % 60;
                String secondsLeft = (Long.toString(seconds));
                String secondsText;
                if (seconds < 10) {
                    secondsText = "0" + secondsLeft;
                } else {
                    secondsText = secondsLeft;
                }

                String timeLeft = String.format(minutesText + " : " + secondsText);
                txtTimer.setText(timeLeft);

            }

            @Override
            public void onFinish() {
                txtTimer.setVisibility(View.GONE);
                btnCancelOTP.setVisibility(View.VISIBLE);
                btnResend.setVisibility(View.VISIBLE);


            }
        }.start();
        // Resend reuses the stored phoneNumber with the picker's current code.
        btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateFrontUserMobileNumberafterresend(phoneNumber, "" + ccp_getFullNumber.getSelectedCountryCodeAsInt());
            }
        });

    }

    /**
     * Sends the same request as UpdateFrontUserMobileNumber. On success, though, it restarts the
     * countdown inside the OTP dialog that is already open instead of opening a new one.
     */
    private void UpdateFrontUserMobileNumberafterresend(String phone, String countryCode) {
        progressDialog.show();
        Log.e("phoneNumber", "" + phone);
        String UpdateFrontNumUrl = "http://203.0.113.10:755/Api/api/UpdateFrontUserMobileNumber?frontUserId=" + userId + "&phoneNumber=" + phone + "&countrycode=" + countryCode;
        Log.e("UpdateFrontUserNumber", "" + UpdateFrontNumUrl);
        asyncWebServiceLoader.getStringResult(Request.Method.POST, UpdateFrontNumUrl, new HashMap<>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("Success");
                    if (success) {
                        // The timer text is shown again and the resend button hidden before the
                        // next countdown starts.
                        txtTimer.setVisibility(View.VISIBLE);
                        btnResend.setVisibility(View.GONE);
                        // A limit of 0 starts no timer and shows the resend text in txtTimer
                        // straight away. Any other limit cancels the running timer and starts a
                        // new one of full length, so two countdowns never update the same view.
                        if (preferencessesetings.getInt("OTPVerificationTimeLimit", 0) != 0) {
                            countDownTimer.cancel();
                            // Uses the same minute-to-millisecond step as the first timer: a limit
                            // of 3 gives 180000 ms, ticking once per second.
                            countDownTimer = new CountDownTimer(preferencessesetings.getInt("OTPVerificationTimeLimit", 0) * 60000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    Long secondsUntilFinished =
                                            (millisUntilFinished) / 1000;

                                    Long remainder = secondsUntilFinished % 86400;
                                    Long remainder2 = remainder % 3600;
                                    String minutesLeft = "";
                                    String minutesText;
                                    Long minutes = remainder2 / 60;
                                    minutesLeft = (Long.toString(minutes));
                                    if (minutes < 10) {
                                        minutesText = "0" + minutesLeft;
                                    } else {
                                        minutesText = minutesLeft;
                                    }

                                    Long seconds = remainder2 % 60;
                                    String secondsLeft = (Long.toString(seconds));
                                    String secondsText;
                                    if (seconds < 10) {
                                        secondsText = "0" + secondsLeft;
                                    } else {
                                        secondsText = secondsLeft;
                                    }

                                    String timeLeft = String.format(minutesText + " : " + secondsText);
                                    txtTimer.setText(timeLeft);
                                }

                                @Override
                                public void onFinish() {
                                    txtTimer.setText("Resend Verification Code");
                                    txtTimer.setEnabled(true);

                                }
                            }.start();
                        } else {

                            txtTimer.setText("Resend Verification Code");
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String error) {
                progressDialog.dismiss();
                Log.e("UpdateFrontNumber", "" + error);
            }
        });
    }

    /**
     * Checks the name and the phone; the phone check runs even when the name fails, so both errors
     * can show at once. The phone needs at least 7 characters: "12345" fails with the 7-digit
     * message, while "1234567" passes. Email is not checked.
     */
    private boolean validateEditDialog() {
        boolean allOk = true;
        if (Utils.isEmpty(edtFirstNameDialog.getText().toString())) {
            edtFirstNameDialog.setCompoundDrawablesWithIntrinsicBounds(R.drawable.name, 0, R.drawable.error, 0);
            txtFirstNameDialog.setBackground(ContextCompat.getDrawable(getActivity(), (android.R.color.holo_red_dark)));
            txtErrorFirstNameDialog.setText(R.string.empty_field);
            txtErrorFirstNameDialog.setVisibility(View.VISIBLE);
            allOk = false;
        } else {
            edtFirstNameDialog.setCompoundDrawablesWithIntrinsicBounds(R.drawable.name, 0, 0, 0);
            txtFirstNameDialog.setBackground(ContextCompat.getDrawable(getActivity(), (android.R.color.darker_gray)));
            txtErrorFirstNameDialog.setVisibility(View.GONE);
        }

        if (Utils.isEmpty(edtPhoneNoDialog.getText().toString())) {
            edtPhoneNoDialog.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone, 0, R.drawable.error, 0);
            txtPhoneNoDialog.setBackground(ContextCompat.getDrawable(getActivity(), (R.color.holo_red_dark)));
            txtErrorPhoneNoDialog.setText(getResources().getString(R.string.empty_field));
            txtErrorPhoneNoDialog.setVisibility(View.VISIBLE);
            allOk = false;
        } else if (edtPhoneNoDialog.getText().toString().length() < 7) {
            edtPhoneNoDialog.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone, 0, R.drawable.error, 0);
            txtPhoneNoDialog.setBackground(ContextCompat.getDrawable(getActivity(), (R.color.holo_red_dark)));
            txtErrorPhoneNoDialog.setText("Phone No Must have 7 digits");
            txtErrorPhoneNoDialog.setVisibility(View.VISIBLE);
            allOk = false;
        } else if (edtPhoneNoDialog.getText().toString().length() >= 7 && !Utils.isEmpty(edtPhoneNoDialog.getText().toString())) {
            edtPhoneNoDialog.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone, 0, 0, 0);
            txtPhoneNoDialog.setBackground(ContextCompat.getDrawable(getActivity(), (android.R.color.darker_gray)));
            txtErrorPhoneNoDialog.setVisibility(View.GONE);
        }


        return allOk;
    }

    /**
     * Posts the dialog's fields as form parameters. The name text is split at its first space into
     * FirstName and LastName.
     */
    private void editProfileApi() {
        progressDialog.show();
        String url = "http://203.0.113.10:755/Api/api/UpdateFrontUserProfile";
        String lastName = "";
        String firsTname = "";
        // "Mary Ann Lee" gives FirstName "Mary" and LastName "Ann Lee"; "Mary" alone gives an
        // empty LastName. A leading space gives an empty FirstName, because indexOf finds it at 0.
        if (edtFirstNameDialog.getText().toString().contains(" ")) {
            firsTname = edtFirstNameDialog.getText().toString().substring(0, edtFirstNameDialog.getText().toString().indexOf(" "));
            lastName = edtFirstNameDialog.getText().toString().substring(edtFirstNameDialog.getText().toString().indexOf(" ") + 1, edtFirstNameDialog.getText().toString().length());
        } else {
            firsTname = edtFirstNameDialog.getText().toString();

        }

        HashMap<String, String> params = new HashMap<>();
        params.put("Email", edtEmailDialog.getText().toString());
        params.put("FirstName", firsTname);
        params.put("LastName", lastName);
        params.put("Phone", edtPhoneNoDialog.getText().toString());
        params.put("FrontUserId", "" + userId);
        asyncWebServiceLoader.getStringResult(Request.Method.POST, url, params, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean success = jsonObject.getBoolean("Success");
                    // Reloads the profile so the new values show; that reload opens and closes the
                    // progress dialog itself.
                    if (success) {
                        Toast.displayError(getActivity(), "Profile Edited Successfully");
                        getUserProfileData();
                    }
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
     * A cancelable dialog; mapDialogWidgetRestPassword binds its fields after show.
     */
    private void resetPassword() {
        dialogResetPwd = new Dialog(getActivity());
        dialogResetPwd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogResetPwd.setContentView(R.layout.fragment_resetpassword);
        dialogResetPwd.setCancelable(true);
        dialogResetPwd.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogResetPwd.show();
        dialogResetPwd.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mapDialogWidgetRestPassword();
    }

    /**
     * Masks the password fields and adds live checks. Typing in the old password clears its error,
     * the new password must have 6 to 20 characters, and the confirmation must equal the new
     * password.
     */
    private void mapDialogWidgetRestPassword() {
        txtErrorConfirmPasswordReg = dialogResetPwd.findViewById(R.id.txtErrorConfirmPasswordReg);
        txtConfirmPasswordReg = dialogResetPwd.findViewById(R.id.txtConfirmPasswordReg);
        txtErrorPasswordReg = dialogResetPwd.findViewById(R.id.txtErrorPasswordReg);
        txtPasswordReg = dialogResetPwd.findViewById(R.id.txtPasswordReg);
        txtErrorOldPasseword = dialogResetPwd.findViewById(R.id.txtErrorOldPasseword);
        txtOldPassword = dialogResetPwd.findViewById(R.id.txtOldPassword);

        edtOldPassword = dialogResetPwd.findViewById(R.id.edtOldPassword);
        edtOldPassword.setTransformationMethod(new PasswordTransformationMethod());
        edtPasswordReg = dialogResetPwd.findViewById(R.id.edtPasswordReg);
        edtPasswordReg.setTransformationMethod(new PasswordTransformationMethod());
        edtConfirmPasswordReg = dialogResetPwd.findViewById(R.id.edtConfirmPasswordReg);
        edtOldPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Any edit clears the old-password error, even one that empties the field.
            // validationResetPassword catches an empty field on submit.
            @Override
            public void afterTextChanged(Editable editable) {
                txtOldPassword.setBackground(ContextCompat.getDrawable(getActivity(), R.color.colorAccent));
                txtErrorOldPasseword.setVisibility(View.GONE);
            }
        });
        edtPasswordReg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Lengths checked as you type: "abc" (3 characters) fails as too short, a
                // 21-character entry fails as too long, and 6 to 20 characters pass.
                if (Utils.isEmpty(edtPasswordReg.getText().toString())) {
                    txtPasswordReg.setBackground(ContextCompat.getDrawable(getActivity(), (R.color.holo_red_dark)));
                    txtErrorPasswordReg.setText(getResources().getString(R.string.empty_field));
                    txtErrorPasswordReg.setVisibility(View.VISIBLE);
                } else if (edtPasswordReg.getText().toString().length() < 6) {
                    txtPasswordReg.setBackground(ContextCompat.getDrawable(getActivity(), (R.color.holo_red_dark)));
                    txtErrorPasswordReg.setText("Password must have 6 characters");
                    txtErrorPasswordReg.setVisibility(View.VISIBLE);
                } else if (edtPasswordReg.getText().toString().length() > 20) {
                    txtPasswordReg.setBackground(ContextCompat.getDrawable(getActivity(), (R.color.holo_red_dark)));
                    txtErrorPasswordReg.setText("Password must not exceed 20 characters");
                    txtErrorPasswordReg.setVisibility(View.VISIBLE);
                } else {

                    txtPasswordReg.setBackground(ContextCompat.getDrawable(getActivity(), (R.color.colorAccent)));
                    txtErrorPasswordReg.setVisibility(View.GONE);
                }
            }
        });
        edtConfirmPasswordReg.setTransformationMethod(new PasswordTransformationMethod());
        btnReset = dialogResetPwd.findViewById(R.id.btnReset);
        btnCancelReset = dialogResetPwd.findViewById(R.id.btnCancelReset);
        edtConfirmPasswordReg.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        btnReset.setOnClickListener(this);
        btnCancelReset.setOnClickListener(this);
        // On Done the field loses focus and the keyboard hides. Returning false leaves the default
        // handling of the action in place.
        edtConfirmPasswordReg.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    edtConfirmPasswordReg.clearFocus();
                    InputMethodManager imm =
                            (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtConfirmPasswordReg.getWindowToken(), 0);
                }
                return false;
            }
        });
        edtConfirmPasswordReg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The confirmation is compared only when it changes. Editing the new password
                // afterwards does not refresh this error until submit runs
                // validationResetPassword.
                if (Utils.isEmpty(edtConfirmPasswordReg.getText().toString())) {
                    txtConfirmPasswordReg.setBackground(ContextCompat.getDrawable(context, (R.color.holo_red_dark)));
                    txtErrorConfirmPasswordReg.setText(getString(R.string.empty_field));
                    txtErrorConfirmPasswordReg.setVisibility(View.VISIBLE);
                } else if (!edtPasswordReg.getText().toString().equals(edtConfirmPasswordReg.getText().toString()))

                {
                    txtConfirmPasswordReg.setBackground(ContextCompat.getDrawable(context, (R.color.holo_red_dark)));
                    txtErrorConfirmPasswordReg.setText("Password didn't match");
                    txtErrorConfirmPasswordReg.setVisibility(View.VISIBLE);

                } else {
                    txtConfirmPasswordReg.setBackground(ContextCompat.getDrawable(context, (R.color.colorAccent)));
                    txtErrorConfirmPasswordReg.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Clears the GPS-derived names and matchFound so the list loaders start with no match target,
     * then opens the address dialog. isCancelable false, used when the profile has no address,
     * blocks back press and hides the cancel button, so the user must save an address.
     */
    void showAddAddressDialog(Boolean isCancelable) {
        city = "";
        area = "";
        state = "";
        country = "";
        matchFound = 0;
        dialogDeliveryAddress = new Dialog(getActivity());
        dialogDeliveryAddress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogDeliveryAddress.setContentView(R.layout.dialog_delivery_address);
        dialogDeliveryAddress.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogDeliveryAddress.setCancelable(isCancelable);
        dialogDeliveryAddress.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogDeliveryAddress.show();
        mapDialogWidget(isCancelable);
    }

    /**
     * Applies the same rules as the live checks to all three fields at once. Every failing field
     * is marked, and the result is false if any fails. The new-password branches are tested in the
     * order empty, under 6, up to 20, then over 20.
     */
    private boolean validationResetPassword() {
        boolean allOk = true;
        if (Utils.isEmpty(edtOldPassword.getText().toString())) {
            txtOldPassword.setBackground(ContextCompat.getDrawable(getActivity(), (R.color.holo_red_dark)));
            txtErrorOldPasseword.setText(getResources().getString(R.string.empty_field));
            txtErrorOldPasseword.setVisibility(View.VISIBLE);
            allOk = false;
        } else {
            txtOldPassword.setBackground(ContextCompat.getDrawable(getActivity(), (R.color.colorAccent)));
            txtErrorOldPasseword.setVisibility(View.GONE);
        }
        if (Utils.isEmpty(edtPasswordReg.getText().toString())) {
            txtPasswordReg.setBackground(ContextCompat.getDrawable(getActivity(), (R.color.holo_red_dark)));
            txtErrorPasswordReg.setText(getResources().getString(R.string.empty_field));
            txtErrorPasswordReg.setVisibility(View.VISIBLE);

            allOk = false;
        } else if (edtPasswordReg.getText().toString().length() < 6) {
            txtPasswordReg.setBackground(ContextCompat.getDrawable(getActivity(), (R.color.holo_red_dark)));
            txtErrorPasswordReg.setText("Password must have 6 characters");
            txtErrorPasswordReg.setVisibility(View.VISIBLE);

            allOk = false;
        } else if (edtPasswordReg.getText().toString().length() <= 20) {

            txtPasswordReg.setBackground(ContextCompat.getDrawable(getActivity(), (R.color.colorAccent)));
            txtErrorPasswordReg.setVisibility(View.GONE);

        } else {
            txtPasswordReg.setBackground(ContextCompat.getDrawable(getActivity(), (R.color.holo_red_dark)));
            txtErrorPasswordReg.setText("Password must not exceed 20 characters");
            txtErrorPasswordReg.setVisibility(View.VISIBLE);

            allOk = false;
        }

        if (Utils.isEmpty(edtConfirmPasswordReg.getText().toString())) {
            txtConfirmPasswordReg.setBackground(ContextCompat.getDrawable(context, (R.color.holo_red_dark)));
            txtErrorConfirmPasswordReg.setText(getString(R.string.empty_field));
            txtErrorConfirmPasswordReg.setVisibility(View.VISIBLE);
            allOk = false;
        } else if (!edtPasswordReg.getText().toString().equals(edtConfirmPasswordReg.getText().toString()))
        {
            txtConfirmPasswordReg.setBackground(ContextCompat.getDrawable(context, (R.color.holo_red_dark)));
            txtErrorConfirmPasswordReg.setText("Password didn't match");
            txtErrorConfirmPasswordReg.setVisibility(View.VISIBLE);
            allOk = false;
        } else {
            txtConfirmPasswordReg.setBackground(ContextCompat.getDrawable(context, (R.color.colorAccent)));
            txtErrorConfirmPasswordReg.setVisibility(View.GONE);
        }
        return allOk;
    }

    private void doResetPassword() {
        progressDialog.show();
        // Both passwords go URL-encoded in the query string. Uri.encode escapes characters such as
        // "&" and spaces, so they arrive as part of the value.
        String resetPwdUrl = "http://203.0.113.10:755/Api/api/UpdatePasswordUserFront?frontuserid=" + userId + "&oldpassword=" + Uri.encode(edtOldPassword.getText().toString()) + "&newpassword=" + Uri.encode(edtPasswordReg.getText().toString());
        HashMap<String, String> params = new HashMap<>();

        asyncWebServiceLoader.getStringResult(Request.Method.GET, resetPwdUrl, params, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean success = jsonObject.getBoolean("Success");
                    if (success) {
                        Toast.displayError(getActivity(), "Password Reset Successfully");
                    } else {
                        // On a false Success, the first entry of the reply's Message array is
                        // shown as the error text.
                        JSONArray array = jsonObject.getJSONArray("Message");
                        Toast.displayError(getActivity(), array.getString(0));
                    }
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
     * Builds the non-cancelable edit dialog. mapDialogWidgetEditProfile fills its fields and calls
     * show as its last step.
     */
    private void editProfile() {

        dialogEditProfile = new Dialog(getActivity());
        dialogEditProfile.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogEditProfile.setContentView(R.layout.dialog_editprofile);
        dialogEditProfile.setCancelable(false);
        dialogEditProfile.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogEditProfile.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        mapDialogWidgetEditProfile();

    }

    private CountryCodePicker ccp_getFullNumber;

    /**
     * Binds the edit dialog, adds live checks for name and phone, fills the disabled country
     * spinner, and prefills the fields from the last loaded profile.
     */
    private void mapDialogWidgetEditProfile() {
        edtEmailDialog = dialogEditProfile.findViewById(R.id.edtEmailDialog);
        edtFirstNameDialog = dialogEditProfile.findViewById(R.id.edtFirstNameDialog);
        edtPhoneNoDialog = dialogEditProfile.findViewById(R.id.edtPhoneNoDialog);
        ccp_getFullNumber = dialogEditProfile.findViewById(R.id.ccp_getFullNumber);
        // Links the phone field to the country code picker. The picker's selected code is what the
        // OTP requests send.
        ccp_getFullNumber.registerCarrierNumberEditText(edtPhoneNoDialog);
        spnCountryDialog = dialogEditProfile.findViewById(R.id.spnCountryDialog);
        txtErrorPhoneNoDialog = dialogEditProfile.findViewById(R.id.txtErrorPhoneNoDialog);
        txtFirstNameDialog = dialogEditProfile.findViewById(R.id.txtFirstNameDialog);
        txtErrorFirstNameDialog = dialogEditProfile.findViewById(R.id.txtErrorFirstNameDialog);
        txtPhoneNoDialog = dialogEditProfile.findViewById(R.id.txtPhoneNoDialog);
        // Repoints lyLinearLogin from the fragment's view to the dialog's view. The two-argument
        // GetCountriesForEdit shows whichever view is held here.
        lyLinearLogin = dialogEditProfile.findViewById(R.id.lyLinearLogin);
        spnCountryDialog.setEnabled(false);
        mapCountries = new ArrayList<>();
        edtFirstNameDialog.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Mirrors the name check in validateEditDialog, so the error appears and clears
                // while typing.
                if (Utils.isEmpty(edtFirstNameDialog.getText().toString())) {
                    edtFirstNameDialog.setCompoundDrawablesWithIntrinsicBounds(R.drawable.name, 0, R.drawable.error, 0);
                    txtFirstNameDialog.setBackground(ContextCompat.getDrawable(getActivity(), (android.R.color.holo_red_dark)));
                    txtErrorFirstNameDialog.setText(R.string.empty_field);
                    txtErrorFirstNameDialog.setVisibility(View.VISIBLE);
                }

                else {
                    edtFirstNameDialog.setCompoundDrawablesWithIntrinsicBounds(R.drawable.name, 0, 0, 0);
                    txtFirstNameDialog.setBackground(ContextCompat.getDrawable(getActivity(), (android.R.color.darker_gray)));
                    txtErrorFirstNameDialog.setVisibility(View.GONE);
                }
            }
        });

        edtPhoneNoDialog.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the phone check in validateEditDialog: under 7 characters shows the
                // 7-digit error, and 7 or more clears it.
                if (Utils.isEmpty(edtPhoneNoDialog.getText().toString())) {
                    edtPhoneNoDialog.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone, 0, R.drawable.error, 0);
                    txtPhoneNoDialog.setBackground(ContextCompat.getDrawable(getActivity(), (R.color.holo_red_dark)));
                    txtErrorPhoneNoDialog.setText(getResources().getString(R.string.empty_field));
                    txtErrorPhoneNoDialog.setVisibility(View.VISIBLE);
                } else if (edtPhoneNoDialog.getText().toString().length() < 7) {
                    edtPhoneNoDialog.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone, 0, R.drawable.error, 0);
                    txtPhoneNoDialog.setBackground(ContextCompat.getDrawable(getActivity(), (R.color.holo_red_dark)));
                    txtErrorPhoneNoDialog.setText("Phone No Must have 7 digits");
                    txtErrorPhoneNoDialog.setVisibility(View.VISIBLE);
                } else if (edtPhoneNoDialog.getText().toString().length() >= 7 && !Utils.isEmpty(edtPhoneNoDialog.getText().toString())) {
                    edtPhoneNoDialog.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone, 0, 0, 0);
                    txtPhoneNoDialog.setBackground(ContextCompat.getDrawable(getActivity(), (android.R.color.darker_gray)));
                    txtErrorPhoneNoDialog.setVisibility(View.GONE);
                }

            }
        });
        // Gives the disabled country spinner one fixed entry and no prompt, so its selection stays
        // at position 0.
        GetCountriesForEdit("Uganda");
        btnCancelDialog = dialogEditProfile.findViewById(R.id.btnCancelDialog);
        btnEditDialog = dialogEditProfile.findViewById(R.id.btnEditDialog);
        spnCountryDialog.setOnItemSelectedListener(this);
        btnCancelDialog.setOnClickListener(this);
        btnEditDialog.setOnClickListener(this);
        // Prefilled from the last profile load. Name stays "" and Email and Phone stay null until
        // a load succeeds; setText(null) shows an empty field.
        edtEmailDialog.setText(Email);
        edtFirstNameDialog.setText(Name);
        edtPhoneNoDialog.setText(Phone);
        edtPhoneNoDialog.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    edtPhoneNoDialog.clearFocus();
                    InputMethodManager imm =
                            (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtPhoneNoDialog.getWindowToken(), 0);
                }
                return false;
            }
        });
        // Shown only after every field is bound and prefilled, so the live checks do not flash
        // errors for an empty form.
        dialogEditProfile.show();

    }

    /**
     * Puts the single given name into the edit dialog's country spinner and keeps the spinner
     * disabled.
     */
    private void GetCountriesForEdit(String countryName) {
        List<String> categories = new ArrayList<>();
        categories.add(countryName);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, categories);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        spnCountryDialog.setAdapter(dataAdapter);
        spnCountryDialog.setEnabled(false);
    }

    /**
     * Binds the address dialog. Country and state get fixed single entries, cities for state id 14
     * load from the backend, and the area spinner starts as a disabled prompt until a city is
     * picked.
     */
    private void mapDialogWidget(final Boolean isCancelable) {
        txtAddressOneDialogRed = dialogDeliveryAddress.findViewById(R.id.txtAddressOneDialogRed);
        txtAddressTwoDialogRed = dialogDeliveryAddress.findViewById(R.id.txtAddressTwoDialogRed);
        txtAddressOneDialog = dialogDeliveryAddress.findViewById(R.id.txtAddressOneDialog);
        txtErrorAddressOneDialog = dialogDeliveryAddress.findViewById(R.id.txtErrorAddressOneDialog);
        txtAddressTwoDialog = dialogDeliveryAddress.findViewById(R.id.txtAddressTwoDialog);
        txtErrorAddressTwoDialog = dialogDeliveryAddress.findViewById(R.id.txtErrorAddressTwoDialog);
        txtErrorSpnCounttry = dialogDeliveryAddress.findViewById(R.id.txtErrorSpnCounttry);
        txtErrorSpnState = dialogDeliveryAddress.findViewById(R.id.txtErrorSpnState);
        txtErrorSpnCity = dialogDeliveryAddress.findViewById(R.id.txtErrorSpnCity);
        txtErrorSpnArea = dialogDeliveryAddress.findViewById(R.id.txtErrorSpnArea);
        scrollViewDialog = dialogDeliveryAddress.findViewById(R.id.scrollViewDialog);
        edtAddressOne = dialogDeliveryAddress.findViewById(R.id.edtAddressOneDialog);
        edtAddressTwo = dialogDeliveryAddress.findViewById(R.id.edtAddressTwoDialog);
        btnCancel = dialogDeliveryAddress.findViewById(R.id.btnCancelDialog);
        // Without a cancel button, a non-cancelable dialog can only be closed by a successful
        // save.
        if (!isCancelable)
            btnCancel.setVisibility(View.GONE);
        btnSaveAddress = dialogDeliveryAddress.findViewById(R.id.btnSaveAddressDialog);
        spnCountry = dialogDeliveryAddress.findViewById(R.id.spnCountry);
        spnState = dialogDeliveryAddress.findViewById(R.id.spnState);
        btnGpsLocation = dialogDeliveryAddress.findViewById(R.id.btnGpsLocation);
        spnCity = dialogDeliveryAddress.findViewById(R.id.spnCity);
        spnArea = dialogDeliveryAddress.findViewById(R.id.spnArea);
        mapCountries = new ArrayList<>();
        GetCountries();
        // Passes 14 as the state id; AddUserAddresses later sends the same 14 as StateId.
        GetCity(14);
        addData("area", spnArea);
        spnCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The country and state spinners hold one disabled entry each, so position 0 is
                // their only selection, and selecting it resets the area spinner to its prompt.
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
        spnCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position p > 0 maps to mapCity entry p - 1: position 3 reads the Id of
                // mapCity.get(2) and loads that city's areas. Position 0 resets the area spinner.
                // The size check covers the wait after GetCity has replaced mapCity with an empty
                // list.
                if (i > 0) {
                    if (mapCity.size() > 0) {
                        cityId = Integer.parseInt(mapCity.get(spnCity.getSelectedItemPosition() - 1).get("Id"));
                        Log.e("cityId selected", "" + cityId);
                        GetArea(cityId);

                        // The area spinner is enabled before its list arrives; GetArea swaps in
                        // the new adapter when the reply comes.
                        spnArea.setEnabled(true);
                        spnCity.setBackground(ContextCompat.getDrawable(context, R.drawable.dropdownblack));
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
        btnGpsLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getLocation();
            }
        });
        spnArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking a real area clears that spinner's error mark. Position 0 leaves any
                // error in place for validation to report.
                if (i > 0) {
                    if (mapArea.size() > 0) {
                        spnArea.setBackground(ContextCompat.getDrawable(context, R.drawable.dropdownblack));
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
                // validation requires city and area positions above 0, so the p - 1 lookups below
                // stay within the id lists.
                if (validation()) {
                    String addressOne = edtAddressOne.getText().toString();
                    String addressTwo = edtAddressTwo.getText().toString();
                    int cityId = Integer.parseInt(mapCity.get(spnCity.getSelectedItemPosition() - 1).get("Id"));
                    int areaId = Integer.parseInt(mapArea.get(spnArea.getSelectedItemPosition() - 1).get("Id"));
                    // Country id 1004 and state id 14 are passed as fixed values, and the last
                    // argument is empty.
                    AddUserAddresses(addressOne, addressTwo, 1004, 14, cityId, areaId, "");
                    // The dialog closes at once; the address list refreshes when the save reply
                    // arrives.
                    dialogDeliveryAddress.dismiss();
                }
            }
        });
        edtAddressOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit clears the address-one error marks, even one that empties the field;
                // validation catches that on save.
                edtAddressOne.setCompoundDrawablesWithIntrinsicBounds(R.drawable.address, 0, 0, 0);
                txtErrorAddressOneDialog.setVisibility(View.GONE);
                txtAddressOneDialog.setVisibility(View.VISIBLE);
                txtAddressOneDialogRed.setVisibility(View.GONE);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogDeliveryAddress.dismiss();
            }
        });


    }

    /**
     * Gives the country and state spinners one fixed, disabled entry each, with no prompt, so both
     * sit at position 0.
     */
    private void GetCountries() {
        List<String> countries = new ArrayList<>();
        countries.add("Uganda");
        ArrayAdapter<String> countryAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, countries);
        countryAdapter.setDropDownViewResource(R.layout.spinner_item);
        spnCountry.setAdapter(countryAdapter);
        spnCountry.setEnabled(false);
        List<String> states = new ArrayList<>();
        states.add("Kampala");
        ArrayAdapter<String> stateAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, states);
        stateAdapter.setDropDownViewResource(R.layout.spinner_item);
        spnState.setAdapter(stateAdapter);
        spnState.setEnabled(false);
    }


    /**
     * Resets the GPS-derived names and matchFound, then reverse-geocodes the tracker's location. A
     * null location ends silently; an offline device gets a toast.
     */
    public void getLocation() {
        city = "";
        area = "";
        state = "";
        country = "";
        matchFound = 0;
        addressComponents = new ArrayList<>();
        GPSTracker tracker = new GPSTracker(context);
        Location location = tracker.getLocation();
        if (location != null) {
            if (!Utils.isOnline(context)) {
                Toast.displayError(context, "No Network Available...!Try Later");
            } else {
                getData(location);
            }


        }
    }

    /**
     * Requests the address for the coordinates, sent as "lat,lng", and keeps only the first
     * result's address components, each stored as its long name with its list of types. A status
     * other than OK, a failure or a JSON error only closes the progress dialog.
     */
    private void getData(Location location) {
        progressDialog.show();
        addressComponents = new ArrayList<>();
        String geocodeUrl = "http://maps.googleapis.com/maps/api/geocode/json?address=" + location.getLatitude() + "," + location.getLongitude() + "&sensor=true";
        asyncWebServiceLoader.getStringResult(Request.Method.GET, geocodeUrl, new HashMap<>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("on Response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("OK")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("results");
                        // Only results[0] is read. An OK status with an empty results array throws
                        // JSONException, which is caught below and closes the progress dialog.
                        JSONArray jsonArray1 = jsonArray.getJSONObject(0).getJSONArray("address_components");
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                            GPSData addressData = new GPSData();
                            String longName = jsonObject1.getString("long_name");
                            addressData.setLong_name(longName);
                            JSONArray jsonArray2 = jsonObject1.getJSONArray("types");
                            List<String> types = new ArrayList<>();
                            for (int j = 0; j < jsonArray2.length(); j++) {
                                String type = jsonArray2.getString(j);
                                types.add(type);
                            }
                            addressData.setTypes(types);
                            addressComponents.add(addressData);

                        }
                        // The progress dialog closes before fetchData runs, because the GetCity
                        // call that fetchData may trigger opens its own.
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
            public void onFailure(String error) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Offers every type of every component to storeAddressComponent. A component carrying several
     * types, such as sublocality and political, is offered once for each type.
     */
    public void fetchData() {
        StringBuilder builder = new StringBuilder();
        if (addressComponents.size() > 0) {
            for (int i = 0; i < addressComponents.size(); i++) {
                List<String> types = addressComponents.get(i).getTypes();
                for (int j = 0; j < types.size(); j++) {
                    boolean isOk = storeAddressComponent(types.get(j), addressComponents.get(i).getLong_name());
                    if (isOk) {
                        builder.append(addressComponents.get(i).getLong_name() + " ,");
                    }

                }
            }

        }
    }

    /**
     * Maps a geocoder type to the field used later for matching: administrative_area_level_2 to
     * city, administrative_area_level_1 to state, country to country and sublocality to area. A
     * route is accepted without being stored. A city value reloads the cities for state id 14 so
     * GetCity can preselect the entry with that name, and a later component of the same type
     * overwrites an earlier one.
     */
    public boolean storeAddressComponent(String key, String value) {
        if (key.equalsIgnoreCase("route")) {
            return true;
        }
        if (key.equalsIgnoreCase("administrative_area_level_2")) {
            city = value;
            GetCity(14);
            return true;
        }
        if (key.equalsIgnoreCase("administrative_area_level_1")) {
            state = value;
            return true;
        }
        if (key.equalsIgnoreCase("country")) {
            country = value;
            return true;
        }

        if (key.equalsIgnoreCase("sublocality")) {
            area = value;
            return true;
        }

        return false;
    }


    /**
     * Gives the spinner a single prompt entry and disables it. A type other than state, city or
     * area gives an empty list.
     */
    private void addData(String type, Spinner spinner) {
        List<String> categories = new ArrayList<>();
        switch (type) {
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
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, categories);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        spinner.setAdapter(dataAdapter);
        spinner.setEnabled(false);
    }


    /**
     * Address line one, city and area are required; address line two is not checked. All three
     * checks run every time, so every error shows together.
     */
    public boolean validation() {
        boolean allok = true;
        if (Utils.isEmpty(edtAddressOne.getText().toString())) {
            edtAddressOne.setCompoundDrawablesWithIntrinsicBounds(R.drawable.address, 0, R.drawable.error, 0);
            txtErrorAddressOneDialog.setVisibility(View.VISIBLE);
            txtErrorAddressOneDialog.setText(context.getResources().getString(R.string.empty_field));
            txtAddressOneDialog.setVisibility(View.GONE);
            txtAddressOneDialogRed.setVisibility(View.VISIBLE);
            allok = false;
        } else {
            edtAddressOne.setCompoundDrawablesWithIntrinsicBounds(R.drawable.address, 0, 0, 0);
            txtErrorAddressOneDialog.setVisibility(View.GONE);
            txtAddressOneDialog.setVisibility(View.VISIBLE);
            txtAddressOneDialogRed.setVisibility(View.GONE);
        }

        if (spnCity.getSelectedItemPosition() <= 0) {
            txtErrorSpnCity.setVisibility(View.VISIBLE);
            txtErrorSpnCity.setText(R.string.city_required);
            spnCity.setBackground(ContextCompat.getDrawable(context, R.drawable.dropdown_error));
            allok = false;
        } else {
            spnCity.setBackground(ContextCompat.getDrawable(context, R.drawable.dropdownblack));
            txtErrorSpnCity.setVisibility(View.GONE);
        }
        if (spnArea.getSelectedItemPosition() <= 0) {
            txtErrorSpnArea.setVisibility(View.VISIBLE);
            txtErrorSpnArea.setText(R.string.area_required);
            spnArea.setBackground(ContextCompat.getDrawable(context, R.drawable.dropdown_error));
            allok = false;
        } else {
            spnArea.setBackground(ContextCompat.getDrawable(context, R.drawable.dropdownblack));
            txtErrorSpnArea.setVisibility(View.GONE);
        }
        return allok;
    }

    /**
     * Starts from a new empty list, so each reload rebuilds the addresses instead of appending
     * duplicates. The adapter is rebound to that list before parsing begins.
     */
    public void getUserProfileData() {
        progressDialog.show();
        // Replaced before the request is sent; until the reply arrives, the RecyclerView still
        // shows the previous adapter's list.
        myDataset = new ArrayList<>();
        String url = "http://203.0.113.10:755/Api/api/FrontUserProfile?userid=" + userId;
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("User Profile :", response);
                JSONObject object;
                try {
                    object = new JSONObject(response);
                    mAdapter = new ProfileAdapter(context, myDataset, listener);
                    profileRecycler.setAdapter(mAdapter);
                    JSONArray array = object.getJSONArray("Data");
                    // Each entry of Data writes the same profile fields, so with several entries
                    // the last one wins.
                    for (int i = 0; i < array.length(); i++) {
                        edtEmail.setText(array.getJSONObject(i).getString("Email"));
                        Email = array.getJSONObject(i).getString("Email");
                        // JSONObject.get returns JSONObject.NULL for a JSON null, and its toString
                        // is "null", so a null FirstName leaves Name unchanged. LastName is
                        // appended after a space only when FirstName is present.
                        if (!array.getJSONObject(i).get("FirstName").toString().equalsIgnoreCase("null")) {
                            Name = array.getJSONObject(i).getString("FirstName");
                            if (!array.getJSONObject(i).get("LastName").toString().equalsIgnoreCase("null")) {
                                Name += " " + array.getJSONObject(i).getString("LastName");
                            }
                            edtFirstName.setText(Name);
                        }
                        edtPhoneNo.setText(array.getJSONObject(i).getString("Phone"));
                        Phone = array.getJSONObject(i).getString("Phone");

                        // A null or empty address record opens the address dialog as
                        // non-cancelable, so the user has to add an address.
                        if (!array.getJSONObject(i).get("FrontUserAddressRecord").toString().equalsIgnoreCase("null")) {
                            JSONArray dAddress = array.getJSONObject(i).getJSONArray("FrontUserAddressRecord");
                            for (int j = 0; j < dAddress.length(); j++) {
                                int frontEndCustomerId = dAddress.getJSONObject(j).getInt("FrontEndCustomerId");
                                String address1 = dAddress.getJSONObject(j).getString("Address1");
                                // Address2 and ZipCode fall back to "" when they are null. The
                                // city, state, country and area names are used as returned.
                                String address2 = !dAddress.getJSONObject(j).get("Address2").toString().equalsIgnoreCase("null") ? dAddress.getJSONObject(j).getString("Address2") : "";
                                String zipCode = !dAddress.getJSONObject(j).get("ZipCode").toString().equalsIgnoreCase("null") ? dAddress.getJSONObject(j).getString("ZipCode") : "";
                                String city = dAddress.getJSONObject(j).getString("CityName");
                                String state = dAddress.getJSONObject(j).getString("StateName");
                                String country = dAddress.getJSONObject(j).getString("CountryName");
                                String area = dAddress.getJSONObject(j).getString("AreaName");
                                edtCountry.setText(country);
                                EdtCountryName = country;
                                addAddress(address1, address2, city, zipCode, country, state, area, frontEndCustomerId);
                            }
                            // After the loop, the country field shows the first address's country
                            // instead of the last one written inside the loop.
                            if (dAddress.length() > 0) {
                                EdtCountryName = dAddress.getJSONObject(0).getString("CountryName");
                                edtCountry.setText(EdtCountryName);
                            } else {
                                showAddAddressDialog(false);
                            }
                        } else {
                            showAddAddressDialog(false);
                        }
                    }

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
     * Posts the address as form fields, with CreatedBy set to the user id and Phone set to a
     * single space; zCode is not sent. On success, the whole profile reloads so the new address
     * appears.
     */
    public void AddUserAddresses(String addressOne, String addressTwo, int countryId, int stateId, int cityId, int areaId, String zCode) {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("Address1", addressOne);
        params.put("Address2", addressTwo);
        params.put("Phone", " ");
        params.put("CountryId", String.valueOf(countryId));
        params.put("StateId", String.valueOf(stateId));
        params.put("CityId", String.valueOf(cityId));
        params.put("AreaId", String.valueOf(areaId));
        params.put("CreatedBy", String.valueOf(userId));
        asyncWebServiceLoader.getStringResult(Request.Method.POST, "http://203.0.113.10:755/Api/api/ManageFrontUserProfile", params, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("response", "onResponse: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws when the reply has no Message. The catch below then skips
                    // the Success check, so the list is not refreshed.
                    Log.e("response", jsonObject.getString("Message"));
                    boolean success = jsonObject.getBoolean("Success");
                    if (success) {
                        Toast.displayError(getActivity(), "Address added Successfully");
                        getUserProfileData();
                    }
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
     * Loads every country into the given spinner after a prompt, appends each to mapCountries, and
     * preselects the entry whose name equals countryName, ignoring case: a match at index 2
     * selects position 3. When nothing matched and a GPS country is known, the user is told to
     * pick one manually; otherwise matchFound is cleared for the next lookup.
     */
    public void GetCountries(SearchableSpinner spnCountry, String countryName) {
        progressDialog.show();
        matchedPosition = 0;
        final String url = "http://203.0.113.10:755/Api/api/GetAllCountries?restaurantId=14";
        final List<String> categories = new ArrayList<>();
        categories.add("Select Country...");
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("All Item Categories", response);
                JSONObject Jobject;
                JSONArray Jarray;

                try {
                    Jobject = new JSONObject(response);
                    Jarray = Jobject.getJSONArray("Data");
                    for (int i = 0; i < Jarray.length(); i++) {
                        if (countryName.equalsIgnoreCase(Jarray.getJSONObject(i).getString("Name"))) {
                            matchedPosition = i + 1;
                            matchFound = 1;
                        }
                        HashMap<String, String> map = new HashMap<>();
                        Log.e("CountryId", "" + Jarray.getJSONObject(i).getInt("Id"));
                        Log.e("CountryName", "" + Jarray.getJSONObject(i).getString("Name"));
                        map.put("CountryId", String.valueOf(Jarray.getJSONObject(i).getInt("Id")));
                        map.put("CountryName", String.valueOf(Jarray.getJSONObject(i).getString("Name")));
                        categories.add(Jarray.getJSONObject(i).getString("Name"));
                        // Appended, not replaced: callers create a new mapCountries first, as both
                        // dialog map methods do.
                        mapCountries.add(map);
                    }

                } catch (JSONException e) {
                    scrollViewDialog.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
                dataAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, categories);
                dataAdapter.setDropDownViewResource(R.layout.spinner_item);
                spnCountry.setAdapter(dataAdapter);
                // animate is false. When nothing matched, matchedPosition is still 0, so the
                // prompt stays selected.
                spnCountry.setSelection(matchedPosition, false);
                if (matchFound == 0 && !country.equalsIgnoreCase(""))
                    Toast.displayError(context, "select country manually");
                else
                    matchFound = 0;
                dataAdapter.notifyDataSetChanged();
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String error) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Loads countries the same way as the two-argument GetCountries but keeps no matchFound
     * bookkeeping. It shows lyLinearLogin after success, a JSON error or a failure, and greys the
     * selected text of the edit dialog's country spinner.
     */
    public void GetCountriesForEdit(SearchableSpinner spnCountry, String countryName) {
        matchedPosition = 0;
        progressDialog.show();
        final String url = "http://203.0.113.10:755/Api/api/GetAllCountries?restaurantId=14";
        final List<String> categories = new ArrayList<>();
        categories.add("Select Country...");
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("All Item Categories", response);
                JSONObject Jobject;
                JSONArray Jarray;

                try {
                    Jobject = new JSONObject(response);
                    Jarray = Jobject.getJSONArray("Data");
                    for (int i = 0; i < Jarray.length(); i++) {
                        if (countryName.equalsIgnoreCase(Jarray.getJSONObject(i).getString("Name"))) {
                            matchedPosition = i + 1;
                        }
                        HashMap<String, String> map = new HashMap<>();
                        Log.e("CountryId", "" + Jarray.getJSONObject(i).getInt("Id"));
                        Log.e("CountryName", "" + Jarray.getJSONObject(i).getString("Name"));
                        map.put("CountryId", String.valueOf(Jarray.getJSONObject(i).getInt("Id")));
                        map.put("CountryName", String.valueOf(Jarray.getJSONObject(i).getString("Name")));
                        categories.add(Jarray.getJSONObject(i).getString("Name"));
                        mapCountries.add(map);
                    }

                } catch (JSONException e) {
                    lyLinearLogin.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
                dataAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, categories);
                dataAdapter.setDropDownViewResource(R.layout.spinner_item);
                spnCountry.setAdapter(dataAdapter);
                spnCountry.setSelection(matchedPosition, false);
                dataAdapter.notifyDataSetChanged();
                progressDialog.dismiss();
                lyLinearLogin.setVisibility(View.VISIBLE);
                // Reads the selected item view from spnCountryDialog, not from the spinner passed
                // in.
                TextView selectedText = spnCountryDialog.findViewById(android.R.id.text1);
                selectedText.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.darker_gray));
            }

            @Override
            public void onFailure(String error) {
                lyLinearLogin.setVisibility(View.VISIBLE);

                progressDialog.dismiss();
            }
        });
    }

    /**
     * Uses a new Volley queue instead of the shared loader, so no progress dialog appears. The
     * first entry of the Message array is stored as CountryCode; the Success string is read but
     * does not gate that store, and errors are only printed.
     */
    private void getCountryCode(int countryId) {

        String countryCodeUrl = "http://203.0.113.10:755/Api/api/getcountryCode?CountryId=" + countryId;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, countryCodeUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("CountryCodeResponse", "" + response);
                if (response != null && response.length() > 0) {
                    try {
                        JSONObject responseObject = new JSONObject(response);
                        String success = responseObject.getString("Success");
                        JSONArray array = responseObject.getJSONArray("Message");
                        CountryCode = (String) array.get(0);
                        Log.e("CountryCode", "" + CountryCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        queue.add(stringRequest);
    }

    /**
     * Loads the states of a country into spnState after a "Select State..." prompt, rebuilds
     * mapState with StateId and Name, and preselects the state whose name matches the GPS state.
     */
    public void GetState(int countryId) {
        matchedPosition = 0;
        progressDialog.show();
        mapState = new ArrayList<>();
        final String url = "http://203.0.113.10:755/Api/api/GetAllStates?countryId=" + countryId + "&restaurantid=14";
        final List<String> categories = new ArrayList<>();
        categories.add("Select State...");
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("State list:", response);
                JSONObject Jobject;
                JSONArray Jarray;
                try {
                    Jobject = new JSONObject(response);
                    Jarray = Jobject.getJSONArray("Data");
                    for (int i = 0; i < Jarray.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        Log.e("StateId", "" + Jarray.getJSONObject(i).getInt("Id"));
                        Log.e("Name", "" + Jarray.getJSONObject(i).getString("Name"));
                        // A match at JSON index i selects spinner position i + 1, because of the
                        // prompt at position 0. When several names match, the last one wins.
                        if (state.equalsIgnoreCase(Jarray.getJSONObject(i).getString("Name"))) {
                            matchedPosition = i + 1;
                            matchFound = 1;
                        }
                        map.put("StateId", String.valueOf(Jarray.getJSONObject(i).getInt("Id")));
                        map.put("Name", String.valueOf(Jarray.getJSONObject(i).getString("Name")));
                        categories.add(Jarray.getJSONObject(i).getString("Name"));
                        mapState.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (!state.equalsIgnoreCase(""))
                        progressDialog.dismiss();
                }

                dataAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, categories);
                dataAdapter.setDropDownViewResource(R.layout.spinner_item);
                spnState.setAdapter(dataAdapter);
                spnState.setSelection(matchedPosition, false);
                dataAdapter.notifyDataSetChanged();
                if (!state.equalsIgnoreCase(""))
                    progressDialog.dismiss();
                // A missing match while a GPS state is known shows a toast; in every other case
                // matchFound is cleared so the next loader starts fresh.
                if (matchFound == 0 && !state.equalsIgnoreCase(""))
                    Toast.displayError(context, "select state manually");
                else
                    matchFound = 0;
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(String error) {
                if (!state.equalsIgnoreCase(""))
                    progressDialog.dismiss();
            }
        });
    }

    /**
     * Loads the cities of a state into spnCity and rebuilds mapCity; the progress dialog closes as
     * soon as a reply arrives. When city holds a GPS name, the matching entry is preselected. A
     * preselected position above 0 then goes through the city spinner's listener, which loads that
     * city's areas.
     */
    public void GetCity(int stateId) {
        matchedPosition = 0;
        progressDialog.show();
        // Replaced before the request is sent, so while it waits the list is empty even though the
        // spinner still shows the old entries.
        mapCity = new ArrayList<>();
        final String url = "http://203.0.113.10:755/Api/api/GetAllCities?stateId=" + stateId + "&restaurantid=" + 14;
        final List<String> categories = new ArrayList<>();
        categories.add("Select City...");
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                progressDialog.dismiss();
                Log.e("City list:", response);
                JSONObject Jobject;
                JSONArray Jarray;
                try {
                    Jobject = new JSONObject(response);
                    Jarray = Jobject.getJSONArray("Data");
                    for (int i = 0; i < Jarray.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        Log.e("Id", "" + Jarray.getJSONObject(i).getInt("Id"));
                        Log.e("Name", "" + Jarray.getJSONObject(i).getString("Name"));
                        // Example: if the GPS city equals the third name in Data (index 2),
                        // matchedPosition becomes 3 and matchFound becomes 1.
                        if (city.equalsIgnoreCase(Jarray.getJSONObject(i).getString("Name"))) {
                            matchedPosition = i + 1;
                            matchFound = 1;
                        }
                        map.put("Id", String.valueOf(Jarray.getJSONObject(i).getInt("Id")));
                        map.put("Name", String.valueOf(Jarray.getJSONObject(i).getString("Name")));
                        categories.add(Jarray.getJSONObject(i).getString("Name"));
                        mapCity.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (!city.equalsIgnoreCase(""))
                        progressDialog.dismiss();
                }

                dataAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, categories);
                dataAdapter.setDropDownViewResource(R.layout.spinner_item);
                spnCity.setAdapter(dataAdapter);
                spnCity.setSelection(matchedPosition, false);
                dataAdapter.notifyDataSetChanged();
                if (!city.equalsIgnoreCase(""))
                    progressDialog.dismiss();
                // A missing match while a GPS city is known shows a toast; otherwise matchFound is
                // cleared for the next loader.
                if (matchFound == 0 && !city.equalsIgnoreCase(""))
                    Toast.displayError(context, "select city manually");
                else
                    matchFound = 0;
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String error) {
                if (!city.equalsIgnoreCase(""))
                    progressDialog.dismiss();
            }
        });
    }

    /**
     * Loads the areas of a city into spnArea after a "Select Area..." prompt, rebuilds mapArea
     * with Id and Name, and preselects the area whose name matches the GPS area.
     */
    public void GetArea(int citId) {
        matchedPosition = 0;
        progressDialog.show();
        mapArea = new ArrayList<>();
        final String url = "http://203.0.113.10:755/Api/api/GetAllAreas?cityId=" + citId + "&restaurantid=" + 14;
        final List<String> categories = new ArrayList<>();
        categories.add("Select Area...");
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("Area list:", response);
                JSONObject Jobject;
                JSONArray Jarray;
                try {
                    Jobject = new JSONObject(response);
                    Jarray = Jobject.getJSONArray("Data");
                    for (int i = 0; i < Jarray.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        Log.e("Id", "" + Jarray.getJSONObject(i).getInt("Id"));
                        Log.e("Name", "" + Jarray.getJSONObject(i).getString("Name"));
                        // Names are compared ignoring case, so a GPS area and a server name that
                        // differ only in letter case still match.
                        if (area.equalsIgnoreCase(Jarray.getJSONObject(i).getString("Name"))) {
                            matchedPosition = i + 1;
                            matchFound = 1;
                        }
                        map.put("Id", String.valueOf(Jarray.getJSONObject(i).getInt("Id")));
                        map.put("Name", String.valueOf(Jarray.getJSONObject(i).getString("Name")));
                        categories.add(Jarray.getJSONObject(i).getString("Name"));
                        mapArea.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (!area.equalsIgnoreCase(""))
                        progressDialog.dismiss();
                }

                dataAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, categories);
                dataAdapter.setDropDownViewResource(R.layout.spinner_item);
                spnArea.setAdapter(dataAdapter);
                spnArea.setSelection(matchedPosition, false);
                if (!area.equalsIgnoreCase(""))
                    progressDialog.dismiss();
                // Like the other loaders, a missing match with a known GPS area asks the user to
                // pick one manually; otherwise matchFound is cleared.
                if (matchFound == 0 && !area.equalsIgnoreCase(""))
                    Toast.displayError(context, "select area manually");
                else
                    matchFound = 0;
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String error) {
                if (!area.equalsIgnoreCase(""))
                    progressDialog.dismiss();
            }
        });
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.spnCountryDialog:
                // view is the selected item's view; its text is coloured with spinner_false.
                TextView selectedText = view.findViewById(android.R.id.text1);
                selectedText.setTextColor(ContextCompat.getColor(getActivity(), R.color.spinner_false));
                // Position p > 0 reads mapCountries entry p - 1. With the single-entry list from
                // GetCountriesForEdit(String) the position stays 0, so the country code lookup
                // runs only when a list with a leading prompt is bound.
                if (spnCountryDialog.getSelectedItemPosition() > 0) {
                    countryId = Integer.parseInt(mapCountries.get(spnCountryDialog.getSelectedItemPosition() - 1).get("CountryId"));
                    Log.e("countryId", "" + countryId);
                    getCountryCode(countryId);
                }

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Handles request code 1: if the first permission is granted, getLocation runs again. An empty
     * result array, which Android delivers when the request is interrupted, counts as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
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
