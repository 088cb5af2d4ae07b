/*
 * Shows the user's saved delivery addresses as RecyclerView rows, and each row has a popup menu to
 * edit or delete that address through web service calls. Editing opens a dialog that fetches the
 * address record and fills the text fields. It then fixes country and state to single entries,
 * loads the cities, and loads a city's areas once that city is selected, pre-selecting the saved
 * ones by id. Save validates the form and posts the chosen city and area ids, while delete asks
 * for confirmation and sends a delete request. Both tell the OnCartItemClickListener the row
 * position when they finish. The dialog widgets, the loaded id lists and the match index live in
 * shared fields, so they always describe the edit dialog that was opened last.
 */
package com.app.dmellos.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.app.dmellos.R;
import com.app.dmellos.data.ProfileData;
import com.app.dmellos.http.AsyncWebServiceLoader;
import com.app.dmellos.http.RequestCallback;
import com.app.dmellos.listener.OnCartItemClickListener;
import com.app.dmellos.utils.Toast;
import com.app.dmellos.utils.Utils;
import com.app.dmellos.views.MyCustomProgressDialog;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides binding rows, the adapter holds the state of one edit dialog at a time, because
 * mapDialogWidget reassigns the widget fields on each call and the loaders replace the id lists.
 */
public class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.ProfileRowHolder> {
    private Context context;
    private List<ProfileData> dataList;
    /**
     * One progress dialog is shared by every request below. Each loader decides whether to show it
     * and where to dismiss it, so changing one loader can leave the dialog stuck open or close it
     * early.
     */
    private Dialog progressDialog;
    /**
     * A single loader is built with the shared progress dialog and reused for every GET and POST
     * this adapter makes.
     */
    private AsyncWebServiceLoader asyncWebServiceLoader;
    /**
     * cityId is set only by the city spinner listener, parsed from mapCity at the selected
     * position minus one, and then passed to GetArea.
     */
    private int countryId, stateId, cityId;
    private SearchableSpinner spnCountry, spnState, spnCity, spnArea;
    private TextView txtErrorSpnCounttry, txtErrorSpnState, txtErrorSpnCity, txtErrorSpnArea, txtZipCodeDialog, txtAddressTwoDialog, txtAddressTwoDialogRed;
    private TextView txtErrorZipCodeDialog, txtErrorAddressTwoDialog, txtAddressOneDialog, txtAddressOneDialogRed, txtErrorAddressOneDialog;
    private TextView txtZipCodeDialogRed;
    private Dialog dialogDeliveryAddress, dialogDelete;
    private EditText edtZipCode, edtAddressOne, edtAddressTwo;
    private Button btnGpsLocation, btnCancel, btnSaveAddress;
    private ArrayAdapter<String> dataAdapter;
    /**
     * matchedPosition is the spinner index to pre-select. It is the JSON array index plus one,
     * because index 0 of every spinner is a placeholder. The loaders share it and each one resets
     * it before its request. The edit*Id fields hold the saved address ids that
     * GetFrontUserAddress reads and that the loaders compare against.
     */
    private int matchedPosition = 0, editCountryId, editCityId, editStateId, editAreaId;
    /**
     * Each list runs parallel to its spinner entries, offset by one for the placeholder. City and
     * area maps use the key "Id", country maps use "CountryId" and state maps use "StateId", so
     * lookups must use the matching key.
     */
    private ArrayList<HashMap<String, String>> mapCountries, mapCity, mapState, mapArea;
    private OnCartItemClickListener listener;
    private ScrollView scrollViewDialog;
    /**
     * Sent as CreatedBy when an address is saved. It is 0 when the preference has never been
     * stored.
     */
    private long userId;

    /**
     * The progress dialog and the loader are created once per adapter, so all rows and dialogs
     * share them. The user id is read from private shared preferences with a default of 0.
     */
    public ProfileAdapter(Context context, List<ProfileData> dataList, OnCartItemClickListener listener) {
        this.context = context;
        this.dataList = dataList;
        progressDialog = new MyCustomProgressDialog(context);
        asyncWebServiceLoader = new AsyncWebServiceLoader(context, progressDialog);
        this.listener = listener;
        SharedPreferences sharedPref = context.getSharedPreferences("SilverSpoon", Activity.MODE_PRIVATE);
        userId = sharedPref.getLong("FrontUserId", 0);
    }

