/*
 * Lists the lines of one order in row_order_detail views, each line a MyOrderData carrying name,
 * quantiy, price and option. The currency code comes from the "Settings" preferences once, at
 * construction.
 */
package com.app.dmellos.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.dmellos.R;
import com.app.dmellos.data.MyOrderData;

import java.util.ArrayList;

public class OrderDetailAdapter extends RecyclerView.Adapter<OrderDetailAdapter.OrderDetailRowHolder> {

    private ArrayList<MyOrderData> dataList;
    private String CurrencyCode;

    public OrderDetailAdapter(Context context, ArrayList<MyOrderData> dataList) {
        this.dataList = dataList;
        CurrencyCode = context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("CurrencyCode", "");
    }

    @Override
    public OrderDetailRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderDetailRowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_order_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderDetailRowHolder holder, int position) {
        MyOrderData data = dataList.get(position);
        holder.txtName.setText(data.getName());
        // Quantity text gets a trailing " x", so "2" shows as "2 x".
        holder.txtQuantity.setText(data.getQuantiy() + " x");
        // Price is a String printed as given, after the currency code and a space.
        holder.txtPrice.setText(CurrencyCode + " " + data.getPrice());
        // Only a null option hides the line; an empty string leaves the line visible but blank.
        holder.txtOption.setVisibility(data.getOption() == null ? View.GONE : View.VISIBLE);
        holder.txtOption.setText(data.getOption());
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows, so onBindViewHolder is never reached with it.
        return dataList == null ? 0 : dataList.size();
    }

    public class OrderDetailRowHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtQuantity, txtPrice, txtOption;

        public OrderDetailRowHolder(View view) {
            super(view);
            txtName = (TextView) view.findViewById(R.id.txtName);
            txtQuantity = (TextView) view.findViewById(R.id.txtQuantity);
            txtPrice = (TextView) view.findViewById(R.id.txtPrice);
            txtOption = (TextView) view.findViewById(R.id.txtOption);
        }
    }
}
