/*
 * Admin screen for picking which restaurant branch to manage. On creation it shows the restaurant
 * name and logo from the "Settings" preferences. Each onResume fetches the branch list, fills the
 * searchable spinner with a placeholder at index 0 followed by the branch names, and preselects
 * the branch saved in the "SilverSpoon" preferences. The Get Order button checks that a real
 * branch is selected, saves its id and opens OrderAdminActivity, or opens InternetErrorActivity
 * when offline. mapRestaurantBranchList runs parallel to the spinner entries, shifted by one for
 * the placeholder.
 */
package com.app.dmellos.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.app.dmellos.InternetErrorActivity;
import com.app.dmellos.OrderAdminActivity;
import com.app.dmellos.R;
import com.app.dmellos.http.AsyncWebServiceLoader;
import com.app.dmellos.http.RequestCallback;
import com.app.dmellos.utils.Toast;
import com.app.dmellos.utils.Utils;
import com.app.dmellos.views.MyCustomProgressDialog;
import com.squareup.picasso.Picasso;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectRestaurantAdminFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private RelativeLayout relativeLayout;
    private TextView txtRestaurantName;
    private ImageView imgBG;
    private SearchableSpinner spnRestaurantBranch;
    private Button btnGetOrder;
    private ConnectivityManager connectivityManager;
    /**
     * Name of the preferences file where the chosen branch id is stored as "RestaurantLocationId".
     */
    private String Session = "SilverSpoon";
    /**
     * One map per branch, holding "Name" and "Id". Entry i matches spinner position i + 1 because
     * the placeholder occupies position 0.
     */
    private ArrayList<HashMap<String, String>> mapRestaurantBranchList;
    private ArrayList<HashMap<String, String>> mapRestaurantList;
    private SharedPreferences preferences;
    private MyCustomProgressDialog progressDialog;
    private AsyncWebServiceLoader asyncWebServiceLoader;
    /**
     * Last saved branch id, reloaded from preferences on each resume and compared as a string with
     * the ids from the server.
     */
    private String restaurantBranchId = "";
    /**
     * Spinner position of the saved branch, or 0 when no branch matched.
     */
    private int matchedPosition = 0;
    /*to store Settings data*/
    private String RestaurantName, LogoPath;
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_restaurant_admin, container, false);
        mappingWidgets(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog and loader are recreated on every resume, before the branch fetch that uses
        // them.
        progressDialog = new MyCustomProgressDialog(getActivity());
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);
        restaurantBranchId = preferences.getString("RestaurantLocationId", "");
        Log.e("restaurantBranchId", restaurantBranchId);
        getRestaurantsBranch();
    }

    private void mappingWidgets(View view) {
        spnRestaurantBranch = (SearchableSpinner) view.findViewById(R.id.spnRestaurantBranch);
        spnRestaurantBranch.setOnItemSelectedListener(this);
        imgBG = (ImageView) view.findViewById(R.id.imgBG);
        btnGetOrder = (Button) view.findViewById(R.id.btnGetOrder);
        txtRestaurantName = (TextView) view.findViewById(R.id.txtRestaurantName);
        /* View Visible after all data set in spinner and design*/
        relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
        // Kept hidden until the branch request finishes, whether it succeeds or fails, so the user
        // never sees a half-filled spinner.
        relativeLayout.setVisibility(View.GONE);
        btnGetOrder.setOnClickListener(this);
        preferences = getActivity().getSharedPreferences(Session, Context.MODE_PRIVATE);
        SharedPreferences settings = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        RestaurantName = settings.getString("RestaurantName", "");
        // The header text is replaced only when a name is stored. Otherwise the layout's own text
        // stays.
        if (!RestaurantName.equalsIgnoreCase("")) {
            txtRestaurantName.setText(RestaurantName);
        }
        LogoPath = settings.getString("LogoPath", "");
        loadImage(LogoPath);
    }

    private void loadImage(String logoPath) {
        // Every "~" in the stored path is swapped for the server base address. The placeholder
        // drawable shows while loading and on error, and fit scales the image to imgBG's size.
        logoPath = logoPath.replace("~", "http://203.0.113.10:755/App/");
        Picasso.with(getActivity()).load(logoPath).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).fit().into(imgBG);
    }

    /**
     * Rebuilds the branch list from the server and restores the previous selection. The dialog
     * shown here is dismissed by the callbacks.
     */
    private void getRestaurantsBranch() {
        matchedPosition = 0;
        mapRestaurantBranchList = new ArrayList<>();
        final List<String> list = new ArrayList<>();
        list.add("Select Restaurant Branch");
        progressDialog.show();

        String url = "http://203.0.113.10:755/Api/api/GetBranchListByRestaurantId?restaurantId=" + 14;
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("ResponseRestBranch", response);

                try {
                    JSONObject jResult = new JSONObject(response);
                    if (jResult.getBoolean("Success")) {
                        JSONArray dataRes = jResult.getJSONArray("Data");

                        for (int i = 0; i < dataRes.length(); i++) {
                            HashMap<String, String> map = new HashMap<>();

                            // With saved id "7" found at i = 2, matchedPosition becomes 3, which
                            // is the spinner index after the placeholder. A later match overwrites
                            // an earlier one.
                            if (dataRes.getJSONObject(i).getString("RestaurantLocationId").equalsIgnoreCase(restaurantBranchId)) {
                                matchedPosition = i + 1;
                            }
                            map.put("Name", dataRes.getJSONObject(i).getString("LocationName"));
                            map.put("Id", "" + dataRes.getJSONObject(i).getInt("RestaurantLocationId"));
                            list.add(dataRes.getJSONObject(i).getString("LocationName"));
                            mapRestaurantBranchList.add(map);

                        }

                        adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, list);
                        adapter.setDropDownViewResource(R.layout.spinner_item);
                        spnRestaurantBranch.setAdapter(adapter);
                        // With no match the first real branch (position 1) is selected. The false
                        // argument selects without animation.
                        spnRestaurantBranch.setSelection(matchedPosition > 0 ? matchedPosition : 1, false);
                        adapter.notifyDataSetChanged();
                        progressDialog.dismiss();
                        relativeLayout.setVisibility(View.VISIBLE);
                    } else {
                        // A reply without Success leaves only the placeholder in a disabled
                        // spinner, so validation blocks the Get Order button.
                        addData("restaurantbranch", spnRestaurantBranch);
                        relativeLayout.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    relativeLayout.setVisibility(View.VISIBLE);
                }
                // Ensures the layout is shown after every path through the reply handling.
                relativeLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String response) {
                progressDialog.dismiss();
                relativeLayout.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Installs a placeholder-only adapter for the "restaurantbranch" type and disables the
     * spinner. Any other type gets an empty, disabled spinner.
     */
    private void addData(String type, Spinner spinner) {
        List<String> list = new ArrayList<>();
        switch (type) {
            case "restaurantbranch":
                list.add("Select Restaurant Branch");
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, list);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        spinner.setAdapter(adapter);
        spinner.setEnabled(false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGetOrder:
                if (validation()) {
                    if (!Utils.isOnline(getActivity())) {
                        Intent error = new Intent(getActivity(), InternetErrorActivity.class);
                        startActivity(error);
                    } else {
                        SharedPreferences.Editor editor = preferences.edit();
                        // Subtracting one maps the spinner position back to the branch list, and
                        // validation guarantees the position is at least 1. The saved id becomes
                        // the preselection on the next resume.
                        editor.putString("RestaurantLocationId", mapRestaurantBranchList.get(spnRestaurantBranch.getSelectedItemPosition() - 1).get("Id"));
                        editor.apply();
                        Intent intent = new Intent(getActivity(), OrderAdminActivity.class);
                        startActivity(intent);
                        // The activity is not finished, so going back returns here and onResume
                        // reloads the branches.
                        getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                    }
                }
                break;
        }
    }

    private boolean validation() {

        // Position 0 is the placeholder, and a negative position means nothing is selected. Both
        // are rejected.
        if (spnRestaurantBranch.getSelectedItemPosition() < 1) {
            Toast.displayError(getActivity(), "Select Restaurant Branch");
            return false;
        }
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The result is discarded, and the selection is read when the button is clicked instead.
        parent.getId();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
