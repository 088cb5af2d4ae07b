/*
 * Lets the user pick a city and an area before moving on to date selection. On view creation it
 * fetches cities over HTTP with Volley into a searchable spinner whose first row is a placeholder.
 * Choosing a city fetches that city's areas into the second spinner the same way. The text views
 * mirror the spinner choices and open the spinners when tapped. The GPS button fills the labels
 * from a reverse-geocoded device position instead. Next advances, replacing this fragment with
 * SelectDateFragment, only once both spinners are past their placeholder, and every fetch shares
 * one request queue and progress dialog.
 */
package com.app.dmellos.fragments;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.dmellos.R;
import com.app.dmellos.utils.GPSTracker;
import com.app.dmellos.utils.Toast;
import com.app.dmellos.views.MyProgressDialog;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private Button btnGPSLocation, btnNext;
    private TextView txtCity, txtLocation;
    private SearchableSpinner spnCity, spnLocation;
    /**
     * Result of the last reverse-geocode lookup; null until the GPS button has been used.
     */
    private List<Address> addresses = null;
    /**
     * Parallel to the city spinner minus its placeholder: entry i holds the "name" and "id" of
     * spinner row i + 1.
     */
    private ArrayList<HashMap<String, String>> mapCity;
    /**
     * Parallel to the area spinner minus its placeholder, holding each area's "name" and "id" the
     * same way.
     */
    private ArrayList<HashMap<String, String>> mapLocation;
    /**
     * Spinner labels built by the most recent fetch, with the placeholder at index 0; getCities
     * and getLocation each replace it with a fresh list.
     */
    private List<String> list;
    /**
     * Coordinates from the last successful GPS lookup.
     */
    private double lat, lng;

    private MyProgressDialog progressDialog;
    /**
     * Created lazily by the first fetch and stopped in onDestroy.
     */
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location, container, false);

        // Created before mappingWidgets because the city fetch started there shows this dialog
        // immediately.
        progressDialog = new MyProgressDialog(getActivity(),
                R.drawable.fork_spoon);

        mappingWidgets(view);
        return view;
    }

    private void mappingWidgets(View view) {
        txtCity = (TextView) view.findViewById(R.id.txtCity);
        txtLocation = (TextView) view.findViewById(R.id.txtLocation);
        btnGPSLocation = (Button) view.findViewById(R.id.btnGPSLocation);
        btnNext = (Button) view.findViewById(R.id.btnNext);

        // Can start before spnCity is assigned because Volley posts responses to the main thread.
        // onResponse therefore cannot run until this method has returned and both spinners are
        // found.
        getCities(1);

        spnCity = (SearchableSpinner) view.findViewById(R.id.spnCity);
        spnLocation = (SearchableSpinner) view.findViewById(R.id.spnLocation);

        //set click listner
        btnGPSLocation.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        // Tapping a label opens the matching spinner through performClick (see onClick).
        txtCity.setOnClickListener(this);
        txtLocation.setOnClickListener(this);

        //spinner selected listener
        spnCity.setOnItemSelectedListener(this);
        spnLocation.setOnItemSelectedListener(this);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when no fetch was ever started.
        if (mRequestQueue != null) mRequestQueue.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes a dialog left showing, for example when a fetch was still running as the user
        // left and came back.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Fetches the cities of one state and fills spnCity with the placeholder followed by each
     * returned name. It records name and id in mapCity at the spinner position minus one. The
     * dialog stays up until a response, a JSON error or a network error arrives.
     */
    private void getCities(int stateid) {
        mapCity = new ArrayList<>();
        list = new ArrayList<>();
        list.add("Select City");
        // The queue is shared with getLocation and built only once.
        if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(getActivity());
        progressDialog.show();
        String cityUrl = "http://203.0.113.1:755/Api/api/GetCityData?StateId=" + stateid;


        StringRequest stringRequest = new StringRequest(Request.Method.GET, cityUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A detached fragment has no activity to build the adapter with, so a late
                        // response is dropped here.
                        if (!isAdded()) return;
                        Log.e("response", response);
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // When Success is false the list keeps just the placeholder, and the
                            // spinner still gets an adapter with that single row.
                            if (jsonObj.getBoolean("Success")) {
                                JSONArray arrDataObject = jsonObj.getJSONArray("Data");
                                for (int i = 0; i < arrDataObject.length(); i++) {
                                    HashMap<String, String> map = new HashMap<>();
                                    JSONObject jObject = arrDataObject.getJSONObject(i);
                                    list.add(jObject.getString("Name"));
                                    map.put("name", jObject.getString("Name"));
                                    // Ids are stored as strings, so getLocation receives for
                                    // example "7" and appends it directly to its query string.
                                    map.put("id", jObject.getInt("CityId") + "");
                                    mapCity.add(map);
                                }
                            }
                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }

                        // Reads the list field as it stands when the response arrives.
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_transparent, list);
                        spnCity.setAdapter(dataAdapter);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error", "response error");
                progressDialog.dismiss();
                if (isAdded()) Toast.displayError(getActivity(), "Something Went Wrong");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                return params;
            }
        };
        // The arguments are an initial timeout of 0 ms, at most one retry and a backoff multiplier
        // of 1.0.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                1,
                1.0f));
        mRequestQueue.add(stringRequest);
    }

    /**
     * Fills the city and address labels from the device position. The first geocoder match gives
     * the locality as the city, and its address lines, except the last two, joined with commas, as
     * the address. Labels are written only when GPSTracker reports a usable location.
     */
    private void getCurrentLocation() {
        String currentCity = "", currentAddress = "";
        // create class object
        GPSTracker gps = new GPSTracker(getActivity());

        // check if GPS enabled
        if (gps.canGetLocation()) {

            lat = gps.getLatitude();
            lng = gps.getLongitude();

            Geocoder gcd = new Geocoder(getActivity(), Locale.getDefault());
            Geocoder.isPresent();
            try {
                progressDialog.show();
                // Asks for at most one match; the lookup is synchronous and can throw IOException
                // when the geocoder service cannot be reached.
                addresses = gcd.getFromLocation(lat,
                        lng, 1);

                Log.e("add", String.valueOf(addresses));
                if (addresses != null && addresses.size() > 0) {
                    // Needs a max address-line index of 3 or more, so that dropping the last two
                    // lines still leaves at least two.
                    if (addresses.get(0).getMaxAddressLineIndex() > 2) {
                        currentCity = addresses.get(0).getLocality();
                        for (int i = 0; i <= addresses.get(0).getMaxAddressLineIndex() - 2; i++) {
                            if (i == addresses.get(0).getMaxAddressLineIndex() - 2) {
                                currentAddress = currentAddress.concat(addresses.get(0).getAddressLine(i));
                            } else {
                                currentAddress = currentAddress.concat(addresses.get(0).getAddressLine(i)).concat(",");
                            }
                            Log.e("address full", addresses.get(0).getAddressLine(i));
                        }
                    } else {
                        // Both labels then become empty strings, since currentCity and
                        // currentAddress keep their initial values.
                        Toast.displayError(getActivity(), "Enter Manually");
                    }
                } else {

                    // Placeholder texts matching the first rows of the spinners.
                    currentCity = "Select City";
                    currentAddress = "Select Location";
                    Toast.displayError(getActivity(), "No Data Found");
                }
                progressDialog.dismiss();

            } catch (IOException e) {
                e.printStackTrace();
                Toast.displayError(getActivity(), "Something Went Wrong");
                progressDialog.dismiss();
            }

            // Runs after every geocoder outcome, including the IOException path, where both labels
            // become empty.
            txtCity.setText(currentCity);
            txtLocation.setText(currentAddress);
        } else {
            Toast.displayError(getActivity(), "Could not Find Info");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnGPSLocation:
                getCurrentLocation();
                break;
            case R.id.txtCity:
                spnCity.performClick();
                break;
            case R.id.txtLocation:
                spnLocation.performClick();
                break;
            case R.id.btnNext:
                // Only the spinner positions count here, not the label texts filled by
                // getCurrentLocation. The city check comes first, so with city at 0 and area at 2
                // the user sees "Select City".
                if (spnLocation.getSelectedItemPosition() > 0 && spnCity.getSelectedItemPosition() > 0) {
                    addFragment(new SelectDateFragment(), false);
                } else if (spnCity.getSelectedItemPosition() <= 0) {
                    Toast.displayError(getActivity(), "Select City");
                } else if (spnLocation.getSelectedItemPosition() <= 0) {
                    Toast.displayError(getActivity(), "Select Location");
                }
                break;
        }
    }

    /**
     * Swaps the fragment shown in R.id.fragment_container; when addToBackStack is false, the back
     * button does not return to the replaced fragment.
     */
    public void addFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 with RESULT_OK shows a message; every other result is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                Toast.displayError(getActivity(), "back");
            }
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        // Position 0 is the placeholder row and triggers nothing.
        if (position > 0) {
            switch (parent.getId()) {
                case R.id.spnCity:
                    txtCity.setText(spnCity.getSelectedItem().toString());

                    // Guards the position - 1 lookup; for example, position 3 reads
                    // mapCity.get(2), the third parsed city.
                    if (mapCity.size() > 0) {
                        getLocation(mapCity.get(position - 1).get("id"));
                    }
                    Log.e("spncity selected", spnCity.getSelectedItem().toString());
                    break;
                case R.id.spnLocation:
                    txtLocation.setText(spnLocation.getSelectedItem().toString());
                    Log.e("spnlocataion selected", spnLocation.getSelectedItem().toString());
                    break;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Follows the same flow as getCities, but for the areas of the chosen city. spnLocation gets
     * the placeholder plus each area name, and mapLocation keeps each name and AreaId. Each call
     * replaces both lists, so picking another city discards the previous areas.
     */
    private void getLocation(String cityid) {
        mapLocation = new ArrayList<>();
        list = new ArrayList<>();
        list.add("Select Location");
        if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(getActivity());
        progressDialog.show();
        String areaUrl = "http://203.0.113.1:755/Api/api/GetAreaData?CityId=" + cityid;


        StringRequest stringRequest = new StringRequest(Request.Method.GET, areaUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!isAdded()) return;
                        Log.e("response", response);
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            if (jsonObj.getBoolean("Success")) {
                                JSONArray arrDataObject = jsonObj.getJSONArray("Data");
                                for (int i = 0; i < arrDataObject.length(); i++) {
                                    HashMap<String, String> map = new HashMap<>();
                                    JSONObject jObject = arrDataObject.getJSONObject(i);
                                    list.add(jObject.getString("Name"));
                                    map.put("name", jObject.getString("Name"));
                                    map.put("id", jObject.getInt("AreaId") + "");
                                    mapLocation.add(map);
                                }
                            }
                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }

                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_transparent, list);
                        spnLocation.setAdapter(dataAdapter);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error", "response error");
                progressDialog.dismiss();
                if (isAdded()) Toast.displayError(getActivity(), "Something Went Wrong");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                return params;
            }
        };
        // Same retry settings as the city request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                1,
                1.0f));
        mRequestQueue.add(stringRequest);

    }
}
