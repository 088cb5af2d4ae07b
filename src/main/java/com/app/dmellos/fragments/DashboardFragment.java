/*
 * Fetches today's order counts for the saved branch and turns them into one percentage row per
 * status for a chart adapter. getCounts runs once from onCreateView. It builds the request from
 * the device's current date and the "SilverSpoon" branch id. On success it sums the eight counts
 * named in KEYS and gives each status its share of that total.
 */
package com.app.dmellos.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.app.dmellos.R;
import com.app.dmellos.adapters.DashBoardAdapter;
import com.app.dmellos.data.DashboardData;
import com.app.dmellos.http.AsyncWebServiceLoader;
import com.app.dmellos.http.RequestCallback;
import com.app.dmellos.views.MyCustomProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The share of each order status among the branch's orders today, one donut chart per status.
 */
public class DashboardFragment extends Fragment {

    /**
     * KEYS and NAMES are parallel: the count read with KEYS[i] is shown under NAMES[i], so both
     * arrays must keep the same length and order.
     */
    private static final String[] KEYS = {"TotalPendingUnRead", "TotalAcceptedUnRead", "TotalReadyForDeliveryUnRead",
            "TotalDeliveryPickedUnRead", "TotalDeliveredUnRead", "TotalRejectedUnRead", "TotalCancelledUnRead", "TotalRefundedUnRead"};
    private static final String[] NAMES = {"New Orders", "Accepted", "Ready For Delivery", "Delivery Picked",
            "Delivered", "Rejected", "Cancelled", "Refunded"};

    private RecyclerView recyclerView;
    private MyCustomProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        progressDialog = new MyCustomProgressDialog(getActivity());
        getCounts();
        return view;
    }

    private void getCounts() {
        // Month and day are written without leading zeros, and the same day is sent as both start
        // and end of the range.
        String today = new SimpleDateFormat("M-d-yyyy").format(new Date());
        String branchId = getActivity().getSharedPreferences("SilverSpoon", Context.MODE_PRIVATE).getString("RestaurantLocationId", "");
        String url = "http://203.0.113.10:755/Api/api/GetTotalUnreadOrders?restaurantid=14&branchid=" + branchId
                + "&startdate=" + today + "&enddate=" + today;
        progressDialog.show();
        new AsyncWebServiceLoader(getActivity(), progressDialog).getStringResult(Request.Method.GET, url, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                List<DashboardData> data = new ArrayList<>();
                try {
                    // Only the first element of the "Data" array is read; an empty array throws
                    // and leaves the list empty.
                    JSONObject jobj = new JSONObject(result).getJSONArray("Data").getJSONObject(0);
                    // The sum of all eight counts is the denominator, so the eight shares add to
                    // about 100.
                    int total = 0;
                    for (String key : KEYS) {
                        total += jobj.getInt(key);
                    }
                    for (int i = 0; i < KEYS.length; i++) {
                        DashboardData dashboardData = new DashboardData();
                        dashboardData.setOrderStatusName(NAMES[i]);
                        // Scales to tenths and rounds: a count of 1 out of 3 gives 1000/3 =
                        // 333.33, rounded to 333, then 33.3. A zero total gives 0 for every status
                        // instead of dividing by zero.
                        dashboardData.setStatusPercentage(total == 0 ? 0 : Math.round(jobj.getInt(KEYS[i]) * 1000f / total) / 10f);
                        // The remainder for the other slice of the chart; with the example above
                        // it is 100 − 33.3 = 66.7.
                        dashboardData.setOthersPercentage(100 - dashboardData.getStatusPercentage());
                        data.add(dashboardData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                recyclerView.setAdapter(new DashBoardAdapter(getActivity(), data));
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String errorCode) {
                progressDialog.dismiss();
            }
        });
    }
}
