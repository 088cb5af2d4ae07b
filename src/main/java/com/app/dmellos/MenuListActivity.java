/*
 * Hosts the app's main screen: a navigation drawer whose entries swap fragments into one
 * container, plus dialogs for help, coupon details and sign-out. onCreate reads the launch intent
 * and the stored login flags, picks the first fragment and the drawer index to highlight, and then
 * mappingWidgets builds the drawer from those same flags, so they must be loaded before it runs.
 * Drawer taps are dispatched by item label in onItemClick, which records the tapped index and
 * rebuilds the drawer adapter to move the highlight. A local broadcast receiver, registered only
 * between onResume and onPause, reacts to messaging registration and push events. A push can open
 * a coupon dialog that loads its details from a web service, or post a system notification.
 */
package com.app.dmellos;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.app.dmellos.adapters.DrawerItemCustomAdapter;
import com.app.dmellos.adapters.PromoCodeAdapter;
import com.app.dmellos.data.DBHelper;
import com.app.dmellos.data.DrawerItem;
import com.app.dmellos.data.PromoCodeData;
import com.app.dmellos.fragments.BookTableAdminFragment;
import com.app.dmellos.fragments.BookTableListFragment;
import com.app.dmellos.fragments.DashboardFragment;
import com.app.dmellos.fragments.DealsFragment;
import com.app.dmellos.fragments.MyOrderFragment;
import com.app.dmellos.fragments.NotificationsFragment;
import com.app.dmellos.fragments.ProfileAdminFragment;
import com.app.dmellos.fragments.ProfileFragment;
import com.app.dmellos.fragments.SelectDateFragment;
import com.app.dmellos.fragments.SelectRestaurantAdminFragment;
import com.app.dmellos.fragments.SettingsFragment;
import com.app.dmellos.http.AsyncWebServiceLoader;
import com.app.dmellos.http.RequestCallback;
import com.app.dmellos.utils.NotificationUtils;
import com.app.dmellos.utils.Toast;
import com.app.dmellos.utils.Utils;
import com.app.dmellos.views.MyCustomProgressDialog;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own header views and dialog buttons (onClick) and for the
 * drawer list (onItemClick), so both handlers dispatch on view ids or labels rather than through
 * separate listener objects.
 */
