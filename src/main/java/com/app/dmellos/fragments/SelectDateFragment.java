/*
 * Collects the order type, now or later, and for later a date and time, then stores them and opens
 * the menu. The type starts from the "DeliveryType" preferences, falling back to the "Settings"
 * default. On Next, the type, timing and date-time string are written back to "DeliveryType" and
 * passed as extras. The activity opened depends on whether master categories are enabled.
 */
package com.app.dmellos.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.app.dmellos.MainCategoryActivity;
import com.app.dmellos.MenuListContentActivity;
import com.app.dmellos.R;
import com.app.dmellos.SelectDeliveryTypeActivity;
import com.app.dmellos.utils.Toast;

import java.util.Calendar;
import java.util.Locale;

/**
 * Handles every click on its widgets in one switch keyed on the view id.
 */
public class SelectDateFragment extends Fragment implements View.OnClickListener {

    private TextView txtDeliveryType, txtDate, txtTime;
    private RadioButton radNow, radLater;
    private LinearLayout layoutLater;
    private Button btnNext;
    /**
     * preferences holds the settings flags and default type; pref holds this order's choices,
     * which are read back here and rewritten on Next.
     */
    private SharedPreferences preferences, pref;
    private int deliveryType;
    /**
     * Both start empty, so choosing Later without opening either picker fails the check on Next.
     */
    private String date = "", time = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_date, container, false);
        preferences = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        pref = getActivity().getSharedPreferences("DeliveryType", Context.MODE_PRIVATE);
        // The order type is the saved choice if any, else the settings default, else 1; 2 is shown
        // as pick-up and any other value as delivery.
        deliveryType = pref.getInt("DeliveryType", preferences.getInt("DefaultOrderType", 1));
        mappingWidgets(view);
        return view;
    }

    private void mappingWidgets(View view) {
        txtDeliveryType = (TextView) view.findViewById(R.id.txtDeliveryType);
        txtDate = (TextView) view.findViewById(R.id.txtDate);
        txtTime = (TextView) view.findViewById(R.id.txtTime);
        radNow = (RadioButton) view.findViewById(R.id.radNow);
        radLater = (RadioButton) view.findViewById(R.id.radLater);
        layoutLater = (LinearLayout) view.findViewById(R.id.layoutLater);
        btnNext = (Button) view.findViewById(R.id.btnNext);
        txtDeliveryType.setText(deliveryType == 2 ? "Pick-up" : "Delivery");
        // When advance orders are not allowed, Later is hidden and only Now can be chosen.
        if (!preferences.getBoolean("AllowAdvanceOrder", false)) {
            radLater.setVisibility(View.GONE);
        }
        txtDeliveryType.setOnClickListener(this);
        radNow.setOnClickListener(this);
        radLater.setOnClickListener(this);
        txtDate.setOnClickListener(this);
        txtTime.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Supplies the current date and time as the pickers' starting values and the earliest
        // selectable date.
        Calendar calendar = Calendar.getInstance();
        switch (v.getId()) {
            case R.id.txtDeliveryType:
                getActivity().startActivityForResult(new Intent(getActivity(), SelectDeliveryTypeActivity.class), 1);
                getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                break;
            case R.id.radNow:
            case R.id.radLater:
                // Both buttons share this case: the date and time row is shown only while Later is
                // checked.
                layoutLater.setVisibility(radLater.isChecked() ? View.VISIBLE : View.GONE);
                break;
            case R.id.txtDate:
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // DatePicker months start at 0, hence month + 1: month 0, day 5 becomes
                        // "-01-05" after the zero-padded year.
                        date = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
                        txtDate.setText(date);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // One second before now, so the current day remains selectable while earlier days
                // are blocked.
                datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis() - 1000);
                datePickerDialog.show();
                break;
            case R.id.txtTime:
                new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        // The picker is in 24-hour mode, so hour runs 0–23 and is padded to two
                        // digits.
                        time = String.format(Locale.US, "%02d:%02d", hour, minute);
                        txtTime.setText(time);
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
                break;
            case R.id.btnNext:
                boolean later = radLater.isChecked();
                // Now needs no date or time; Later needs both.
                if (later && (date.isEmpty() || time.isEmpty())) {
                    Toast.displayError(getActivity(), "Select date and time");
                    break;
                }
                // Joined as date, space, time; empty for Now, which is how both preferences and
                // extras mark an immediate order.
                String dateTime = later ? date + " " + time : "";
                pref.edit().putInt("DeliveryType", deliveryType).putString("NowLater", later ? "later" : "now")
                        .putString("OrderDate", dateTime).commit();
                // The "IsAllowMasterCategory" setting decides whether the category screen or the
                // menu list opens first.
                Intent intent = new Intent(getActivity(), preferences.getBoolean("IsAllowMasterCategory", false)
                        ? MainCategoryActivity.class : MenuListContentActivity.class);
                intent.putExtra("DeliveryType", deliveryType);
                // 1 for an immediate order, 2 for a later one.
                intent.putExtra("DeliveryFor", later ? 2 : 1);
                intent.putExtra("DeliveryDateTime", dateTime);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the type picker started from txtDeliveryType. A true "delivery"
        // extra, or none, stores 1; false stores 2.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            pref.edit().putInt("DeliveryType", data.getBooleanExtra("delivery", true) ? 1 : 2).commit();
        }
    }
}
