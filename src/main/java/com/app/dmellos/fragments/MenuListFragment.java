/*
 * Shows one page of menu entries for a category: it fetches them from a web service and renders
 * them in a vertical list, or shows a placeholder image when the list is empty. The page expects
 * "id" and "index" arguments and must sit inside a MenuListContentFragment. It relies on that
 * parent for the progress dialog, for showing and hiding progress, and for receiving tapped
 * category ids through setMyData. The page at index 0 loads when its view is first created, and
 * any page reloads when onResumeFragment is called. getData builds the request URL, turns the
 * reply's "Data" array into MenuData objects, and then setRecyclerView shows them.
 */
package com.app.dmellos.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.Request;
import com.app.dmellos.R;
import com.app.dmellos.adapters.MenuListAdapter;
import com.app.dmellos.data.MenuData;
import com.app.dmellos.http.AsyncWebServiceLoader;
import com.app.dmellos.http.RequestCallback;
import com.app.dmellos.listener.MainCategoryItemClickListener;
import com.app.dmellos.utils.FragmentLifecycle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuListFragment extends Fragment implements View.OnClickListener, FragmentLifecycle {

    private AsyncWebServiceLoader asyncWebServiceLoader;
    private RecyclerView recyclerView;
    private ArrayList<MenuData> menuDatas;
    private MenuListAdapter menuListAdapter;
    private SharedPreferences preferences, DeliveryPrefrences;
    private SharedPreferences.Editor editor;
    private int DeliveryFlag;
    private String DeliveryType = "DeliveryType";
    private Boolean IsAllowMasterCategory;
    private ImageView imgNoData;
    private String DeliveryDateTime;
    /**
     * id is the category this page requests, index is the page's position, and createViewCount
     * counts onCreateView calls so that a recreated view does not trigger a second automatic load.
     */
    int id, index, createViewCount;
    /**
     * Forwards a tapped category to the content fragment that holds this page.
     */
    MainCategoryItemClickListener listener = new MainCategoryItemClickListener() {
        @Override
        public void sendCategoryID(int position, int catId) {
            MenuListContentFragment contentFragment = (MenuListContentFragment) getParentFragment();
            Log.e("categoryid", "" + catId);
            contentFragment.setMyData(catId);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainLayout = inflater.inflate(R.layout.menu_list, container, false);
        // The page must be held by the content fragment, since its progress dialog is handed to
        // the loader and it is cast without a check.
        MenuListContentFragment contentFragment = (MenuListContentFragment) getParentFragment();
        // The loader is built once per view creation and shares the parent's progress dialog, so a
        // progress dialog shown by one page belongs to the whole parent.
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), contentFragment.pd);
        DeliveryPrefrences = getActivity().getSharedPreferences(DeliveryType, Context.MODE_PRIVATE);
        // The date-time and order type are read only here, so onResumeFragment keeps sending these
        // cached values until the view is created again. The order type falls back to 0 when it
        // was never stored.
        DeliveryDateTime = DeliveryPrefrences.getString("DeliveryDateTime", "");
        DeliveryFlag = DeliveryPrefrences.getInt(DeliveryType, 0);
        Log.e("Delivery Type", "onCreateView: " + DeliveryFlag);
        mapWidget(mainLayout);

        // getArguments() must not be null here. If a key is missing, getInt returns 0, which makes
        // a page with no "index" count as the first page.
        id = getArguments().getInt("id");
        index = getArguments().getInt("index");
        // Only the first page loads immediately, and only on the first view creation
        if (index == 0 && createViewCount == 0) {
            getData(id, DeliveryDateTime);
        }
        createViewCount++;
        Log.e("response", "" + id);
        return mainLayout;
    }

    private void mapWidget(View mainLayout) {
        imgNoData = (ImageView) mainLayout.findViewById(R.id.imgNoData);
        recyclerView = (RecyclerView) mainLayout.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    public void getData(final int CategoryID, String currentDate) {

        // The settings are reread on every request, so a change to IsAllowMasterCategory takes
        // effect on the next load without recreating the view.
        preferences = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        IsAllowMasterCategory = preferences.getBoolean("IsAllowMasterCategory", false);
        final MenuListContentFragment contentFragment = (MenuListContentFragment) getParentFragment();
        contentFragment.showProgress();
        // A fresh list per request, and a reply to an older request is dropped, so each reload
        // replaces earlier results instead of appending to them.
        menuDatas = new ArrayList<>();
        final ArrayList<MenuData> requestDatas = menuDatas;

        String URL;
        // When the flag is set, the master category comes from the host activity's intent extra
        // "CategoryID" and falls back to 0 if that extra is absent.
        if (IsAllowMasterCategory) {
            URL = "http://203.0.113.10:755/Api/api/GetAllItemsForMobile?categoryId=" + CategoryID + "&restaurantId=14&dateTime=" + currentDate + "&orderTypeId=" + DeliveryFlag + "&mastercategoryid=" + getActivity().getIntent().getIntExtra("CategoryID",0);
        } else {
            URL = "http://203.0.113.10:755/Api/api/GetAllItemsForMobile?categoryId=" + CategoryID + "&restaurantId=14&dateTime=" + currentDate + "&orderTypeId=" + DeliveryFlag;
        }
        // Only spaces are encoded, so a value such as "a b" is sent as "a%20b". Other reserved
        // characters pass through unchanged.
        URL = URL.replaceAll(" ", "%20");
        Log.e("MenuListURL", URL);
        asyncWebServiceLoader.getStringResult(Request.Method.GET, URL, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                if (requestDatas != menuDatas) return;
                Log.e("AllItemCategories", response);
                try {

                    JSONObject jObj = new JSONObject(response);
                    JSONArray jsonarray = jObj.getJSONArray("Data");

                    // Every element must carry every key read below. The first missing key throws
                    // a JSONException and stops the loop, but the entries added before it stay in
                    // menuDatas and are still shown.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        Log.e("ItemId", "" + jsonarray.getJSONObject(i).getInt("ItemId"));
                        Log.e("ItemName", jsonarray.getJSONObject(i).getString("ItemName"));
                        Log.e("ItemDescription", jsonarray.getJSONObject(i).getString("ItemDescription"));
                        Log.e("isVeg", "" + jsonarray.getJSONObject(i).getBoolean("IsVegItem"));

                        // The logging above parses the same element again. The fields below are
                        // read from this single reference.
                        JSONObject c = jsonarray.getJSONObject(i);
                        MenuData category = new MenuData();
                        category.setItemId(c.getInt("ItemId"));
                        category.setSpicyness(c.getInt("Spicyness"));
                        category.setName(c.getString("ItemName"));
                        category.setDesc(c.getString("ItemDescription"));
                        category.setVeg(c.getBoolean("IsVegItem"));
                        category.setVegNonVegSpecific(c.getBoolean("IsVegNonVegSpecific"));
                        category.setRecommended(c.getBoolean("IsRecommended"));
                        category.setNew(c.getBoolean("IsNew"));
                        category.setImgPath(c.getString("ImagePath"));
                        category.setPromotionDescription(c.getString("PromotionDescription"));
                        category.setVisibleOnlyMinPrice(c.getBoolean("IsVisibleOnlyMinPrice"));
                        // IsItem may come back as JSON null
                        if (!c.get("IsItem").toString().equalsIgnoreCase("null"))
                            category.setItem(c.getBoolean("IsItem"));
                        // An item gets a price range, while any other entry gets a category id and
                        // name instead. A null IsItem skips the setter above, so the branch then
                        // depends on whatever getItem() returns by default.
                        if (category.getItem()) {
                            category.setMinPrice(c.getDouble("MinPrice"));
                            category.setMaxPrice(c.getDouble("MaxPrice"));
                        } else {
                            category.setCategoryId(c.getInt("CategoryId"));
                            category.setCategoryName(c.getString("CategoryName"));
                        }
                        if (c.getBoolean("IsVegItem")) {
                            Log.e("Is Veg log", "True");
                        } else {
                            Log.e("Is Veg log", "False");
                        }

                        // Entries are added to the field, which the staleness check has just
                        // confirmed is still this request's list.
                        menuDatas.add(category);
                    }
                    Log.e("progress dismiss","progress dismiss is called"+ CategoryID );
                    contentFragment.hideProgress();

                } catch (JSONException e) {
                    e.printStackTrace();
                    contentFragment.hideProgress();
                }
                // The list is refreshed after both a normal parse and a JSON error. onFailure
                // below only hides the progress and leaves the views as they were.
                setRecyclerView();

            }

            @Override
            public void onFailure(String response) {
                // A failed request does not touch menuDatas or the views, so the list from the
                // previous load stays on screen.
                contentFragment.hideProgress();
            }
        });
    }

    /**
     * Switches between the placeholder and the list depending on menuDatas. A new adapter is built
     * on each load and receives the same click listener, which forwards taps to the parent.
     */
    private void setRecyclerView() {
        Log.e("setRecyclerView", "" + menuDatas.size());
        // A reply with an empty "Data" array, or one whose first element fails to parse, leaves
        // the list empty and shows imgNoData.
        if (menuDatas.size() <= 0) {
            imgNoData.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

        } else {
            imgNoData.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            menuListAdapter = new MenuListAdapter(getActivity(), menuDatas, listener);
            recyclerView.setAdapter(menuListAdapter);
            menuListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResumeFragment() {
        getData(id, DeliveryDateTime);
    }

    @Override
    public void onPauseFragment() {

    }
}
