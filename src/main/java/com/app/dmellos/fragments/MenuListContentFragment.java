/*
 * Shows a restaurant menu as swipeable category tabs: one MenuListFragment page for each category
 * the server returns, with a cart footer fed from the local database. onCreateView reads delivery
 * options from the hosting activity's intent and preferences, binds the views in mappingWidgets,
 * and then calls addItem to request the categories. The reply either raises a closed-restaurant
 * dialog or builds the pages through setupViewPager, filling cIdList in the same order as the
 * pages. cIdList lets setMyData jump to a category picked in the search screen. Page changes pause
 * and resume pages through FragmentLifecycle, and onResume refreshes the footer totals.
 */
package com.app.dmellos.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.app.dmellos.CartActivity;
import com.app.dmellos.R;
import com.app.dmellos.SearchProductsActivity;
import com.app.dmellos.data.DBHelper;
import com.app.dmellos.http.AsyncWebServiceLoader;
import com.app.dmellos.http.RequestCallback;
import com.app.dmellos.utils.FragmentLifecycle;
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

public class MenuListContentFragment extends Fragment implements View.OnClickListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ViewPagerAdapter adapter;
    private ImageView imgSearch, img_Cart, imgBackActivity;
    private RelativeLayout relativeToolbar, footerLayout;
    /**
     * Session names the preferences file that mappingWidgets later switches preferences to;
     * urlItem holds the last request URL built by addItem.
     */
    private String Session = "SilverSpoon", urlItem;
    /**
     * Points at the Settings file during onCreateView, then at the Session file once
     * mappingWidgets runs, so every Settings key must be read before that call.
     */
    private SharedPreferences preferences;



    private DBHelper dbHelper;
    /**
     * Shared by two files: mappingWidgets sets it for the Session preferences, and addItem
     * replaces it with an editor for the delivery preferences.
     */
    private SharedPreferences.Editor editor;
    /**
     * Loaded from the Session preferences, but the footer texts are then set again from DBHelper.
     */
    private int totalQuantity, subTotal;
    private TextView txtTotalQuantity, txtSubTotal, txtCategory, txtEstTime, txtSubTitle;


    private TextView txtDialogTitle, txtDialogMessage;
    private AsyncWebServiceLoader asyncWebServiceLoader;
    public Dialog progressDialog;
    private SharedPreferences dateTimePreference;
    private String CurrencyCode = "", DeliveryDateTime;
    private int DeliveryTypeint;
    /**
     * Formats money with two fixed decimals, for example a subtotal of 12 shows as 12.00.
     */
    DecimalFormat formater = new DecimalFormat("0.00");
    /**
     * dialogRestAlert is the closed-notice dialog; pd is a second progress dialog used only by
     * showProgress and hideProgress.
     */
    public Dialog dialogRestAlert, pd;
    private Button btnOkNet;
    private String AdvanceOrderDateTime;
    private String DeliveryAvailableMessage;
    private String DeliveryType = "DeliveryType";
    /**
     * Only the value 2 makes addItem send and store the delivery date; a missing intent extra
     * leaves it 0.
     */
    private int DeliveryFor;
    private String fromPoint;
    private RelativeLayout relLayoutCart;
    private int categoryID;


    /**
     * These hold the entry parsed last from the category reply.
     */
    private int CategoryId, MainCategoryID;
    private String CategoryName;
    private Boolean IsAllowMasterCategory;
    /**
     * Category ids in page order, so the index of an id is the pager position of its page.
     */
    private  List<Integer> cIdList;


    // The category pages are rebuilt from the server's reply each time, so the pages saved
    // with the old view are not restored.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
    }

    /*
     ****************************************************************************
     *  Bind Layout
     ****************************************************************************
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View viewMenuList = inflater.inflate(R.layout.fragment_menulist, container, false);


        // Settings keys such as the currency code and the master-category flag are read here,
        // before mappingWidgets repoints preferences to the Session file.
        preferences = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        dateTimePreference = getActivity().getSharedPreferences(DeliveryType, Context.MODE_PRIVATE);
        progressDialog = new MyCustomProgressDialog(getActivity());
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);
        CurrencyCode = preferences.getString("CurrencyCode", "");

        // A missing extra keeps the field default: 0 for the ints and null for the date string.
        if (getActivity().getIntent().hasExtra("DeliveryFor")) {
            DeliveryFor = getActivity().getIntent().getIntExtra("DeliveryFor", 0);
        }

        if (getActivity().getIntent().hasExtra("DeliveryType")) {
            DeliveryTypeint = getActivity().getIntent().getIntExtra("DeliveryType", 0);
        }

        // Date Time
        if (getActivity().getIntent().hasExtra("DeliveryDateTime")) {
            DeliveryDateTime = getActivity().getIntent().getStringExtra("DeliveryDateTime");
        }

        ///////////  For Master Category
        IsAllowMasterCategory = preferences.getBoolean("IsAllowMasterCategory",false);

        // With master categories turned off, the request asks for category 0 whatever the intent
        // carries.
        if(IsAllowMasterCategory) {
            MainCategoryID = getActivity().getIntent().getIntExtra("CategoryID", 0);
        }
        else {
            MainCategoryID = 0;
        }
        Log.e("MainCategID","Main CategoryID in Menu List"+MainCategoryID);


        pd = new MyCustomProgressDialog(getActivity());


        // Order matters: mappingWidgets needs IsAllowMasterCategory already set, and addItem needs
        // the adapter, pager and cIdList that mappingWidgets creates.
        mappingWidgets(viewMenuList);
        addItem(DeliveryFor, DeliveryDateTime,MainCategoryID);

        return viewMenuList;
    }
    /*
     ****************************************************************************
     * For Set Current Item
     ****************************************************************************
     */
    public void setMyData(int categoryId) {
        // Linear search in page order. With a repeated id the last match wins, and an unknown id
        // leaves the current page unchanged. For example, with cIdList [4, 9, 12] and id 9 the
        // pager moves to page 1.
        for(int i=0;i<cIdList.size();i++)
        {
            if(cIdList.get(i)==categoryId) {
                viewPager.setCurrentItem(i);
            }
        }
        Log.e("Data", "Set");
    }
    /*
     ****************************************************************************
     * For Mapping Widgets
     ****************************************************************************
     */
    private void mappingWidgets(View viewMenuList) {

        cIdList = new ArrayList<>();
        footerLayout = (RelativeLayout) viewMenuList.findViewById(R.id.footerLayout);
        viewPager = (ViewPager) viewMenuList.findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(pageChangeListener);
        relLayoutCart = (RelativeLayout) viewMenuList.findViewById(R.id.relLayoutCart);
        img_Cart = (ImageView) viewMenuList.findViewById(R.id.img_Cart);
        tabLayout = (TabLayout) viewMenuList.findViewById(R.id.tabs);
        txtSubTotal = (TextView) viewMenuList.findViewById(R.id.txtSubTotal);
        txtTotalQuantity = (TextView) viewMenuList.findViewById(R.id.txtTotalQuantity);
        txtEstTime = (TextView) viewMenuList.findViewById(R.id.txtEstTime);
        // Linking the tabs to the pager here lets pages added later show up as tabs titled by
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        img_Cart.setOnClickListener(this);
        relLayoutCart.setOnClickListener(this);

        // The child fragment manager ties the category pages to this fragment's lifecycle.
        adapter = new ViewPagerAdapter(getChildFragmentManager());

        preferences = getActivity().getSharedPreferences(Session, Context.MODE_PRIVATE);
        editor = preferences.edit();


        // These preference totals are shown first and then replaced by the DBHelper totals a few
        // lines below.
        totalQuantity = preferences.getInt("TotalQuantity", 0);
        subTotal = preferences.getInt("SubTotal", 0);
        txtTotalQuantity.setText(String.valueOf(totalQuantity) + " Item In Cart");
        txtSubTotal.setText(CurrencyCode + " " + formater.format(subTotal));
        dbHelper = new DBHelper(getActivity());
        txtSubTotal.setText(CurrencyCode + " " + formater.format(dbHelper.getSubTotal()));
        txtTotalQuantity.setText(dbHelper.getTotalQuantity() + " Item In Cart");
        // The estimated time from the database gets the suffix appended directly, so 30 shows as
        // 30Min.
        txtEstTime.setText(dbHelper.getTime() + "Min.");



        imgSearch = (ImageView) viewMenuList.findViewById(R.id.imgSearch);
        imgBackActivity = (ImageView) viewMenuList.findViewById(R.id.imgBackActivity);
        relativeToolbar = (RelativeLayout) viewMenuList.findViewById(R.id.relativeToolbar);

        imgBackActivity.setOnClickListener(this);
        imgSearch.setOnClickListener(this);


        txtCategory = (TextView) viewMenuList.findViewById(R.id.txtCategory);
        txtSubTitle = (TextView) viewMenuList.findViewById(R.id.txtSubTitle);



        txtSubTitle.setText(getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("RestaurantName", ""));
        // The category label comes from the intent only in master-category mode; otherwise it is
        // blank.
        if (IsAllowMasterCategory) {
            txtCategory.setText("("+getActivity().getIntent().getStringExtra("CategoryName")+")");
        }
        else
        {
            txtCategory.setText("");
        }


    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs again after returning from cart or search, so the footer follows the current
        // database cart. With items, the pager reserves 60dp at its bottom for the footer, which
        // slides in. With an empty cart, both the padding and the footer go away.
        if (dbHelper.getTotalQuantity() > 0) {
            viewPager.setPadding(0, 0, 0, dpToPx(60));
            footerLayout.setVisibility(View.VISIBLE);
            slideInView(footerLayout);
            txtSubTotal.setText(CurrencyCode + " " + formater.format(dbHelper.getSubTotal()));
            txtTotalQuantity.setText(dbHelper.getTotalQuantity() + " Item In Cart");
            txtEstTime.setText(dbHelper.getTime() + "Min.");
        } else {
            viewPager.setPadding(0, 0, 0, 0);
            footerLayout.setVisibility(View.GONE);
        }
    }
    //----------Convert dp to pixel----------------
    public int dpToPx(int dp) {
        // Uses the system display density and truncates the result: 60dp at density 2.625 is
        // 157.5, returned as 157.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int px = (int) (dp * (displayMetrics.density));
        return px;
    }

    /**
     * Tells the pages which one is shown. Every page in the adapter must implement
     * FragmentLifecycle, or the casts below throw ClassCastException.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // Last page told to resume; it starts at 0, the page shown first.
        int currentPosition = 0;

        @Override
        public void onPageSelected(int newPosition) {
            // Offline, the page still changes on screen, but no page is notified and
            // currentPosition keeps its value, so the next change made online pauses the page
            // recorded here.
            if (Utils.isOnline(getActivity())) {
                // getItem returns the stored instance from the adapter's list, the same object
                // created in setupViewPager.
                FragmentLifecycle fragmentToHide = (FragmentLifecycle) adapter.getItem(currentPosition);
                fragmentToHide.onPauseFragment();

                FragmentLifecycle fragmentToShow = (FragmentLifecycle) adapter.getItem(newPosition);
                fragmentToShow.onResumeFragment();

                currentPosition = newPosition;
            } else {
                Toast.displayError(getActivity(), "No Network Available...!Try Later");
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };
    @Override
    public void onClick(View v) {
        // Each action that leaves this screen for another activity checks connectivity first; the
        // back button does not.
        switch (v.getId()) {

            case R.id.imgBackActivity:
                getActivity().onBackPressed();
                break;

            case R.id.imgSearch:
                if (Utils.isOnline(getActivity())) {

                    Intent searchIntent = new Intent(getActivity(), SearchProductsActivity.class);
                    // Search starts with request code 100, while onActivityResult reacts to a
                    // result code of 100.
                    startActivityForResult(searchIntent, 100);
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                } else {
                    Toast.displayError(getActivity(), "No Network Available...!Try Later");
                }
                break;

            case R.id.img_Cart:
                if (Utils.isOnline(getActivity())) {

                    Intent cartIntent = new Intent(getActivity(), CartActivity.class);
                    getActivity().startActivity(cartIntent);
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                } else {
                    Toast.displayError(getActivity(), "No Network Available...!Try Later");
                }
                break;

                // The footer layout and the cart icon do the same thing: open CartActivity with
                // the enter animation.
                case R.id.relLayoutCart:
                    if (Utils.isOnline(getActivity())) {

                        Intent cartIntent = new Intent(getActivity(), CartActivity.class);
                        getActivity().startActivity(cartIntent);
                        getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                    } else {
                        Toast.displayError(getActivity(), "No Network Available...!Try Later");
                    }
                    break;

            case R.id.txtTotalQuantity:
                if (Utils.isOnline(getActivity())) {

                    Intent cartIntent = new Intent(getActivity(), CartActivity.class);
                    getActivity().startActivity(cartIntent);
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                } else {
                    Toast.displayError(getActivity(), "No Network Available...!Try Later");
                }
                break;

            default:
                break;
        }
    }
    /*
    ****************************************************************************
    * From Webservice Data Add Logic
    ****************************************************************************
    */
    private void addItem(final int deliveryFor, String dateCal, int MasterCategoryId) {

        // Shown here and dismissed in both callbacks, so the progress dialog stays up until the
        // request ends.
        progressDialog.show();
        // Replaces the Session editor set in mappingWidgets; the delivery date is stored in the
        // DeliveryType preferences.
        editor = dateTimePreference.edit();
        Log.e("Menulist for & date", " For: " + deliveryFor + "  time:" + dateCal);
        // For value 2 the request carries the chosen date and that date is stored; otherwise the
        // date parameter is empty and a single space is stored. In both cases the order type comes
        // from the stored DeliveryType int, default 0.
        if (deliveryFor == 2) {
            urlItem = "http://203.0.113.10:755/Api/api/GetAllItemCategoriesForMobile?restaurantid=14&MasterCategoryId="+MasterCategoryId+"&dateTime=" + dateCal + "&ordertypeid=" + dateTimePreference.getInt("DeliveryType", 0);
            Log.e("URL Item", urlItem);
            editor.putString("DeliveryDateTime", dateCal);
            editor.commit();
            // Only this branch encodes spaces, because only it puts the date string into the URL;
            // a space between day and time becomes %20.
            urlItem=urlItem.replaceAll(" ","%20");
        } else {

            urlItem = "http://203.0.113.10:755/Api/api/GetAllItemCategoriesForMobile?restaurantid=14&MasterCategoryId="+MasterCategoryId+"&dateTime=&ordertypeid=" + dateTimePreference.getInt("DeliveryType", 0);
            Log.e("URL Item", urlItem);
            editor.putString("DeliveryDateTime", " ");
            editor.commit();
        }
        // A GET with an empty parameter map; the reply arrives as a raw string in onSuccess.
        asyncWebServiceLoader.getStringResult(Request.Method.GET,urlItem,new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                // The reply can arrive after the fragment is detached; returning here avoids the
                // calls below that need getActivity.
                if (!isAdded()) return;
                Log.e("response", "onResponse: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");

                    // Both flags are read from the first entry only. An empty Data array makes
                    // getJSONObject(0) throw, and the catch below then just closes the progress
                    // dialog.
                    AdvanceOrderDateTime = jsonArray.getJSONObject(0).getString("AdvanceOrderDateTime");
                    DeliveryAvailableMessage = jsonArray.getJSONObject(0).getString("DeliveryAvailableMessage");

                    // A non-empty advance-order time means the restaurant is closed: the dialog is
                    // shown and no pages are built.
                    if (!Utils.isEmpty(AdvanceOrderDateTime)) {
                         showDialog("Restaurant Closed", "Our restaurant is closed at these time. We will accept your order from " + AdvanceOrderDateTime);
                    }

                    else {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObjectMain = jsonArray.getJSONObject(i);

                            CategoryId = jsonObjectMain.getInt("CategoryId");
                            CategoryName = jsonObjectMain.getString("CategoryName");

                            // Pages and cIdList grow together in reply order, so page i stays
                            // paired with cIdList entry i.
                            setupViewPager(viewPager, CategoryName, CategoryId,i);

                            cIdList.add(CategoryId);
                        }

                        // Checked after the pages are built, and only for DeliveryTypeint 1, so
                        // other order types never see this notice.
                        if (!Utils.isEmpty(DeliveryAvailableMessage)) {
                            if( DeliveryTypeint == 1) {
                                showDialog("Delivery Closed", "Delivery is closed for your selected date & time. Please select another date and time");
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();

                }
                // Reached after both a successful parse and a parse error.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String error) {
                // On a failed request only the dialog closes; no pages are built and no message is
                // shown.
                progressDialog.dismiss();
            }
        });
    }
    private void showDialog(String title, String msg) {
        // Not cancelable, so the OK button is the only way out, and pressing it also leaves the
        // screen.
        dialogRestAlert = new Dialog(getActivity());
        dialogRestAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogRestAlert.setContentView(R.layout.dialog_restopen);
        dialogRestAlert.setCancelable(false);
        dialogRestAlert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogRestAlert.show();
        // The size is set after show() so the dialog spans the full screen width.
        dialogRestAlert.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Must follow setContentView, since it finds its views inside that layout.
        mapErrorDialogWidget(title, msg);
    }
    private void mapErrorDialogWidget(String title, String msg) {
        txtDialogMessage = (TextView) dialogRestAlert.findViewById(R.id.txtDialogMessage);
        txtDialogTitle = (TextView) dialogRestAlert.findViewById(R.id.txtDialogTitle);
        btnOkNet = (Button) dialogRestAlert.findViewById(R.id.btnOkNet);

        btnOkNet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogRestAlert.dismiss();
                // Closing the notice also triggers back navigation in the host activity.
                getActivity().onBackPressed();
            }
        });


        txtDialogTitle.setText(title);
        txtDialogMessage.setText(msg);
    }
    /*
     ****************************************************************************
     * For setUP View Pager
     ****************************************************************************
     */
    private void setupViewPager( ViewPager viewPager, String CategoryName,int CategoryId, int index) {


        // Each page gets its category id under "id" and its position under "index".
        MenuListFragment haldiFragment = new MenuListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", CategoryId);
        bundle.putInt("index", index);
        haldiFragment.setArguments(bundle);
        adapter.addFragment(haldiFragment, "" + CategoryName);
        // Called once for each added page, setting the adapter again so the pager and tabs pick up
        // the longer list.
        viewPager.setAdapter(adapter);

    }
    /*
     ****************************************************************************
     * ViewPager Adapter
     ****************************************************************************
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance; FragmentPagerAdapter calls this only when it holds no
            // fragment for that position yet.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
    /*
     ****************************************************************************
     * Slide view in
     ****************************************************************************
     */
    private void slideInView(final View view) {
        // Plays slide_in_up and sets the view visible when the animation ends; onResume has
        // already made the footer visible before calling this.
        Animation slideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_up);
        slideIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(slideIn);
    }
    /*
     ****************************************************************************
     * Show progressDialog
     ****************************************************************************
     */
    public void showProgress() {
        // Uses pd, which is separate from the request dialog, so each can be shown and hidden on
        // its own.
        pd.show();
    }

    /*
     ****************************************************************************
     * progressDialog Dismiss
     ****************************************************************************
     */
    public void hideProgress() {
        pd.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the search screen's reply by result code 100 plus a Tag extra of 1, then moves
        // the pager to the returned category id. A missing id defaults to 0, which moves the pager
        // only if some page has id 0.
        if (resultCode == 100 && data.getIntExtra("Tag", 0)== 1) {
            setMyData(data.getIntExtra("categoryId", 0));
        }
    }
}
