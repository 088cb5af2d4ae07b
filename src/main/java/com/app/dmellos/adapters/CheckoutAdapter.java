/*
 * Shows the checkout's order lines in a RecyclerView, one row per CheckoutData, with the food
 * name, the quantity, the subtotal with a currency code in front, an optional option line and a
 * veg marker. The constructor reads the currency code once from the "Settings" preferences, and
 * every bind reuses it. onCreateViewHolder inflates a row, CheckoutRowHolder looks up its views
 * once, and onBindViewHolder fills them from the list entry at the given position.
 */
package com.app.dmellos.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.dmellos.R;
import com.app.dmellos.data.CheckoutData;

import java.util.List;

public class CheckoutAdapter extends RecyclerView.Adapter<CheckoutAdapter.CheckoutRowHolder>  implements View.OnClickListener {

    private List<CheckoutData> dataList;
    /**
     * Read only in the constructor, so a currency changed later shows up only in an adapter built
     * after the change.
     */
    private String CurrencyCode;

    public CheckoutAdapter(Context context, List<CheckoutData> dataList) {
        this.dataList = dataList;
        SharedPreferences preferences=context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        CurrencyCode=preferences.getString("CurrencyCode",null);

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public CheckoutRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.chekout_row, parent, false);
        return new CheckoutRowHolder(itemView);

    }

    public class CheckoutRowHolder extends RecyclerView.ViewHolder {
        TextView txtSubTotal, txtFoodName, txtItemQuantity;
        ImageView imgType;

        LinearLayout LinearOptionRecord;
        TextView txtOptionRecord;

        public CheckoutRowHolder(View view) {
            super(view);

            this.txtSubTotal = (TextView) view.findViewById(R.id.txtSubTotal);
            this.txtFoodName = (TextView) view.findViewById(R.id.txtFoodName);
            this.txtItemQuantity = (TextView) view.findViewById(R.id.txtItemQuantity);
            this.imgType = (ImageView) view.findViewById(R.id.imgType);


            this.LinearOptionRecord=(LinearLayout) view.findViewById(R.id.LinearOptionRecord);
            this.txtOptionRecord=(TextView) view.findViewById(R.id.txtOptionRecord);
        }
    }

    @Override
    public void onBindViewHolder(CheckoutRowHolder holder, int position) {

            holder.txtFoodName.setText(dataList.get(position).getFoodName());
            // The subtotal text is the code, a space, then the value, e.g. code "USD" and subtotal
            // 12.5 give "USD 12.5".
            holder.txtSubTotal.setText(CurrencyCode+ " " + dataList.get(position).getSubTotal());
            // The quantity is followed by " x", e.g. 2 shows "2 x".
            holder.txtItemQuantity.setText(dataList.get(position).getQuantity() + " x");

        // The option name must not be null. An empty name hides the whole option block, and GONE
        // is set explicitly because a recycled holder keeps the visibility of the row it last
        // showed.
        if(dataList.get(position).getOptionName().length()>0) {
            holder.txtOptionRecord.setText(dataList.get(position).getOptionName());
            holder.LinearOptionRecord.setVisibility(View.VISIBLE);
        } else {
            holder.LinearOptionRecord.setVisibility(View.GONE);
        }

        // Only veg-specific items show a marker, green for veg and red otherwise. INVISIBLE rather
        // than GONE keeps the icon's space in the row when no marker is shown.
        if(dataList.get(position).getVegSpecific()){
            holder.imgType.setVisibility(View.VISIBLE);
            if(dataList.get(position).getVegItem())
                holder.imgType.setImageResource(R.drawable.ic_green);
            else
                holder.imgType.setImageResource(R.drawable.ic_red);
        }else{
            holder.imgType.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

}
