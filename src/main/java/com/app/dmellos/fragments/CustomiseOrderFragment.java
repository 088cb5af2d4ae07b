/*
 * Shows an item's customization screen. On resume it reads the item id, base price and cross-sell
 * flag from the host activity's intent and fetches that item's sizes, option groups and option
 * values from a web service. It then adds one radio button per size, and each time the checked
 * size changes it rebuilds a RecyclerView of the option groups that have values for that size. The
 * adapter reports the user's picks back through a listener into mapList. Add-to-cart checks each
 * group's selection rules, then either saves the order JSON as a pending cross-sell in preferences
 * (when the screen was opened as a cross-sell) or posts it, sending any pending cross-sell order
 * first. After a successful post, the returned order id and the running totals are written through
 * DBHelper and the screen closes.
 */
package com.app.dmellos.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.app.dmellos.CustomiseOrderActivity;
import com.app.dmellos.R;
import com.app.dmellos.adapters.CustomizeOrderAdapter;
import com.app.dmellos.data.DBHelper;
import com.app.dmellos.data.OptionListData;
import com.app.dmellos.data.OptionValueData;
import com.app.dmellos.data.SizeData;
import com.app.dmellos.http.AsyncWebServiceLoader;
import com.app.dmellos.http.RequestCallback;
import com.app.dmellos.listener.CustomizationListener;
import com.app.dmellos.utils.Toast;
import com.app.dmellos.utils.Utils;
import com.app.dmellos.views.MyCustomProgressDialog;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles the quantity buttons, add-to-cart, the cart action view and the two
 * cross-sell dialog buttons, dispatched by view id.
 */
public class CustomiseOrderFragment extends Fragment implements View.OnClickListener {

