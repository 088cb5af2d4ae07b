/*
 * Fetches the coupon list when the view is created and shows each coupon's code, description, id
 * and image through PromoCodeAdapter. Any detail screen opened by a tap comes from that adapter,
 * not from this fragment. A failed or malformed request still dismisses the dialog. On failure no
 * adapter is set.
 */
package com.app.dmellos.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.app.dmellos.R;
import com.app.dmellos.adapters.PromoCodeAdapter;
import com.app.dmellos.data.PromoCodeData;
import com.app.dmellos.http.AsyncWebServiceLoader;
import com.app.dmellos.http.RequestCallback;
import com.app.dmellos.views.MyCustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The restaurant's coupons; a tap opens the coupon's details.
 */
public class DealsFragment extends Fragment {

    private RecyclerView recyclerView;
    private MyCustomProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The dialog must exist before getCoupons runs, since that method shows it right away.
        progressDialog = new MyCustomProgressDialog(getActivity());
        getCoupons();
        return view;
    }

    private void getCoupons() {
        progressDialog.show();
        // A GET with an empty parameter map; Volley sends no body for GET.
        new AsyncWebServiceLoader(getActivity(), progressDialog).getStringResult(Request.Method.GET, "http://203.0.113.10:755/Api/api/GetCouponList?RestaurantId=14",
                new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                List<PromoCodeData> data = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONObject(result).getJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Code and description go through the constructor; the id and image are
                        // set afterwards.
                        PromoCodeData promoCodeData = new PromoCodeData(jsonObject.getString("Code"), jsonObject.getString("Description"));
                        promoCodeData.setCouponId(jsonObject.getInt("CouponId"));
                        // The server returns app-relative paths starting with "~". replace swaps
                        // every "~" in the string for the image base, turning the path into a full
                        // address.
                        promoCodeData.setImgCouponPath(jsonObject.getString("ImagePath").replace("~", "http://203.0.113.10:755/App/"));
                        data.add(promoCodeData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Set even when the list is empty, so the list area shows no rows rather than
                // stale ones.
                recyclerView.setAdapter(new PromoCodeAdapter(getActivity(), data));
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String errorCode) {
                progressDialog.dismiss();
            }
        });
    }
}
