package com.app.dmellos.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.app.dmellos.AllOrdersAdminActivity;
import com.app.dmellos.R;
import com.app.dmellos.data.UnreadOrderData;
import com.app.dmellos.http.AsyncWebServiceLoader;
import com.app.dmellos.http.RequestCallback;
import com.app.dmellos.views.MyCustomProgressDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdersAdminFragment extends Fragment implements View.OnClickListener {

    public String RestaurantLocationId="",fromDate="",toDate="";
    private SharedPreferences preferences;
    public RelativeLayout RelNewOrders,RelAccepted,RelReadyForDelivery,
            RelDeliveryPick,RelDelivered,RelRejected,RelCancelled,RelRefund,Relpreorder;
    private TextView txtNewOrderCount,txtpreorderCount,txtAcceptdCount,txtReadyForDeliveryCount,txtDeliveryPickedCount
            ,txtDeliveredCount,txtRejectedCount,txtCancelledCount,txtRefundedCount,txtFromDate,txtToDate,txtToastToDate;

    public String date;
    private Button btnok;
    public String urlItem;
    private Dialog dialogAlert;
    private AsyncWebServiceLoader asyncWebServiceLoader;
    private int mYear, mMonth, mDay;
    public static Boolean isValidDate = true;
    private Calendar from_date_cal,to_date_cal;
    private Calendar c;
    public MyCustomProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admin_order, container, false);
        progressDialog = new MyCustomProgressDialog(getActivity());
        preferences = getActivity().getSharedPreferences("SilverSpoon", Context.MODE_PRIVATE);
        RestaurantLocationId=preferences.getString("RestaurantLocationId","");
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);
        mappingWidgets(view);
        return view;
    }

    private void mappingWidgets(View view) {

        txtNewOrderCount =(TextView)view.findViewById(R.id.txtNewOrderCount);
        txtpreorderCount =(TextView)view.findViewById(R.id.txtpreorderCount);
        txtAcceptdCount =(TextView)view.findViewById(R.id.txtAcceptdCount);
        txtReadyForDeliveryCount=(TextView)view.findViewById(R.id.txtReadyForDeliveryCount);
        txtDeliveryPickedCount=(TextView)view.findViewById(R.id.txtDeliveryPickedCount);
        txtDeliveredCount=(TextView)view.findViewById(R.id.txtDeliveredCount);
        txtRejectedCount=(TextView)view.findViewById(R.id.txtRejectedCount);
        txtCancelledCount=(TextView)view.findViewById(R.id.txtCancelledCount);
        txtRefundedCount=(TextView)view.findViewById(R.id.txtRefundedCount);

        RelNewOrders=(RelativeLayout)view.findViewById(R.id.RelNewOrders);
        RelAccepted=(RelativeLayout)view.findViewById(R.id.RelAccepted);
        RelReadyForDelivery=(RelativeLayout)view.findViewById(R.id.RelReadyForDelivery);
        RelDeliveryPick=(RelativeLayout)view.findViewById(R.id.RelDeliveryPick);
        RelDelivered=(RelativeLayout)view.findViewById(R.id.RelDelivered);
        RelRejected=(RelativeLayout)view.findViewById(R.id.RelRejected);
        RelCancelled=(RelativeLayout)view.findViewById(R.id.RelCancelled);
        RelRefund=(RelativeLayout)view.findViewById(R.id.RelRefund);
        Relpreorder=(RelativeLayout)view.findViewById(R.id.Relpreorder);

        RelNewOrders.setOnClickListener(this);
        RelAccepted.setOnClickListener(this);
        RelReadyForDelivery.setOnClickListener(this);
        RelDeliveryPick.setOnClickListener(this);
        RelDelivered.setOnClickListener(this);
        RelRejected.setOnClickListener(this);
        RelCancelled.setOnClickListener(this);
        RelRefund.setOnClickListener(this);
        Relpreorder.setOnClickListener(this);


        txtFromDate = (TextView) view.findViewById(R.id.txtFromDate);
        txtToDate = (TextView) view.findViewById(R.id.txtToDate);

        txtFromDate.setOnClickListener(this);
        txtToDate.setOnClickListener(this);


        c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        date = (mMonth + 1) + "-" + mDay + "-" + mYear;

        txtFromDate.setText(date);
        txtToDate.setText(date);

        from_date_cal=to_date_cal=c;

        fromDate=txtFromDate.getText().toString();
        toDate=txtToDate.getText().toString();

    }

    @Override
    public void onResume() {
        super.onResume();

        //Fetching Orders Count
       getUnreadCounts(txtFromDate.getText().toString(),txtToDate.getText().toString());
    }


    private void getUnreadCounts(String fromddate, String todate) {
        progressDialog.show();
        urlItem = "http://203.0.113.10:755/Api/api/GetTotalUnreadOrders?restaurantid=14"+
                "&branchid=" + RestaurantLocationId+"&startdate="+fromddate+"&enddate="+todate;

        Log.e("Unread Count URl","Count "+urlItem);

        asyncWebServiceLoader.getStringResult(Request.Method.GET, urlItem, new HashMap<String, String>(),
                new RequestCallback() {


                    @Override
                    public void onSuccess(String response) {

                        Log.e("response", "onResponse: " + response);
                        try {
                            JSONObject obj = new JSONObject(response);

                            if (obj.getBoolean("Success")) {
                                UnreadOrderData unreaddata = new UnreadOrderData();
                                JSONArray jsonArray = obj.getJSONArray("Data");

                                JSONObject jobj = jsonArray.getJSONObject(0);
                                unreaddata.setNewOrderUnread(jobj.getInt("TotalPendingUnRead"));
                                unreaddata.setAcceptedUnread(jobj.getInt("TotalAcceptedUnRead"));
                                unreaddata.setReadyForDeliveryUnread(jobj.getInt("TotalReadyForDeliveryUnRead"));
                                unreaddata.setDeliveryPickedUnread(jobj.getInt("TotalDeliveryPickedUnRead"));
                                unreaddata.setDeliveredUnread(jobj.getInt("TotalDeliveredUnRead"));
                                unreaddata.setRejectedUnread(jobj.getInt("TotalRejectedUnRead"));
                                unreaddata.setCancelledUnread(jobj.getInt("TotalCancelledUnRead"));
                                unreaddata.setRefundedUnread(jobj.getInt("TotalRefundedUnRead"));
                                unreaddata.setTotalPreOrderUnRead(jobj.getInt("TotalPreOrderUnRead"));

                                Log.e("Response Unread",""+String.valueOf(unreaddata.getNewOrderUnread()));
                               
                                setUnreadData(unreaddata);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                        progressDialog.dismiss();

                    }

                    @Override
                    public void onFailure(String response) {
                        progressDialog.dismiss();

                    }
                });
    }

    private void setUnreadData(UnreadOrderData unreaddata) {


        txtNewOrderCount.setText(String.valueOf(unreaddata.getNewOrderUnread()));
        txtpreorderCount.setText(String.valueOf(unreaddata.getTotalPreOrderUnRead()));
        txtAcceptdCount.setText(String.valueOf(unreaddata.getAcceptedUnread()));
        txtReadyForDeliveryCount.setText(String.valueOf(unreaddata.getReadyForDeliveryUnread()));
        txtDeliveryPickedCount.setText(String.valueOf(unreaddata.getDeliveryPickedUnread()));
        txtDeliveredCount.setText(String.valueOf(unreaddata.getDeliveredUnread()));
        txtRejectedCount.setText(String.valueOf(unreaddata.getRejectedUnread()));
        txtCancelledCount.setText(String.valueOf(unreaddata.getCancelledUnread()));
        txtRefundedCount.setText(String.valueOf(unreaddata.getRefundedUnread()));
    }

    private void showAlertDialog(String message) {
        dialogAlert = new Dialog(getActivity());
        dialogAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAlert.setContentView(R.layout.dialog_admin_datedifference);
        dialogAlert.setCancelable(false);
        dialogAlert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        if (!dialogAlert.isShowing()) {
            dialogAlert.show();
        }
        dialogAlert.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        btnok = (Button) dialogAlert.findViewById(R.id.btn_ok);
        txtToastToDate=(TextView)dialogAlert.findViewById(R.id.txtToastToDate);
        txtToastToDate.setText(message);

        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogAlert.dismiss();
                isValidDate=true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        Intent i ;
        switch (view.getId())
        {
            case R.id.RelNewOrders:
                if(isValidDate == true) {
                    i = new Intent(getActivity(), AllOrdersAdminActivity.class);
                    i.putExtra("id", "0");
                    i.putExtra("title", "New Orders");
                    startActivity(withDateRange(i));
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                }else{
                    showAlertDialog("To date should be greater than from date");
                    isValidDate=false;
                }
                break;

            case R.id.RelAccepted:
                if(isValidDate == true) {
                    i = new Intent(getActivity(), AllOrdersAdminActivity.class);
                    i.putExtra("id", "4");
                    i.putExtra("title", "Accepted");
                    startActivity(withDateRange(i));
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                }else{
                    showAlertDialog("To date should be greater than from date");
                    isValidDate=false;
                }
                break;

            case R.id.RelReadyForDelivery:
                if(isValidDate == true) {
                    i = new Intent(getActivity(), AllOrdersAdminActivity.class);
                    i.putExtra("id", "5");
                    i.putExtra("title", "Ready for Delivery");
                    startActivity(withDateRange(i));
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                }else{
                    showAlertDialog("To date should be greater than from date");
                    isValidDate=false;
                }
                break;


            case R.id.RelDeliveryPick:
                if(isValidDate == true) {
                    i = new Intent(getActivity(), AllOrdersAdminActivity.class);
                    i.putExtra("id", "6");
                    i.putExtra("title", "Delivery Picked");
                    startActivity(withDateRange(i));
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                }else{
                    showAlertDialog("To date should be greater than from date");
                    isValidDate=false;
                }
                break;


            case R.id.RelDelivered:

                if(isValidDate == true) {
                    i = new Intent(getActivity(), AllOrdersAdminActivity.class);
                    i.putExtra("id", "1");
                    i.putExtra("title", "Delivered");
                    startActivity(withDateRange(i));
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                }else{
                    showAlertDialog("To date should be greater than from date");
                    isValidDate=false;
                }
                break;

            case R.id.RelCancelled:

                if(isValidDate == true) {

                    i = new Intent(getActivity(), AllOrdersAdminActivity.class);
                    i.putExtra("id", "2");
                    i.putExtra("title", "Cancelled");
                    startActivity(withDateRange(i));
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                }else{
                    showAlertDialog("To date should be greater than from date");
                    isValidDate=false;
                }
                break;


            case R.id.RelRefund:

                if(isValidDate == true) {

                    i = new Intent(getActivity(), AllOrdersAdminActivity.class);
                    i.putExtra("id", "3");
                    i.putExtra("title", "Refunded");
                    startActivity(withDateRange(i));
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                }else{
                    showAlertDialog("To date should be greater than from date");
                    isValidDate=false;
                }
                break;


            case R.id.RelRejected:

                if(isValidDate == true) {

                    i = new Intent(getActivity(), AllOrdersAdminActivity.class);
                    i.putExtra("id", "7");
                    i.putExtra("title", "Rejected");
                    startActivity(withDateRange(i));
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                }else{
                        showAlertDialog("To date should be greater than from date");
                    isValidDate=false;
                }
                break;

            case R.id.Relpreorder:
                if(isValidDate == true) {

                    i = new Intent(getActivity(), AllOrdersAdminActivity.class);
                    i.putExtra("id", "9");
                    i.putExtra("title", "Pre-Order");
                    startActivity(withDateRange(i));
                    getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                }else{
                    showAlertDialog("To date should be greater than from date");
                    isValidDate=false;
                }

                break;

            case R.id.txtFromDate:

                from_date_cal=Calendar.getInstance();
                mYear = from_date_cal.get(Calendar.YEAR);
                mMonth = from_date_cal.get(Calendar.MONTH);
                mDay = from_date_cal.get(Calendar.DAY_OF_MONTH);
                date = (mMonth + 1) + "-" + mDay + "-" + mYear;
                DatePickerDialog fromDatePickerDialog = new DatePickerDialog(getActivity(),new DatePickerDialog.OnDateSetListener()
                {

                    public void onDateSet(DatePicker view, int year,
                                               int monthOfYear, int dayOfMonth) {

                        date = (monthOfYear + 1) + "-" + dayOfMonth + "-" + year;
                        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");


                        Date startDate = null,endDate = null;
                        try {
                            startDate = sdf.parse(date);

                            endDate = sdf.parse(txtToDate.getText().toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if(endDate.after(startDate) || endDate.equals(startDate)){
                            Log.e("DateFrom","Datepicker called");
                            txtFromDate.setText(date);
                            isValidDate=true;
                            getUnreadCounts(txtFromDate.getText().toString(),txtToDate.getText().toString());
                        }
                        else{
                            showAlertDialog("To date should be greater than from date");
                            isValidDate=false;
                        }
                    }
                }, mYear, mMonth, mDay);
                fromDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis()-1000);
                fromDatePickerDialog.show();
                break;


            case R.id.txtToDate:

                to_date_cal=Calendar.getInstance();
                mYear = to_date_cal.get(Calendar.YEAR);
                mMonth = to_date_cal.get(Calendar.MONTH);
                mDay = to_date_cal.get(Calendar.DAY_OF_MONTH);
                date = (mMonth + 1) + "-" + mDay + "-" + mYear;
                DatePickerDialog toDatePickerDialog = new DatePickerDialog(getActivity(),new DatePickerDialog.OnDateSetListener()
                {
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        date = (monthOfYear + 1) + "-" + dayOfMonth + "-" + year;
                        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");


                        Date startDate = null,endDate = null;
                        try {
                            startDate = sdf.parse(txtFromDate.getText().toString());

                            endDate = sdf.parse(date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if(startDate.before(endDate) || startDate.equals(endDate)){
                            Log.e("DateTO","Datepicker called");
                            txtToDate.setText(date);
                            isValidDate=true;
                            getUnreadCounts(txtFromDate.getText().toString(),txtToDate.getText().toString());
                        }
                        else{

                            showAlertDialog("To date should be greater than from date");
                            isValidDate=false;
                        }
                    }
                }, mYear, mMonth, mDay);
                toDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                toDatePickerDialog.show();

                break;

        }
    }

    private Intent withDateRange(Intent i) {
        i.putExtra("StartDate",txtFromDate.getText().toString());
        i.putExtra("EndDate",txtToDate.getText().toString());
        return i;
    }
}
