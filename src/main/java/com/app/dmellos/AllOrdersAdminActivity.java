/*
 * Lists the orders of one status and date range for an admin, fetched page by page from
 * GetOrdersByStatus and shown in a RecyclerView. onCreate builds a base URL that ends in
 * "CurrentPage=", so loadPage only appends the page number. loadPage(1) resets the list and
 * adapter, and later pages append to the same list. The scroll listener and the adapter's retry
 * callback both ask for currentPage + 1, while isLoading and isLastPage keep the listener from
 * asking during a request or after the end. A result with request code 0 and RESULT_OK reloads
 * from page 1.
 */
package com.app.dmellos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.app.dmellos.adapters.MyOrderAdapter;
import com.app.dmellos.data.MyOrderData;
import com.app.dmellos.http.AsyncWebServiceLoader;
import com.app.dmellos.http.RequestCallback;
import com.app.dmellos.utils.PaginationAdapterCallback;
import com.app.dmellos.utils.PaginationScrollListener;
import com.app.dmellos.views.MyCustomProgressDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllOrdersAdminActivity extends AppCompatActivity {

    /**
     * Rows asked for per request; also the divisor that turns the server's TotalCount into a page
     * count.
     */
    private static final int PAGE_SIZE = 10;
    private RecyclerView recyclerView;
    private ImageView imgNoData;
    private MyOrderAdapter adapter;
    private List<MyOrderData> data;
    private MyCustomProgressDialog progressDialog;
    private AsyncWebServiceLoader asyncWebServiceLoader;
    private String url;
    /**
     * currentPage is set only when a page's response arrives, so it is always the last page
     * loaded; totalPages is set only from page 1's response.
     */
    private int currentPage, totalPages;
    private boolean isLoading, isLastPage;

    /**
     * Handed to every adapter that loadPage(1) builds; a retry asks again for the page after the
     * last one that loaded.
     */
    private PaginationAdapterCallback paginationAdapterCallback = new PaginationAdapterCallback() {
        @Override
        public void retryPageLoad() {
            loadPage(currentPage + 1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_orders_admin);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.txtTitle)).setText(intent.getStringExtra("title"));
        // The branch id comes from the saved RestaurantLocationId, or an empty string if none is
        // saved. The status and dates come from the starting intent's "id", "StartDate" and
        // "EndDate" extras.
        url = "http://203.0.113.10:755/Api/api/GetOrdersByStatus?restaurantid=14&branchid="
                + getSharedPreferences("SilverSpoon", MODE_PRIVATE).getString("RestaurantLocationId", "")
                + "&orderstatus=" + intent.getStringExtra("id") + "&startdate=" + intent.getStringExtra("StartDate")
                + "&enddate=" + intent.getStringExtra("EndDate") + "&PageSize=" + PAGE_SIZE + "&CurrentPage=";
        progressDialog = new MyCustomProgressDialog(this);
        asyncWebServiceLoader = new AsyncWebServiceLoader(this, progressDialog);
        imgNoData = (ImageView) findViewById(R.id.imgNoData);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // Set before the request so the listener does not ask for the same page again
                // while it is in flight; onSuccess clears it.
                isLoading = true;
                loadPage(currentPage + 1);
            }

            @Override
            public int getTotalPageCount() {
                return totalPages;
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
        loadPage(1);
    }

    private void loadPage(final int page) {
        // Page 1 starts over with a new list and adapter, so a reload from onActivityResult
        // replaces the old rows instead of appending to them.
        if (page == 1) {
            data = new ArrayList<>();
            adapter = new MyOrderAdapter(this, data, true, null, paginationAdapterCallback);
            recyclerView.setAdapter(adapter);
            isLastPage = false;
            // Only the first page shows the progress dialog; later pages rely on the adapter's
            // loading footer.
            progressDialog.show();
        }
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url + page, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                // The footer is removed before new rows are added, and it is added back below only
                // if more pages remain.
                adapter.removeLoadingFooter();
                isLoading = false;
                currentPage = page;
                try {
                    JSONArray jsonArray = new JSONObject(result).getJSONArray("Data");
                    if (page == 1) {
                        // Ceiling division on the TotalCount of the first row: a TotalCount of 23
                        // gives (23 + 9) / 10 = 3 pages. An empty Data array gives 0, so page 1
                        // counts as the last page.
                        totalPages = jsonArray.length() == 0 ? 0 : (jsonArray.getJSONObject(0).getInt("TotalCount") + PAGE_SIZE - 1) / PAGE_SIZE;
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        MyOrderData myOrderData = new MyOrderData();
                        myOrderData.setOrderId(object.getInt("OrderId"));
                        myOrderData.setOrderType(object.getInt("OrderType"));
                        myOrderData.setOrderStatus(object.getInt("OrderStatus"));
                        // Reformats the server timestamp by dropping the 'T' separator and the
                        // seconds, keeping minute precision.
                        myOrderData.setOrderDate(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(
                                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(object.getString("OrderDate"))));
                        // A null DateDifference is shown as "Expired".
                        myOrderData.setTimeRemaining(object.isNull("DateDifference") ? "Expired" : object.getString("DateDifference"));
                        // A missing or non-numeric TotalAmount becomes 0.
                        myOrderData.setTotalAmount(object.optDouble("TotalAmount", 0));
                        myOrderData.setRemainingMinutes(object.getLong("RemainingMinutes"));
                        data.add(myOrderData);
                    }
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                }
                // When no rows were loaded, the list is hidden and the no-data image is shown
                // instead.
                recyclerView.setVisibility(data.isEmpty() ? View.GONE : View.VISIBLE);
                imgNoData.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
                // With totalPages 3, pages 1 and 2 add a footer, and page 3 sets isLastPage so the
                // listener stops asking for more.
                if (page < totalPages) {
                    adapter.addLoadingFooter();
                } else {
                    isLastPage = true;
                }
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 when an activity started with request code 0 returns RESULT_OK.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            loadPage(1);
        }
    }
}
