/*
 * Shows the master categories available for ordering and opens MenuListContentActivity for a
 * tapped one, passing along delivery settings read from the host activity's intent. Each resume
 * rebuilds the progress dialog and web loader. It then either opens InternetErrorActivity when
 * offline or reloads categories for the stored delivery date-time. The first entry of the response
 * can mark the restaurant closed, which shows a blocking dialog and leaves the list empty. It can
 * also mark delivery closed, which shows a dialog over the loaded list. The scroll position saved
 * in onPause is restored after each reload.
 */
package com.app.dmellos.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.app.dmellos.InternetErrorActivity;
import com.app.dmellos.MenuListContentActivity;
import com.app.dmellos.R;
import com.app.dmellos.adapters.MainCategoryAdapter;
import com.app.dmellos.data.MainCategoryData;
import com.app.dmellos.http.AsyncWebServiceLoader;
import com.app.dmellos.http.RequestCallback;
import com.app.dmellos.listener.MainCategoryItemClickListener;
import com.app.dmellos.utils.Utils;
import com.app.dmellos.views.MyCustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainCategoryFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private static final String TAG = MainCategoryFragment.class.getSimpleName();
    private MainCategoryAdapter adapter;
    private List<MainCategoryData> data;
    private RecyclerView recyclerView;
    /**
     * Copied from the activity intent in onCreate, defaulting to 0; DeliveryFor 2 makes the
     * category request carry DeliveryDateTime.
     */
    private int DeliveryFor, DeliveryTypeint;
    /**
     * AdvanceOrderDateTime and DeliveryAvailableMessage come from the first entry of the last
     * response and are empty strings when it had no entries.
     */
    private String DeliveryDateTime, AdvanceOrderDateTime, DeliveryAvailableMessage;
    private ConnectivityManager connectivityManager;
    public Dialog dialogRestAlert;
    private Button btnOkNet;
    private TextView txtDialogMessage, txtDialogTitle;
    private MyCustomProgressDialog progressDialog;
    private String myOrderURL;
    private AsyncWebServiceLoader asyncWebServiceLoader;
    /**
     * First fully visible row, saved in onPause and then restored and reset to 0 by the next load.
     */
    private int currentVisiblePosition = 0;
    private ImageView imgNoData;

    /**
     * Receives an adapter position, which must index the current data list because the category
     * name is read from it.
     */
    private MainCategoryItemClickListener mainCategoryItemClickListenerm = new MainCategoryItemClickListener() {
        @Override
        public void sendCategoryID(int position, int catId) {
            Intent intent = new Intent(getActivity(), MenuListContentActivity.class);
            intent.putExtra("DeliveryType", DeliveryTypeint);
            intent.putExtra("DeliveryFor", DeliveryFor);
            intent.putExtra("DeliveryDateTime", DeliveryDateTime);
            intent.putExtra("CategoryID", catId);
            intent.putExtra("CategoryName", data.get(position).getCategoryname());
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeliveryFor = getActivity().getIntent().getIntExtra("DeliveryFor", 0);
        DeliveryTypeint = getActivity().getIntent().getIntExtra("DeliveryType", 0);
        DeliveryDateTime = getActivity().getIntent().getStringExtra("DeliveryDateTime");


    }

    @Override
    public void onResume() {
        super.onResume();
        // Recreated on every resume, so each reload uses a fresh dialog and loader bound to the
        // current activity.
        progressDialog = new MyCustomProgressDialog(getActivity());
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);

        // When offline this starts InternetErrorActivity and loads nothing; the check runs again
        // on the next resume.
        if (!isNetworkAvailable()) {
            Intent i = new Intent(getActivity(), InternetErrorActivity.class);
            startActivity(i);
        } else {
            addData(DeliveryFor, DeliveryDateTime);
        }
    }

    /**
     * True only when an active network exists and reports itself connected; no active network
     * counts as offline.
     */
    private boolean isNetworkAvailable() {
        connectivityManager = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_category, container, false);
        mappingWidgets(view);
        return view;
    }

    private void mappingWidgets(View view) {
        // Starts empty; addData replaces this list and installs a new adapter once results arrive.
        data = new ArrayList<>();

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MainCategoryAdapter(getActivity(), data, mainCategoryItemClickListenerm);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        imgNoData = (ImageView) view.findViewById(R.id.imgNoData);
        imgNoData.setVisibility(View.GONE);
    }

    /**
     * Builds the category URL and loads it through AsyncWebServiceLoader. With DeliveryFor 2 the
     * date-time is appended and spaces become %20, so "10:30 AM" becomes "10:30%20AM". Any other
     * value sends an empty dateTime.
     */
    private void addData(int DeliveryFor, String DateTime) {
        // This is a new list, so the adapter still holding the previous one is replaced below
        // rather than just notified.
        data = new ArrayList<>();
        
        if (DeliveryFor == 2) {
            myOrderURL = "http://203.0.113.1:755/Api/api/GetMasterCategoryListForPlaceOrder?restaurantId=14&dateTime=" + DateTime;
            myOrderURL = myOrderURL.replaceAll(" ", "%20");
        } else {
            myOrderURL = "http://203.0.113.1:755/Api/api/GetMasterCategoryListForPlaceOrder?restaurantId=14&dateTime=";
            myOrderURL = myOrderURL.replaceAll(" ", "%20");
        }

        Log.e("Get Order List", "" + myOrderURL);
        progressDialog.show();

        asyncWebServiceLoader.getStringResult(Request.Method.GET, myOrderURL, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                // Responses that arrive after detaching are ignored, since getActivity() would
                // then be null.
                if (!isAdded()) return;
                Log.e("response", response);
                JSONObject obj;
                try {
                    obj = new JSONObject(response);
                    JSONArray jsonArray = obj.getJSONArray("Data");
                    // Both flags are read only from the first entry; an empty Data array leaves
                    // them empty.
                    AdvanceOrderDateTime = jsonArray.length() > 0 ? jsonArray.getJSONObject(0).getString("AdvanceOrderDateTime") : "";
                    DeliveryAvailableMessage = jsonArray.length() > 0 ? jsonArray.getJSONObject(0).getString("DeliveryAvailableMessage") : "";
                    // A non-empty advance time means closed: the categories are skipped and data
                    // stays empty.
                    if (!Utils.isEmpty(AdvanceOrderDateTime)) {
                        String msg = "Our restaurant is closed at these time. We will accept your order from " + AdvanceOrderDateTime;
                        showDialog("Restaurant Closed", msg);
                    } else {
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jData = jsonArray.getJSONObject(i);

                                MainCategoryData mData = new MainCategoryData();
                                mData.setCategoryID(jData.getInt("MasterCategoryId"));
                                mData.setCategoryname(jData.getString("MasterCategoryName"));
                                mData.setCategoryDescription(jData.getString("MasterCategoryDescription"));
                                mData.setImgPathCategory(jData.getString("ImagePath"));
                                data.add(mData);
                            }
                            // A delivery-closed message only matters for delivery type 1; the
                            // categories still load beneath the dialog.
                            if (!Utils.isEmpty(DeliveryAvailableMessage) && DeliveryTypeint == 1) {
                                showDialog("Delivery Closed", "Delivery is closed for your selected date & time. Please select another date and time");
                            }
                        } else {
                            // No categories: the list is hidden and the no-data image shown.
                            recyclerView.setVisibility(View.GONE);
                            imgNoData.setVisibility(View.VISIBLE);
                        }
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }

                // Runs after every parsed or failed body, installing the list as built so far.
                adapter = new MainCategoryAdapter(getActivity(), data, mainCategoryItemClickListenerm);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // Restores the row saved in onPause, then clears it so a later load starts at the
                // top.
                recyclerView.getLayoutManager().scrollToPosition(currentVisiblePosition);
                currentVisiblePosition = 0;
            }

            @Override
            public void onFailure(String response) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Shows a non-cancelable, full-width alert with the given title and message; its OK button
     * dismisses it and then triggers the activity's back action.
     */
    private void showDialog(String title, String msg) {
        dialogRestAlert = new Dialog(getActivity());
        dialogRestAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogRestAlert.setContentView(R.layout.dialog_restopen);
        dialogRestAlert.setCancelable(false);
        dialogRestAlert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogRestAlert.show();
        dialogRestAlert.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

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
                getActivity().onBackPressed();
            }
        });
        txtDialogTitle.setText(title);
        txtDialogMessage.setText(msg);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        switch (parent.getId()) {
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        currentVisiblePosition = 0;
        // findFirstCompletelyVisibleItemPosition returns -1 (RecyclerView.NO_POSITION) when no row
        // is fully visible.
        currentVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
    }
}
