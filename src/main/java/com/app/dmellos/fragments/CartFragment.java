/*
 * Loads the current order's rows from a web service into a list, lets the user change quantities
 * or delete rows, and allows checkout only for a logged-in user within the order amount limits.
 * onCreateView reads the limits and the delivery type from preferences, then mappingWidgets binds
 * the views and calls GetOrderDetails, which rebuilds myDataset and the adapter from the server
 * response and sets CartTotal. The adapter reports plus, minus and delete taps through
 * onCartItemClickListener. These taps call IncreaseDecreaseItemQuantity or, after a confirmation
 * dialog, deleteItemEntry, and each of those updates the local DBHelper store and then reloads
 * through GetOrderDetails. When the local total quantity drops to zero or below, the hosting
 * activity is finished.
 */
package com.app.dmellos.fragments;

import android.app.Dialog;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.app.dmellos.CheckOutDetailActivity;
import com.app.dmellos.R;
import com.app.dmellos.SelectLoginActivity;
import com.app.dmellos.adapters.CartAdapter;
import com.app.dmellos.data.CartData;
import com.app.dmellos.data.DBHelper;
import com.app.dmellos.http.AsyncWebServiceLoader;
import com.app.dmellos.http.RequestCallback;
import com.app.dmellos.listener.OnCartItemClickListener;
import com.app.dmellos.utils.Toast;
import com.app.dmellos.views.MyCustomProgressDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.content.Context.MODE_PRIVATE;

/**
 * Implements View.OnClickListener itself, so the add-item link, the checkout button, the
 * delete-cancel button and the alert OK button all share one onClick that switches on the view id.
 */