    @Override
    public ProfileRowHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself; attaching it
        // here as well would fail when the holder is added.
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_row, parent, false);

        return new ProfileRowHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ProfileRowHolder holder, final int position) {
        holder.txtAddressLine1.setText(dataList.get(position).getAddressLine1());

        // An empty second address line is hidden with GONE rather than left blank, so the row
        // collapses. The else branch must make it VISIBLE again, because a recycled holder may
        // have been hidden earlier.
        if (Utils.isEmpty(dataList.get(position).getAddressLine2())) {
            holder.txtAddressLine2.setVisibility(View.GONE);
        } else {
            holder.txtAddressLine2.setVisibility(View.VISIBLE);
            holder.txtAddressLine2.setText(dataList.get(position).getAddressLine2());
        }
        holder.txtCity.setText(dataList.get(position).getCity());
        holder.txtState.setText(dataList.get(position).getState());
        holder.txtArea.setText(dataList.get(position).getArea());
        holder.txtCountry.setText(dataList.get(position).getCountry());

        // The click listener captures the position and holder from this bind and passes them to
        // the adapter-level onClick, which picks the action by view id.
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ProfileAdapter.this.onClick(position, view, holder);
            }
        });

    }

    /**
     * Only the delete icon's id is handled; a click from any other view falls through and does
     * nothing.
     */
    private void onClick(int position, View view, ProfileRowHolder holder) {
        switch (view.getId()) {
            case R.id.imgDelete:
                showPopupMenu(holder.imgDelete, position);
                break;
        }
    }

    /**
     * Inflates the edit/delete menu anchored at the row's icon and binds it to this row's
     * position.
     */
    private void showPopupMenu(View imgDelete, int position) {

        PopupMenu popup = new PopupMenu(context, imgDelete);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_profile, popup.getMenu());
        // The last remaining address cannot be deleted
        if (dataList.size() == 1) {
            popup.getMenu().findItem(R.id.action_delete).setVisible(false);

        }
        // The listener keeps the position, so the menu action works on the row that was bound when
        // the icon was clicked.
        popup.setOnMenuItemClickListener(new MenuProfileItemClickListener(position));
        popup.show();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Looks up each row view once when the holder is created, so binding only sets text and
     * visibility.
     */
    public class ProfileRowHolder extends RecyclerView.ViewHolder {
        // init the item view's
        TextView txtAddressLine1;
        TextView txtAddressLine2, txtCity, txtState, txtCountry, txtZipCode, txtArea;
        ImageView imgDelete;

        public ProfileRowHolder(View itemView) {
            super(itemView);

            // get the reference of item view's
            txtAddressLine1 = (TextView) itemView.findViewById(R.id.txtAddressLine1);
            txtAddressLine2 = (TextView) itemView.findViewById(R.id.txtAddressLine2);
            txtCity = (TextView) itemView.findViewById(R.id.txtCity);
            txtArea = (TextView) itemView.findViewById(R.id.txtArea);
            txtState = (TextView) itemView.findViewById(R.id.txtState);
            txtCountry = (TextView) itemView.findViewById(R.id.txtCountry);
            txtZipCode = (TextView) itemView.findViewById(R.id.txtZipCode);
            imgDelete = (ImageView) itemView.findViewById(R.id.imgDelete);
        }

    }

    /**
     * Both menu actions check connectivity first. When offline they show an error toast and
     * neither the edit dialog nor the delete confirmation opens.
     */
    private class MenuProfileItemClickListener implements PopupMenu.OnMenuItemClickListener {
        int position;

        public MenuProfileItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onMenuItemClick(final MenuItem menuItem) {

            switch (menuItem.getItemId()) {
                case R.id.action_edit:
                    if (!Utils.isOnline(context)) {
                        Toast.displayError(context, "No Network Available...!Try Later");
                    } else {
                        showEditDialog(position);
                    }
                    break;
                case R.id.action_delete:
                    if (!Utils.isOnline(context)) {
                        Toast.displayError(context, "No Network Available...!Try Later");
                    } else {

                        showDeleteDialog(position);
                    }
                    break;
                default:
            }
            return false;
        }
    }

    /**
     * Builds a new untitled, cancelable Dialog on every edit and stores it in
     * dialogDeliveryAddress, replacing any earlier reference. mapDialogWidget then wires it up and
     * shows it.
     */
    private void showEditDialog(int position) {
        dialogDeliveryAddress = new Dialog(context);
        dialogDeliveryAddress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogDeliveryAddress.setContentView(R.layout.dialog_delivery_address);
        dialogDeliveryAddress.setCancelable(true);
        dialogDeliveryAddress.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // The window's width is set to match the parent and its height to wrap the content, so the
        // form spans the screen width.
        dialogDeliveryAddress.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mapDialogWidget(position);
    }

    /**
     * Binds the dialog widgets to fields, starts the address request, attaches the spinner, text
     * and button listeners, and then shows the dialog. The request is asynchronous, so its
     * callback fills the spinners only after these listeners are in place.
     */
    private void mapDialogWidget(final int position) {
        btnGpsLocation = (Button) dialogDeliveryAddress.findViewById(R.id.btnGpsLocation);
        // The GPS button in the shared address layout is hidden in this edit flow.
        btnGpsLocation.setVisibility(View.GONE);
        txtAddressOneDialogRed = (TextView) dialogDeliveryAddress.findViewById(R.id.txtAddressOneDialogRed);
        txtAddressTwoDialogRed = (TextView) dialogDeliveryAddress.findViewById(R.id.txtAddressTwoDialogRed);
        txtAddressOneDialog = (TextView) dialogDeliveryAddress.findViewById(R.id.txtAddressOneDialog);
        txtErrorAddressOneDialog = (TextView) dialogDeliveryAddress.findViewById(R.id.txtErrorAddressOneDialog);
        txtAddressTwoDialog = (TextView) dialogDeliveryAddress.findViewById(R.id.txtAddressTwoDialog);
        txtErrorAddressTwoDialog = (TextView) dialogDeliveryAddress.findViewById(R.id.txtErrorAddressTwoDialog);
        txtErrorSpnCounttry = (TextView) dialogDeliveryAddress.findViewById(R.id.txtErrorSpnCounttry);
        txtErrorSpnState = (TextView) dialogDeliveryAddress.findViewById(R.id.txtErrorSpnState);
        txtErrorSpnCity = (TextView) dialogDeliveryAddress.findViewById(R.id.txtErrorSpnCity);
        txtErrorSpnArea = (TextView) dialogDeliveryAddress.findViewById(R.id.txtErrorSpnArea);
        edtAddressOne = (EditText) dialogDeliveryAddress.findViewById(R.id.edtAddressOneDialog);
        edtAddressTwo = (EditText) dialogDeliveryAddress.findViewById(R.id.edtAddressTwoDialog);
        btnCancel = (Button) dialogDeliveryAddress.findViewById(R.id.btnCancelDialog);
        btnSaveAddress = (Button) dialogDeliveryAddress.findViewById(R.id.btnSaveAddressDialog);
        spnCountry = (SearchableSpinner) dialogDeliveryAddress.findViewById(R.id.spnCountry);
        spnState = (SearchableSpinner) dialogDeliveryAddress.findViewById(R.id.spnState);
        spnCity = (SearchableSpinner) dialogDeliveryAddress.findViewById(R.id.spnCity);
        spnArea = (SearchableSpinner) dialogDeliveryAddress.findViewById(R.id.spnArea);
        scrollViewDialog = (ScrollView) dialogDeliveryAddress.findViewById(R.id.scrollViewDialog);

        // Its callback stores the saved ids and then calls GetCountry and GetCity. Those calls use
        // the widget fields assigned just above, so this call must stay after them.
        GetFrontUserAddress(position);

        // GetCountries appends to this list, so it is cleared here for each new dialog.
        mapCountries = new ArrayList<>();
        // After GetCountry runs, this spinner holds a single entry at index 0. Any selection event
        // therefore has i equal to 0, and the area spinner is reset to its disabled placeholder.
        spnCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i <= 0) {
                    addData("area", spnArea);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Works like the country spinner: a fixed single entry at index 0 means a selection resets
        // the area spinner.
        spnState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i <= 0) {
                    addData("area", spnArea);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {


            }
        });
        // A position p above 0 maps to mapCity entry p minus 1. For example, cities A (id 7) and B
        // (id 9) give entries "Select City...", A, B, so picking position 2 reads mapCity.get(1)
        // and gets id 9. Position 0 is the placeholder, so the area spinner is cleared and
        // disabled.
        spnCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i > 0) {
                    // Guards the p minus 1 lookup against an empty mapCity, for example after a
                    // failed or empty city response.
                    if (mapCity.size() > 0) {
                        cityId = Integer.parseInt(mapCity.get(spnCity.getSelectedItemPosition() - 1).get("Id"));
                        Log.e("cityId selected", "" + cityId);
                        // Loads the areas for the chosen city and re-enables the area spinner that
                        // addData had disabled. The city error marker is also cleared, since a
                        // real city is now chosen.
                        GetArea(cityId);
                        spnArea.setEnabled(true);
                        spnCity.setBackground(ContextCompat.getDrawable(context, R.drawable.dropdownblack));
                        txtErrorSpnCity.setVisibility(View.GONE);
                    }
                } else {
                    addData("area", spnArea);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {


            }
        });
        // Only clears the area error styling. The chosen area id is not stored here;
        // EditUserAddresses reads it from the spinner position at save time.
        spnArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i > 0) {
                    if (mapArea.size() > 0) {
                        spnArea.setBackground(ContextCompat.getDrawable(context, R.drawable.dropdownblack));
                        txtErrorSpnArea.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {


            }
        });

        edtAddressOne.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Any edit to address line one removes the error icon and red label that validation
            // may have set.
            @Override
            public void afterTextChanged(Editable s) {
                edtAddressOne.setCompoundDrawablesWithIntrinsicBounds(R.drawable.address, 0, 0, 0);
                txtErrorAddressOneDialog.setVisibility(View.GONE);
                txtAddressOneDialog.setVisibility(View.VISIBLE);
                txtAddressOneDialogRed.setVisibility(View.GONE);
            }
        });
        btnSaveAddress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The update request is sent only when all checked fields pass.
                if (validation()) {
                    EditUserAddresses(position);
                }

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel only dismisses the dialog. Requests already started keep running and may
                // still write to the dialog's widgets.
                dialogDeliveryAddress.dismiss();
            }
        });

        // The dialog is shown after every listener is attached, so the first selection events from
        // the spinners reach them.
        dialogDeliveryAddress.show();
    }

    /**
     * Replaces the spinner's content with a single placeholder and disables it, which forces the
     * user to pick a parent level again. Any type other than state, city or area gives an empty
     * list.
     */
    private void addData(String type, Spinner spinner) {
        List<String> items = new ArrayList<>();
        switch (type) {
            case "state":
                items.add("Select State");
                break;
            case "city":
                items.add("Select City");
                break;
            case "area":
                items.add("Select Area");
                break;
            default:
                break;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spinner_item, items);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        spinner.setAdapter(adapter);
        spinner.setEnabled(false);
    }

    /**
     * Checks address line one for text and the city and area spinners for a position above 0.
     * Every check runs, so all failing fields are marked at once, and fields that pass have their
     * error styling cleared. Address line two is not checked.
     */
    public boolean validation() {
        boolean valid = true;

        if (Utils.isEmpty(edtAddressOne.getText().toString())) {
            edtAddressOne.setCompoundDrawablesWithIntrinsicBounds(R.drawable.address, 0, R.drawable.error, 0);
            txtErrorAddressOneDialog.setVisibility(View.VISIBLE);
            txtErrorAddressOneDialog.setText(context.getResources().getString(R.string.empty_field));
            txtAddressOneDialog.setVisibility(View.GONE);
            txtAddressOneDialogRed.setVisibility(View.VISIBLE);
            valid = false;
        } else {
            edtAddressOne.setCompoundDrawablesWithIntrinsicBounds(R.drawable.address, 0, 0, 0);
            txtErrorAddressOneDialog.setVisibility(View.GONE);
            txtAddressOneDialog.setVisibility(View.VISIBLE);
            txtAddressOneDialogRed.setVisibility(View.GONE);
        }
        if (spnCity.getSelectedItemPosition() <= 0) {
            txtErrorSpnCity.setVisibility(View.VISIBLE);
            txtErrorSpnCity.setText(R.string.city_required);
            spnCity.setBackground(ContextCompat.getDrawable(context, R.drawable.dropdown_error));
            valid = false;
        } else {
            spnCity.setBackground(ContextCompat.getDrawable(context, R.drawable.dropdownblack));
            txtErrorSpnCity.setVisibility(View.GONE);

        }
        if (spnArea.getSelectedItemPosition() <= 0) {
            txtErrorSpnArea.setVisibility(View.VISIBLE);
            txtErrorSpnArea.setText(R.string.area_required);
            spnArea.setBackground(ContextCompat.getDrawable(context, R.drawable.dropdown_error));
            valid = false;
        } else {
            spnArea.setBackground(ContextCompat.getDrawable(context, R.drawable.dropdownblack));
            txtErrorSpnArea.setVisibility(View.GONE);

        }

        return valid;
    }


    /**
     * Fetches the countries and puts a placeholder at index 0. Names go into the spinner and ids
     * into mapCountries. The saved country's index plus one is recorded in matchedPosition so it
     * can be pre-selected.
     */
    public void GetCountries() {
        matchedPosition = 0;
        progressDialog.show();
        String url = "http://203.0.113.10:755/Api/api/GetAllCountries?restaurantId=14";

        final List<String> countryList = new ArrayList<>();
        countryList.add("Select County...");
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<String, String>(), new RequestCallback() {

            @Override
            public void onSuccess(String response) {
                Log.e("All Item Categories", response);
                try {
                    JSONObject jsonObjectMain = new JSONObject(response);
                    JSONArray jsonArrayCategory = jsonObjectMain.getJSONArray("Data");
                    for (int i = 0; i < jsonArrayCategory.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        Log.e("CountryId", "" + jsonArrayCategory.getJSONObject(i).getInt("Id"));
                        Log.e("CountryName", jsonArrayCategory.getJSONObject(i).getString("Name"));
                        // For example, if editCountryId matches the element at index 2,
                        // matchedPosition becomes 3, because the placeholder takes spinner
                        // position 0.
                        if (editCountryId == jsonArrayCategory.getJSONObject(i).getInt("Id")) {
                            matchedPosition = i + 1;
                            Log.e("location", "" + i);
                        }
                        map.put("CountryId", String.valueOf(jsonArrayCategory.getJSONObject(i).getInt("Id")));
                        map.put("CountryName", String.valueOf(jsonArrayCategory.getJSONObject(i).getString("Name")));
                        countryList.add(jsonArrayCategory.getJSONObject(i).getString("Name"));
                        mapCountries.add(map);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    progressDialog.dismiss();
                    scrollViewDialog.setVisibility(View.VISIBLE);

                }
                // The adapter is still built after a JSON error, using whatever entries were
                // parsed before it, so the spinner can show a partial list.
                dataAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, countryList);
                dataAdapter.setDropDownViewResource(R.layout.spinner_item);
                spnCountry.setAdapter(dataAdapter);
                // The second argument turns off the selection animation. The index comes from the
                // match loop above, or 0 if no id matched.
                spnCountry.setSelection(matchedPosition, false);

            }

            @Override
            public void onFailure(String response) {
                progressDialog.dismiss();
                scrollViewDialog.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * Same pattern as GetCountries for states, keyed by countryId, matched against editStateId and
     * stored under "StateId". This method does not show the progress dialog.
     */
    public void GetState(int mCountryId) {
        matchedPosition = 0;
        mapState = new ArrayList<>();
        String url = "http://203.0.113.10:755/Api/api/GetAllStates?countryId=" + mCountryId;

        final List<String> sateList = new ArrayList<>();
        sateList.add("Select State...");
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<String, String>(), new RequestCallback() {

            @Override
            public void onSuccess(String response) {
                Log.e("State list:", response);
                try {
                    JSONObject jsonObjectMain = new JSONObject(response);
                    JSONArray jsonArrayCategory = jsonObjectMain.getJSONArray("Data");
                    for (int i = 0; i < jsonArrayCategory.length(); i++) {
                        if (editStateId == jsonArrayCategory.getJSONObject(i).getInt("Id")) {
                            matchedPosition = i + 1;
                            Log.e("location state", "" + i);
                        }
                        HashMap<String, String> map = new HashMap<>();
                        Log.e("StateId", "" + jsonArrayCategory.getJSONObject(i).getInt("Id"));
                        Log.e("Name", jsonArrayCategory.getJSONObject(i).getString("Name"));
                        map.put("StateId", String.valueOf(jsonArrayCategory.getJSONObject(i).getInt("Id")));
                        map.put("Name", String.valueOf(jsonArrayCategory.getJSONObject(i).getString("Name")));
                        sateList.add(jsonArrayCategory.getJSONObject(i).getString("Name"));
                        mapState.add(map);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    scrollViewDialog.setVisibility(View.VISIBLE);

                }
                dataAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, sateList);
                dataAdapter.setDropDownViewResource(R.layout.spinner_item);
                spnState.setAdapter(dataAdapter);
                spnState.setSelection(matchedPosition, false);

            }

            @Override
            public void onFailure(String response) {
                progressDialog.dismiss();
                scrollViewDialog.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * Shows the progress dialog and loads the cities for a state. The dialog is dismissed here
     * only when no saved city matched. When a city does match, the dialog stays open, and
     * pre-selecting that city triggers the city listener's GetArea call, whose callback dismisses
     * it.
     */
    public void GetCity(int mStateId) {
        progressDialog.show();
        matchedPosition = 0;
        mapCity = new ArrayList<>();
        String url = "http://203.0.113.10:755/Api/api/GetAllCities?stateId=" + mStateId;

        final List<String> cityList = new ArrayList<>();
        cityList.add("Select City...");
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<String, String>(), new RequestCallback() {

            @Override
            public void onSuccess(String response) {
                Log.e("City list:", response);
                try {
                    JSONObject jsonObjectMain = new JSONObject(response);
                    JSONArray jsonArrayCategory = jsonObjectMain.getJSONArray("Data");
                    for (int i = 0; i < jsonArrayCategory.length(); i++) {
                        if (editCityId == jsonArrayCategory.getJSONObject(i).getInt("Id")) {
                            matchedPosition = i + 1;
                            Log.e("location city", "" + i);
                        }
                        HashMap<String, String> map = new HashMap<>();
                        Log.e("Id", "" + jsonArrayCategory.getJSONObject(i).getInt("Id"));
                        Log.e("Name", jsonArrayCategory.getJSONObject(i).getString("Name"));
                        map.put("Id", String.valueOf(jsonArrayCategory.getJSONObject(i).getInt("Id")));
                        map.put("Name", String.valueOf(jsonArrayCategory.getJSONObject(i).getString("Name")));
                        cityList.add(jsonArrayCategory.getJSONObject(i).getString("Name"));
                        mapCity.add(map);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    progressDialog.dismiss();
                    scrollViewDialog.setVisibility(View.VISIBLE);
                }
                dataAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, cityList);
                dataAdapter.setDropDownViewResource(R.layout.spinner_item);
                spnCity.setAdapter(dataAdapter);
                spnCity.setSelection(matchedPosition, false);
                // With matchedPosition above 0, the dialog is left for GetArea to close once the
                // matching city's areas arrive.
                if (matchedPosition == 0) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String response) {
                progressDialog.dismiss();
                scrollViewDialog.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * Loads the areas for a city into spinner entries and mapArea, and pre-selects editAreaId if
     * it is present. This is the last step of the edit chain, so its success path always dismisses
     * the progress dialog and reveals the form's scroll view.
     */
    public void GetArea(int mCityId) {
        matchedPosition = 0;
        mapArea = new ArrayList<>();
        String url = "http://203.0.113.10:755/Api/api/GetAllAreas?cityId=" + mCityId;

        final List<String> areaList = new ArrayList<>();
        areaList.add("Select Area...");
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<String, String>(), new RequestCallback() {

            @Override
            public void onSuccess(String response) {
                Log.e("Area list:", response);
                try {
                    JSONObject jsonObjectMain = new JSONObject(response);
                    JSONArray jsonArrayCategory = jsonObjectMain.getJSONArray("Data");
                    for (int i = 0; i < jsonArrayCategory.length(); i++) {
                        if (editAreaId == jsonArrayCategory.getJSONObject(i).getInt("Id")) {
                            matchedPosition = i + 1;
                            Log.e("location area", "" + i);
                        }
                        HashMap<String, String> map = new HashMap<>();
                        Log.e("Id", "" + jsonArrayCategory.getJSONObject(i).getInt("Id"));
                        Log.e("Name", jsonArrayCategory.getJSONObject(i).getString("Name"));
                        map.put("Id", String.valueOf(jsonArrayCategory.getJSONObject(i).getInt("Id")));
                        map.put("Name", String.valueOf(jsonArrayCategory.getJSONObject(i).getString("Name")));
                        areaList.add(jsonArrayCategory.getJSONObject(i).getString("Name"));
                        mapArea.add(map);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    progressDialog.dismiss();
                    scrollViewDialog.setVisibility(View.VISIBLE);

                }
                dataAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, areaList);
                dataAdapter.setDropDownViewResource(R.layout.spinner_item);
                spnArea.setAdapter(dataAdapter);
                // If the saved area is missing from the new city's list, matchedPosition stays 0
                // and the placeholder is selected, so validation will require a new choice.
                spnArea.setSelection(matchedPosition, false);
                progressDialog.dismiss();
                scrollViewDialog.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String response) {
                progressDialog.dismiss();
                scrollViewDialog.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * Fetches the address record for the row's customer id and uses only the first element of
     * Data. If Success is false, the fields stay empty and no spinner loading starts.
     */
    public void GetFrontUserAddress(int position) {
        String url = "http://203.0.113.10:755/Api/api/GetFrontUserAddress?frontEndCustomerId=" + dataList.get(position).getFrontEndCustomerId();

        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<String, String>(), new RequestCallback() {

            @Override
            public void onSuccess(String response) {
                Log.e("GetFrontUserAddressURL:", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("Success")) {

                        JSONArray addresses = jsonObject.getJSONArray("Data");
                        JSONObject jsonObjectData = addresses.getJSONObject(0);
                        edtAddressOne.setText(jsonObjectData.getString("Address1"));
                        // A JSON null prints as "null", so the case-insensitive comparison shows
                        // such a value as an empty field instead of that text.
                        if (!jsonObjectData.get("Address2").toString().equalsIgnoreCase("null")) {
                            edtAddressTwo.setText(jsonObjectData.getString("Address2"));
                        } else {
                            edtAddressTwo.setText("");
                        }
                        // The saved ids must be stored before the loaders run, because their
                        // callbacks compare each returned id against these fields to find the
                        // index to pre-select.
                        editCountryId = jsonObjectData.getInt("CountryId");
                        editStateId = jsonObjectData.getInt("StateId");
                        editCityId = jsonObjectData.getInt("CityId");
                        editAreaId = jsonObjectData.getInt("AreaId");
                        // The fixed country and state entries are set first. The city list then
                        // loads for a fixed state id, so the saved StateId and CountryId do not
                        // affect which cities appear.
                        GetCountry();

                        // Cities are always loaded for the fixed state id 14
                        GetCity(14);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(String response) {
                // A failed fetch shows an error toast and closes the edit dialog, so the user
                // never edits an empty form.
                Toast.displayError(context, "Try Agin");
                dialogDeliveryAddress.dismiss();
            }
        });
    }

    // Country and state are fixed single entries and cannot be changed
    private void GetCountry() {

        // Each list has exactly one entry at index 0, so the selection listeners attached in
        // mapDialogWidget see position 0 and reset the area spinner to its placeholder.
        List<String> countryList = new ArrayList<>();
        countryList.add("Uganda");
        ArrayAdapter<String> countryAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, countryList);
        countryAdapter.setDropDownViewResource(R.layout.spinner_item);
        spnCountry.setAdapter(countryAdapter);
        spnCountry.setEnabled(false);

        List<String> stateList = new ArrayList<>();
        stateList.add("Kampala");
        ArrayAdapter<String> stateAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, stateList);
        stateAdapter.setDropDownViewResource(R.layout.spinner_item);
        spnState.setAdapter(stateAdapter);
        spnState.setEnabled(false);
    }


    /**
     * Shows the progress dialog and posts the edited address. The city and area ids are read at
     * spinner position minus 1; validation has already ensured both positions are above 0. For
     * example, area position 1 reads mapArea.get(0).
     */
    private void EditUserAddresses(final int position) {
        progressDialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("FrontEndCustomerId", "" + dataList.get(position).getFrontEndCustomerId());
        map.put("Address1", edtAddressOne.getText().toString());
        map.put("Address2", edtAddressTwo.getText().toString());
        // Phone is sent as a single space rather than left out of the form.
        map.put("Phone", " ");
        // Country and state ids are constant values here and do not come from the disabled
        // spinners.
        map.put("CountryId", "1004");
        map.put("StateId", "14");
        map.put("CityId", mapCity.get(spnCity.getSelectedItemPosition() - 1).get("Id"));
        map.put("AreaId", mapArea.get(spnArea.getSelectedItemPosition() - 1).get("Id"));
        // The stored user id goes in as text. It is "0" when the preference was missing.
        map.put("CreatedBy", String.valueOf(userId));
        Log.e("map", map.toString());
        asyncWebServiceLoader.getStringResult(Request.Method.POST, "http://203.0.113.10:755/Api/api/ManageFrontUserProfile", map, new RequestCallback() {

            @Override
            public void onSuccess(String response) {
                Log.e("response", "onResponse: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.getString("Message");
                    Log.e("response", message);
                    // equalsIgnoreCase(null) returns false, so the else branch runs for any
                    // non-success response and shows the server's message.
                    if (jsonObject.getBoolean("Success")) {
                        Toast.displayError(context, "Address Edited Successfully");

                    } else if (!message.equalsIgnoreCase(null)) {
                        Toast.displayError(context, message);

                    }
                    // Once the JSON parses, the dialog closes and the listener gets the position,
                    // whatever Success was. On a parse error the edit dialog stays open and only
                    // the progress dialog closes.
                    dialogDeliveryAddress.dismiss();
                    listener.onPlusMinus(true, position);

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();

                }
                // Runs after both the parsed path and the exception path, so the progress dialog
                // always closes when a response arrives.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String response) {
                // On a network failure only the progress dialog closes; the edit dialog stays open
                // so the user can retry.
                progressDialog.dismiss();

            }
        });
    }

    /**
     * Uses the dialog_cancel_order layout and replaces its message text with a delete
     * confirmation. The window size is set after show(), and the buttons are wired afterwards.
     */
    private void showDeleteDialog(final int position) {
        dialogDelete = new Dialog(context);
        dialogDelete.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogDelete.setContentView(R.layout.dialog_cancel_order);
        dialogDelete.setCancelable(true);
        dialogDelete.show();

        dialogDelete.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        TextView message = (TextView) dialogDelete.findViewById(R.id.message);
        message.setText("Do You Really Want to Delete your Address?");
        Button btnOk = (Button) dialogDelete.findViewById(R.id.btnOk);
        Button btnCancelDialog = (Button) dialogDelete.findViewById(R.id.btnCancel);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog closes right after the asynchronous delete request starts; its result
                // appears later as a toast.
                deleteAddress(position);
                dialogDelete.dismiss();

            }
        });
        btnCancelDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogDelete.dismiss();

            }
        });
    }

    /**
     * Sends the delete as a GET keyed by the row's customer id. The listener is told the position
     * only when Success is true, and every response or failure closes the progress dialog.
     */
    private void deleteAddress(final int position) {
        progressDialog.show();
        String url = "http://203.0.113.10:755/Api/api/DeleteFrontUserAddress?frontEndCustomerId="
                + dataList.get(position).getFrontEndCustomerId();
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<String, String>(),
                new RequestCallback() {

                    @Override
                    public void onSuccess(String response) {
                        Log.e("response", "onResponse: " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e("response", jsonObject.getString("Message"));
                            if (jsonObject.getBoolean("Success")) {
                                Toast.displayError(context, "Address Deleted Successfully");
                                // The host receives the same callback it gets after an edit, which
                                // lets it react to the changed list.
                                listener.onPlusMinus(true, position);
                            } else {
                                Toast.displayError(context, "Try Agin");
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();

                        }
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(String response) {
                        // A network failure shows the same retry toast as a response with Success
                        // false.
                        Toast.displayError(context, "Try Agin");
                        progressDialog.dismiss();
                    }
                });

    }
}