public class MenuListActivity extends AppCompatActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = MenuListActivity.class.getSimpleName();
    /**
     * Set from the application context in onCreate and read when building the share link, so it
     * holds a value only once an instance has been created.
     */
    public static String PACKAGE_NAME;
    /**
     * Name of the SharedPreferences file that holds login flags and user details; onCreate,
     * onDestroy and the sign-out handler all open the same file through it.
     */
    public String Session = "SilverSpoon";
    /**
     * Shared scratch fields: the push receiver overwrites title, message, timestamp and
     * valueNotify on each broadcast, while onCreate fills messageString and messageNotification
     * from the launch intent.
     */
    public String firstname, lastname, email, title, message, timestamp,
            valueNotify, messageString, messageNotification;
    private Toolbar toolbar;
    private DrawerLayout mDrawerLayout;
    private String[] mNavigationDrawerItemTitles;
    private ListView mDrawerList;
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    private Button btn_ok, btnlogout, btnsign_cancel;
    private SharedPreferences preferences, preferenceHelp;
    private PromoCodeAdapter adapter;
    private RecyclerView recyclerPromoCode;
    private Dialog dialogPromocode, dialogSignout, dialogHelp, dialogCoupon;
    private NotificationUtils notificationUtils;
    private DrawerItemCustomAdapter drawerItemCustomAdapter;
    private DBHelper dbHelper;

    private List<PromoCodeData> data;
    /**
     * isAdmin is boxed and stays null until onCreate reads it from preferences; onBackPressed and
     * onItemClick unbox it, so they rely on onCreate having run first.
     */
    private Boolean exit = false, isAdmin;
    /**
     * True when a stored login should be reused; it gates the welcome toast, the drawer header's
     * user details and every menu entry that needs an account.
     */
    private boolean isStayLoggedIn = false;
    private ConnectivityManager connectivityManager;

    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private ImageView imgCloseDialog, imgLogin, imgDeal;

    /**
     * Help and coupon dialog widgets are kept in fields and rebound each time a dialog is built,
     * so they always refer to the most recently shown dialog.
     */
    private TextView txtHelpWebsite, txtHelpPhone, txtLogin, txtLoginName, txtUserEmailId,
            txtPromoCode, txtPromoDetail, txtStartDate, txtExpiryDate, txtMinAmount, txtTotalUses, txtFreeDelivery;

    /**
     * position is the drawer row that DrawerItemCustomAdapter highlights; it is set before
     * mappingWidgets builds the first adapter and updated on every drawer tap. Couponvalue and
     * couponID hold notification ids parsed to int.
     */
    private int position = 0, notificationTypeID, Couponvalue, couponID, Count;

    private LinearLayout LinLayoutUser;
    private FrameLayout frameLayout;

    //Async Loader
    private AsyncWebServiceLoader asyncWebServiceLoader;
    private MyCustomProgressDialog progressDialog;
    private CardView dealsDetailsCard;

    /**
     * Current drawer entries; onBackPressed and onItemClick reuse this list whenever they rebuild
     * the adapter with a new highlight index.
     */
    public ArrayList<DrawerItem> objectDrawerItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menulist);
        PACKAGE_NAME = getApplicationContext().getPackageName();
        // Initialises the Facebook SDK before LoginManager is used by the sign-out handler.
        FacebookSdk.sdkInitialize(getApplicationContext());
        // The same progress dialog is handed to the web loader below and is shown and dismissed by
        // getCouponData.
        progressDialog = new MyCustomProgressDialog(this);

        // A launch flagged as coming from the cart reopens CartActivity on top at once; the rest
        // of onCreate still runs, so this activity sits underneath when the cart closes.
        if (getIntent().hasExtra("isFromCart")) {
            if (getIntent().getBooleanExtra("isFromCart", false)) {
                startActivity(new Intent(this, CartActivity.class).putExtra("isFromCart", true));
                overridePendingTransition(R.anim.slide_up, R.anim.no_anim);
            }
        }


        // Notification launches carry a message type and a numeric valueNotify; only the feedback
        // and coupon types enter the branch below.
        if (getIntent().getExtras() != null) {
            messageString = getIntent().getExtras().getString("message", "");

            if (messageString.equals("FeedbackNotification") || messageString.equals("CouponNotification")) {
                Log.e(TAG, "in notification extra");
                Log.e(TAG, "---------------------------------------");
                Log.e(TAG, "value in extra" + getIntent().getExtras().getString("valueNotify"));
                Log.e(TAG, "---------------------------------------");
                Log.e(TAG, "message in extra  " + getIntent().getExtras().getString("message"));
                Log.e(TAG, "---------------------------------------");
                // valueNotify must be a decimal integer string, e.g. "42" becomes 42;
                // Integer.parseInt throws NumberFormatException for anything else, including a
                // missing extra, which getString returns as null.
                Couponvalue = Integer.parseInt(getIntent().getExtras().getString("valueNotify"));
                messageNotification = getIntent().getExtras().getString("message");
                Log.e(TAG, "Coupon value int" + Couponvalue);
                Log.e(TAG, "msgNoti" + messageNotification);

                // Feedback notifications open FeedbackActivity with the id under "value"; coupon
                // notifications open DealsDetailActivity with the same id under "promocode" and an
                // image URL under "img".
                if (messageNotification.equals("FeedbackNotification")) {
                    Log.e(TAG, "onCreate: in feedback");
                    Log.e(TAG, "Coupon value int in coupon" + Couponvalue);
                    Intent intent = new Intent(MenuListActivity.this, FeedbackActivity.class);
                    intent.putExtra("value", Couponvalue);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                } else if (messageNotification.equals("CouponNotification")) {
                    Log.e(TAG, "onCreate: in deals");
                    Log.e(TAG, "Coupon value int in coupon" + Couponvalue);
                    Intent intent = new Intent(MenuListActivity.this, DealsDetailActivity.class);
                    intent.putExtra("promocode", Couponvalue);
                    //dummy image
                    intent.putExtra("img", "http://203.0.113.10:81/RestaurantPortalApp/RestaurantUpload/1062_Demo/Couponimage/636155771466906309.jpg");
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                } else if (messageNotification.equals("TableBoookingNotification")) {
                    Log.e(TAG, "Notification for Tablebooking");
                } else {
                    Toast.displayMessage(this, "No Notification Type found");
                }
            }
        }

        // Login state is read before any fragment is chosen, because the choice below and the
        // drawer built by mappingWidgets both depend on these two flags.
        preferences = getSharedPreferences(Session, MODE_PRIVATE);
        isStayLoggedIn = preferences.getBoolean("stayloggedin", false);
        isAdmin = preferences.getBoolean("isAdmin", false);

        // value selects the first screen: 3 opens orders (or home when not logged in), 2 opens the
        // profile, and anything else, including the default 0, opens home.
        int value = getIntent().getIntExtra("value", 0);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Restaurant details are cached in the Settings preferences file; the toolbar subtitle
        // shows the stored restaurant name, or stays empty when none is stored.
        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        String restaurantName = sp.getString("RestaurantName", "");
        toolbar.setSubtitle(restaurantName);

        //Setting AsyncLoader instance
        asyncWebServiceLoader = new AsyncWebServiceLoader(MenuListActivity.this, progressDialog);

        // Only on a fresh start: after recreation the fragment manager restores the previous
        // fragment itself, and replacing it here would discard that restored screen.
        if (savedInstanceState == null) {
            if (value == 3) {
                if (Utils.isOnline(MenuListActivity.this)) {
                    if (isStayLoggedIn) {
                        position = 2;
                        addFragment(new MyOrderFragment(), false);
                        setTitle("Orders");
                    } else {
                        position = 0;
                        addFragment(new SelectDateFragment(), false);
                        setTitle("Home");
                    }
                } else {
                    // Offline, the error screen is started on top and no fragment is put in the
                    // container.
                    Intent i = new Intent(MenuListActivity.this, InternetErrorActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.enter, R.anim.no_anim);
                }
            } else if (value == 2) {
                if (Utils.isOnline(MenuListActivity.this)) {
                    position = 3;
                    addFragment(new ProfileFragment(), false);
                    setTitle("Account");
                } else {
                    Intent i = new Intent(MenuListActivity.this, InternetErrorActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.enter, R.anim.no_anim);
                }
            } else {
                if (Utils.isOnline(MenuListActivity.this)) {
                    if (isStayLoggedIn) {
                        // Greets a remembered user with the stored first and last names, each
                        // falling back to an empty string.
                        Toast.displayError(this, "Welcome " + preferences.getString("FirstName", "") +
                                " " + preferences.getString("LastName", ""));
                    }
                    position = 0;
                    addFragment(new SelectDateFragment(), false);
                    setTitle("Home");
                } else {
                    Intent i = new Intent(MenuListActivity.this, InternetErrorActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.enter, R.anim.no_anim);
                }
            }

            // Runs after the value branch: for an admin it replaces whatever fragment was just
            // added with the admin restaurant picker, since addFragment replaces rather than
            // stacks, so an online admin always starts on that screen and at row 0.
            if (Utils.isOnline(MenuListActivity.this)) {
                if (isAdmin) {
                    position = 0;
                    addFragment(new SelectRestaurantAdminFragment(), false);
                    setTitle("Home");
                }
            } else {
                Intent i = new Intent(MenuListActivity.this, InternetErrorActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.enter, R.anim.no_anim);
            }
        }

        // Must come after position and the login flags are set, because it builds the drawer
        // adapter from them.
        mappingWidgets();

        // Created once here but registered only in onResume and removed in onPause, so pushes
        // arriving while the activity is not in the foreground never reach it.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // now subscribe to `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                    // Only logs whatever registration token is already stored.
                    displayFirebaseRegId();

                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received

                    title = intent.getStringExtra("title");
                    // Payload fields are copied into activity fields, overwriting those of any
                    // earlier push.
                    message = intent.getStringExtra("message");
                    timestamp = intent.getStringExtra("timestamp");
                    valueNotify = intent.getStringExtra("valueNotify");
                    // A missing type id defaults to 0 and, like every type other than 1 and 5, is
                    // ignored.
                    notificationTypeID = intent.getIntExtra("notificationTypeID", 0);

                    if (notificationTypeID == 1) {
                        Log.e(TAG, "--------App in Background with NotiID 1 MenuList-----------------------------------------------------------");
                        // value here is the launch-intent extra captured from onCreate, not a
                        // field of the push.
                        Log.e(TAG, "value Service: " + value);
                        Log.e(TAG, "message: " + message);
                        Log.e(TAG, "Notify ID: " + notificationTypeID);
                        Log.e(TAG, "---------------------------------------------------------------------------------------------------");

                        // Type 1 opens the coupon dialog for the id in valueNotify, which must
                        // parse as an int because getCouponData passes it to Integer.parseInt.
                        showCouponDialog(MenuListActivity.this, valueNotify);

                    } else if (notificationTypeID == 5) {
                        // Type 5 posts a system notification carrying the received broadcast
                        // intent.
                        showNotificationMessage(MenuListActivity.this, title, message, timestamp, intent);
                    }
                }
            }
        };

        // Logs whether a registration token has already been saved, independently of the receiver.
        displayFirebaseRegId();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each time the activity is destroyed, the guest number is reset to "0" and the guest
        // verification flag cleared in the login preferences; commit writes them synchronously.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("guestUserNumber", "0");
        editor.putBoolean("isVerifiedGuest", false);
        editor.commit();

        Log.e("onDestroy", "MenuListActivity's onDestroy Called");
    }

    private void showCouponDialog(Context context, String value) {

        // A new dialog is built for each coupon push and kept in dialogCoupon, which the close
        // icon dismisses through onClick; a second push replaces the reference.
        dialogCoupon = new Dialog(context);
        dialogCoupon.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogCoupon.setContentView(R.layout.dialog_coupon);
        dialogCoupon.setCancelable(true);
        dialogCoupon.show();
        // Sizes the dialog to the full screen width and to the height of its content.
        dialogCoupon.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        // Looks up the dialog's views after setContentView has inflated them, then starts the
        // request.
        mapCouponWidget(dialogCoupon, value);
    }

    private void mapCouponWidget(Dialog dialog, String value) {

        txtPromoCode = (TextView) dialog.findViewById(R.id.txtPromoCode);
        txtPromoDetail = (TextView) dialog.findViewById(R.id.txtPromoDetail);
        txtStartDate = (TextView) dialog.findViewById(R.id.txtStartDate);
        txtExpiryDate = (TextView) dialog.findViewById(R.id.txtExpiryDate);
        txtMinAmount = (TextView) dialog.findViewById(R.id.txtMinAmount);
        txtTotalUses = (TextView) dialog.findViewById(R.id.txtTotalUses);
        txtFreeDelivery = (TextView) dialog.findViewById(R.id.txtFreeDelivery);

        imgDeal = (ImageView) dialog.findViewById(R.id.imgDeal);
        imgCloseDialog = (ImageView) dialog.findViewById(R.id.imgCloseDialog);

        dealsDetailsCard = (CardView) dialog.findViewById(R.id.dealsDetailsCard);
        // The details card stays hidden until the request finishes, whether it succeeds or fails.
        dealsDetailsCard.setVisibility(View.GONE);

        // The close icon is routed through this activity's onClick, which dismisses dialogCoupon.
        imgCloseDialog.setOnClickListener(this);

        getCouponData(value);

    }

    public void getCouponData(String value) {

        // Shown before the request so it covers the whole load; the success, JSON-error and
        // failure paths each dismiss it.
        progressDialog.show();

        // value must be a decimal int string; "17" gives couponID 17 and a query of
        // CouponId=17&RestaurantId=14.
        couponID = Integer.parseInt(value);
        Log.e(TAG, "Coupon int" + couponID);

        String url = "http://203.0.113.20:755/Api/api/GetCouponData" + "?CouponId=" +
                couponID + "&RestaurantId=" + 14;

        // Empty map, since this GET carries all of its parameters in the query string.
        HashMap<String, String> params = new HashMap<>();

        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, params, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("Response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Expects a Data array and reads only its first element; an empty array makes
                    // getJSONObject(0) throw JSONException, which falls to the catch below.
                    JSONArray jArray = jsonObject.getJSONArray("Data");

                    JSONObject jObj = jArray.getJSONObject(0);

                    txtPromoCode.setText(jObj.getString("Code"));
                    txtPromoDetail.setText(jObj.getString("Description"));

                    // Each optional field is tested through get(...).toString(): JSONObject.NULL
                    // prints as "null", so a JSON null, or the literal string "null", shows N/A,
                    // while a missing key throws JSONException instead.
                    if (jObj.get("StartDate").toString().equalsIgnoreCase("null")) {
                        txtStartDate.setText("N/A");
                    } else {
                        // Keeps the first ten characters, so a timestamp shaped like
                        // yyyy-MM-ddTHH:mm:ss shows only its yyyy-MM-dd part.
                        txtStartDate.setText(jObj.getString("StartDate").substring(0, 10));
                    }
                    if (jObj.get("ExpiryDate").toString().equalsIgnoreCase("null")) {
                        txtExpiryDate.setText("N/A");
                    } else {
                        txtExpiryDate.setText(jObj.getString("ExpiryDate").substring(0, 10));
                    }
                    if (jObj.get("MinimumOrderAmt").toString().equalsIgnoreCase("null")) {
                        txtMinAmount.setText("N/A");
                    } else {
                        // getDouble formats whole amounts with a decimal part, so an amount of 250
                        // shows as 250.0.
                        txtMinAmount.setText(String.valueOf(jObj.getDouble("MinimumOrderAmt")));
                    }
                    if (jObj.get("TotalMaxNoOfUses").toString().equalsIgnoreCase("null")) {
                        txtTotalUses.setText("N/A");
                    } else {
                        txtTotalUses.setText(String.valueOf(jObj.getInt("TotalMaxNoOfUses")));
                    }
                    if (jObj.get("FreeDelivery").toString().equalsIgnoreCase("null")) {
                        txtFreeDelivery.setText("N/A");
                    } else {
                        // A JSON boolean maps to Yes or No.
                        if(jObj.getBoolean("FreeDelivery")){
                            txtFreeDelivery.setText("Yes");
                        } else{
                            txtFreeDelivery.setText("No");
                        }
                    }

                    // The card is revealed only after every field has been filled.
                    dealsDetailsCard.setVisibility(View.VISIBLE);

                    // The placeholder drawable shows while the image loads and stays if loading
                    // fails.
                    Picasso.with(MenuListActivity.this)
                            .load("http://203.0.113.10:81/RestaurantPortalApp/RestaurantUpload/1062_Demo/Couponimage/636155771466906309.jpg")
                            .placeholder(R.drawable.placeholdercoupons)
                            .error(R.drawable.placeholdercoupons)
                            .into(imgDeal);

                    progressDialog.dismiss();

                } catch (JSONException e) {
                    // On a parse error the card is still shown, with whatever fields were set
                    // before the failure and the layout's defaults for the rest.
                    e.printStackTrace();
                    dealsDetailsCard.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onFailure(String response) {
                // A failed request still reveals the card, which then shows only the layout's
                // defaults.
                dealsDetailsCard.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }
        });

    }

    private void displayFirebaseRegId() {
        // Reads the registration token stored under regId in the Sharedfirebase preferences; null
        // when nothing has been saved yet.
        SharedPreferences sp = getApplicationContext().getSharedPreferences("Sharedfirebase", MODE_PRIVATE);
        String regid = sp.getString("regId", null);
        Log.e(TAG, "Firebase reg id: " + regid);
        // TextUtils.isEmpty treats both null and "" as not yet received.
        if (!TextUtils.isEmpty(regid))
            Log.e(TAG, "Firebase Reg Id: " + regid);
        else
            Log.e(TAG, "Firebase Reg Id is not received yet!");

    }

    @Override
    protected void onResume() {
        super.onResume();

        // One receiver is registered twice with different actions; LocalBroadcastManager keeps
        // both entries and delivers either action to the same onReceive.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A single unregister removes the receiver from both filters added in onResume, keeping
        // registration balanced across each pause and resume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
    }

    private void mappingWidgets() {

        frameLayout = (FrameLayout) findViewById(R.id.frameLogin);
        imgLogin = (ImageView) findViewById(R.id.imgLogin);
        LinLayoutUser = (LinearLayout) findViewById(R.id.LinLayoutUser);
        txtLoginName = (TextView) findViewById(R.id.txtLoginName);
        txtUserEmailId = (TextView) findViewById(R.id.txtUserEmailId);
        txtLogin = (TextView) findViewById(R.id.txtLogin);

        frameLayout.setOnClickListener(this);
        imgLogin.setOnClickListener(this);
        txtLogin.setOnClickListener(this);

        mTitle = mDrawerTitle = getTitle();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Titles from resources; the menu actually shown comes from addData or getData below.
        mNavigationDrawerItemTitles = getResources().getStringArray(R.array.navigation_drawer_items_array);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);

        SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
        String navImage = sp.getString("NavImage", "");

        // The path is empty when no image is cached, in which case loadNavImage shows the
        // placeholder.
        loadNavImage(navImage);


        // With a stored login, the header swaps the login prompt for the user's name and email.
        if (isStayLoggedIn) {
            firstname = preferences.getString("FirstName", "");
            lastname = preferences.getString("LastName", "");
            email = preferences.getString("Email", "");
            LinLayoutUser.setVisibility(View.VISIBLE);
            txtLogin.setVisibility(View.GONE);
            txtLoginName.setText(firstname + " " + lastname);
            txtUserEmailId.setText(email);
        }


        // Ties the drawer to the toolbar's navigation icon; syncState then sets the icon to match
        // whether the drawer is open.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
                this,
                mDrawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );

        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        // Logged-in admins get the four-entry admin menu; everyone else, including an admin flag
        // without a stored login, gets the nine-entry customer menu.
        if (isStayLoggedIn && isAdmin) {
            getData();
        } else {
            addData();
        }

    }

    /**
     * Replaces the container's current fragment instead of stacking it; every call in this class
     * passes false, so Back never returns to the previous fragment and onBackPressed restores home
     * itself.
     */
    public void addFragment(Fragment fragment, boolean addToBackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    private void addData() {

        // Labels double as dispatch keys: onItemClick switches on the displayed text, so renaming
        // an entry here needs the matching case changed there.
        objectDrawerItems = new ArrayList<>();
        objectDrawerItems.add(new DrawerItem(R.drawable.ic_home, "Home"));
        objectDrawerItems.add(new DrawerItem(R.drawable.ic_deals, "Deals"));
        objectDrawerItems.add(new DrawerItem(R.drawable.ic_orders, "Orders"));
        objectDrawerItems.add(new DrawerItem(R.drawable.ic_account, "Account"));
        objectDrawerItems.add(new DrawerItem(R.drawable.ic_btable, "Book Your Table"));
        objectDrawerItems.add(new DrawerItem(R.drawable.ic_action_not, "Notifications"));
        objectDrawerItems.add(new DrawerItem(R.drawable.ic_settings, "Settings"));
        objectDrawerItems.add(new DrawerItem(R.drawable.ic_help, "Help"));
        objectDrawerItems.add(new DrawerItem(R.drawable.ic_action_share, "Share APP"));

        // position chooses which row the adapter highlights: 0 for Home unless onCreate picked
        // another screen.
        drawerItemCustomAdapter = new DrawerItemCustomAdapter(MenuListActivity.this, objectDrawerItems, position);
        mDrawerList.setAdapter(drawerItemCustomAdapter);
        mDrawerList.setOnItemClickListener(MenuListActivity.this);
        // Created here so the sign-out handler has a DBHelper whose tables it can clear.
        dbHelper = new DBHelper(MenuListActivity.this);
    }

    private void getData() {

        // Admin menu; its "Home" opens the admin restaurant picker and "Booked Table" the admin
        // booking list, through the same label switch.
        objectDrawerItems = new ArrayList<>();
        objectDrawerItems.add(new DrawerItem(R.drawable.ic_home, "Home"));
        objectDrawerItems.add(new DrawerItem(R.drawable.ic_account, "Account"));
        objectDrawerItems.add(new DrawerItem(R.drawable.ic_btable, "Booked Table"));
        objectDrawerItems.add(new DrawerItem(R.drawable.ic_settings, "Settings"));

        drawerItemCustomAdapter = new DrawerItemCustomAdapter(MenuListActivity.this, objectDrawerItems, position);
        mDrawerList.setAdapter(drawerItemCustomAdapter);
        mDrawerList.setOnItemClickListener(MenuListActivity.this);
        dbHelper = new DBHelper(MenuListActivity.this);
    }

    @Override
    public void onClick(View v) {

        // Ids from the main layout and from the help and coupon dialogs all arrive here; each
        // dialog case relies on that dialog's field having been set when it was shown.
        switch (v.getId()) {

            case R.id.btn_ok:
                dialogHelp.dismiss();
                break;

            case R.id.imgCloseDialog:
                dialogCoupon.dismiss();
                break;

            // Tapping the header image area only closes the drawer.
            case R.id.frameLogin:
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                }
                break;

            case R.id.imgLogin:
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                }
                break;

            case R.id.txtLogin:
                // Opens login without finishing this activity, so it stays underneath; SkipLogin
                // is 0 here and 1 from sign-out.
                Intent inLogin = new Intent(MenuListActivity.this, SelectLoginActivity.class);
                inLogin.putExtra("SkipLogin", 0);
                startActivity(inLogin);
                overridePendingTransition(R.anim.enter, R.anim.no_anim);
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                }
                break;

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }


    @Override
    public void onBackPressed() {

        // An open drawer consumes Back before any screen change.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {

            Fragment selectedFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            // Back from any other screen returns to the role's home fragment and resets the
            // highlight to row 0; only from home does the default handling run, which finishes the
            // activity because no fragment was put on the back stack.
            if (!isAdmin) {
                SelectDateFragment selectDateFragment = new SelectDateFragment();

                if (!(selectedFragment instanceof SelectDateFragment)) {

                    // Replaced without a back-stack entry, so the next Back from home reaches the
                    // default branch.
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, selectDateFragment).commit();
                    position = 0;
                    drawerItemCustomAdapter = new DrawerItemCustomAdapter(MenuListActivity.this, objectDrawerItems, position);
                    mDrawerList.setAdapter(drawerItemCustomAdapter);
                    setTitle("Home");

                } else {
                    super.onBackPressed();
                }
            } else {
                if (!(selectedFragment instanceof SelectRestaurantAdminFragment)) {

                    SelectRestaurantAdminFragment selectRestaurantFragment = new SelectRestaurantAdminFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, selectRestaurantFragment).commit();
                    position = 0;
                    drawerItemCustomAdapter = new DrawerItemCustomAdapter(MenuListActivity.this, objectDrawerItems, position);
                    mDrawerList.setAdapter(drawerItemCustomAdapter);
                    setTitle("Home");

                } else {
                    super.onBackPressed();
                }
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Switching on the label lets one switch serve both menus, whose shared entries sit at
        // different indexes, e.g. Account is row 3 for customers and row 1 for admins.
        String itemName = ((TextView) view.findViewById(R.id.textViewName)).getText().toString();
        // Stored before the switch; each branch that changes screens builds a new adapter with
        // this index so the tapped row is highlighted.
        this.position = position;
        switch (itemName) {
            case "Home":
                if (Utils.isOnline(MenuListActivity.this)) {
                    if (isAdmin) {
                        drawerItemCustomAdapter = new DrawerItemCustomAdapter(MenuListActivity.this, objectDrawerItems, this.position);
                        addFragment(new SelectRestaurantAdminFragment(), false);
                        setTitle("Home");
                    } else {
                        drawerItemCustomAdapter = new DrawerItemCustomAdapter(MenuListActivity.this, objectDrawerItems, this.position);
                        addFragment(new SelectDateFragment(), false);
                        setTitle("Home");
                    }
                } else {
                    Intent i = new Intent(MenuListActivity.this, InternetErrorActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.enter, R.anim.no_anim);
                }

                break;

            case "Dashboard":
                drawerItemCustomAdapter = new DrawerItemCustomAdapter(MenuListActivity.this, objectDrawerItems, this.position);
                addFragment(new DashboardFragment(), false);
                setTitle("Dashboard");
                break;

            case "Deals":

                if (Utils.isOnline(MenuListActivity.this)) {
                    drawerItemCustomAdapter = new DrawerItemCustomAdapter(MenuListActivity.this, objectDrawerItems, this.position);
                    addFragment(new DealsFragment(), false);
                    setTitle("Deals");
                } else {
                    Intent i = new Intent(MenuListActivity.this, InternetErrorActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.enter, R.anim.no_anim);
                }
                break;

            case "Orders":

                if (Utils.isOnline(MenuListActivity.this)) {
                    // Orders, Account, booking and Notifications need a stored login; without one
                    // the login activity opens and the container keeps its fragment.
                    if (isStayLoggedIn) {
                        if (isAdmin) {
                            drawerItemCustomAdapter = new DrawerItemCustomAdapter(MenuListActivity.this, objectDrawerItems, this.position);
                            // Admins see orders in a separate activity rather than in the
                            // container.
                            startActivity(new Intent(MenuListActivity.this, OrderAdminActivity.class));
                        } else {
                            drawerItemCustomAdapter = new DrawerItemCustomAdapter(MenuListActivity.this, objectDrawerItems, this.position);
                            addFragment(new MyOrderFragment(), false);
                            setTitle("Orders");
                        }

                    } else {
                        Intent i = new Intent(MenuListActivity.this, SelectLoginActivity.class);
                        startActivity(i);
                    }
                } else {
                    Intent i = new Intent(MenuListActivity.this, InternetErrorActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.enter, R.anim.no_anim);
                }

                break;

            case "Account":
                if (Utils.isOnline(MenuListActivity.this)) {
                    if (isStayLoggedIn) {
                        if (isAdmin) {
                            drawerItemCustomAdapter = new DrawerItemCustomAdapter(MenuListActivity.this, objectDrawerItems, this.position);
                            addFragment(new ProfileAdminFragment(), false);
                            setTitle("Account");
                        } else {
                            drawerItemCustomAdapter = new DrawerItemCustomAdapter(MenuListActivity.this, objectDrawerItems, this.position);
                            addFragment(new ProfileFragment(), false);
                            setTitle("Account");
                        }
                    } else {
                        Intent i = new Intent(MenuListActivity.this, SelectLoginActivity.class);
                        startActivity(i);
                    }
                } else {
                    Intent i = new Intent(MenuListActivity.this, InternetErrorActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.enter, R.anim.no_anim);
                }

                break;

            case "Book Your Table":
                if (Utils.isOnline(MenuListActivity.this)) {
                    if (isStayLoggedIn) {
                        drawerItemCustomAdapter = new DrawerItemCustomAdapter(MenuListActivity.this, objectDrawerItems, this.position);
                        addFragment(new BookTableListFragment(), false);
                        setTitle("Book Table");
                    } else {
                        Intent i = new Intent(MenuListActivity.this, SelectLoginActivity.class);
                        startActivity(i);
                    }
                } else {
                    Intent i = new Intent(MenuListActivity.this, InternetErrorActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.enter, R.anim.no_anim);
                }

                break;

            case "Booked Table":

                if (Utils.isOnline(MenuListActivity.this)) {
                    if (isStayLoggedIn) {
                        drawerItemCustomAdapter = new DrawerItemCustomAdapter(MenuListActivity.this, objectDrawerItems, this.position);
                        addFragment(new BookTableAdminFragment(), false);
                        setTitle("Booked Table");
                    } else {
                        Intent i = new Intent(MenuListActivity.this, SelectLoginActivity.class);
                        startActivity(i);
                    }
                } else {
                    Intent i = new Intent(MenuListActivity.this, InternetErrorActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.enter, R.anim.no_anim);
                }

                break;

            case "Notifications":

                if (Utils.isOnline(MenuListActivity.this)) {
                    if (isStayLoggedIn) {
                        drawerItemCustomAdapter = new DrawerItemCustomAdapter(MenuListActivity.this, objectDrawerItems, this.position);
                        addFragment(new NotificationsFragment(), false);
                        setTitle("Notifications");
                    } else {
                        Intent i = new Intent(MenuListActivity.this, SelectLoginActivity.class);
                        startActivity(i);
                    }
                } else {
                    Intent i = new Intent(MenuListActivity.this, InternetErrorActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.enter, R.anim.no_anim);
                }

                break;

            case "Settings":
                if (Utils.isOnline(MenuListActivity.this)) {
                    // Admins get only a toast and a title change; the container keeps its current
                    // fragment.
                    if (isAdmin) {

                        drawerItemCustomAdapter = new DrawerItemCustomAdapter(MenuListActivity.this, objectDrawerItems, this.position);
                        Toast.displayError(MenuListActivity.this, "Setting Admin");
                        setTitle("Settings");
                    } else {
                        drawerItemCustomAdapter = new DrawerItemCustomAdapter(MenuListActivity.this, objectDrawerItems, this.position);
                        addFragment(new SettingsFragment(), false);
                        setTitle("Settings");
                    }
                } else {
                    Intent i = new Intent(MenuListActivity.this, InternetErrorActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.enter, R.anim.no_anim);
                }

                break;

            case "Help":
                if (Utils.isOnline(MenuListActivity.this)) {
                    // isCancel false makes the help dialog ignore Back and outside taps, so only
                    // its OK button closes it.
                    showHelpDialog(MenuListActivity.this, false);
                } else {
                    Intent i = new Intent(MenuListActivity.this, InternetErrorActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.enter, R.anim.no_anim);
                }
                break;

            case "Share APP":
                try {
                    Intent i = new Intent();
                    // The shared text is a store listing link built from this app's package name.
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + PACKAGE_NAME);
                    i.setAction(Intent.ACTION_SEND);
                    i.putExtra(android.content.Intent.EXTRA_TEXT, "Hey check out my app at:" + uri);
                    i.setType("text/plain");
                    startActivity(i);
                } catch (Exception e) {
                    // Any failure starting the send intent, such as ActivityNotFoundException when
                    // nothing handles ACTION_SEND, is shown as a long toast with the exception
                    // text.
                    android.widget.Toast.makeText(this, "" + e, android.widget.Toast.LENGTH_LONG).show();
                }

                break;

        }

        // Applied for every label; branches that built no new adapter (Help, Share, offline or
        // login redirects) leave the previous adapter and its highlight in place.
        mDrawerList.setAdapter(drawerItemCustomAdapter);

        // Closes the drawer once the selection has been handled.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    private void showHelpDialog(Context context, boolean isCancel) {
        // Kept in dialogHelp because onClick dismisses it through that field when OK is pressed.
        dialogHelp = new Dialog(context);
        dialogHelp.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogHelp.setContentView(R.layout.dialog_help);
        dialogHelp.setCancelable(isCancel);
        dialogHelp.show();
        dialogHelp.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        // Must run after setContentView, since it looks up views inside the dialog.
        mapHelpDialogWidget(isCancel);
    }

    private void mapHelpDialogWidget(boolean isCancel) {
        txtHelpWebsite = (TextView) dialogHelp.findViewById(R.id.txtHelpWebsite);
        txtHelpPhone = (TextView) dialogHelp.findViewById(R.id.txtHelpPhone);

        // Contact details come from the Settings preferences file, the same one that supplies the
        // restaurant name and drawer image.
        preferenceHelp = getSharedPreferences("Settings", MODE_PRIVATE);

        String website, phone;
        website = preferenceHelp.getString("Website", "");
        phone = preferenceHelp.getString("PhoneNo", "");

        // When Utils.isEmpty reports a value empty, N/A is shown; otherwise the stored string is
        // read again and displayed.
        txtHelpWebsite.setText(Utils.isEmpty(website) ? "N/A" : preferenceHelp.getString("Website", ""));
        txtHelpPhone.setText(Utils.isEmpty(phone) ? "N/A" : preferenceHelp.getString("PhoneNo", ""));
        btn_ok = (Button) dialogHelp.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
    }


    private void loadNavImage(String navImage) {

        // Every ~ in the stored path is replaced by the server's App base URL; an empty path stays
        // empty.
        String imageURL = navImage.replace("~", "http://203.0.113.20:755/App/");

        // Empty or single-space values load the placeholder drawable into the header image.
        if (Utils.isEmpty(imageURL) || imageURL.equalsIgnoreCase(" ") || imageURL == " ") {

            Picasso.with(MenuListActivity.this)
                    .load(R.drawable.placeholder)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(imgLogin);

        } else {

            // The placeholder shows while the image loads and stays if loading fails.
            Picasso.with(MenuListActivity.this)
                    .load(imageURL)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(imgLogin);

        }


    }

    private void signoutDialog() {
        dialogSignout = new Dialog(this);
        dialogSignout.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSignout.setContentView(R.layout.dialog_signout);
        dialogSignout.setCancelable(true);
        dialogSignout.show();
        dialogSignout.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // Sign-out order: clear delivery and login preferences, log out of Facebook, close the
        // dialog, clear local tables, then open login and finish so Back cannot return here.
        btnlogout = (Button) dialogSignout.findViewById(R.id.btn_signout);
        btnlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = getSharedPreferences(Session, MODE_PRIVATE);
                SharedPreferences delivery = getSharedPreferences("DeliveryType", MODE_PRIVATE);
                delivery.edit().clear().commit();
                SharedPreferences.Editor editor = sp.edit();
                editor.clear();
                editor.commit();
                LoginManager.getInstance().logOut();
                dialogSignout.cancel();
                // Uses the DBHelper created by addData or getData, so mappingWidgets must already
                // have run.
                dbHelper.clearTables();
                Intent inSign = new Intent(MenuListActivity.this, SelectLoginActivity.class);
                inSign.putExtra("SkipLogin", 1);
                startActivity(inSign);
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        btnsign_cancel = (Button) dialogSignout.findViewById(R.id.btn_signout_cancel);
        btnsign_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSignout.cancel();
            }
        });
    }

    private boolean isNetworkAvailable() {
        // Reports connected only when an active network exists and says it is connected; no active
        // network gives false.
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The info action opens restaurant details when a network is available, otherwise the
        // error screen; the superclass result is returned for every item.
        if (id == R.id.action_info) {
            if (isNetworkAvailable()) {
                Intent intentInfo = new Intent(MenuListActivity.this, RestaurantInfoActivity.class);
                startActivity(intentInfo);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            } else {
                Intent intentInfo = new Intent(MenuListActivity.this, InternetErrorActivity.class);
                startActivity(intentInfo);
                overridePendingTransition(R.anim.enter, R.anim.no_anim);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Showing notification with text only
     */
    private void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent) {
        // A new NotificationUtils is built for each push with the given context.
        notificationUtils = new NotificationUtils(context);
        // These flags make the activity this intent later starts open in a fresh task, clearing
        // whatever that task already held.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent);
    }

    private void getNotification(String message, String title) {
        // Schedules a one-shot broadcast of a custom notification action 5000 ms of elapsed real
        // time from now, a clock that keeps counting during sleep, waking the device if needed.
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent in = new Intent("android.media.action.SIMBAFOOD_NOTIFICATION");
        in.addCategory(Intent.CATEGORY_DEFAULT);
        in.putExtra("title", title);
        in.putExtra("message", message);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a later call
        // replaces its title and message extras and resets the pending alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, in, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 5000, pendingIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to the fragment now in the container so its own handler runs;
        // this requires a fragment to be present there.
        getSupportFragmentManager().findFragmentById(R.id.fragment_container).onActivityResult(requestCode, resultCode, data);

        // A successful result for request 1 returns the user to the date-selection home fragment.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                addFragment(new SelectDateFragment(), false);

                Boolean isDelivery = data.getBooleanExtra("delivery", true);

            }
        }

    }

}
