/*
 * Loads the chosen branch's table bookings into a list and lets the admin cancel one by its row
 * position. onCreateView reads the user id and branch id from the "SilverSpoon" preferences, and
 * onResume builds the dialog and loader, then calls getBookings. getBookings replaces the shared
 * data list and attaches a new adapter. A delete tap on the adapter reaches changeStatus with a
 * position that indexes into that same list. After a successful cancel, changeStatus calls
 * getBookings again so the rows match the server.
 */
package com.app.dmellos.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.Request;
import com.app.dmellos.R;
import com.app.dmellos.adapters.BookTableAdapter;
import com.app.dmellos.data.BookTableData;
import com.app.dmellos.http.AsyncWebServiceLoader;
import com.app.dmellos.http.RequestCallback;
import com.app.dmellos.listener.OnCartItemClickListener;
import com.app.dmellos.utils.Toast;
import com.app.dmellos.views.MyCustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The admin's list of the table bookings of the chosen branch, each cancellable as the customer's.
 */
public class BookTableAdminFragment extends Fragment {

    private RecyclerView recyclerView;
    private ImageView imgNoData;
    /**
     * Replaced wholesale on each load; positions passed to changeStatus index into whichever list
     * the current adapter was built from.
     */
    private List<BookTableData> data = new ArrayList<>();
    private int userId;
    private String RestaurantLocationId;
    private MyCustomProgressDialog progressDialog;
    private AsyncWebServiceLoader asyncWebServiceLoader;

    /**
     * Only deletion is handled; plus/minus taps from the adapter do nothing on this screen.
     */
    private OnCartItemClickListener listener = new OnCartItemClickListener() {
        @Override
        public void onDelete(int position) {
            changeStatus(position);
        }

        @Override
        public void onPlusMinus(Boolean plus, int position) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_table_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        imgNoData = (ImageView) view.findViewById(R.id.imgNoData);
        // The shared layout's booking button is hidden because this admin screen only lists and
        // cancels.
        view.findViewById(R.id.fabBookTable).setVisibility(View.GONE);

        SharedPreferences preferences = getActivity().getSharedPreferences("SilverSpoon", Context.MODE_PRIVATE);
        // The id is stored as a long and narrowed to int here. With no stored id it is 0.
        userId = (int) preferences.getLong("FrontUserId", 0);
        // With no branch saved this is empty, and the request is sent with an empty branchid
        // value.
        RestaurantLocationId = preferences.getString("RestaurantLocationId", "");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        progressDialog = new MyCustomProgressDialog(getActivity());
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);
        // Loading from onResume rather than onCreateView refreshes the list each time the fragment
        // comes back into view; the dialog and loader are rebuilt first because getBookings needs
        // both.
        getBookings();
    }

    private void getBookings() {
        String url = "http://203.0.113.10:755/Api/api/GetTableBookingList?restaurantid=14&branchid=" + RestaurantLocationId;
        progressDialog.show();
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                // A fresh list each time, so rows from an earlier load never mix with this one.
                data = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONObject(result).getJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        BookTableData bookTableData = new BookTableData();
                        bookTableData.setPreference(jsonObject.getString("Preference"));
                        // The guest count arrives as a number but is kept as text for display.
                        bookTableData.setNoOfGuest(String.valueOf(jsonObject.getInt("NoOfGuest")));
                        bookTableData.setTableBookigId(jsonObject.getInt("TableBookigId"));
                        bookTableData.setBookingTime(jsonObject.getString("BookingTimeString"));
                        bookTableData.setExpiredstatus(jsonObject.getString("Expiredstatus"));
                        bookTableData.setStatus(jsonObject.getInt("StatusEnum"));
                        bookTableData.setName(jsonObject.getString("Name"));
                        bookTableData.setPhone(jsonObject.getString("Phone"));
                        bookTableData.setBranchName(jsonObject.getString("BranchName"));
                        data.add(bookTableData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                imgNoData.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
                // A new adapter is built on every load, handing it the same listener so delete
                // taps still route to changeStatus.
                recyclerView.setAdapter(new BookTableAdapter(getActivity(), data, listener));
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String errorCode) {
                progressDialog.dismiss();
            }
        });
    }

    private void changeStatus(int position) {
        // Sends status 3, which the success message reports as a cancellation, and the stored user
        // id as the one making the change.
        String url = "http://203.0.113.10:755/Api/api/UpdateTableBookingStatus?tableBookingId=" + data.get(position).getTableBookigId() + "&status=3" + "&userid=" + userId;
        progressDialog.show();
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                // Dismissed first so the dialog is closed on every branch below, including the
                // early return.
                progressDialog.dismiss();
                try {
                    if (new JSONObject(result).getBoolean("Success")) {
                        Toast.displayError(getActivity(), "Booked table Cancelled Successfully");
                        // Reloads rather than removing the row locally, so the list shows the
                        // server's new state.
                        getBookings();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached when the reply says Success is false or cannot be parsed.
                Toast.displayError(getActivity(), "Try Again");
            }

            @Override
            public void onFailure(String errorCode) {
                Toast.displayError(getActivity(), "Try Again");
                progressDialog.dismiss();
            }
        });
    }
}
