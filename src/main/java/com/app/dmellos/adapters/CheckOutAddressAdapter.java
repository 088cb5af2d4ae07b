/*
 * Shows the user's ProfileData addresses in checkout_address_row views and marks one as selected.
 * selectedItem is the single piece of selection state. The constructor seeds it, a row tap
 * overwrites it, and each bind compares it with the row position to show or hide the tick.
 */
package com.app.dmellos.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dmellos.R;
import com.app.dmellos.data.ProfileData;
import com.app.dmellos.listener.OnCartItemClickListener;

import java.util.List;

/**
 * The user's saved addresses at checkout; a tap selects one and reports it through onDelete(position).
 */
public class CheckOutAddressAdapter extends RecyclerView.Adapter<CheckOutAddressAdapter.AddressRowHolder> {

    private List<ProfileData> dataList;
    private OnCartItemClickListener listener;
    /**
     * Public so the screen can read the chosen index. A value that matches no position leaves
     * every tick hidden.
     */
    public int selectedItem;

    public CheckOutAddressAdapter(List<ProfileData> dataList, int selectedItem, OnCartItemClickListener listener) {
        this.dataList = dataList;
        this.selectedItem = selectedItem;
        this.listener = listener;
    }

    @Override
    public AddressRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AddressRowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.checkout_address_row, parent, false));
    }

    public class AddressRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtAddress;
        ImageView imgSelected;

        public AddressRowHolder(View view) {
            super(view);
            txtAddress = (TextView) view.findViewById(R.id.txtAddress);
            imgSelected = (ImageView) view.findViewById(R.id.imgSelected);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only the field is updated here and no rows are refreshed, so the tick moves when
            // rows are next bound.
            selectedItem = getAdapterPosition();
            listener.onDelete(selectedItem);
        }
    }

    @Override
    public void onBindViewHolder(AddressRowHolder holder, int position) {
        ProfileData data = dataList.get(position);
        // The four parts are always joined with " , " in this fixed order, and an empty part still
        // leaves its separators.
        holder.txtAddress.setText(data.getAddressLine1() + " , " + data.getAddressLine2() + " , " + data.getArea() + " , " + data.getCity());
        // INVISIBLE rather than GONE keeps the tick's layout space, so rows keep the same shape
        // whether selected or not.
        holder.imgSelected.setVisibility(position == selectedItem ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
