/*
 * Shows the signed-in user's table bookings in a list, lets the user cancel one, and lets the user
 * create a new booking through a pop-up form. onCreateView builds the list and reads the user id.
 * onResume creates the progress dialog and web loader, then loads the bookings. The floating
 * button opens the form, which first loads branch choices into a spinner and then takes a guest
 * count, an optional preference and a date/time. A successful booking or cancellation reloads the
 * list through the same getBookings call. Fields set by the form, such as the calendar and the
 * branch list, are shared between its handlers and exist only after the form has been opened once.
 */
package com.app.dmellos.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.Request;
import com.app.dmellos.R;
import com.app.dmellos.adapters.BookTableAdapter;
import com.app.dmellos.data.BookTableData;
import com.app.dmellos.http.AsyncWebServiceLoader;
import com.app.dmellos.http.RequestCallback;
import com.app.dmellos.listener.OnCartItemClickListener;
import com.app.dmellos.utils.Toast;
import com.app.dmellos.utils.Utils;
import com.app.dmellos.views.MyCustomProgressDialog;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click handler for the floating button, the date/time label and the submit button,
 * and as the selection listener for the branch spinner. One switch in onClick routes all three
 * clicks.
 */
public class BookTableListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Log tag built from the class name.
     */
    private static final String TAG = BookTableListFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    /**
     * Backing list for the adapter. getBookings replaces it with a new list on every load, so list
     * positions always refer to the latest loaded bookings.
     */
    private List<BookTableData> data;
    private ConnectivityManager connectivityManager;
    private SharedPreferences preferences;
    /**
     * Id of the logged-in user, read from preferences. It is sent with every load, booking and
     * cancellation request.
     */
    private int userId;
    private MyCustomProgressDialog progressDialog;
    private AsyncWebServiceLoader asyncWebServiceLoader;
    private ImageView imgNoData;
    private FloatingActionButton fabBookTable;

    private BookTableAdapter adapter;

    private Dialog dialogBookTable;
    private TextView txtNoOfGuest, txtErrorNoOfGuest, txtDateTimeA;
    private TextView txtErrorPreference;
    private EditText edtNoOfGuest, edtPreference;
    private Button btnBookTable;
    private SearchableSpinner spnRestaurantBranch;
    private ArrayAdapter<String> branchAdapter;
    /**
     * One entry per branch, with keys "Name" and "Id", in the same order as the spinner items
     * after its placeholder.
     */
    private ArrayList<HashMap<String, String>> mapRestaurantBranchList;
    private TextView txtDateTime,txtErrorBranch,txtPreference;
    private String formattedDate,formattedTime,time,date;
    /**
     * Calendar holding the date and time being chosen in the form. mapBookTableDialogWidget
     * creates it, and the date and time pickers change it in place, so setDateTime needs the form
     * to have been built first.
     */
    private Calendar c;
    private int mYear, mMonth;
    private int mDay, mHour, mMinute;

    /**
     * Row callbacks passed to the adapter. Only onDelete does anything: it cancels the booking at
     * that row.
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog and loader are rebuilt on each resume, before getBookings runs, because every
        // request method calls progressDialog and asyncWebServiceLoader.
        progressDialog = new MyCustomProgressDialog(getActivity());
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);
        getBookings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_table_list, container, false);
        mappingWidgets(view);
        return view;
    }

    /**
     * Sets up the list with an empty adapter and hides both the list and the empty-state image
     * until the first response arrives. It also wires the floating button and reads the user id.
     */
    private void mappingWidgets(View view) {

        data = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setVisibility(View.GONE);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);

        adapter = new BookTableAdapter(getActivity(), data,listener);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        imgNoData = (ImageView) view.findViewById(R.id.imgNoData);
        imgNoData.setVisibility(View.GONE);

        fabBookTable = (FloatingActionButton)view.findViewById(R.id.fabBookTable);
        fabBookTable.setOnClickListener(this);

        // The stored value is a long and is narrowed to int. It falls back to 0 when no user id
        // has been saved.
        preferences = getActivity().getSharedPreferences("SilverSpoon", Context.MODE_PRIVATE);
        userId = (int)preferences.getLong("FrontUserId", 0);
        Log.e("userid", String.valueOf(userId));
    }

    /**
     * Loads the user's bookings with a GET request. It rebuilds the adapter from the reply,
     * whatever the outcome, so the list always shows the newest data.
     */
    private void getBookings() {

        String url ="http://203.0.113.10:755/Api/api/GetTableBookingDetails?frontuserId="+userId+"&restaurantid=14";
        HashMap<String, String> map = new HashMap<>();
        progressDialog.show();
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, map, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("Response", "" + result);
                // A fresh list replaces the old one. If the reply fails or cannot be parsed, the
                // list shown afterwards is therefore empty.
                data = new ArrayList<>();
                try {
                    final JSONObject jsonobject = new JSONObject(result);
                    // Expects a JSON object with a boolean "Success" and, on success, a "Data"
                    // array of bookings.
                    if (jsonobject.getBoolean("Success")) {
                        JSONArray jsonArray = jsonobject.getJSONArray("Data");
                        // An empty "Data" array switches the screen to the no-data image instead
                        // of the list.
                        if(jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            final JSONObject jsonObject = jsonArray.getJSONObject(i);

                            BookTableData bookTableData = new BookTableData();

                            // Each booking takes its preference, guest count (kept as text), id,
                            // booking-time text, expiry status and numeric status from the
                            // matching JSON fields. A missing field throws and lands in the catch
                            // below.
                            bookTableData.setPreference(jsonObject.getString("Preference"));
                            bookTableData.setNoOfGuest(String.valueOf(jsonObject.getInt("NoOfGuest")));
                            bookTableData.setTableBookigId(jsonObject.getInt("TableBookigId"));
                            bookTableData.setBookingTime(jsonObject.getString("BookingTimeString"));
                            bookTableData.setExpiredstatus(jsonObject.getString("Expiredstatus"));
                            bookTableData.setStatus(jsonObject.getInt("StatusEnum"));

                            data.add(bookTableData);

                            // Makes the list visible and dismisses the progress dialog once per
                            // row. Repeating this has no further effect after the first row.
                            recyclerView.setVisibility(View.VISIBLE);
                            imgNoData.setVisibility(View.GONE);
                            progressDialog.dismiss();
                        }
                        }else{
                            recyclerView.setVisibility(View.GONE);
                            imgNoData.setVisibility(View.VISIBLE);
                            progressDialog.dismiss();
                        }
                        } else {
                            progressDialog.dismiss();
                        }
                    } catch(JSONException e){
                        e.printStackTrace();
                        recyclerView.setVisibility(View.VISIBLE);
                        progressDialog.dismiss();
                    }
                // The old adapter still holds the previous list object, so a new adapter is built
                // around the new data to show it.
                adapter = new BookTableAdapter(getActivity(), data,listener);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorCode) {
                // On a network failure the list is made visible again and keeps whatever adapter
                // it already had.
                recyclerView.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Routes by view id. The date/time label and the submit button only exist inside the
        // booking form, so they only reach here after bookTableDialog has run.
        switch (view.getId())
        {
            case R.id.fabBookTable:
                bookTableDialog();
                break;
            case R.id.txtDateTime:
                setDateTime();
                break;
            case R.id.btnBookTable:
                // Sends the booking only when validation passes. The form and keyboard then close
                // at once, while the request's result arrives later in bookTableApi's callback.
                if (validation()) {
                    bookTableApi();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(btnBookTable.getWindowToken(), 0);
                    dialogBookTable.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a fresh, cancelable, untitled form dialog each time the floating button is pressed,
     * then maps its widgets.
     */
    private void bookTableDialog() {

        dialogBookTable = new Dialog(getActivity());
        dialogBookTable.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogBookTable.setContentView(R.layout.fragment_book_table);
        dialogBookTable.setCancelable(true);
        dialogBookTable.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogBookTable.show();
        // The width and height are set after show(), once the window has been created, to fill the
        // screen width.
        dialogBookTable.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        mapBookTableDialogWidget();
    }

    /**
     * Finds the form's widgets, attaches live validation to the guest field, sets the starting
     * date/time, and starts loading the branch list.
     */
    private void mapBookTableDialogWidget() {
        txtNoOfGuest = (TextView) dialogBookTable.findViewById(R.id.txtNoOfGuest);

        txtErrorNoOfGuest = (TextView) dialogBookTable.findViewById(R.id.txtErrorNoOfGuest);
        spnRestaurantBranch = (SearchableSpinner) dialogBookTable.findViewById(R.id.spnRestaurantBranch);
        spnRestaurantBranch.setOnItemSelectedListener(this);
        txtDateTimeA = (TextView) dialogBookTable.findViewById(R.id.txtDateTimeA);
        txtPreference = (TextView) dialogBookTable.findViewById(R.id.txtPreference);
        txtErrorPreference = (TextView) dialogBookTable.findViewById(R.id.txtErrorPreference);

        txtErrorBranch = (TextView) dialogBookTable.findViewById(R.id.txtErrorBranch);

        edtNoOfGuest = (EditText) dialogBookTable.findViewById(R.id.edtNoOfGuest);
        edtPreference = (EditText) dialogBookTable.findViewById(R.id.edtPreference);

        // On the keyboard's Done action the preference field loses focus and the keyboard hides.
        // Returning false leaves the default handling in place.
        edtPreference.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    edtPreference.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtPreference.getWindowToken(), 0);
                }
                return false;
            }
        });


        txtDateTime = (TextView) dialogBookTable.findViewById(R.id.txtDateTime);

        btnBookTable = (Button) dialogBookTable.findViewById(R.id.btnBookTable);

        edtPreference.setImeOptions(EditorInfo.IME_ACTION_DONE);

        txtDateTime.setOnClickListener(this);
        btnBookTable.setOnClickListener(this);

        c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy hh:mm");
        // Moves the starting time one hour ahead. The calendar carries over into the next day when
        // needed. For example, 23:40 becomes 00:40 on the next date.
        c.set(Calendar.HOUR, c.get(Calendar.HOUR) + 1);
        formattedTime = df.format(c.getTime());

        // The "hh" pattern gives a 12-hour clock, so AM/PM is added from HOUR_OF_DAY. For example,
        // 14:05 moved to 15:05 shows "03:05 PM" after the date.
        txtDateTime.setText(formattedTime + " " + (c.get(Calendar.HOUR_OF_DAY) < 12 ? "AM" : "PM"));


        // Rechecks the guest count on every edit with the same rules as validation(), so errors
        // appear and clear while the user types.
        edtNoOfGuest.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field shows the empty-field error. A number of 1 or more clears the
                // error. 0 shows the guest-count error.
                if (Utils.isEmpty(edtNoOfGuest.getText().toString())) {
                    txtNoOfGuest.setBackground(ContextCompat.getDrawable(getActivity(), R.color.holo_red_dark));
                    edtNoOfGuest.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_noguest, 0, R.drawable.error, 0);
                    txtErrorNoOfGuest.setText(getString(R.string.empty_field));
                    txtErrorNoOfGuest.setVisibility(View.VISIBLE);
                } else {
                    if (Integer.parseInt(edtNoOfGuest.getText().toString()) > 0) {
                        edtNoOfGuest.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_noguest, 0, 0, 0);
                        txtNoOfGuest.setBackground(ContextCompat.getDrawable(getActivity(), android.R.color.darker_gray));
                        txtErrorNoOfGuest.setVisibility(View.GONE);
                    } else {
                        edtNoOfGuest.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_noguest, 0, R.drawable.error, 0);
                        txtNoOfGuest.setBackground(ContextCompat.getDrawable(getActivity(), R.color.holo_red_dark));
                        txtErrorNoOfGuest.setText(getString(R.string.error_noof_guests));
                        txtErrorNoOfGuest.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Any edit to the preference field clears its error styling. The preference is never
        // required by validation().
        edtPreference.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                edtPreference.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                txtPreference.setBackground(ContextCompat.getDrawable(getActivity(), android.R.color.darker_gray));
                txtErrorPreference.setVisibility(View.GONE);
            }
        });


        // The branch list loads every time the form opens, so the spinner reflects the latest
        // server data.
        getRestaurantsBranch();

    }

    /**
     * Loads branches for the spinner with a GET request. Spinner position 0 is always the
     * placeholder, so the branch at position p is entry p-1 of mapRestaurantBranchList.
     */
    private  void getRestaurantsBranch(){

        mapRestaurantBranchList = new ArrayList<>();

        final List<String> list = new ArrayList<>();
        // The placeholder takes spinner position 0, and validation() treats that position as
        // nothing selected.
        list.add("Select Restaurant Branch");

        progressDialog.show();

        String url = "http://203.0.113.10:755/Api/api/GetBranchListByRestaurantId?restaurantId=14";

        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("ResponseRestBranch", result);

                try {
                    JSONObject jsonobject = new JSONObject(result);
                    if (jsonobject.getBoolean("Success")) {
                        JSONArray jsonArray = jsonobject.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each branch adds its name to the spinner list and a name/id map to
                            // mapRestaurantBranchList. This keeps the two lists aligned, offset by
                            // the placeholder.
                            final HashMap<String, String> map = new HashMap<>();
                            map.put("Name", jsonArray.getJSONObject(i).getString("LocationName"));
                            map.put("Id", "" + jsonArray.getJSONObject(i).getInt("RestaurantLocationId"));

                            list.add(jsonArray.getJSONObject(i).getString("LocationName"));

                            mapRestaurantBranchList.add(map);
                        }

                        branchAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, list);
                        branchAdapter.setDropDownViewResource(R.layout.spinner_item);
                        spnRestaurantBranch.setAdapter(branchAdapter);
                        branchAdapter.notifyDataSetChanged();
                        progressDialog.dismiss();
                    } else {
                        // When the reply reports no success, the spinner shows only the
                        // placeholder and is disabled, so validation() can never pass.
                        addData("restaurantbranch", spnRestaurantBranch);
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String errorCode) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Gives a spinner an adapter for the given key and disables it. Only the "restaurantbranch"
     * key adds the placeholder; any other key leaves the spinner empty.
     */
    private void addData(String key, Spinner spinner) {

        List<String> list = new ArrayList<String>();

        switch (key) {
            case "restaurantbranch":
                list.add("Select Restaurant Branch");
                break;
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(),
                R.layout.spinner_item, list);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        spinner.setAdapter(dataAdapter);
        spinner.setEnabled(false);
    }


    /**
     * Posts the new booking as form fields and reloads the bookings list on success.
     */
    private void bookTableApi() {

        HashMap<String, String> map = new HashMap<>();

        map.put("NoOfGuest", edtNoOfGuest.getText().toString());
        map.put("Preference", edtPreference.getText().toString());
        // The booking time is sent as the displayed label text, in the form "MM-dd-yyyy hh:mm"
        // followed by AM or PM.
        map.put("BookingTime", txtDateTime.getText().toString());
        // Converts the spinner position to a list index by subtracting the placeholder. For
        // example, position 2 sends the id of entry 1. validation() has already ensured the
        // position is at least 1.
        map.put("BranchId", mapRestaurantBranchList.get(spnRestaurantBranch.getSelectedItemPosition()-1).get("Id"));
        map.put("RestaurantId", "14");
        map.put("CreatedBy", String.valueOf(userId));

        Log.e("TableBookingData", map.toString());

        progressDialog.show();

        asyncWebServiceLoader.getStringResult(Request.Method.POST, "http://203.0.113.10:755/Api/api/ManageTableBooking", map, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("BookTableResponse", result);
                try {
                    final JSONObject jsonobject = new JSONObject(result);
                    if (jsonobject.getBoolean("Success")) {

                        JSONArray jsonArray = jsonobject.getJSONArray("Data");

                        Toast.displayError(getActivity(), "You have Successfully Booked Table");
                        // The progress dialog dismissed just below is shown again by getBookings
                        // while the list reloads.
                        getBookings();

                    } else {
                        // On failure the server message is read as the first element of a
                        // "Message" array and shown to the user.
                        JSONArray jsonArray = jsonobject.getJSONArray("Message");

                        String message = jsonArray.getString(0);
                        Toast.displayError(getActivity(), message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String errorCode) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Checks every field, rather than stopping at the first error, so all errors show at once.
     * Returns true only when the guest count is 1 or more and a real branch is selected.
     */
    private boolean validation() {
        Boolean status = true;

        if (Utils.isEmpty(edtNoOfGuest.getText().toString())) {
            txtNoOfGuest.setBackground(ContextCompat.getDrawable(getActivity(), R.color.holo_red_dark));
            edtNoOfGuest.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_noguest, 0, R.drawable.error, 0);
            txtErrorNoOfGuest.setText(getString(R.string.empty_field));
            txtErrorNoOfGuest.setVisibility(View.VISIBLE);
            status = false;
        } else {
            // The guest field is parsed as an int. For example, "4" passes and "0" fails with the
            // guest-count error.
            if (Integer.parseInt(edtNoOfGuest.getText().toString()) > 0) {
                edtNoOfGuest.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_noguest, 0, 0, 0);
                txtNoOfGuest.setBackground(ContextCompat.getDrawable(getActivity(), android.R.color.darker_gray));
                txtErrorNoOfGuest.setVisibility(View.GONE);
            }  else {
                edtNoOfGuest.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_noguest, 0, R.drawable.error, 0);
                txtNoOfGuest.setBackground(ContextCompat.getDrawable(getActivity(), R.color.holo_red_dark));
                txtErrorNoOfGuest.setText(getString(R.string.error_noof_guests));
                txtErrorNoOfGuest.setVisibility(View.VISIBLE);
                status = false;
            }
        }


        // Position 0 is the placeholder, and a spinner with no items reports a negative position,
        // so both count as no branch selected.
        if (spnRestaurantBranch.getSelectedItemPosition() <= 0) {
            spnRestaurantBranch.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdown_error));
            txtErrorBranch.setVisibility(View.VISIBLE);
            txtErrorBranch.setText(getResources().getString(R.string.empty_field));
            status = false;
        } else {
            spnRestaurantBranch.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdownblack));
            txtErrorBranch.setVisibility(View.GONE);
        }

        return status;
    }



    /**
     * Opens a date picker that starts at the date already held in the calendar. When a date is
     * picked, it writes that date into the calendar and chains straight into the time picker.
     */
    private void setDateTime() {
        // Get Current Date
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        // The month from Calendar is zero-based, so 1 is added for display. For example, MONTH 0
        // becomes "1".
        date = (mMonth + 1) + "-" + mDay + "-" + mYear;

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        date = (monthOfYear + 1) + "-" + dayOfMonth + "-" + year;
                        c.set(Calendar.YEAR, year);
                        c.set(Calendar.MONTH, monthOfYear);
                        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // The label is only updated after a time is also chosen. Picking a date
                        // alone leaves the displayed text unchanged.
                        setTimePicker();
                    }
                }, mYear, mMonth, mDay);

        // Sets the earliest selectable date to the current moment minus one second, so past days
        // cannot be chosen.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

    /**
     * Opens a 12-hour time picker that starts at the calendar's current hour and minute.
     */
    private void setTimePicker() {
        // Get Current Time
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);

        // Launch Time Picker Dialog
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(),
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                        // Writes the chosen time into the same calendar, so the date from the
                        // previous step is kept.
                        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        c.set(Calendar.MINUTE, minute);
                        SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy hh:mm");
                        // The AM/PM suffix comes from the 24-hour value the picker returns. For
                        // example, hourOfDay 19 with minute 30 shows "07:30 PM".
                        txtDateTime.setText(df.format(c.getTime()) + " " + (hourOfDay < 12 ? "AM" : "PM"));

                    }
                }, mHour, mMinute, false);
        timePickerDialog.show();
    }

    /**
     * Cancels the booking shown at the given list position.
     *
     * @param position index of the booking in the list
     */
    private void changeStatus( int position) {

        String url;
        progressDialog.show();

        // Sends the booking's id with status value 3 and the user id as GET parameters. The
        // position must refer to the current data list.
        url = "http://203.0.113.10:755/Api/api/UpdateTableBookingStatus?tableBookingId=" + data.get(position).getTableBookigId() + "&status=3" + "&userid=" + userId;

        Log.e("url cancel status", url);
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, new HashMap<String, String>(), new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("Response", result);
                try {
                    final JSONObject jsonobject = new JSONObject(result);
                    Boolean success = jsonobject.getBoolean("Success");
                    if (success) {
                        Toast.displayError(getActivity(), "Booked table Cancelled Successfully");
                        // On success the list reloads, which brings in the changed status.
                        getBookings();
                    } else {
                        Toast.displayError(getActivity(), "Try Again");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.displayError(getActivity(), "Try Again");
                    progressDialog.dismiss();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String errorCode) {
                Toast.displayError(getActivity(), "Try Again");

                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

        // Choosing any real branch clears the branch error at once. Picking the placeholder leaves
        // the current styling as it is.
        if (position > 0) {
            spnRestaurantBranch.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dropdownblack));
            txtErrorBranch.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
