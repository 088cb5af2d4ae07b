/*
 * Builds one row per option group for customizing an item. At bind time each row is filled with
 * radio buttons for a single-choice group or checkboxes for a multiple-choice group, one for each
 * value in that group. A value belongs to a row when its master id matches the group's and its
 * size id equals itemSizeId or is -1. Each widget takes the value id as its view id. Its check
 * listener changes the group's selected count in dataList and passes the chosen value ids for that
 * row position to the CustomizationListener through getData, addToMap and remove.
 */
package com.app.dmellos.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.dmellos.R;
import com.app.dmellos.data.OptionListData;
import com.app.dmellos.data.OptionValueData;
import com.app.dmellos.listener.CustomizationListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CustomizeOrderAdapter extends RecyclerView.Adapter<CustomizeOrderAdapter.OrderRowHolder> {

    /**
     * Public, and changed by the check listeners as they raise or lower each group's selected
     * count, so callers can read the counts after the user picks.
     */
    public List<OptionListData> dataList;
    private CustomizationListener listener;
    private Context context;
    /**
     * Prices show two decimals, e.g. 1.5 becomes "1.50", so a value reads "Cheese (1.50)".
     */
    DecimalFormat formater = new DecimalFormat("0.00");
    private List<OptionValueData> valueDatas;
    /**
     * The item size that each option value is matched against when building the rows.
     */
    private int itemSizeId;

    public CustomizeOrderAdapter(Context context, List<OptionListData> dataList, List<OptionValueData> valueDatas, int itemSizeId, CustomizationListener listener) {
        this.context = context;
        this.dataList = dataList;
        this.valueDatas = valueDatas;
        this.itemSizeId = itemSizeId;
        this.listener = listener;
    }

    @Override
    public OrderRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.customization_row, parent, false);
        return new OrderRowHolder(itemView);
    }

    public class OrderRowHolder extends RecyclerView.ViewHolder {
        private TextView txtItemName;
        private TextView txtError;
        private RadioGroup radioGroup;
        private LinearLayout linearOption;

        public OrderRowHolder(View view) {
            super(view);
            txtItemName = (TextView) view.findViewById(R.id.txtName);
            txtError = (TextView) view.findViewById(R.id.txtError);
            radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
            linearOption = (LinearLayout) view.findViewById(R.id.linearOption);
        }
    }

    @Override
    public void onBindViewHolder(final OrderRowHolder holder, final int position) {
        holder.txtItemName.setText(dataList.get(position).getOptionName());

        if (dataList.get(position).isRequired()) {
            // A required group gets " *" after its name, e.g. "Crust *".
            holder.txtItemName.setText(dataList.get(position).getOptionName() + " *");
        }
        // Bound rows are reused, so the widgets of the previous group are removed before this
        // group's are added.
        holder.radioGroup.removeAllViews();
        holder.linearOption.removeAllViews();
        if (dataList.get(position).isAllowMultiple() == false) {
            int radioButtonCount = 0;
            for (int j = 0; j < valueDatas.size(); j++) {
                if (dataList.get(position).getItemOptionsMasterId() == valueDatas.get(j).getItemOptionsMasterId()) {
                    // A value with size id -1 is shown for any itemSizeId.
                    if (itemSizeId == (valueDatas.get(j).getItemSizeId()) || valueDatas.get(j).getItemSizeId() == (-1)) {
                        final AppCompatRadioButton rbn = new AppCompatRadioButton(context);
                        rbn.setTextSize(16);
                        rbn.setText(valueDatas.get(j).getOptionName() + " (" + formater.format(valueDatas.get(j).getPrice()) + ")");
                        // The value id becomes the view id, so the group's checked id is the
                        // chosen value id that is stored through the listener.
                        rbn.setId(valueDatas.get(j).getItemOptionValueId());
                        // A RadioGroup holds one listener, so each pass replaces it. Every
                        // replacement captures the same position, so the one that remains behaves
                        // the same as the others.
                        holder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                // find which radio button is selected
                                int selectedId = group.getCheckedRadioButtonId();
                                OptionListData listData = dataList.get(position);
                                listData.setSelectedCount(listData.getSelectedCount() + 1);
                                dataList.set(position, listData);
                                // For a single choice the stored list is emptied and then holds
                                // only the newly checked id, e.g. [12] becomes [15] after
                                // switching.
                                List<Integer> selectedIds = listener.getData(position);
                                if (selectedIds == null)
                                    selectedIds = new ArrayList<>();

                                    if (!(selectedIds.size() == 0)) {
                                        selectedIds.clear();
                                    }
                                    selectedIds.add(selectedId);

                                listener.addToMap(selectedIds, position);
                            }
                        });

                        // The button is added to the group before it is checked because the group
                        // reports only checks of its own children. This way the default pick of a
                        // required group reaches the listener and addToMap.
                        holder.radioGroup.addView(rbn);
                        radioButtonCount = radioButtonCount + 1;
                        if (dataList.get(position).isRequired()) {
                            // Only the first matching value of a required group is pre-selected,
                            // so such a group starts with exactly one choice.
                            if (radioButtonCount == 1) {
                                rbn.setChecked(true);
                            }
                        }
                    }
                }
            }
        } else {
            for (int j = 0; j < valueDatas.size(); j++) {
                if (dataList.get(position).getItemOptionsMasterId() == valueDatas.get(j).getItemOptionsMasterId()) {
                    if (itemSizeId == (valueDatas.get(j).getItemSizeId()) || valueDatas.get(j).getItemSizeId() == (-1)) {
                        // Each checkbox takes the full width, with a 10 px margin above and below.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        final CheckBox ckb = new CheckBox(context);
                        ckb.setTextSize(16);
                        params.setMargins(0, 10, 0, 10);
                        ckb.setLayoutParams(params);
                        ckb.setPadding(15, 0, 0, 0);
                        ckb.setButtonDrawable(ContextCompat.getDrawable(context, R.drawable.checkbox_background));
                        ckb.setId(valueDatas.get(j).getItemOptionValueId());
                        ckb.setText(valueDatas.get(j).getOptionName() + " (" + formater.format(valueDatas.get(j).getPrice()) + ")");

                        ckb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Any check change hides this row's error text.
                                holder.txtError.setVisibility(View.GONE);
                                if (isChecked) {
                                    OptionListData listData = dataList.get(position);
                                    listData.setSelectedCount(listData.getSelectedCount() + 1);
                                    dataList.set(position, listData);
                                    List<Integer> selectedIds = listener.getData(position);
                                    if (selectedIds == null)
                                        selectedIds = new ArrayList<>();
                                    if (selectedIds.size() == 0) {
                                        selectedIds.add(buttonView.getId());
                                    } else {
                                        // The id is added only when no stored id equals it.
                                        boolean isValid = true;
                                        for (int i = 0; i < selectedIds.size(); i++) {
                                            if (selectedIds.get(i) == buttonView.getId()) {
                                                isValid = false;
                                            }

                                        }
                                        if (isValid)
                                            selectedIds.add(buttonView.getId());
                                    }
                                    // The listener gets the updated list, which holds each checked
                                    // value id once.
                                    listener.addToMap(selectedIds, position);
                                } else {
                                    OptionListData listData = dataList.get(position);
                                    // Unchecking lowers the count and asks the listener to drop
                                    // only this value id from the row's stored ids.
                                    listData.setSelectedCount(listData.getSelectedCount() - 1);
                                    dataList.set(position, listData);

                                    listener.remove(position, buttonView.getId());
                                }
                            }
                        });

                        // The listener is set before defaults are checked, so default values are
                        // counted and stored as if the user had ticked them.
                        if (valueDatas.get(j).getDefault()) {
                            ckb.setChecked(true);
                        }
                        holder.linearOption.addView(ckb);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
