/*
 * Shows a splash screen while it fetches restaurant settings from a web service and stores them in
 * shared preferences, then opens the menu list screen. onCreate binds the views and starts the
 * logo animation. Each onResume checks connectivity and either requests the settings or shows a
 * dialog that offers a retry or an exit. On a successful response, each entry of the Data array
 * loads the logo and splash image, writes its fields into the "Settings" preferences and may write
 * an authentication key into the session preferences, and DoneLoading then schedules mRunnable to
 * open the menu after a delay. A Success of false or a request failure shows a message and
 * finishes the activity, while a JSON error leaves the splash on screen.
 */
package com.app.dmellos;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.app.dmellos.http.AsyncWebServiceLoader;
import com.app.dmellos.http.RequestCallback;
import com.app.dmellos.utils.Toast;
import com.app.dmellos.utils.Utils;
import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends Activity {

    /****
     * Initialization
     *****/
    private String BasicSettings = "Settings";
    private TextView txtLoading;
    private ProgressBar progress_bar;
    /**
     * Delay in milliseconds for postDelayed, so the menu opens 3000 ms (3 seconds) after the last
     * DoneLoading call.
     */
    private int splashWait = 3000;

    /**
     * Created lazily in DoneLoading, so it stays null if loading never completed, which is why
     * onDestroy checks for null.
     */
    private Handler mHandler = null;
    /**
     * Recreated on every onResume, so a resumed activity and the retry button both use the newest
     * loader.
     */
    private AsyncWebServiceLoader asyncWebServiceLoader;
    private ConnectivityManager connectivityManager;
    private String TAG = "SplashScreenActivity";

    private SharedPreferences preferences;
    private Animation animation;
    private ImageView imgAppIcon, imgFullScreen;
    private Dialog dialogAlert;
    private Button btnok, btnTryagainnet;
    /**
     * Both fields open the Session file: pref reads the stay-logged-in flag and prefSession writes
     * the authentication key.
     */
    private SharedPreferences pref,prefSession;
    private boolean isStayLoggedIn;

    /**
     * Name of the session preferences file, which holds the stayloggedin flag and
     * AuthenticationKey.
     */
    private String Session = "SilverSpoon";
    /***********************************/


    private Runnable mRunnable = new Runnable() {
        // Runs on mHandler after the splash delay: it opens the menu list with the enter
        // animation, then finishes the splash so Back does not return to it.
        public void run() {
            Intent i = new Intent(SplashScreenActivity.this, MenuListActivity.class);
            startActivity(i);
            // overridePendingTransition must come right after startActivity for the transition to
            // apply to that launch.
            overridePendingTransition(R.anim.enter, R.anim.no_anim);
            SplashScreenActivity.this.finish();
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for the splash.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.fragment_splash_screen);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        txtLoading = (TextView) findViewById(R.id.txtLoading);
        imgAppIcon = (ImageView) findViewById(R.id.imgAppIcon);
        imgFullScreen = (ImageView) findViewById(R.id.imgFullScreen);
        // The animation runs on the icon view, and loadAppLogo later swaps the image on that same
        // view without restarting it.
        animation = AnimationUtils.loadAnimation(this, R.anim.logo_animation);
        imgAppIcon.startAnimation(animation);
    }

    @Override protected void onResume() {
        super.onResume();
        asyncWebServiceLoader = new AsyncWebServiceLoader(this);
        // The progress is set to a fixed 20 and is not advanced later in this class.
        progress_bar.setProgress(20);
        // Because this runs on every resume, the settings request is repeated each time the
        // activity returns to the foreground.
        if (isNetworkAvailable()) {
            GetRestaurantSettingsForMobile();
        } else {
            // The loading indicators are hidden while the dialog is up, and a successful retry
            // makes them visible again.
            progress_bar.setVisibility(View.GONE);
            txtLoading.setVisibility(View.GONE);
            showAlertDialog();
        }
    }

    public void DoneLoading() {
        // removeCallbacks before postDelayed means repeated calls leave only one pending launch;
        // for example, a second successful response restarts the 3000 ms wait instead of opening
        // the menu twice.
        if (mHandler == null) mHandler = new Handler();
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, splashWait);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Dropping the pending launch stops MenuListActivity from being started after the splash
        // has already been destroyed.
        if (mHandler != null) mHandler.removeCallbacks(mRunnable);
    }

    /**
     * To check internet access available or not.
     */
    private boolean isNetworkAvailable() {
        connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no network at all, so both the null
        // check and isConnected must pass for true.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

   
    
    private void showAlertDialog() {
        dialogAlert = new Dialog(this);
        dialogAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAlert.setContentView(R.layout.dialog_nonetwork);
        // Not cancelable, so neither Back nor an outside touch dismisses it; the user must press
        // Try again or OK.
        dialogAlert.setCancelable(false);
        dialogAlert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        if (!dialogAlert.isShowing()) {
            dialogAlert.show();
        }

        // Set after show so the full-width layout overrides the width that comes from the dialog
        // theme.
        dialogAlert.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnok = (Button) dialogAlert.findViewById(R.id.btnOkNet);
        btnTryagainnet = (Button) dialogAlert.findViewById(R.id.btnTryagainnet);
        btnTryagainnet.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Retry checks the connection again: if it is connected, the dialog closes, the
                // indicators return and the request runs; otherwise a toast appears and the dialog
                // stays open.
                if (isNetworkAvailable()) {
                    dialogAlert.dismiss();

                    progress_bar.setVisibility(View.VISIBLE);
                    txtLoading.setVisibility(View.VISIBLE);
                    GetRestaurantSettingsForMobile();
                } else {

                    Toast.displayMessage(SplashScreenActivity.this," Check your network connection !!");
                    
                }
            }
        });
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // OK closes the dialog and finishes the splash without loading any settings.
                dialogAlert.dismiss();
                finish();
            }
        });
    }

    
    private void GetRestaurantSettingsForMobile() {
        String _url = "http://203.0.113.10:755/Api/api/GetRestaurantSettingsForMobile?restaurantId=14";
        HashMap<String, String> params = new HashMap<String, String>();
        // A GET with an empty parameter map; the result arrives in one of the two callbacks below.
        asyncWebServiceLoader.getStringResult(Request.Method.GET, _url, params, new RequestCallback() {

            @Override public void onSuccess(String output) {
                // The response carries the authentication key, so only its arrival is logged
                Log.e("SettingList:", "response received");

                try {
                    JSONObject object = new JSONObject(output);
                    // The body must be an object with a boolean Success; a missing key throws
                    // JSONException and falls into the catch below.
                    if (object.getBoolean("Success")) {
                        JSONArray jsonArray = object.getJSONArray("Data");
                        // Every entry writes the same keys, so with several entries the last
                        // entry's values win; an empty Data array writes nothing but still reaches
                        // DoneLoading.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // LogoPath is required: getString throws if it is absent, which ends
                            // the loop in the catch without navigating.
                            loadAppLogo(jsonArray.getJSONObject(i).getString("LogoPath"));
                            if (jsonArray.getJSONObject(i).has("SplashScreenImage")) {
                                loadFullImage(jsonArray.getJSONObject(i).getString("SplashScreenImage"));
                            }
                               preferences = getApplicationContext().getSharedPreferences(BasicSettings, Context.MODE_PRIVATE);
                            // This editor queues changes until the commit at the end of the
                            // iteration, so an exception before then loses them, while values
                            // committed directly (the auth key and OTP limit) are already stored.
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("PhoneNo", jsonArray.getJSONObject(i).getString("PhoneNumber"));
                            editor.putString("LogoPath", jsonArray.getJSONObject(i).getString("AppFrontImage"));
                            pref = getSharedPreferences(Session, MODE_PRIVATE);
                            isStayLoggedIn = pref.getBoolean("stayloggedin", false);
                            // With stay-logged-in set, the stored key is kept; otherwise the
                            // server's AuthenticationKey replaces it and is committed at once.
                            if (isStayLoggedIn) {
                                Log.e(TAG,"No auth update");
                            } else {
                                prefSession = getApplicationContext().getSharedPreferences(Session, Context.MODE_PRIVATE);
                                prefSession.edit().putString("AuthenticationKey", jsonArray.getJSONObject(i).getString("AuthenticationKey")).commit();
                            }
                            // isNull is true both for a missing key and for JSON null, and then
                            // the default of 2 is stored; the value is read as a string and
                            // parsed, so "5" or 5 both store 5.
                            if (!jsonArray.getJSONObject(i).isNull("OTPVerificationTimeLimit")) {
                                // This is a separate editor committed on the spot, independent of
                                // the queued editor above.
                                preferences.edit().putInt("OTPVerificationTimeLimit", Integer.parseInt(jsonArray.getJSONObject(i).getString("OTPVerificationTimeLimit"))).commit();

                            } else {
                                preferences.edit().putInt("OTPVerificationTimeLimit", 2).commit();

                            }
                            // NavImage is optional; when it is absent, any NavImage stored earlier
                            // is left unchanged.
                            if(jsonArray.getJSONObject(i).has("NavImage")){
                                editor.putString("NavImage",jsonArray.getJSONObject(i).getString("NavImage"));
                            }
                            editor.putString("Website",jsonArray.getJSONObject(i).getString("Website"));
                            editor.putBoolean("AcceptTakeoutOrder",jsonArray.getJSONObject(i).getBoolean("AcceptTakeoutOrder"));
                            editor.putBoolean("AcceptDeliveryOrder",jsonArray.getJSONObject(i).getBoolean("AcceptDeliveryOrder"));

                            Log.e("MinimumDeliveryAmount",jsonArray.getJSONObject(i).getString("MinimumDeliveryAmount"));
                            // getString turns a JSON null into the text "null", which is stored as
                            // 0f here; for example "25.5" is stored as 25.5f.
                            if(jsonArray.getJSONObject(i).getString("MinimumDeliveryAmount").equalsIgnoreCase("null")){
                                editor.putFloat("MinimumDeliveryAmount",0f);
                            }else {
                                editor.putFloat("MinimumDeliveryAmount",Float.parseFloat(jsonArray.getJSONObject(i).getString("MinimumDeliveryAmount")));
                            }
                            // Same null-to-zero rule as the delivery minimum, keyed by
                            // MinimumTakoutAmount as spelled.
                            if(jsonArray.getJSONObject(i).getString("MinimumTakoutAmount").equalsIgnoreCase("null")){
                                editor.putFloat("MinimumTakoutAmount",0f);
                            }else {
                                editor.putFloat("MinimumTakoutAmount",Float.parseFloat(jsonArray.getJSONObject(i).getString("MinimumTakoutAmount")));
                            }

                            // These two are stored as raw strings, so a JSON null is saved as the
                            // text "null".
                            editor.putString("FreeDeliveryAmount",jsonArray.getJSONObject(i).getString("FreeDeliveryAmount"));
                            editor.putString("ExtraDeliveryTime",jsonArray.getJSONObject(i).getString("ExtraDeliveryTime"));
                            editor.putBoolean("IsMaintainanceMode",jsonArray.getJSONObject(i).getBoolean("IsMaintainanceMode"));
                            editor.putBoolean("IsAllowMasterCategory",jsonArray.getJSONObject(i).getBoolean("IsAllowMasterCategory"));
                            editor.putBoolean("IsOrderingOn",jsonArray.getJSONObject(i).getBoolean("IsOrderingOn"));
                            editor.putBoolean("IsActive",jsonArray.getJSONObject(i).getBoolean("IsActive"));
                            editor.putBoolean("AllowAdvanceOrder",jsonArray.getJSONObject(i).getBoolean("AllowAdvanceOrder"));
                            editor.putString("WorkingHours",jsonArray.getJSONObject(i).getString("WorkingHours"));


                            editor.putString("RestaurantName",jsonArray.getJSONObject(i).getString("RestaurantName"));
                            editor.putBoolean("IsRestaurantAvailabile",jsonArray.getJSONObject(i).getBoolean("IsRestaurantAvailabile"));
                            editor.putString("DeliveryAvailableMessage",jsonArray.getJSONObject(i).getString("DeliveryAvailableMessage"));
                            editor.putString("AllowSpecialInstructions",jsonArray.getJSONObject(i).getString("AllowSpecialInstructions"));
                            editor.putString("CurrencyCode",jsonArray.getJSONObject(i).getString("CurrencyCode"));
                            // getInt also accepts numeric strings and throws JSONException if the
                            // value cannot be converted.
                            editor.putInt("WarningOrderTime",jsonArray.getJSONObject(i).getInt("WarningOrderTime"));
                            editor.putInt("CountryCode",jsonArray.getJSONObject(i).getInt("CountryCode"));

                            Log.e(TAG,"onSuccess:"+jsonArray.getJSONObject(i).getString("WorkingHours"));
                            Log.e(TAG,"onSuccess:"+jsonArray.getJSONObject(i).getString("DeliveryAvailableMessage"));


                            // A null maximum is stored as 0f; any other value is parsed as a
                            // float.
                            if(jsonArray.getJSONObject(i).getString("MaxOrderAmount").equalsIgnoreCase("null")){
                                Log.e("MaxOrderAmount","null");

                                editor.putFloat("MaxOrderAmount",0f);
                            }else {
                                Log.e("MaxOrderAmount","not null");

                                editor.putFloat("MaxOrderAmount",Float.parseFloat(jsonArray.getJSONObject(i).getString("MaxOrderAmount")));

                                Log.e("MaxOrderAmount",jsonArray.getJSONObject(i).getString("MaxOrderAmount"));
                            }
                            //DefaultOrderType
                            if(!jsonArray.getJSONObject(i).getString("DefaultOrderType").equalsIgnoreCase("null")){
                                editor.putInt("DefaultOrderType",jsonArray.getJSONObject(i).getInt("DefaultOrderType"));
                            }else {
                                // When the server sends null, order type 1 is stored as the
                                // default.
                                editor.putInt("DefaultOrderType",1);
                            }

                        // The payment flags are required booleans; a missing flag throws before
                        // the commit below.
                        editor.putBoolean("IsCreditCardAllowed",jsonArray.getJSONObject(i).getBoolean("IsCreditCardAllowed"));
                        editor.putBoolean("IsDebitCardAllowed",jsonArray.getJSONObject(i).getBoolean("IsDebitCardAllowed"));
                        editor.putBoolean("IsCODAllowed",jsonArray.getJSONObject(i).getBoolean("IsCODAllowed"));

                            // A single synchronous commit writes every value queued on this editor
                            // during the iteration.
                            editor.commit();
                        }

                        // Called after the loop so the menu opens only once every entry has been
                        // stored.
                        DoneLoading();
                    } else {

                        // Success false: a message is shown, the OTP limit defaults to 2 so it
                        // always has a stored value, and the splash finishes without opening the
                        // menu.
                        Toast.displayMessage(getApplicationContext(), getString(R.string.settings_notload));
                        preferences = getApplicationContext().getSharedPreferences(BasicSettings, Context.MODE_PRIVATE);
                        preferences.edit().putInt("OTPVerificationTimeLimit", 2).commit();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Only the progress bar is hidden: the loading text and the splash stay, and
                    // nothing navigates until a later resume sends the request again.
                    progress_bar.setVisibility(View.GONE);
                    Log.e("DataLoad", e + "");
                    Toast.displayError(SplashScreenActivity.this, e + "");
                }
            }

            @Override public void onFailure(String failureMessage) {
                Log.e("DataLoad", failureMessage + "");

                // Any request failure shows a generic error and closes the splash.
                Toast.displayError(SplashScreenActivity.this, getString(R.string.somrthingwentwrong));
                finish();
            }
        });
    }



    private void loadFullImage(String image) {
        // The "~" is replaced by the image server's base path, so "~/img/a.png" becomes that base
        // followed by "/img/a.png"; a non-empty result other than a single space is loaded with
        // the placeholder shown while waiting and on error.
        if (!Utils.isEmpty(image.replace("~", "http://203.0.113.10:755/App/")) && !image.replace("~", "http://203.0.113.10:755/App/").equalsIgnoreCase(" ") && image.replace("~", "http://203.0.113.10:755/App/") != " ") {
            Picasso.with(this).load(image.replace("~", "http://203.0.113.10:755/App/")).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(imgFullScreen);
        } else {
            // An empty or blank path falls back to the placeholder drawable.
            Picasso.with(this).load(R.drawable.placeholder).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(imgFullScreen);
        }
    }

    private void loadAppLogo(String logo) {
        // Same path rule as loadFullImage, with the launcher icon used as the placeholder, the
        // error image and the fallback.
        if (!Utils.isEmpty(logo.replace("~", "http://203.0.113.10:755/App/")) && !logo.replace("~", "http://203.0.113.10:755/App/").equalsIgnoreCase(" ") && logo.replace("~", "http://203.0.113.10:755/App/") != " ") {
            Picasso.with(this).load(logo.replace("~", "http://203.0.113.10:755/App/")).placeholder(R.mipmap.ic_launcher_dmellos).error(R.mipmap.ic_launcher_dmellos).into(imgAppIcon);
        } else {
            Picasso.with(this).load(R.mipmap.ic_launcher_dmellos).placeholder(R.mipmap.ic_launcher_dmellos).error(R.mipmap.ic_launcher_dmellos).into(imgAppIcon);
        }
    }

}
