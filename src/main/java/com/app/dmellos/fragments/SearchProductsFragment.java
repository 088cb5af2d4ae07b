/*
 * Runs a live product search and hands the chosen result to the next screen. Each edit that leaves
 * text in the box triggers getSearchResults, which sends a GET with the text and with the order
 * type and date from the "DeliveryType" preferences. The JSON reply is parsed into SearchData rows
 * and bound to the RecyclerView through a new SearchAdapter. Tapping a row calls listener, which
 * either opens CustomiseOrderActivity (tag 0) or returns the item id to the calling activity with
 * result code 100. The data field is shared by the callbacks and the listener, and each request
 * replaces it so that late replies to older queries can be told apart.
 */
package com.app.dmellos.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.app.dmellos.CustomiseOrderActivity;
import com.app.dmellos.R;
import com.app.dmellos.adapters.SearchAdapter;
import com.app.dmellos.data.SearchData;
import com.app.dmellos.http.AsyncWebServiceLoader;
import com.app.dmellos.http.RequestCallback;
import com.app.dmellos.listener.MainCategoryItemClickListener;
import com.app.dmellos.utils.Toast;
import com.app.dmellos.utils.Utils;
import com.app.dmellos.views.MyCustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchProductsFragment extends Fragment implements View.OnClickListener {


    private RelativeLayout relativeToolbarSearch;
    private ImageView imgBack, imgNoData;
    private EditText edtSearch;
    private RecyclerView recyclerSearchResult;
    /**
     * Current result list. Each search replaces it with a new list, and the click listener indexes
     * into it by adapter position, so it must be the same list the adapter is showing.
     */
    private List<SearchData> data;
    private String TAG = "SearchProductsFragment";
    private SearchAdapter searchAdapter;
    private SharedPreferences preferences;
    private SharedPreferences pref;
    /**
     * Name of the preferences file that holds the "DeliveryType" int and the "OrderDate" string,
     * both sent with every search.
     */
    private String DeliveryType = "DeliveryType";
    private ProgressDialog progressDialog;
    private AsyncWebServiceLoader asyncWebServiceLoader;
    /**
     * Position scrolled to after a result set is bound. It is reset to 0 after use, so in this
     * code results open at the top.
     */
    private int currentVisiblePosition = 0;
    private boolean isHistory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_products, container, false);
        mapWidgets(view);
        return view;
    }

    /**
     * Called from onCreateView, and must run before onResume or any search, because it creates the
     * progress dialog, loader and preferences that those use.
     */
    public void mapWidgets(View view) {
        data = new ArrayList<>();


        progressDialog = new MyCustomProgressDialog(getActivity());
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);
        pref = getActivity().getSharedPreferences(DeliveryType, Context.MODE_PRIVATE);
        preferences = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);

        imgBack = (ImageView) view.findViewById(R.id.imgBack);
        imgNoData = (ImageView) view.findViewById(R.id.imgNoData);
        imgNoData.setVisibility(View.GONE);
        edtSearch = (EditText) view.findViewById(R.id.edtSearch);
        recyclerSearchResult = (RecyclerView) view.findViewById(R.id.recyclerSearchResult);
        // The list starts hidden, and afterTextChanged shows it once the box has text.
        recyclerSearchResult.setVisibility(View.GONE);
        recyclerSearchResult.setHasFixedSize(true);
        recyclerSearchResult.setLayoutManager(new LinearLayoutManager(getActivity()));
        imgBack.setOnClickListener(this);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e(TAG, "beforeTextChanged: " + s.toString() + " " + start + after + count);

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e(TAG, "onTextChanged: " + s + start + before + count);

                // Fires on every edit, so typing "pi" sends one request for "p" and one for "pi".
                // A late reply to "p" is dropped by the list check in getSearchResults.
                if (edtSearch.getText().toString().length() > 0) {
                        getSearchResults(s);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e(TAG, "afterTextChanged: " + s);

                // Only toggles visibility. Emptying the box hides both the list and the no-data
                // image and dismisses any showing progress dialog.
                if (edtSearch.getText().toString().length() > 0) {
                    recyclerSearchResult.setVisibility(View.VISIBLE);
                    imgNoData.setVisibility(View.GONE);
                } else {
                    recyclerSearchResult.setVisibility(View.GONE);
                    imgNoData.setVisibility(View.GONE);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

            }
        });
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the soft keyboard, or Enter key-down on a hardware keyboard, only hides
                // the keyboard, because searching already happens as the text changes. Returning
                // true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    closeKeabord();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the screen comes back with text still in the box, the dialog is shown and the same
        // query is re-sent so results are fresh.
        if (edtSearch.getText().length() > 0) {
            if (imgNoData.getVisibility() == View.VISIBLE) {
                imgNoData.setVisibility(View.GONE);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            getSearchResults(edtSearch.getText().toString());

        }
    }

    @Override
    public void onClick(View v) {
        // The back arrow is the only view that has this listener. The keyboard is hidden before
        // the activity's back handling runs.
        closeKeabord();
        getActivity().onBackPressed();
    }

    /**
     * Starts one search round trip. It clears the list at once, requests the matches, and on reply
     * rebuilds the adapter from the parsed rows or shows the no-data image.
     */
    private void getSearchResults(CharSequence s) {
        data = new ArrayList<>();
        // Captures this call's list. Any later call replaces the field, so the identity check in
        // onSuccess discards replies to superseded queries.
        final List<SearchData> requestData = data;
        // Binds an empty adapter straight away so rows from the previous query vanish while the
        // request is pending.
        searchAdapter = new SearchAdapter(getActivity(), data, false, listener);
        recyclerSearchResult.setAdapter(searchAdapter);
        searchAdapter.notifyDataSetChanged();
        Log.e(TAG, "getSearchResults: restaurantid=" + 14 + "&searchtext=" + s +
                "&orderTypeId=" + pref.getInt("DeliveryType", 0) + "&datetime=" + pref.getString("OrderDate", ""));
        // restaurantid is fixed at 14. The search text is URI-encoded. orderTypeId defaults to 0
        // and datetime defaults to empty when the preferences lack them.
        String strURL = "http://203.0.113.10:755/Api/api/GetItemListForSearching?restaurantid=" + 14 + "&searchtext=" + Uri.encode(String.valueOf(s)) + "&orderTypeId=" + pref.getInt("DeliveryType", 0) + "&datetime=" + pref.getString("OrderDate", "");
        // The search text is already encoded, so this affects spaces in the raw OrderDate value,
        // such as a space between date and time.
        strURL = strURL.replaceAll(" ", "%20");
        asyncWebServiceLoader.getStringResult(Request.Method.GET, strURL, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                // Reference comparison: a reply counts only if no newer search has replaced data
                // since this request was sent.
                if (requestData != data) return;
                Log.e(TAG, "SearchResults:" + response);

                try {
                    JSONObject jResult = new JSONObject(response);
                    // When Success is false no rows are added and the keyboard is hidden. Control
                    // then falls through to rebind an empty list, which shows the no-data image.
                    if (jResult.getBoolean("Success")) {
                        JSONArray dataRes = jResult.getJSONArray("Data");
                        // Any missing or mistyped key throws and is caught below. Rows parsed
                        // before the failing item stay in data and are still shown.
                        for (int i = 0; i < dataRes.length(); i++) {
                            JSONObject jObject = dataRes.getJSONObject(i);
                            // Tag is given to the constructor and set again further down. The
                            // listener later receives it as the branch selector.
                            SearchData searchData = new SearchData(jObject.getInt("Tag"));
                            searchData.setItemId(jObject.getInt("Id"));
                            searchData.setSpicyness(jObject.getInt("Spicyness"));
                            searchData.setName(jObject.getString("Name"));
                            searchData.setDesc(jObject.getString("ItemDescription"));
                            searchData.setVeg(jObject.getBoolean("IsVegItem"));
                            searchData.setVegNonVegSpecific(jObject.getBoolean("IsVegNonVegSpecific"));
                            searchData.setRecommended(jObject.getBoolean("IsRecommended"));
                            searchData.setNew(jObject.getBoolean("IsNew"));
                            searchData.setImgPath(jObject.getString("ImagePath"));
                            searchData.setTag(jObject.getInt("Tag"));
                            searchData.setPromotionDescription(jObject.getString("PromotionDescription"));
                            searchData.setVisibleOnlyMinPrice(jObject.getBoolean("IsVisibleOnlyMinPrice"));
                            searchData.setMinPrice(jObject.getDouble("MinPrice"));
                            searchData.setMaxPrice(jObject.getDouble("MaxPrice"));
                            data.add(searchData);
                        }
                        recyclerSearchResult.setVisibility(View.VISIBLE);
                    } else {
                        edtSearch.clearFocus();

                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
                    }

                } catch (Exception e) {
                    recyclerSearchResult.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }
                // Rebinds a fresh adapter over the filled list, replacing the empty one bound when
                // the request started.
                searchAdapter = new SearchAdapter(getActivity(), data, false, listener);
                recyclerSearchResult.setAdapter(searchAdapter);
                searchAdapter.notifyDataSetChanged();

                recyclerSearchResult.getLayoutManager().scrollToPosition(currentVisiblePosition);
                currentVisiblePosition = 0;

                // An empty result overrides the visibility set above: the list is hidden and the
                // no-data image shown.
                if (data.size() == 0) {
                    recyclerSearchResult.setVisibility(View.GONE);
                    imgNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String response) {
                Log.e(TAG, "onFailure: " + response);
                recyclerSearchResult.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Focuses the view first because the soft keyboard is shown for the focused view, and asks for
     * it with the SHOW_IMPLICIT flag.
     */
    public void openSoftInput(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);

    }

    /**
     * Hides the keyboard for whatever view has focus in the activity, and does nothing when no
     * view has focus.
     */
    private void closeKeabord() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Receives the tapped row's position and tag from SearchAdapter. The position indexes data, so
     * the list must not have changed since it was bound.
     */
    MainCategoryItemClickListener listener = new MainCategoryItemClickListener() {
        @Override
        public void sendCategoryID(int position, int tag) {
            String currencySymbol = preferences.getString("CurrencyCode", "");
            closeKeabord();
            recyclerSearchResult.setVisibility(View.GONE);
            Double minPrice = data.get(position).getMinPrice();
            Double maxPrice = data.get(position).getMaxPrice();

            // Builds the price label. With currency "$", min 5.0 and max 8.0, and min-only off,
            // the label is "$ 5.0 - 8.0". Equal prices, or min-only on, give "$ 5.0".
            // Double.equals compares the boxed values.
            String basePrice = "";
            if (!data.get(position).getVisibleOnlyMinPrice()) {
                if (minPrice.equals(maxPrice)) {
                    basePrice = currencySymbol + " " + minPrice;
                } else {
                    basePrice = currencySymbol + " " + minPrice + " - " + maxPrice;
                }
            } else {
                basePrice = currencySymbol + " " + minPrice;
            }
            Intent intent = new Intent();
            // Tag 0 opens the customise screen with the item's id, name and price label, and
            // finishes this activity. It needs a network connection, and otherwise shows an error
            // toast.
            if (tag == 0) {

                if (Utils.isOnline(getActivity())) {

                    if (Utils.isOnline(getActivity())) {
                        Intent in = new Intent(getActivity(), CustomiseOrderActivity.class);
                        in.putExtra("id", data.get(position).getItemId());
                        in.putExtra("name", data.get(position).getName());
                        in.putExtra("basePrice", basePrice);
                        getActivity().startActivity(in);
                        getActivity().finish();
                    } else {
                        Toast.displayError(getActivity(), "No Network Available...!Try Later");
                    }
                } else {
                    Toast.displayError(getActivity(), "No Network Available...!Try Later");
                }
            } else {
                // Any other tag hands the tag and item id back to the caller with result code 100
                // and closes the search screen.
                intent.putExtra("Tag", tag);
                intent.putExtra("categoryId", data.get(position).getItemId());
                getActivity().setResult(100, intent);
                getActivity().finish();
            }
        }
    };
}
