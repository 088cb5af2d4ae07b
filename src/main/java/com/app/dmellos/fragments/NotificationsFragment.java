package com.app.dmellos.fragments;

import android.content.Context;
import android.content.Intent;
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
import com.app.dmellos.InternetErrorActivity;
import com.app.dmellos.R;
import com.app.dmellos.adapters.NotificationAdapter;
import com.app.dmellos.data.NotificationData;
import com.app.dmellos.http.AsyncWebServiceLoader;
import com.app.dmellos.http.RequestCallback;
import com.app.dmellos.utils.Utils;
import com.app.dmellos.views.MyCustomProgressDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsFragment extends Fragment implements View.OnClickListener {

    public NotificationsFragment() {
        // Required empty public constructor
    }

    private static final String TAG = NotificationsFragment.class.getSimpleName();

    private AsyncWebServiceLoader asyncWebServiceLoader;
    private MyCustomProgressDialog progressDialog;

    private RecyclerView recyclerView;
    private NotificationAdapter adapter;
    private List<NotificationData> data;
    private SharedPreferences preferences;
    private int userId;
    private ImageView imgNoData;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        progressDialog = new MyCustomProgressDialog(getActivity());
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);
        if (!Utils.isOnline(getActivity())) {
            Intent i = new Intent(getActivity(), InternetErrorActivity.class);
            startActivity(i);
        } else {
            getNotifications();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_list, container, false);

        mappingWidgets(view);

        return view;
    }

    private void mappingWidgets(View view) {
        data = new ArrayList<>();

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setVisibility(View.GONE);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NotificationAdapter(getActivity(), data);
        imgNoData = (ImageView) view.findViewById(R.id.imgNoData);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        preferences = getActivity().getSharedPreferences("SilverSpoon", Context.MODE_PRIVATE);
        userId = (int) preferences.getLong("FrontUserId", 0);

        Log.e("userid", "" + userId);

    }

    private void getNotifications() {

        data = new ArrayList<>();
        String urlItem = "http://203.0.113.10:755/Api/api/GetLogNotificationList?userid=" + userId;

        progressDialog.show();
        asyncWebServiceLoader.getStringResult(Request.Method.GET, urlItem, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("Response", "" + response);

                try {
                    JSONObject obj = new JSONObject(response);

                    if (obj.getBoolean("Success")) {
                        JSONArray jsonArray = obj.getJSONArray("Data");
                        if (jsonArray.length() > 0) {

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jobj = jsonArray.getJSONObject(i);


                                NotificationData d = new NotificationData();

                                d.setNotificationName(jobj.getString("NotificationName"));
                                d.setNotificationType(jobj.getInt("NotificationType"));
                                d.setRefDocId(jobj.getInt("RefDocId"));
                                d.setDescription(jobj.getString("Description"));

                                Date dt = null;
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                try {
                                    dt = format.parse(jobj.getString("CreatedDate"));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                d.setCreatedDate(dt == null ? "" : dateFormat.format(dt));
                                data.add(d);
                                recyclerView.setVisibility(View.VISIBLE);
                                imgNoData.setVisibility(View.GONE);
                                progressDialog.dismiss();

                            }
                        } else {
                            progressDialog.dismiss();
                            recyclerView.setVisibility(View.GONE);
                            imgNoData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        progressDialog.dismiss();
                        recyclerView.setVisibility(View.GONE);
                        imgNoData.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    recyclerView.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }

                adapter = new NotificationAdapter(getActivity(), data);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(String response) {
                recyclerView.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }
        });
    }


    @Override
    public void onClick(View v) {

    }
}
