/*
 * Shows the logged-in user's orders in a paged list and lets the user cancel an order by picking a
 * reason. onCreateView reads the user id and admin flag from shared preferences and calls addData,
 * which loads page 1, sets TOTAL_ITEMS and TOTAL_PAGES from the first row's TotalCount and
 * rebuilds the adapter. The scroll listener's loadMoreItems hook then calls loadNextPage, which
 * appends later pages to the same data list and uses isLoading, isLastPage and currentPage to
 * manage the loading footer. Cancelling goes from the adapter's onDelete to showCancelDialog,
 * getReasonTitle fills the reason spinner, and Save calls changeStatus, which reloads page 1 on
 * success. onPause records the first visible row so the next addData can scroll back to it.
 */
package com.app.dmellos.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.app.dmellos.InternetErrorActivity;
import com.app.dmellos.R;
import com.app.dmellos.adapters.MyOrderAdapter;
import com.app.dmellos.data.MyOrderData;
import com.app.dmellos.http.AsyncWebServiceLoader;
import com.app.dmellos.http.RequestCallback;
import com.app.dmellos.listener.OnCartItemClickListener;
import com.app.dmellos.utils.PaginationAdapterCallback;
import com.app.dmellos.utils.PaginationScrollListener;
import com.app.dmellos.utils.Toast;
import com.app.dmellos.views.MyCustomProgressDialog;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private RecyclerView recyclerView;
    /**
     * Name of the shared preferences file that holds the isAdmin and FrontUserId values read in
     * onCreateView.
     */
    private String Session = "SilverSpoon";
    private ArrayAdapter<String> arrayAdapter;
    private MyOrderAdapter adapter;
    private List<MyOrderData> data;
    private SharedPreferences preferences;
    private boolean isAdmin = false;
    private MyCustomProgressDialog progressDialog;
    private ConnectivityManager connectivityManager;
    private ImageView imgNoData;
    private AsyncWebServiceLoader asyncWebServiceLoader;
    private int frontUserId;
    /**
     * Cancel-dialog widgets; they are reassigned each time showCancelDialog builds a new dialog,
     * so they always refer to the dialog opened most recently.
     */
    private Dialog dialogCancelOrder;
    private TextView txtTitle, txtReasonLine;
    private EditText edtReason;
    private SearchableSpinner spnReasonFault;
    private Button btnCancelDialog, btnSaveDialog;
    /**
     * Reason rows from the server in spinner order; spinner position p maps to index p - 1,
     * because position 0 is the "Select Reason" prompt.
     */
    private ArrayList<HashMap<String, String>> mapReason;
    /**
     * Set in onPause, used by addData to scroll back to the same row, then reset to 0.
     */
    private int currentVisiblePosition = 0;
    boolean isnow = false;
    private static final String TAG = MyOrderFragment.class.getSimpleName();
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Stays 0 until the first page arrives and addData computes it from TotalCount.
     */
    private int TOTAL_PAGES = 0;
    private int TOTAL_ITEMS = 0;
    private int PAGE_SIZE = 10;
    /**
     * PAGE_START is a static constant, so it is already set when this instance field is
     * initialized, even though it is declared further down.
     */
    private int currentPage = PAGE_START;
    private static final int PAGE_START = 1;

    /**
     * Bridge from the adapter rows: a delete tap on row position opens the cancel dialog for that
     * order, and plus/minus events do nothing here.
     */
    private OnCartItemClickListener listener = new OnCartItemClickListener() {
        @Override
        public void onDelete(int position) {

            showCancelDialog(position);
        }

        @Override
        public void onPlusMinus(Boolean showResult, int pos) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * Returns true only when there is an active network that reports connected; no active network
     * gives false.
     */
    private boolean isNetworkAvailable() {
        connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_order, container, false);
        // The adapter built here sees isAdmin still false, because preferences are read on the
        // next line; addData later builds a new adapter with the stored flag.
        mappingWidgets(view);
        preferences = getActivity().getSharedPreferences(Session, Context.MODE_PRIVATE);
        isAdmin = preferences.getBoolean("isAdmin", false);
        // The id is stored as a long and narrowed to int; it is 0 when the key is absent.
        frontUserId = (int) preferences.getLong("FrontUserId", 0);
        progressDialog = new MyCustomProgressDialog(getActivity());
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);
        // When offline, the error screen opens and no fetch is made, so the list stays empty.
        if (!isNetworkAvailable()) {
            Intent i = new Intent(getActivity(), InternetErrorActivity.class);
            startActivity(i);
        } else {

            addData();
        }
        return view;
    }

    private void mappingWidgets(View view) {
        // The adapter is bound to this list instance; addData replaces the reference, which is why
        // it also builds a new adapter.
        data = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyOrderAdapter(getActivity(), data, isAdmin, listener, paginationAdapterCallback);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                Log.e(TAG, "loadMoreItems: " + TOTAL_ITEMS + " " + TOTAL_PAGES + " " + currentPage);
                // Pages only when there are more items than fit on one page: with PAGE_SIZE 10, a
                // TotalCount of 10 never requests page 2, while 11 does.
                if (TOTAL_ITEMS > PAGE_SIZE) {
                    // isLoading is set before the request so the listener does not fire again.
                    // currentPage is advanced now and rolled back in onFailure if the request
                    // fails.
                    isLoading = true;
                    currentPage += 1;
                    loadNextPage();
                }
            }

            @Override
            public int getTotalPageCount() {
                return TOTAL_PAGES;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
        adapter.notifyDataSetChanged();

        imgNoData = (ImageView) view.findViewById(R.id.imgNoData);
        // Hidden at first; only an empty first page shows it.
        imgNoData.setVisibility(View.GONE);
    }

    /**
     * Requests currentPage with the same query as addData and appends the returned rows to data,
     * which the existing adapter already holds.
     */
    private void loadNextPage() {
        String url = "http://203.0.113.10:755/Api/api/SelectOrderByFrontUserId?FrontUserId=" + frontUserId
                + "&restaurantId=14&PageSize=" + PAGE_SIZE + "&CurrentPage=" + currentPage;
        Log.e("On next", "" + url);
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(final String response) {

                // The footer is removed before new rows are added so they follow the existing
                // items; clearing isLoading allows the next scroll to load more.
                adapter.removeLoadingFooter();
                isLoading = false;
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    if (jsonArray.length() > 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            MyOrderData myOrderData = new MyOrderData();
                            myOrderData.setOrderId(jsonObject1.getInt("OrderId"));
                            myOrderData.setOrderingForNow(jsonObject1.getBoolean("IsOrderingForNow"));
                            myOrderData.setOrderType(jsonObject1.getInt("OrderType"));
                            myOrderData.setOrderStatus(jsonObject1.getInt("OrderStatus"));
                            String dateTimeString = jsonObject1.getString("OrderDate");
                            // Server timestamps in yyyy-MM-dd'T'HH:mm:ss form are shown as
                            // yyyy-MM-dd HH:mm. If parsing fails, the row keeps no order date.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            try {
                                Date date = sdf.parse(dateTimeString);
                                SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                myOrderData.setOrderDate(sdfs.format(date));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // JSON nulls come back as JSONObject.NULL, whose toString is "null",
                            // so a null DateDifference shows "Expired", a null RefundReason
                            // becomes "", and a null TotalAmount becomes 0.0.
                            if (jsonObject1.get("DateDifference").toString().equalsIgnoreCase("null")) {

                                myOrderData.setTimeRemaining("Expired");
                            } else {
                                myOrderData.setTimeRemaining(jsonObject1.getString("DateDifference"));
                                Log.e("dateDifference", "" + jsonObject1.getString("DateDifference"));
                            }
                            if (jsonObject1.get("RefundReason").toString().equalsIgnoreCase("null")) {
                                myOrderData.setRefundReason("");
                            } else {
                                myOrderData.setRefundReason(jsonObject1.getString("RefundReason"));
                            }
                            if (jsonObject1.get("TotalAmount").toString().equalsIgnoreCase("null")) {
                                myOrderData.setTotalAmount(0.0);
                            } else {
                                myOrderData.setTotalAmount(jsonObject1.getDouble("TotalAmount"));
                            }
                            // A missing or non-numeric field throws JSONException, which ends the
                            // loop; rows added before it stay in data.
                            myOrderData.setRemainingMinutes(jsonObject1.getLong("RemainingMinutes"));
                            data.add(myOrderData);
                        }
                    } else if (data.isEmpty()) {
                        recyclerView.setVisibility(View.GONE);
                        imgNoData.setVisibility(View.VISIBLE);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();

                }
                adapter.notifyDataSetChanged();
                // check weather is last page or not
                if (currentPage != TOTAL_PAGES) {
                    adapter.addLoadingFooter();
                } else {
                    isLastPage = true;
                }

            }

            @Override
            public void onFailure(String error) {
                adapter.removeLoadingFooter();
                isLoading = false;
                currentPage -= 1;
            }
        });
    }

    /**
     * Always fetches page 1 into a fresh list; callers reset currentPage to PAGE_START first, so
     * the later footer check compares page 1 with TOTAL_PAGES.
     */
    private void addData() {
        data = new ArrayList<>();
        isLastPage = false;
        String url = "http://203.0.113.10:755/Api/api/SelectOrderByFrontUserId?FrontUserId=" + frontUserId
                + "&restaurantId=14&PageSize=" + PAGE_SIZE + "&CurrentPage=1";
        Log.e("Get Order List", "" + url);
        progressDialog.show();
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(final String response) {

                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    if (jsonArray.length() > 0) {

                        // TotalCount is read from the first row only and serves as the total for
                        // all pages.
                        TOTAL_ITEMS = jsonArray.getJSONObject(0).getInt("TotalCount");

                        // For example, TotalCount 25 with PAGE_SIZE 10 gives TOTAL_PAGES 3.
                        TOTAL_PAGES = getTotalPageCount(jsonArray.getJSONObject(0).getInt("TotalCount"));
                        Log.e(TAG, "First Load: " + TOTAL_ITEMS + TOTAL_PAGES);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            MyOrderData myOrderData = new MyOrderData();
                            myOrderData.setOrderId(jsonObject1.getInt("OrderId"));
                            myOrderData.setOrderingForNow(jsonObject1.getBoolean("IsOrderingForNow"));
                            myOrderData.setOrderType(jsonObject1.getInt("OrderType"));
                            myOrderData.setOrderStatus(jsonObject1.getInt("OrderStatus"));
                            String dateTimeString = jsonObject1.getString("OrderDate");
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            try {
                                Date date = sdf.parse(dateTimeString);
                                SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                myOrderData.setOrderDate(sdfs.format(date));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            if (jsonObject1.get("DateDifference").toString().equalsIgnoreCase("null")) {

                                myOrderData.setTimeRemaining("Expired");
                            } else {
                                myOrderData.setTimeRemaining(jsonObject1.getString("DateDifference"));
                                Log.e("dateDifference", "" + jsonObject1.getString("DateDifference"));
                            }
                            if (jsonObject1.get("RefundReason").toString().equalsIgnoreCase("null")) {
                                myOrderData.setRefundReason("");
                            } else {
                                myOrderData.setRefundReason(jsonObject1.getString("RefundReason"));
                            }
                            if (jsonObject1.get("TotalAmount").toString().equalsIgnoreCase("null")) {
                                myOrderData.setTotalAmount(0.0);
                            } else {
                                myOrderData.setTotalAmount(jsonObject1.getDouble("TotalAmount"));
                            }
                            myOrderData.setRemainingMinutes(jsonObject1.getLong("RemainingMinutes"));
                            data.add(myOrderData);
                        }
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        imgNoData.setVisibility(View.VISIBLE);
                    }
                    // The progress dialog is dismissed on both the parse-success path and the
                    // JSONException path.
                    progressDialog.dismiss();


                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
                // A new adapter is needed because data now points to a new list; it also picks up
                // the isAdmin value read from preferences.
                adapter = new MyOrderAdapter(getActivity(), data, isAdmin, listener, paginationAdapterCallback);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // Restores the row saved in onPause, then clears it so later reloads start at the
                // top.
                recyclerView.getLayoutManager().scrollToPosition(currentVisiblePosition);
                currentVisiblePosition = 0;
                // If all orders fit on one page (TOTAL_PAGES 1), no footer is added and paging is
                // marked finished.
                if (currentPage != TOTAL_PAGES) {
                    adapter.addLoadingFooter();
                } else {
                    isLastPage = true;
                }
            }

            @Override
            public void onFailure(String error) {
                progressDialog.dismiss();

            }
        });

    }

    /**
     * The adapter's retry action re-requests currentPage, which onFailure has already rolled back
     * to the page that failed.
     */
    private PaginationAdapterCallback paginationAdapterCallback = new PaginationAdapterCallback() {
        @Override
        public void retryPageLoad() {
            loadNextPage();
        }
    };

    /**
     * Ceiling division through doubles: 25 / 10 = 2.5, truncated to 2 with 0.5 left over, returns
     * 3; 20 gives 2.0 and returns 2; 0 returns 0.
     */
    private int getTotalPageCount(int totalCount) {
        Log.e(TAG, "getTotalPageCount: " + totalCount);
        double total = totalCount;
        Log.e(TAG, "getTotalPageCount:Double " + total);
        double pageCount = total / PAGE_SIZE;
        Log.e(TAG, "getTotalPageCount: " + pageCount);
        int intValue = (int) pageCount;
        Log.e(TAG, "getTotalPageCount: " + intValue);
        double value = pageCount - intValue;
        Log.e(TAG, "getTotalPageCount: " + value);
        if (value > 0)
            return intValue + 1;
        else
            return intValue;

    }

    @Override
    public void onClick(View v) {
        // The switch has no cases, so no click is handled here.
        switch (v.getId()) {
        }
    }

    /**
     * pos indexes the current data list to get the order id. A reasonId of "0" with free text is
     * sent for "Other"; otherwise a server reason id with empty text. Uri.encode percent-encodes
     * the typed reason for the query string.
     */
    private void changeStatus(int pos, String reasonId, String otherReason) {
        progressDialog.show();
        String url = "http://203.0.113.10:755/Api/api/UpdateOrderStatus?OrderId=" + data.get(pos).getOrderId()
                + "&userid=" + frontUserId + "&reasonId=" + reasonId + "&OtherReason=" + Uri.encode(otherReason);
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(final String response) {
                Log.e("Response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean isSuccess = jsonObject.getBoolean("Success");
                    // On success the page counter is reset and page 1 is reloaded, so the
                    // cancelled order's new status replaces the old list.
                    if (isSuccess) {
                        Toast.displayError(getActivity(), "Order Cancelled Successfully");
                        currentPage = PAGE_START;
                        addData();
                    } else {
                        Toast.displayError(getActivity(), "Try Again");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.displayError(getActivity(), "Try Again");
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
     * A new dialog is built on each delete tap, full screen width and as tall as its content;
     * position is carried through to the Save handler.
     */
    private void showCancelDialog(final int position) {
        dialogCancelOrder = new Dialog(getActivity());
        dialogCancelOrder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogCancelOrder.setContentView(R.layout.dialog_refund_order);
        dialogCancelOrder.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogCancelOrder.setCancelable(true);
        dialogCancelOrder.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        mapRefundDialogWidget(position);
    }

    /**
     * The free-text reason field and its label start hidden and are shown by onItemSelected only
     * when "Other" is chosen. The spinner entries come asynchronously from getReasonTitle.
     */
    private void mapRefundDialogWidget(final int pos) {
        txtTitle = (TextView) dialogCancelOrder.findViewById(R.id.txtTitle);
        txtReasonLine = (TextView) dialogCancelOrder.findViewById(R.id.txtReasonLine);
        edtReason = (EditText) dialogCancelOrder.findViewById(R.id.edtReason);
        txtTitle.setText("Add Cancel Reason");
        edtReason.setHint("Enter Cancel Reason");
        txtReasonLine.setVisibility(View.GONE);
        txtReasonLine.setVisibility(View.GONE);
        edtReason.setVisibility(View.GONE);
        spnReasonFault = (SearchableSpinner) dialogCancelOrder.findViewById(R.id.spnReasonFault);
        spnReasonFault.setOnItemSelectedListener(this);
        btnCancelDialog = (Button) dialogCancelOrder.findViewById(R.id.btnCancelDialog);
        btnSaveDialog = (Button) dialogCancelOrder.findViewById(R.id.btnSaveDialog);
        String urlreason = "http://203.0.113.10:755/Api/api/GetReasonTitleDetails?faultId=2&restaurantid=14";
        getReasonTitle(urlreason);
        btnCancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCancelOrder.dismiss();
            }
        });
        btnSaveDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Position 0 is the prompt, so it counts as no choice. "Other" needs typed text.
                if (spnReasonFault.getSelectedItemPosition() == 0) {
                    Toast.displayError(getActivity(), "Please Select Reason");
                } else if (spnReasonFault.getSelectedItem().toString().equalsIgnoreCase("Other") && edtReason.getText().toString().length() == 0) {
                    Toast.displayError(getActivity(), "Please Enter Other Reason");
                } else if (spnReasonFault.getSelectedItem().toString().equalsIgnoreCase("Other")) {

                    changeStatus(pos, "0", edtReason.getText().toString());
                    dialogCancelOrder.dismiss();
                } else {
                    // A server reason at spinner position 3 reads mapReason index 2. "Other" is
                    // always last, so its position is never used as an index here.
                    String reasonID = mapReason.get(spnReasonFault.getSelectedItemPosition() - 1).get("Id");
                    changeStatus(pos, reasonID + "", "");
                    dialogCancelOrder.dismiss();
                }
            }
        });
        dialogCancelOrder.show();
    }

    /**
     * Fallback spinner holding only the prompt and "Other". It is disabled, so the selection stays
     * on the prompt and Save warns.
     */
    private void addSpinnerData(String spinnerName, SearchableSpinner spinner) {
        List categories = new ArrayList<String>();
        switch (spinnerName) {
            case "reason": {
                categories.add("Select Reason");
                categories.add("Other");
                break;
            }
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, categories);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        spinner.setAdapter(dataAdapter);
        spinner.setEnabled(false);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // findFirstCompletelyVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when no row
        // is fully visible, and that value is stored as is.
        currentVisiblePosition = 0;
        currentVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Only the reason spinner is handled: choosing "Other" (case-insensitive) shows the
        // free-text field, and any other choice hides it again.
        switch (parent.getId()) {
            case R.id.spnReasonFault: {
                if (spnReasonFault.getSelectedItem().toString().equalsIgnoreCase("other")) {
                    edtReason.setVisibility(View.VISIBLE);
                    txtReasonLine.setVisibility(View.VISIBLE);
                } else {
                    edtReason.setVisibility(View.GONE);
                    txtReasonLine.setVisibility(View.GONE);
                }
                break;
            }

        }
    }

    /**
     * Builds the spinner list as the prompt, then server reason names in response order, then
     * "Other", filling mapReason in step so indexes line up with positions minus one.
     */
    private void getReasonTitle(String Url) {
        mapReason = new ArrayList<>();
        final List<String> labels = new ArrayList<String>();
        labels.add("Select Reason");
        asyncWebServiceLoader.getStringResult(Request.Method.GET, Url, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean isSuccess = jsonObject.getBoolean("Success");
                    // When Success is false, the fallback adapter is set, but execution still
                    // reaches the lines below, which replace it with prompt plus "Other" and
                    // enable the spinner.
                    if (isSuccess) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("Id", jsonArray.getJSONObject(i).getInt("Id") + "");
                            map.put("Name", jsonArray.getJSONObject(i).getString("Name") + "");
                            labels.add(jsonArray.getJSONObject(i).getString("Name"));
                            mapReason.add(map);
                        }
                    } else {
                        addSpinnerData("reason", spnReasonFault);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // "Other" is appended after all server reasons, also when parsing failed partway,
                // so it is always the last entry.
                labels.add("Other");
                arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, labels);
                arrayAdapter.setDropDownViewResource(R.layout.spinner_item);
                spnReasonFault.setAdapter(arrayAdapter);
                spnReasonFault.setEnabled(true);
                arrayAdapter.notifyDataSetChanged();
                if (labels.size() <= 0) {
                    addSpinnerData("reason", spnReasonFault);
                }
            }

            @Override
            public void onFailure(String error) {
                addSpinnerData("reason", spnReasonFault);
            }
        });
    }

    @Override
    public void onDetach() {
        // Stops the adapter's countdown timer, if one exists, so it does not keep running after
        // the fragment leaves its activity.
        if (adapter.countDownTimer != null) {
            adapter.countDownTimer.cancel();
        }
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK triggers a reload of page 1, or the error screen when
        // offline.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (!isNetworkAvailable()) {
                Intent i = new Intent(getActivity(), InternetErrorActivity.class);
                startActivity(i);
            } else {
                currentPage = PAGE_START;
                addData();
            }
        }
    }
}