public class CartFragment extends Fragment implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Rows shown by the adapter. GetOrderDetails replaces it with a fresh list on each call, so
     * positions handed to the listener index the latest load.
     */
    private List<CartData> myDataset;
    private Button btnGoToCheckOut, btnOk;
    private TextView txtCartTotal, txtTitle, txtLimit, txtCartError, txtAddItem;
    /**
     * Compared against the minimum and maximum limits at checkout. GetOrderDetails sets it from
     * each row's SubTotal in turn, so after a load it holds the last row's value, or 0.0 when that
     * SubTotal is not positive.
     */
    private double CartTotal;
    /**
     * Each field holds the most recently created dialog of its kind. onClick dismisses through
     * these fields, so they must be assigned before their buttons can be tapped.
     */
    private Dialog DeleteItem, dialogAlert;
    private Button btn_signout_cancel, btn_signout;
    /**
     * Two fixed decimals for every displayed amount, e.g. 3.5 becomes 3.50.
     */
    DecimalFormat formater = new DecimalFormat("0.00");
    /**
     * preferences first points to the Settings file, and mappingWidgets then rebinds it to the
     * session file; pref holds the delivery type.
     */
    private SharedPreferences preferences, pref;
    private MyCustomProgressDialog progressDialog;
    /**
     * Name of the preferences file that holds the stored FrontUserId.
     */
    private String Session = "SilverSpoon";
    /**
     * 0 means no user id is stored, which sends checkout to the login dialog.
     */
    private int userId;
    /**
     * orderId is read from DBHelper on each load and reused by the update and delete requests.
     * DeliveryType 1 selects the delivery rules, and any other value selects the takeaway rules.
     */
    private int orderId,DeliveryType;
    private ScrollView cartScroll;
    private DBHelper dbHelper;
    private AsyncWebServiceLoader asyncWebServiceLoader;
    /**
     * Checkout limits, read once in onCreateView. A MaxOrderAmount of 0 is treated as no upper
     * limit.
     */
    private float MinimumDeliveryAmount,MaxOrderAmount,MinimumTakoutAmount;
    private String CurrencyCode;
    public List<Integer> OrderDetailsIdList;

    /**
     * Callbacks from CartAdapter. Both ignore taps while the dataset is empty.
     */
    private OnCartItemClickListener onCartItemClickListener = new OnCartItemClickListener() {
        @Override
        public void onPlusMinus(Boolean isPlus, int position) {
            if (myDataset.size() > 0) {
                Double MinAmount = 0.0;
                if (isPlus) {
                    // An increase is allowed only below 25. A row at 24 may go to 25, while a row
                    // at 25 gets an error toast and no request is sent.
                    if (Integer.parseInt(myDataset.get(position).getQuantity()) < 25) {
                        // The unit price is the row's subtotal divided by its quantity, e.g. 30.00
                        // over 3 gives 10.0. It is passed on for the local DBHelper update after
                        // the server confirms.
                        double Price = Double.valueOf(myDataset.get(position).getSubTotal()) / Double.valueOf(myDataset.get(position).getQuantity());
                        IncreaseDecreaseItemQuantity(myDataset.get(position).getOrderDetailsId(), isPlus, Price);
                    } else {
                        Toast.displayError(getActivity(), getString(R.string.cantadd_morethan25));
                    }
                } else {
                    // A decrease has no client-side quantity check and uses the same unit-price
                    // derivation.
                    double Price = Double.valueOf(myDataset.get(position).getSubTotal()) / Double.valueOf(myDataset.get(position).getQuantity());
                    IncreaseDecreaseItemQuantity(myDataset.get(position).getOrderDetailsId(), isPlus, Price);
                }
            }
        }

        @Override
        public void onDelete(int pos) {
            if (myDataset.size() > 0) {
                // Deletion waits for confirmation. The position is captured now and used only when
                // the confirm button is tapped.
                deleteItemDialog(pos);
            }
        }
    };

    public CartFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cart, container, false);
        preferences = getActivity().getSharedPreferences("Settings", MODE_PRIVATE);
        pref = getActivity().getSharedPreferences("DeliveryType", MODE_PRIVATE);
        DeliveryType = pref.getInt("DeliveryType", 1);
        MinimumDeliveryAmount = preferences.getFloat("MinimumDeliveryAmount", 0);
        MaxOrderAmount = preferences.getFloat("MaxOrderAmount", 0);
        MinimumTakoutAmount = preferences.getFloat("MinimumTakoutAmount", 0);
        CurrencyCode = preferences.getString("CurrencyCode", null);
        mappingWidgets(rootView);
        return rootView;
    }

    private void mappingWidgets(View rootView) {
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.checkoutRecycler);
        // From here on, preferences refers to the session file, not Settings.
        preferences = getActivity().getSharedPreferences(Session, MODE_PRIVATE);
        // The stored id is a long cast to int; a missing value gives 0, which checkout reads as
        // not logged in.
        userId = (int) preferences.getLong("FrontUserId", 0);
        txtAddItem = (TextView) rootView.findViewById(R.id.txtAddItem);
        // The add-item link is hidden only when the hosting intent carries isFromCart set to true;
        // a missing extra or false keeps it visible.
        if (getActivity().getIntent().hasExtra("isFromCart")) {
            if (getActivity().getIntent().getBooleanExtra("isFromCart", false)) {
                txtAddItem.setVisibility(View.GONE);
            }
        }
        txtCartTotal = (TextView) rootView.findViewById(R.id.txtCartTotal);
        txtCartError = (TextView) rootView.findViewById(R.id.txtCartError);
        txtAddItem.setOnClickListener(this);
        btnGoToCheckOut = (Button) rootView.findViewById(R.id.btnGoToCheckOut);
        btnGoToCheckOut.setOnClickListener(this);
        // The button label follows the delivery type read in onCreateView.
        if (DeliveryType == 1) {
            btnGoToCheckOut.setText(getString(R.string.choose_delivery_address));
        } else {
            btnGoToCheckOut.setText("Choose Takeaway Branch");
        }
        mRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // mAdapter is still null on first creation; GetOrderDetails attaches real adapters as rows
        // arrive.
        mRecyclerView.setAdapter(mAdapter);
        cartScroll = (ScrollView) rootView.findViewById(R.id.cartScroll);
        // The content stays hidden until the first load finishes; both the success and failure
        // callbacks make it visible.
        cartScroll.setVisibility(View.GONE);
        // DBHelper, the progress dialog and the loader must exist before GetOrderDetails uses
        // them, which is why it is called last.
        dbHelper = new DBHelper(getActivity());
        progressDialog = new MyCustomProgressDialog(getActivity());
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);
        GetOrderDetails();

    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtAddItem:
                getActivity().onBackPressed();
                break;
            case R.id.btnGoToCheckOut:
                Log.e("MaxDeliveryAmount", "" + MaxOrderAmount);
                Log.e("MinimumDeliveryAmount", "" + MinimumDeliveryAmount);
                // Checkout needs a stored user id; without one, the login dialog is shown instead.
                if (userId != 0) {
                    if (DeliveryType == 1) {
                        // Delivery rule: proceed when min <= total <= max. With max 0 this test
                        // fails for any positive total, and a later branch lets it through. For
                        // example, min 10, max 0 and total 25 fail here, pass the minimum test,
                        // then hit max < total with max 0, which opens checkout.
                        if (MinimumDeliveryAmount <= CartTotal && MaxOrderAmount >= CartTotal) {
                            txtCartError.setVisibility(View.GONE);
                            getActivity().startActivity(new Intent(getActivity(), CheckOutDetailActivity.class));
                            getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                        } else if (MinimumDeliveryAmount > CartTotal) {
                            txtCartError.setText("*Order must be more then " + CurrencyCode + " " + formater.format(MinimumDeliveryAmount));
                            showAlertDialog("*Order must be more then " + CurrencyCode + " " + formater.format(MinimumDeliveryAmount));
                        } else if (MaxOrderAmount < CartTotal) {
                            if (MaxOrderAmount == 0) {
                                txtCartError.setVisibility(View.GONE);
                                getActivity().startActivity(new Intent(getActivity(), CheckOutDetailActivity.class));
                                getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                            } else {
                                txtCartError.setText("*Order must be less then " + CurrencyCode + " " + formater.format(MaxOrderAmount));
                                showAlertDialog("*Order must be less then " + CurrencyCode + " " + formater.format(MaxOrderAmount));
                            }
                        } else {
                            txtCartError.setVisibility(View.GONE);
                            getActivity().startActivity(new Intent(getActivity(), CheckOutDetailActivity.class));
                            getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                        }
                    } else {
                        // Takeaway uses its own minimum. Unlike delivery, it sets no inline error
                        // text for that case and shows only the alert.
                        if (MinimumTakoutAmount > CartTotal) {
                            showAlertDialog("*Order must be more then " + CurrencyCode + " " + formater.format(MinimumTakoutAmount));
                        } else if (MaxOrderAmount < CartTotal) {
                            if (MaxOrderAmount == 0) {
                                txtCartError.setVisibility(View.GONE);
                                getActivity().startActivity(new Intent(getActivity(), CheckOutDetailActivity.class));
                                getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                            } else {
                                txtCartError.setText("*Order must be less then " + CurrencyCode + " " + formater.format(MaxOrderAmount));
                                showAlertDialog("*Order must be less then " + CurrencyCode + " " + formater.format(MaxOrderAmount));
                            }
                        } else {
                            txtCartError.setVisibility(View.GONE);
                            getActivity().startActivity(new Intent(getActivity(), CheckOutDetailActivity.class));
                            getActivity().overridePendingTransition(R.anim.enter, R.anim.no_anim);
                        }
                    }
                } else {
                    showLoginDialog();
                }
                break;

            // Cancel button in the delete confirmation dialog.
            case R.id.btn_signout_cancel:
                DeleteItem.dismiss();
                break;
            // OK button in the limit alert dialog.
            case R.id.btnOk:
                dialogAlert.dismiss();
                break;
        }
    }

    /**
     * Uses a local dialog rather than a field, because its OK listener closes over it. OK
     * dismisses the dialog and opens the login screen with isFromCart set to true.
     */
    private void showLoginDialog() {
        final Dialog dialogLoginAlert = new Dialog(getActivity());
        dialogLoginAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLoginAlert.setContentView(R.layout.dialog_login_alert);
        dialogLoginAlert.setCancelable(true);
        dialogLoginAlert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogLoginAlert.show();
        // The size is set after show(), so the dialog spans the screen width and wraps its height.
        dialogLoginAlert.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        Button btnOkDialog = (Button) dialogLoginAlert.findViewById(R.id.btnOkDialog);
        btnOkDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogLoginAlert.dismiss();
                startActivity(new Intent(getActivity(), SelectLoginActivity.class).putExtra("isFromCart",true));
            }
        });
    }

    /**
     * Replaces dialogAlert with a new dialog on each call, then fills in the message and routes OK
     * back to this fragment's onClick.
     */
    private void showAlertDialog(String Msg) {
        dialogAlert = new Dialog(getActivity());
        dialogAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAlert.setContentView(R.layout.dialog_maxlimit);
        dialogAlert.setCancelable(true);
        dialogAlert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogAlert.show();
        dialogAlert.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mapAlertDialogWidget(Msg);
    }

    private void mapAlertDialogWidget(String Msg) {
        txtLimit = (TextView) dialogAlert.findViewById(R.id.txtLimit);
        btnOk = (Button) dialogAlert.findViewById(R.id.btnOk);
        txtLimit.setText(Msg);
        btnOk.setOnClickListener(this);
    }

    /**
     * Reloads the whole cart: shows progress, resets the list and adapter, reads the current order
     * id from DBHelper and requests that order's rows. It runs on creation and after every
     * successful quantity change or delete.
     */
    public void GetOrderDetails() {
// get my cart data api section
        progressDialog.show();
        myDataset = new ArrayList<>();
        OrderDetailsIdList = new ArrayList<>();
        mAdapter = new CartAdapter(getActivity(), myDataset, onCartItemClickListener);
        // The order id is re-read on each load, so later update and delete requests use the value
        // DBHelper held at the last reload.
        orderId = dbHelper.getOrderId();
        Log.e("orderIdGetOrderDetails:", "" + orderId);
        String GetOrderDetails = "http://203.0.113.10:755/Api/api/GetOrderDetails?orderId=" + orderId + "&restaurantId=14&areaId=0&branchid=0";
        asyncWebServiceLoader.getStringResult(Request.Method.GET, GetOrderDetails, new HashMap(), new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("OrderList", result);
                try {
                    JSONObject object = new JSONObject(result);
                    // Data is read before Success is checked, so a response without Data goes to
                    // the catch block; the scroll view is still shown and the progress dialog
                    // dismissed afterwards.
                    JSONArray jsonArray = object.getJSONArray("Data");
                    if (object.getBoolean("Success")) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String ItemName = jsonArray.getJSONObject(i).getString("ItemName");
                            String Quantity = jsonArray.getJSONObject(i).getString("Quantity");
                            // Price is formatted with two decimals and later stored with a "  x  "
                            // prefix.
                            String SubTotal = formater.format(jsonArray.getJSONObject(i).getDouble("Price"));
                            final Integer OrderDetailsId = jsonArray.getJSONObject(i).getInt("OrderDetailsId");
                            Log.e("OrderDetailsId", "" + OrderDetailsId);
                            Double SubTotalAmount;
                            // Non-positive subtotals are shown as 0.00.
                            if (jsonArray.getJSONObject(i).getDouble("SubTotal") > 0) {
                                SubTotalAmount = jsonArray.getJSONObject(i).getDouble("SubTotal");
                                CartTotal = SubTotalAmount;
                            } else {
                                SubTotalAmount = 0.0;
                                CartTotal = SubTotalAmount;
                            }
                            // The total label is rewritten on every row, so it finally shows the
                            // last row's subtotal.
                            txtCartTotal.setText(CurrencyCode+" " + "" + formater.format(CartTotal));
                            Boolean IsVeg = jsonArray.getJSONObject(i).getBoolean("IsVegItem");
                            Boolean IsVegNonVegSpecific = jsonArray.getJSONObject(i).getBoolean("IsVegNonVegSpecific");
                            //AddItemOptions dataget
                            String optionAmount = formater.format(jsonArray.getJSONObject(i).getDouble("OrderOptionAmount"));
                            JSONArray OrderItemOptionRecord = jsonArray.getJSONObject(i).getJSONArray("OrderItemOptionRecord");
                            String addItemOption = "";
                            // Options are joined as "+ master - value - CODEamount", with ",\n"
                            // between entries but not after the last. Two options give two lines,
                            // and no options give an empty string.
                            for (int j = 0; j < OrderItemOptionRecord.length(); j++) {
                                addItemOption += "+ " + OrderItemOptionRecord.getJSONObject(j).getString("OptionMasterName") + " - " + OrderItemOptionRecord.getJSONObject(j).getString("OptionValueName") + " - " + ""+CurrencyCode+"" + formater.format(OrderItemOptionRecord.getJSONObject(j).getDouble("ItemOptionPrice"));
                                if (j < OrderItemOptionRecord.length() - 1) {
                                    addItemOption += ",\n";
                                }
                            }
                            //Adding data to cartData
                            myDataset.add(new CartData(IsVegNonVegSpecific, IsVeg, ItemName, Quantity, "  x  " + SubTotal, optionAmount, addItemOption, OrderDetailsId));
                            // A new adapter is built and attached after each row, so the list
                            // refreshes row by row, and an adapter is attached only when at least
                            // one row exists.
                            mAdapter = new CartAdapter(getActivity(), myDataset, onCartItemClickListener);
                            mRecyclerView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // On an unsuccessful response, the list is hidden and the total shows 0.00
                        // after the currency code.
                        OrderDetailsIdList.clear();
                        mRecyclerView.setVisibility(View.GONE);
                        txtCartTotal.setText(CurrencyCode +" " + "" + formater.format(0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after parsing whether or not it threw, so the success callback always
                // reveals the content and closes the progress dialog.
                cartScroll.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String result) {
                cartScroll.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Builds the confirmation dialog in the DeleteItem field, so onClick can dismiss it from the
     * cancel button.
     */
    private void deleteItemDialog(final int pos) {

        DeleteItem = new Dialog(getActivity());
        DeleteItem.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DeleteItem.setContentView(R.layout.dialog_signout);
        DeleteItem.setCancelable(true);
        DeleteItem.show();
        DeleteItem.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mapDialogWidgetDeleteItem(pos);
    }

    private void mapDialogWidgetDeleteItem(final int pos) {
        txtTitle = (TextView) DeleteItem.findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.wantto_deleteitem);
        btn_signout = (Button) DeleteItem.findViewById(R.id.btn_signout);
        btn_signout_cancel = (Button) DeleteItem.findViewById(R.id.btn_signout_cancel);
        // Confirm starts the delete request and closes the dialog at once; the result arrives
        // later in the callback.
        btn_signout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteItemEntry(pos, v);
                DeleteItem.dismiss();
            }
        });
        btn_signout_cancel.setOnClickListener(this);
    }

    /**
     * Sends the delete for the row at pos. On success it updates the local store, reloads the
     * cart, and finishes the activity if the local quantity is zero or below.
     */
    private void deleteItemEntry(final int pos, final View v) {
        progressDialog.show();
        Log.e("orderIdDeleteItemEntry", "" + orderId);
        // pos indexes myDataset as it was when the user confirmed, and the same index is read
        // again inside the callback.
        final String deleteItem = "http://203.0.113.10:755/Api/api/DeleteOrderDetails?OrderDetailId=" + myDataset.get(pos).getOrderDetailsId()
                + "&restaurantid=14&orderid=" + orderId + "&ordertype=0";
        asyncWebServiceLoader.getStringResult(Request.Method.GET, deleteItem, new HashMap(), new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("deleteItemEntry:", result);
                JSONArray jsonArray;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Boolean DeleteOrder = jsonObject.getBoolean("Success");
                    if (DeleteOrder) {
                        // When this is the only row, 0 is passed as the third value; otherwise the
                        // first element of Message is parsed as an int and passed instead.
                        if (myDataset.size() == 1) {
                            dbHelper.deleteItem(Integer.parseInt(myDataset.get(pos).getQuantity()), Double.valueOf(myDataset.get(pos).getSubTotal()), 0);
                        } else {
                            dbHelper.deleteItem(Integer.parseInt(myDataset.get(pos).getQuantity()), Double.valueOf(myDataset.get(pos).getSubTotal()), jsonObject.getJSONArray("Message").getInt(0));
                        }
                        jsonArray = jsonObject.getJSONArray("Message");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String delete = jsonArray.getString(i);
                            Log.e("msg", "" + delete);
                        }
                        // GetOrderDetails starts a new request, and the local quantity check that
                        // follows decides whether to leave the screen.
                        GetOrderDetails();
                        if (dbHelper.getTotalQuantity()<=0){
                            getActivity().finish();
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure shows the exception text as an error toast before the
                    // progress dialog is closed.
                    e.printStackTrace();
                    Toast.displayError(getActivity(), "" + e);
                    progressDialog.dismiss();
                    v.setEnabled(true);
                }
                progressDialog.dismiss();
                // Re-enables the confirm button view that was passed in as v.
                v.setEnabled(true);
            }

            @Override
            public void onFailure(String result) {
                // A request failure shows the loader's failure text as a toast; v is not
                // re-enabled on this path.
                Toast.displayError(getActivity(), "" + result);
                progressDialog.dismiss();

            }

        });
    }


    /**
     * Asks the server to add or remove one unit of a row, mirrors the change in DBHelper using the
     * unit price and each Message entry, then reloads the cart.
     */
    public void IncreaseDecreaseItemQuantity(final int orderDetailsId, final Boolean IsPlus, final double Price) {
        progressDialog.show();
        Log.e("OrderIdIncreaseDecrease", "" + orderId);
        // IsPlus is sent as true or false in the query string.
        String IncreaseDecreaseItemQuantity = "http://203.0.113.10:755/Api/api/IncreaseDecreaseItemQuantity?restaurantId=14&orderId=" + orderId + "&orderDetailsId=" + orderDetailsId + "&isIncrease=" + IsPlus;
        asyncWebServiceLoader.getStringResult(Request.Method.GET, IncreaseDecreaseItemQuantity, new HashMap(), new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("IncreaseDecreaseItem:", result);
                JSONArray jsonArray;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    final Boolean isSuccess = jsonObject.getBoolean("Success");
                    if (isSuccess) {
                        jsonArray = jsonObject.getJSONArray("Message");
                        // Each Message entry is parsed as an int and applied to the local store
                        // once per entry.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String msg = jsonArray.getString(i);
                            Log.e("msg", "" + msg);
                            //db part for increment and decrement item quantity
                            if (IsPlus) {
                                dbHelper.increaseItem(Price, Integer.parseInt(msg));
                            } else {
                                // When the local total quantity is exactly 1, a decrease passes 0
                                // instead of the parsed message value.
                                if (dbHelper.getTotalQuantity() == 1) {
                                    dbHelper.decreaseItem(Price, 0);
                                } else {
                                    dbHelper.decreaseItem(Price, Integer.parseInt(msg));
                                }
                            }
                        }
                        GetOrderDetails();
                        // Uses the same exit rule as delete: if the local total quantity is zero
                        // or below, the activity is finished.
                        if (dbHelper.getTotalQuantity()<=0){
                            getActivity().finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String result) {
                // A failure only closes the progress dialog, and the row keeps its previous
                // quantity on screen.
                progressDialog.dismiss();
            }
        });
    }

}
