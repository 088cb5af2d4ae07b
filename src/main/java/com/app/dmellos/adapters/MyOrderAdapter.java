/*
 * Lists MyOrderData orders with an optional loading footer for paging, and counts down each live
 * order's remaining time. Real orders use row_my_order through MyOrderRowHolder. A placeholder
 * order at the end of the list, added by addLoadingFooter and removed by removeLoadingFooter, uses
 * row_my_order_loading, and tapping it asks the PaginationAdapterCallback to retry. While the
 * adapter is attached to a RecyclerView, a CountDownTimer raises elapsedMinutes once a minute and
 * redraws all rows, and each row subtracts that count from its order's remainingMinutes. Tapping a
 * row opens MyOrderDetailActivity for a result; tapping the delete icon goes to the listener.
 */
package com.app.dmellos.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dmellos.MyOrderDetailActivity;
import com.app.dmellos.R;
import com.app.dmellos.data.MyOrderData;
import com.app.dmellos.listener.OnCartItemClickListener;
import com.app.dmellos.utils.PaginationAdapterCallback;

import java.text.DecimalFormat;
import java.util.List;

public class MyOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * ITEM and LOADING are the two view types that getItemViewType returns.
     */
    private static final int ITEM = 0, LOADING = 1;
    private Context context;
    private List<MyOrderData> dataList;
    /**
     * isAdmin changes the first status label and hides delete. isLoadingAdded records that the
     * last list entry is the footer placeholder.
     */
    private boolean isAdmin, isLoadingAdded;
    private OnCartItemClickListener listener;
    private PaginationAdapterCallback callback;
    private String CurrencyCode;
    private String[] statusNames;
    /**
     * Minutes since the timer started, shared by every row. It is not reset when the list changes.
     */
    private long elapsedMinutes;
    public CountDownTimer countDownTimer;

    public MyOrderAdapter(Context context, List<MyOrderData> dataList, boolean isAdmin, OnCartItemClickListener listener, PaginationAdapterCallback callback) {
        this.context = context;
        this.dataList = dataList;
        this.isAdmin = isAdmin;
        this.listener = listener;
        this.callback = callback;
        // Read once from "Settings", and "" if unset.
        CurrencyCode = context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("CurrencyCode", "");
        statusNames = context.getResources().getStringArray(R.array.order_status);
        if (isAdmin) {
            // statusNames is indexed by getOrderStatus(), so this relabels status 0 for admins
            // only.
            statusNames[0] = "New Order";
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // one timer for all rows: each tick takes a minute off every row's remaining time
        countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 60000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer.MAX_VALUE serves only as a very long duration. Elapsed time is the total
                // minus what is left, so 180000 ms gone gives 3 minutes.
                elapsedMinutes = (Integer.MAX_VALUE - millisUntilFinished) / 60000;
                notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Stops the ticks, which would otherwise keep redrawing a detached adapter. A new timer
        // starts on the next attach.
        countDownTimer.cancel();
    }

    public void addLoadingFooter() {
        isLoadingAdded = true;
        // An empty MyOrderData stands in for the footer. It is never bound, because
        // onBindViewHolder returns early for LOADING.
        dataList.add(new MyOrderData());
        notifyItemInserted(dataList.size() - 1);
    }

    public void removeLoadingFooter() {
        if (isLoadingAdded) {
            isLoadingAdded = false;
            // Guarded by isLoadingAdded, so a second call does not remove a real order. Notifying
            // at the new size points at the index the footer had.
            dataList.remove(dataList.size() - 1);
            notifyItemRemoved(dataList.size());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be LOADING, and only while the footer flag is set.
        return isLoadingAdded && position == dataList.size() - 1 ? LOADING : ITEM;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == LOADING) {
            View footer = inflater.inflate(R.layout.row_my_order_loading, parent, false);
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.retryPageLoad();
                }
            });
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return new MyOrderRowHolder(inflater.inflate(R.layout.row_my_order, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The footer has no order data to show.
        if (getItemViewType(position) == LOADING) {
            return;
        }
        MyOrderRowHolder holder = (MyOrderRowHolder) viewHolder;
        final MyOrderData data = dataList.get(position);
        int status = data.getOrderStatus();
        // Only statuses 0, 4, 5 and 6 show the countdown.
        boolean live = status == 0 || status == 4 || status == 5 || status == 6;
        holder.txtOrderNumber.setText("Order #" + data.getOrderId());
        holder.txtOrderDate.setText(data.getOrderDate());
        holder.txtOrderType.setText(data.getOrderType() == 1 ? "Delivery" : "Take Away");
        holder.txtOrderStatus.setText(statusNames[status]);
        holder.txtTotalAmount.setText(CurrencyCode + " " + new DecimalFormat("0.00").format(data.getTotalAmount()));
        holder.txtTimeRemain.setVisibility(live ? View.VISIBLE : View.GONE);
        // For example, 90 remaining minutes after 30 ticks leaves 60, which shows as "01:00".
        holder.txtTimeRemain.setText(timeLeft(data.getRemainingMinutes() - elapsedMinutes));
        // Delete appears only for non-admins, on status 0 or 4 orders whose server-side
        // timeRemaining text is not "Expired". The local countdown does not affect it.
        holder.imgDelete.setVisibility(!isAdmin && (status == 0 || status == 4) && !data.getTimeRemaining().equalsIgnoreCase("Expired") ? View.VISIBLE : View.GONE);
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete(position);
            }
        });
        // Opens the detail screen with request code 0, passing orderid and the timeRemaining text.
        // The context must be an Activity for the cast.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).startActivityForResult(new Intent(context, MyOrderDetailActivity.class)
                        .putExtra("orderid", data.getOrderId()).putExtra("timeRemain", data.getTimeRemaining()), 0);
            }
        });
    }

    /**
     * Formats minutes left. Zero or less gives "Expired"; 1440 or more gives whole days (3000
     * gives "2 days"); anything else gives hours and minutes (75 gives "01:15").
     */
    private String timeLeft(long minutes) {
        if (minutes <= 0) {
            return "Expired";
        }
        return minutes >= 1440 ? minutes / 1440 + " days" : String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    public class MyOrderRowHolder extends RecyclerView.ViewHolder {
        TextView txtOrderNumber, txtOrderDate, txtOrderType, txtOrderStatus, txtTotalAmount, txtTimeRemain;
        ImageView imgDelete;

        public MyOrderRowHolder(View view) {
            super(view);
            txtOrderNumber = (TextView) view.findViewById(R.id.txtOrderNumber);
            txtOrderDate = (TextView) view.findViewById(R.id.txtOrderDate);
            txtOrderType = (TextView) view.findViewById(R.id.txtOrderType);
            txtOrderStatus = (TextView) view.findViewById(R.id.txtOrderStatus);
            txtTotalAmount = (TextView) view.findViewById(R.id.txtTotalAmount);
            txtTimeRemain = (TextView) view.findViewById(R.id.txtTimeRemain);
            imgDelete = (ImageView) view.findViewById(R.id.imgDelete);
        }
    }
}