    private NestedScrollView customiseScroll;
    private RadioGroup radioGroup;
    private RecyclerView recyclerView;
    private Button btnAddToCart, btnOk, btnCancel;
    private TextView lblCustomize, lblTxt, txtBasePrice, txtQuantity, txtItemName, txtItemPrice;
    private ImageView imgFood, imgPlus, imgMinus, imgIsVeg;
    private EditText edtSpecialInstruction;
    /**
     * quantity starts at 1 and onClick keeps it between 1 and 25; id is the item being customized,
     * taken from the intent in onResume.
     */
    private int quantity = 1, id, orderId, frontUserId;
    private int crossSellItemId, orderTypeId;
    /**
     * preferences is first bound to the Session file in mappingWidgets and then rebound to the
     * Settings file in onCreateView; pref is the DeliveryType file, which holds the order date,
     * type, now/later choice and the pending cross-sell data.
     */
    private SharedPreferences preferences, pref;
    private SharedPreferences.Editor editor, edit;
    private String Session = "SilverSpoon";
    private String DeliveryType = "DeliveryType";
    private MyCustomProgressDialog progressDialog;
    private DBHelper dbHelper;
    private String basePrice = "", orderDate, itemPrice = "", itemName = "", CurrencyCode = "";
    private ArrayList<SizeData> sizeDatas;
    private ArrayList<OptionListData> optionListDatas;
    private ArrayList<OptionValueData> optionValueDatas;
    private ArrayList<OptionListData> listDatas;
    private CustomizeOrderAdapter adapter;
    /**
     * Set to 1 in the intent when this screen was opened from the cross-sell dialog; that makes
     * add-to-cart store the order rather than post it.
     */
    private int fromCrosssell;
    private Dialog dialogIsCrossSell;
    private Boolean isCrossSell, isVeg = false;
    private DecimalFormat formater = new DecimalFormat("0.00");
    /**
     * Sum of the prices of all selected option values, recomputed by getJsonArray each time an
     * order is built.
     */
    private Double orderOptionAmount = 0.0;
    /**
     * Holds the checked radio button id, which addSizeRadioButtons sets to the size's ItemSizeId,
     * so it can be sent as ItemSizeId and used to find the button again.
     */
    private int sizeID = 0;
    /**
     * Maps an option group's name to the ids of the values chosen in it; the adapter fills it
     * through listener, and setRecyclerView replaces it whenever the size changes.
     */
    public HashMap<String, List<Integer>> mapList;
    private Menu cartMenu;
    private AsyncWebServiceLoader asyncWebServiceLoader;
    private boolean isOrderingForNow = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customization, container, false);
        mappingWidgets(view);
        // Runs after mappingWidgets has already read FrontUserId from the Session file, so from
        // here on preferences refers to the Settings file.
        preferences = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // Null when no currency was saved; it is only used as the prefix of the cross-sell
        // dialog's price text.
        CurrencyCode = preferences.getString("CurrencyCode", null);

        return view;
    }

    private void mappingWidgets(View view) {
        progressDialog = new MyCustomProgressDialog(getActivity());
        asyncWebServiceLoader = new AsyncWebServiceLoader(getActivity(), progressDialog);
        btnAddToCart = view.findViewById(R.id.btnAddToCart);
        recyclerView = view.findViewById(R.id.recyclerview);
        radioGroup = view.findViewById(R.id.radioGroup);
        // Each size change rebuilds the option list for that size. Adding the pre-checked first
        // button in addSizeRadioButtons makes the group report it as checked, which builds the
        // first list.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                sizeID = group.getCheckedRadioButtonId();
                setRecyclerView(sizeID);
            }
        });
        lblCustomize = view.findViewById(R.id.lblCustomize);
        lblTxt = view.findViewById(R.id.lblTxt);
        txtBasePrice = view.findViewById(R.id.txtBasePrice);
        txtQuantity = view.findViewById(R.id.txtQuantity);
        imgPlus = view.findViewById(R.id.imgPlus);
        imgMinus = view.findViewById(R.id.imgMinus);
        edtSpecialInstruction = view.findViewById(R.id.edtSpecialInstruction);
        InputFilter[] filterArray = new InputFilter[1];
        // Caps the special instruction at 100 characters, including pasted text.
        filterArray[0] = new InputFilter.LengthFilter(100);
        edtSpecialInstruction.setFilters(filterArray);
        edtSpecialInstruction.setImeOptions(EditorInfo.IME_ACTION_DONE);
        edtSpecialInstruction.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the keyboard's Done action, drops focus and hides the soft keyboard.
                // Returning false leaves the default editor action handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    edtSpecialInstruction.clearFocus();
                    InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(edtSpecialInstruction.getWindowToken(), 0);
                }
                return false;
            }
        });
        btnAddToCart.setOnClickListener(this);
        imgPlus.setOnClickListener(this);
        imgMinus.setOnClickListener(this);
        customiseScroll = view.findViewById(R.id.customiseScroll);
        // Kept hidden until the customization request finishes, whatever its outcome, so a
        // half-built form is not shown.
        customiseScroll.setVisibility(View.GONE);
        preferences = getActivity().getSharedPreferences(Session, Context.MODE_PRIVATE);
        pref = getActivity().getSharedPreferences(DeliveryType, Context.MODE_PRIVATE);
        editor = preferences.edit();
        edit = pref.edit();
        dbHelper = new DBHelper(getActivity());
        // Local order id from DBHelper; addToCart reads it again, and a value of 0 means no order
        // id has been stored yet.
        orderId = dbHelper.getOrderId();
        txtQuantity.setText("" + quantity);
        orderDate = pref.getString("OrderDate", "");
        // FrontUserId is stored as a long and cut to int here; 0 when nobody is signed in.
        frontUserId = (int) preferences.getLong("FrontUserId", 0);
        orderTypeId = pref.getInt("DeliveryType", 0);
        // Only the exact value "later", in any letter case, marks the order as a later order; a
        // missing or any other value keeps isOrderingForNow true.
        if (pref.getString("NowLater", "").equalsIgnoreCase("later"))
            isOrderingForNow = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getExtras() must not be null here, so the host activity has to be started with at least
        // one extra, as the cross-sell OK button does.
        basePrice = getActivity().getIntent().getExtras().getString("basePrice", "");
        id = getActivity().getIntent().getIntExtra("id", 0);
        fromCrosssell = getActivity().getIntent().getIntExtra("fromCrosssell", 0);
        // The data is fetched again on every resume, including when returning from the cross-sell
        // screen, so sizes and options are rebuilt each time.
        getCustomization(id);
        dbHelper = new DBHelper(getActivity());
        setActionBar();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        cartMenu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Does nothing until onCreateOptionsMenu has stored the menu. Otherwise it puts the cart
     * layout on the cart item, routes its clicks to onClick, and fills the count text from
     * DBHelper when the total quantity is above zero.
     */
    private void setActionBar() {
        if (cartMenu != null) {
            final MenuItem menuItem = cartMenu.findItem(R.id.action_cart);
            MenuItemCompat.setActionView(menuItem, R.layout.actionbar_cart_layout);
            RelativeLayout notificationCount = (RelativeLayout) MenuItemCompat.getActionView(menuItem);
            notificationCount.setOnClickListener(this);
            TextView tv = (TextView) notificationCount.findViewById(R.id.txtCartItemCount);
            if (dbHelper.getTotalQuantity() > 0) {
                tv.setText(dbHelper.getTotalQuantity() + "");
                tv.setOnClickListener(this);
                notificationCount.setVisibility(View.GONE);
            } else {
                tv.setVisibility(View.GONE);
                notificationCount.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears all parsed data before the request so repeated resumes do not pile up entries. The
     * date has its spaces removed before it goes into the query string.
     */
    private void getCustomization(final int id) {
        progressDialog.show();
        mapList = new HashMap<>();
        sizeDatas = new ArrayList<>();
        optionListDatas = new ArrayList<>();
        optionValueDatas = new ArrayList<>();
        final String url = "http://203.0.113.10:755/Api/api/GetItemCustomizationsByItemId?itemId=" + id + "&date=" + orderDate.replace(" ", "") + "&userId=" + frontUserId;
        Log.e("customURL", "getCustomization: " + url);
        HashMap<String, String> params = new HashMap<>();
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, params, new RequestCallback() {
            @Override
            public void onSuccess(String resultObj) {
                Log.e("place order", resultObj);
                try {
                    JSONObject result = new JSONObject(resultObj);
                    if (result.getBoolean("Success")) {
                        JSONArray jsonArray = result.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject dataObj = jsonArray.getJSONObject(i);
                            // A JSON null comes back as JSONObject.NULL, whose text is "null", so
                            // a missing or null list is skipped rather than read as an array.
                            if (dataObj.has("ItemSizeRecordList") && !dataObj.get("ItemSizeRecordList").toString().equalsIgnoreCase("null")) {
                                JSONArray sizeList = dataObj.getJSONArray("ItemSizeRecordList");
                                for (int j = 0; j < sizeList.length(); j++) {
                                    SizeData sizeData = new SizeData();
                                    JSONObject sizeObj = sizeList.getJSONObject(j);
                                    sizeData.setItemSizeId(sizeObj.getInt("ItemSizeId"));
                                    sizeData.setItemSizeName(sizeObj.getString("ItemSizeName"));
                                    sizeData.setItemPrice(sizeObj.getDouble("ItemPrice"));
                                    sizeDatas.add(sizeData);
                                }
                            }
                            if (dataObj.has("ItemOptionList") && !dataObj.get("ItemOptionList").toString().equalsIgnoreCase("null")) {
                                JSONArray optionList = dataObj.getJSONArray("ItemOptionList");
                                for (int k = 0; k < optionList.length(); k++) {
                                    OptionListData optionListData = new OptionListData();
                                    JSONObject optionObj = optionList.getJSONObject(k);
                                    optionListData.setItemOptionsMasterId(optionObj.getInt("ItemOptionsMasterId"));
                                    optionListData.setItemId(optionObj.getInt("ItemId"));
                                    optionListData.setOptionName(optionObj.getString("OptionName"));
                                    optionListData.setAllowMultiple(optionObj.getBoolean("AllowMultipleSelection"));
                                    optionListData.setRequired(optionObj.getBoolean("IsRequired"));
                                    // Minimum and maximum counts are only read for multi-select
                                    // groups and only when not null; otherwise they keep whatever
                                    // OptionListData starts with.
                                    if (optionObj.getBoolean("AllowMultipleSelection")) {
                                        if (!optionObj.get("MinimumAllowedSelections").toString().equalsIgnoreCase("null")) {
                                            optionListData.setMinAllowed(optionObj.getInt("MinimumAllowedSelections"));
                                        }
                                        if (!optionObj.get("MaximumAllowedSelections").toString().equalsIgnoreCase("null")) {
                                            optionListData.setMaxAllowed(optionObj.getInt("MaximumAllowedSelections"));
                                        }
                                    }
                                    optionListData.setValidationMessage(optionObj.getString("ValidationMessage"));
                                    optionListDatas.add(optionListData);
                                }
                            }
                            if (dataObj.has("ItemOptionValueList") && !dataObj.get("ItemOptionValueList").toString().equalsIgnoreCase("null")) {
                                JSONArray valueList = dataObj.getJSONArray("ItemOptionValueList");
                                for (int l = 0; l < valueList.length(); l++) {
                                    OptionValueData optionValueData = new OptionValueData();
                                    JSONObject valueObj = valueList.getJSONObject(l);
                                    optionValueData.setItemOptionsMasterId(valueObj.getInt("ItemOptionsMasterId"));
                                    optionValueData.setItemOptionValueId(valueObj.getInt("ItemOptionValueId"));
                                    optionValueData.setOptionName(valueObj.getString("OptionName"));
                                    optionValueData.setPrice(valueObj.getDouble("Price"));
                                    optionValueData.setItemSizeId(valueObj.getInt("ItemSizeId"));
                                    optionValueData.setDefault(valueObj.getBoolean("IsDefault"));
                                    optionValueData.setDefaultActiveForSize(valueObj.getInt("DefaultActiveForSize"));
                                    optionValueDatas.add(optionValueData);
                                }
                            }
                            // These are read for every data object, so the last object that
                            // carries a non-null value decides them.
                            if (!dataObj.get("IsCrossSell").toString().equalsIgnoreCase("null")) {
                                isCrossSell = dataObj.getBoolean("IsCrossSell");
                            }
                            if (!dataObj.get("ItemCrossSellItemId").toString().equalsIgnoreCase("null")) {
                                crossSellItemId = dataObj.getInt("ItemCrossSellItemId");
                            }
                        }
                    }
                    // The form is shown even when Success is false; in that case no sizes are
                    // parsed and the radio group ends up empty.
                    customiseScroll.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    customiseScroll.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }
                // Runs after both a parsed response and a JSON error. With no sizes the group is
                // cleared, no size is checked and no option list or adapter is built.
                addSizeRadioButtons(sizeDatas);
                txtBasePrice.setText(basePrice);
            }

            @Override
            public void onFailure(String resultObj) {
                customiseScroll.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Each button's text is "name (price)" with two decimals, for example "Large (12.50)".
     * addToCart later reads the price back from between the parentheses, so this format must stay.
     */
    private void addSizeRadioButtons(ArrayList<SizeData> sizeData) {
        radioGroup.removeAllViews();
        for (int i = 0; i < sizeData.size(); i++) {
            AppCompatRadioButton radioButton = new AppCompatRadioButton(getActivity());
            radioButton.setTextSize(16);
            radioButton.setText(sizeData.get(i).getItemSizeName() + " (" + formater.format(sizeData.get(i).getItemPrice()) + ")");
            radioButton.setId(sizeData.get(i).getItemSizeId());
            if (i == 0)
                radioButton.setChecked(true);
            radioGroup.addView(radioButton);
        }
        // Offer the cross-sell item only once per screen
        if (crossSellItemId != 0 && fromCrosssell != 1) {
            if (pref.getString("fromCrosssell", "").equalsIgnoreCase("")) {
                if (count == 0) {
                    count++;
                    showCrossSellDialog();
                }
            }
        }
    }

    /**
     * Counts how many times this fragment instance has opened the cross-sell dialog, so repeated
     * resumes do not open it again.
     */
    private int count = 0;

    /**
     * Reads the order id, date and type again because a cross-sell post that just finished, or
     * another screen, may have changed them since mappingWidgets ran.
     */
    private void addToCart() {
        orderId = dbHelper.getOrderId();
        orderDate = pref.getString("OrderDate", "");
        orderTypeId = pref.getInt("DeliveryType", 0);
        progressDialog.show();
        JSONObject orderObj = new JSONObject();
        try {
            // Android's JSONObject.put with a null value removes the key, so a first order is sent
            // without any OrderId.
            if (orderId == 0)
                orderObj.put("OrderId", null);
            else
                orderObj.put("OrderId", orderId);
            orderObj.put("OrderTypeId", orderTypeId);
            orderObj.put("OrderDate", orderDate);
            orderObj.put("ItemId", id);
            orderObj.put("Quantity", Integer.parseInt(txtQuantity.getText().toString()));
            orderObj.put("ItemSizeId", sizeID);
            orderObj.put("SpecialInstruction", edtSpecialInstruction.getText().toString());
            orderObj.put("IsOrderingForNow", isOrderingForNow);
            String fromCrosssellValue = pref.getString("fromCrosssell", "");
            // The item is flagged as a cross-sell only when it has a cross-sell item and pending
            // cross-sell data still exists. On the path through addToCartOfCrossSell that data has
            // already been removed, so the main item goes out with the flag set to false.
            if (crossSellItemId != 0 && !Utils.isEmpty(fromCrosssellValue)) {
                orderObj.put("IsCrossSellItem", true);
                orderObj.put("RefDetailsId", id);
            } else {
                orderObj.put("IsCrossSellItem", false);
                orderObj.put("RefDetailsId", "");
            }
            orderObj.put("CreatedBy", frontUserId);
            // getJsonArray must run before OrderOptionAmount is added because it recomputes
            // orderOptionAmount as a side effect.
            orderObj.put("OrderItemOptionRecord", getJsonArray(mapList));
            orderObj.put("OrderOptionAmount", orderOptionAmount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // In cross-sell mode nothing is sent. The order JSON and its amount are saved in pref and
        // the screen closes, returning to the main item's screen. Its add-to-cart then posts this
        // saved order first.
        if (fromCrosssell == 1) {
            // Cross-sell item is only stored here and sent together with the main item
            pref.edit().putString("fromCrosssell", orderObj.toString()).commit();
            String text = ((AppCompatRadioButton) radioGroup.findViewById(sizeID)).getText().toString();
            // Takes the size price from the checked button's text. For example, "Large (10.00)"
            // with 2.50 of options and a quantity of 2 stores "25.0" as CrossSellAmount.
            Double sizePrice = Double.parseDouble(text.substring(text.indexOf("(") + 1, text.indexOf(")")));
            pref.edit().putString("CrossSellAmount", "" + ((sizePrice + orderOptionAmount) * Integer.parseInt(txtQuantity.getText().toString()))).commit();
            getActivity().onBackPressed();
            progressDialog.dismiss();
        } else {
            Log.e("parameter of request", orderObj.toString());
            asyncWebServiceLoader.getJsonRequest(Request.Method.POST, "http://203.0.113.10:755/Api/api/InsertOrderTempDetails?RestaurantId=14", orderObj, new RequestCallback() {
                @Override
                public void onSuccess(String resultObj) {
                    try {
                        JSONObject orderResult = new JSONObject(resultObj);
                        Log.e("result json request atc", orderResult.toString());
                        // On success, the returned OrderId is saved in pref and recorded through
                        // DBHelper, together with this line's quantity, total and preparation
                        // time, before the screen closes.
                        if (orderResult.getBoolean("Success")) {
                            JSONObject jsonObject = orderResult.getJSONArray("Data").getJSONObject(0);
                            edit.putInt("orderId", jsonObject.getInt("OrderId"));
                            edit.commit();
                            int orderPreparationTime = jsonObject.getInt("OrderPreparationTime");
                            dbHelper.addOrder(jsonObject.getInt("OrderId"));
                            String text = ((AppCompatRadioButton) radioGroup.findViewById(sizeID)).getText().toString();
                            Double sizePrice = Double.parseDouble(text.substring(text.indexOf("(") + 1, text.indexOf(")")));
                            // Line total = (size price + option amount) x quantity, the same
                            // formula used for the stored cross-sell amount.
                            Double total = (sizePrice + orderOptionAmount) * Integer.parseInt(txtQuantity.getText().toString());
                            Log.e("toal", "" + total);
                            dbHelper.addQuantity(quantity, total, orderPreparationTime);
                            getActivity().onBackPressed();
                        } else {
                            // Any result whose Success flag is false also closes the screen, after
                            // a retry message.
                            Toast.displayMessage(getActivity(), "Try Again...!!!");
                            getActivity().onBackPressed();
                        }
                        progressDialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(String resultObj) {
                    Toast.displayMessage(getActivity(), "Try Again...!!!");
                    getActivity().onBackPressed();
                    progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * Goes through every parsed option group, not only the ones shown for the current size, and
     * looks up its picks by group name. For example, picks [5, 7] priced 1.00 and 0.50 give two
     * {"ItemOptionsValueId": id} entries and an orderOptionAmount of 1.50.
     */
    private JSONArray getJsonArray(HashMap<String, List<Integer>> mapList) {
        JSONArray jsonArrayOptionValId = new JSONArray();
        orderOptionAmount = 0.0;
        for (int i = 0; i < optionListDatas.size(); i++) {
            List<Integer> values = mapList.get(optionListDatas.get(i).getOptionName());
            if (values != null) {
                for (int optionvalue : values) {
                    try {
                        JSONObject jobj = new JSONObject();
                        jobj.put("ItemOptionsValueId", optionvalue);
                        orderOptionAmount = orderOptionAmount + getAmount(optionvalue);
                        jsonArrayOptionValId.put(jobj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return jsonArrayOptionValId;
    }

    /**
     * Linear search by value id: the last match wins, and an unknown id adds 0.
     */
    private double getAmount(int optionvalue) {
        double Price = 0.00;
        for (int i = 0; i < optionValueDatas.size(); i++) {
            if (optionvalue == optionValueDatas.get(i).getItemOptionValueId()) {
                Price = optionValueDatas.get(i).getPrice();
            }
        }
        return Price;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgPlus:
                // Raising the quantity stops at 25 with an error message; lowering it stops
                // silently at 1.
                if (quantity < 25) {
                    progressDialog.show();
                    txtQuantity.setText("" + (++quantity));
                    progressDialog.dismiss();
                } else {
                    Toast.displayError(getActivity(), "You Can not Add Quantity More than 25");
                }
                break;
            case R.id.imgMinus:
                progressDialog.show();
                if (quantity > 1)
                    txtQuantity.setText("" + (--quantity));
                progressDialog.dismiss();
                break;
            case R.id.btnAddToCart:
                // Nothing is sent unless every required group passes getValidation, which shows
                // the first failure on its row.
                if (getValidation()) {
                    String fromCrosssellValue = pref.getString("fromCrosssell", "");
                    // A pending cross-sell order is posted first; its success handler then calls
                    // addToCart for this item, so both lines end up in the same order.
                    if (crossSellItemId != 0 && !Utils.isEmpty(fromCrosssellValue)) {
                        addToCartOfCrossSell(fromCrosssellValue);
                    } else {
                        addToCart();
                    }
                }
                break;
            case R.id.btnOk:
                // Opens this same activity for the cross-sell item with fromCrosssell=1, passing
                // the dialog's displayed price text, currency prefix included, as basePrice.
                startActivity(new Intent(getActivity(), CustomiseOrderActivity.class)
                        .putExtra("id", crossSellItemId)
                        .putExtra("name", itemName)
                        .putExtra("fromCrosssell", 1)
                        .putExtra("basePrice", txtItemPrice.getText().toString()));
                dialogIsCrossSell.dismiss();
                break;
            case R.id.btnCancel:
                dialogIsCrossSell.dismiss();
                break;
        }
    }

    /**
     * Returns false when there is no adapter yet, meaning no size has been selected. Only required
     * groups are checked, in list order, and the first failure stops the check. A failure is fewer
     * picks than the minimum, none picked in a single-select group, none picked when the minimum
     * is 0, or more picks than a non-zero maximum; a maximum of 0 sets no upper limit. For
     * example, minimum 2 with 1 picked fails with the minimum message.
     */
    private boolean getValidation() {
        boolean isValidate = false;
        if (adapter == null)
            return isValidate;
        for (int i = 0; i < adapter.dataList.size(); i++) {
            OptionListData data = adapter.dataList.get(i);
            if (data.isRequired()) {
                if (data.getSelectedCount() < data.getMinAllowed()) {
                    setError(i, "*Minimum number of selections allowed is " + data.getMinAllowed() + " in " + data.getOptionName());
                    return isValidate;
                }

                if (!data.isAllowMultiple() && data.getSelectedCount() == 0) {
                    setError(i, "*Minimum number of selections allowed is " + data.getMinAllowed() + " in " + data.getOptionName());
                    return isValidate;
                }


                if (data.getMinAllowed() == 0 && data.getSelectedCount() == 0) {
                    setError(i, "*Minimum number of selections allowed is " + data.getMinAllowed() + " in " + data.getOptionName());
                    return isValidate;
                }
                if (data.getSelectedCount() > data.getMaxAllowed()) {
                    if (data.getMaxAllowed() != 0) {
                        setError(i, "*Maximum number of selections allowed is " + data.getMaxAllowed() + " in " + data.getOptionName());
                        return isValidate;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Shows the message in that row's error text and scrolls the list to the row.
     */
    private void setError(int position, String message) {
        TextView txtError = (TextView) recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txtError);
        txtError.setVisibility(View.VISIBLE);
        recyclerView.scrollToPosition(position);
        txtError.setText(message);
    }

    /**
     * Rebuilds the saved cross-sell order, marks it as a cross-sell and links it through
     * RefDetailsId to this screen's item id. Its quantity is taken from the saved JSON; if the
     * JSON cannot be parsed, an empty object is posted with a quantity of 1.
     */
    private void addToCartOfCrossSell(String fromCrosssell) {
        progressDialog.show();
        JSONObject orderObj;
        int quantityCross = 1;
        try {
            orderObj = new JSONObject(fromCrosssell);
            orderObj.put("IsCrossSellItem", true);
            orderObj.put("RefDetailsId", id);
            quantityCross = orderObj.getInt("Quantity");
        } catch (JSONException e) {
            e.printStackTrace();
            orderObj = new JSONObject();
            quantityCross = 1;
        }
        Log.e("request cross sell", orderObj.toString());
        final int finalQuantityCross = quantityCross;
        asyncWebServiceLoader.getJsonRequest(Request.Method.POST, "http://203.0.113.10:755/Api/api/InsertOrderTempDetails?RestaurantId=14", orderObj, new RequestCallback() {
            @Override
            public void onSuccess(String resultObj) {
                try {
                    JSONObject orderResult = new JSONObject(resultObj);
                    Log.e("result json atcocs", orderResult.toString());
                    if (orderResult.getBoolean("Success")) {
                        JSONObject jsonObject = orderResult.getJSONArray("Data").getJSONObject(0);
                        edit.putInt("orderId", jsonObject.getInt("OrderId"));
                        edit.commit();
                        int orderPreparationTime = jsonObject.getInt("OrderPreparationTime");
                        dbHelper.addOrder(jsonObject.getInt("OrderId"));
                        // Uses the amount saved when the cross-sell screen stored its order.
                        Double total = Double.valueOf(pref.getString("CrossSellAmount", ""));
                        dbHelper.addQuantity(finalQuantityCross, total, orderPreparationTime);
                        // The pending data is removed on every outcome (success, failed result,
                        // JSON error or network failure), so a saved cross-sell is posted at most
                        // once.
                        pref.edit().remove("fromCrosssell").commit();
                        pref.edit().remove("CrossSellAmount").commit();
                        progressDialog.dismiss();
                        // Only after the cross-sell has succeeded is the main item posted.
                        // addToCart reads the order id through DBHelper after addOrder has
                        // recorded the returned id.
                        addToCart();
                    } else {
                        Toast.displayMessage(getActivity(), "Try Again...!!!");
                        pref.edit().remove("fromCrosssell").commit();
                        pref.edit().remove("CrossSellAmount").commit();
                        progressDialog.dismiss();
                        getActivity().onBackPressed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pref.edit().remove("fromCrosssell").commit();
                    pref.edit().remove("CrossSellAmount").commit();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String resultObj) {
                Toast.displayMessage(getActivity(), "Try Again...!!!");
                pref.edit().remove("fromCrosssell").commit();
                pref.edit().remove("CrossSellAmount").commit();
                progressDialog.dismiss();
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch, only by its two buttons. It is
     * shown only once getDialogData has loaded the item.
     */
    private void showCrossSellDialog() {
        dialogIsCrossSell = new Dialog(getActivity());
        dialogIsCrossSell.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogIsCrossSell.setContentView(R.layout.dialog_is_cross_sell);
        dialogIsCrossSell.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogIsCrossSell.setCancelable(false);
        dialogIsCrossSell.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mapDialogWidget();
    }

    private void mapDialogWidget() {
        imgIsVeg = dialogIsCrossSell.findViewById(R.id.imgIsVeg);
        txtItemName = dialogIsCrossSell.findViewById(R.id.txtName);
        txtItemPrice = dialogIsCrossSell.findViewById(R.id.txtPrice);
        imgFood = dialogIsCrossSell.findViewById(R.id.imgFood);
        btnOk = dialogIsCrossSell.findViewById(R.id.btnOk);
        btnOk.setText("To Add Customize");
        btnCancel = dialogIsCrossSell.findViewById(R.id.btnCancel);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        getDialogData();
    }

    /**
     * Fetches the cross-sell item and fills the dialog. The price shows one value when the minimum
     * and maximum match or only the minimum is to be shown, and a range such as "5.00 - 8.00"
     * otherwise.
     */
    private void getDialogData() {
        progressDialog.show();
        final String url = "http://203.0.113.10:755/Api/api/GetItemByItemId?itemId=" + crossSellItemId;
        Log.e("cross-sell", "Cross-sell URL " + url);
        HashMap<String, String> param = new HashMap<>();
        asyncWebServiceLoader.getStringResult(Request.Method.GET, url, param, new RequestCallback() {
            @Override
            public void onSuccess(String resultObj) {
                try {
                    JSONObject result = new JSONObject(resultObj);
                    if (result.getBoolean("Success")) {
                        String ImagePath = "";
                        JSONArray jsonArray = result.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(0);
                            if (!json.getBoolean("IsVisibleOnlyMinPrice")) {
                                if (json.getDouble("MinPrice") == json.getDouble("MaxPrice"))
                                    itemPrice = "" + formater.format(json.getDouble("MinPrice"));
                                else
                                    itemPrice = formater.format(json.getDouble("MinPrice")) + " - " + formater.format(json.getDouble("MaxPrice"));
                            } else {
                                itemPrice = "" + formater.format(json.getDouble("MinPrice"));
                            }
                            itemName = json.getString("ItemName");
                            isVeg = json.getBoolean("IsVegItem");
                            ImagePath = json.getString("ImagePath");
                        }
                        txtItemName.setText(itemName);
                        txtItemPrice.setText(CurrencyCode + " " + itemPrice);
                        // The leading "~" in the image path is replaced with the server's app path
                        // to form the full image address; the placeholder image is used while
                        // loading and on error.
                        Picasso.with(getActivity()).load(ImagePath.replace("~", "http://203.0.113.10:755/App/")).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(imgFood);
                        // The green icon marks a vegetarian item and the red icon a non-vegetarian
                        // one.
                        if (isVeg)
                            imgIsVeg.setImageResource(R.drawable.ic_green);
                        else
                            imgIsVeg.setImageResource(R.drawable.ic_red);
                        // The dialog is shown only when Success is true; otherwise the progress
                        // dialog closes and nothing appears.
                        dialogIsCrossSell.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String resultObj) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Starts a new mapList, so picks made for the previous size are dropped. It then keeps each
     * option group that has at least one value for this size or a value whose ItemSizeId is -1,
     * which applies to every size.
     */
    private void setRecyclerView(int sizeId) {

        mapList = new HashMap<>();
        listDatas = new ArrayList<>();

        // Keep only the options that have values for the selected size (or for all sizes)
        for (int z = 0; z < optionListDatas.size(); z++) {
            // Multi-select groups also have their selected count reset to 0, so min and max checks
            // start fresh for the new size; single-select groups keep theirs.
            if (optionListDatas.get(z).isAllowMultiple()) {
                boolean check = false;
                for (int j = 0; j < optionValueDatas.size(); j++) {
                    if (optionListDatas.get(z).getItemOptionsMasterId() == optionValueDatas.get(j).getItemOptionsMasterId()) {
                        if (sizeId == optionValueDatas.get(j).getItemSizeId() || optionValueDatas.get(j).getItemSizeId() == -1) {
                            OptionListData optionListData = optionListDatas.get(z);
                            optionListData.setSelectedCount(0);
                            optionListDatas.set(z, optionListData);
                            check = true;
                        }
                    }
                }
                if (check) {
                    listDatas.add(optionListDatas.get(z));
                }
            } else {
                boolean check = false;
                for (int j = 0; j < optionValueDatas.size(); j++) {
                    if (optionListDatas.get(z).getItemOptionsMasterId() == optionValueDatas.get(j).getItemOptionsMasterId()) {
                        if (sizeId == optionValueDatas.get(j).getItemSizeId() || optionValueDatas.get(j).getItemSizeId() == -1) {
                            check = true;
                        }
                    }
                }
                if (check) {
                    listDatas.add(optionListDatas.get(z));
                }
            }
        }
        // The heading labels are made visible only when at least one group applies; otherwise they
        // are left as they are.
        if (listDatas.size() > 0) {
            lblCustomize.setVisibility(View.VISIBLE);
            lblTxt.setVisibility(View.VISIBLE);
        }
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the filtered groups but the full value list and the size id, and sends
        // picks back through listener.
        adapter = new CustomizeOrderAdapter(getActivity(), listDatas, optionValueDatas, sizeId, listener);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Every callback uses the row position in listDatas and keys mapList by that group's option
     * name.
     */
    private CustomizationListener listener = new CustomizationListener() {

        @Override
        public void addToMap(List<Integer> list, int position) {
            // Stores the adapter's list itself, so later changes the adapter makes to that list
            // also show up in mapList.
            mapList.put(listDatas.get(position).getOptionName(), list);
        }

        @Override
        public void delete(int position) {
            // Empties the group's list in place, so the key stays in mapList but sends no values.
            if (mapList.get(listDatas.get(position).getOptionName()) != null)
                mapList.get(listDatas.get(position).getOptionName()).clear();
        }

        @Override
        public void remove(int position, int idValue) {
            // Deletes each entry equal to idValue and writes the list back under the same key; a
            // group with no list is ignored.
            List<Integer> list = mapList.get(listDatas.get(position).getOptionName());
            if (list != null) {
                for (int z = 0; z < list.size(); z++) {
                    if (list.get(z) == idValue) {
                        list.remove(z);
                        addToMap(list, position);
                    }
                }
            }
        }

        @Override
        public List<Integer> getData(int position) {
            // Returns null when nothing has been picked in that group since the last size change.
            return mapList.get(listDatas.get(position).getOptionName());
        }
    };
}
