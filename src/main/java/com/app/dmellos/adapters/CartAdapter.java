/*
 * Lists CartData lines in cart_row views and turns button taps into listener callbacks. The
 * currency code is read once from the "Settings" shared preferences when the adapter is built, so
 * a later change to it shows up only in a new adapter. CartRowHolder is itself the click listener
 * for the plus, minus and delete buttons, and it looks up its row position at tap time.
 * onBindViewHolder only displays data; the listener must change quantities and totals and then
 * notify the adapter.
 */
package com.app.dmellos.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.app.dmellos.R;
import com.app.dmellos.data.CartData;
import com.app.dmellos.listener.OnCartItemClickListener;

import java.util.List;

/**
 * Cart lines: name, line total, options and quantity; plus, minus and delete go to the listener.
 */
public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartRowHolder> {

    private List<CartData> dataList;
    private OnCartItemClickListener listener;
    /**
     * Currency prefix for every price. It is "" when the preference is missing, which leaves a
     * leading space before the amount.
     */
    private String CurrencyCode;

    public CartAdapter(Context context, List<CartData> dataList, OnCartItemClickListener listener) {
        this.dataList = dataList;
        this.listener = listener;
        CurrencyCode = context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("CurrencyCode", "");
    }

    @Override
    public CartRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CartRowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_row, parent, false));
    }

    public class CartRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtFoodName, txtPrice, txtOptionRecord, txtQuantity;

        public CartRowHolder(View view) {
            super(view);
            txtFoodName = (TextView) view.findViewById(R.id.txtFoodName);
            txtPrice = (TextView) view.findViewById(R.id.txtPrice);
            txtOptionRecord = (TextView) view.findViewById(R.id.txtOptionRecord);
            txtQuantity = (TextView) view.findViewById(R.id.txtQuantity);
            ((Button) view.findViewById(R.id.btnPlus)).setOnClickListener(this);
            ((Button) view.findViewById(R.id.btnMinus)).setOnClickListener(this);
            ((Button) view.findViewById(R.id.btnDelete)).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is read at click time, so the reported index follows any inserts
            // and removals made since binding.
            if (v.getId() == R.id.btnDelete) {
                listener.onDelete(getAdapterPosition());
            } else {
                // Any button other than delete is plus or minus: true means plus and false means
                // minus.
                listener.onPlusMinus(v.getId() == R.id.btnPlus, getAdapterPosition());
            }
        }
    }

    @Override
    public void onBindViewHolder(CartRowHolder holder, int position) {
        CartData data = dataList.get(position);
        holder.txtFoodName.setText(data.getFoodName());
        holder.txtPrice.setText(CurrencyCode + " " + data.getSubTotal());
        holder.txtQuantity.setText(data.getQuantity());
        holder.txtOptionRecord.setText(data.getOptionName());
        // An empty option name hides the line instead of leaving a blank gap.
        holder.txtOptionRecord.setVisibility(data.getOptionName().length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
