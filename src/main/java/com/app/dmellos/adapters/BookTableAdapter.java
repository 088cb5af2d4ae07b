/*
 * Shows a list of BookTableData bookings in book_table_row views, one holder per row.
 * onCreateViewHolder inflates the row, and BookTableRowHolder caches its seven views.
 * onBindViewHolder then fills those views, picks the status label and colour, and wires the Cancel
 * button. The adapter holds the caller's list by reference, so whoever edits that list must notify
 * the adapter. Cancel only reports the row position to the OnCartItemClickListener through
 * onDelete and changes nothing itself.
 */
package com.app.dmellos.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.app.dmellos.R;
import com.app.dmellos.data.BookTableData;
import com.app.dmellos.listener.OnCartItemClickListener;

import java.util.List;

/**
 * One table booking per row; bookings neither cancelled (status 3) nor expired offer Cancel.
 */
public class BookTableAdapter extends RecyclerView.Adapter<BookTableAdapter.BookTableRowHolder> {

    private Context context;
    private List<BookTableData> dataList;
    /**
     * Receives onDelete(position) when Cancel is tapped, so the same callback type serves for
     * cancelling a booking.
     */
    private OnCartItemClickListener listener;

    public BookTableAdapter(Context context, List<BookTableData> dataList, OnCartItemClickListener listener) {
        this.context = context;
        this.dataList = dataList;
        this.listener = listener;
    }

    public class BookTableRowHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtPhone, txtBookingTime, txtNoOfGuest, txtPreference, txtStatus;
        Button btnCancel;

        public BookTableRowHolder(View view) {
            super(view);
            this.txtName = (TextView) view.findViewById(R.id.txtName);
            this.txtPhone = (TextView) view.findViewById(R.id.txtPhone);
            this.txtBookingTime = (TextView) view.findViewById(R.id.txtBookingTime);
            this.txtNoOfGuest = (TextView) view.findViewById(R.id.txtNoOfGuest);
            this.txtPreference = (TextView) view.findViewById(R.id.txtPreference);
            this.txtStatus = (TextView) view.findViewById(R.id.txtStatus);
            this.btnCancel = (Button) view.findViewById(R.id.btnCancel);
        }
    }

    @Override
    public BookTableRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.book_table_row, parent, false);
        return new BookTableRowHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BookTableRowHolder holder, final int position) {
        BookTableData booking = dataList.get(position);

        // A null name hides the name view. A branch name, when present, is appended after " - ",
        // so name N at branch B reads "N - B".
        holder.txtName.setVisibility(booking.getName() == null ? View.GONE : View.VISIBLE);
        holder.txtName.setText(booking.getName() + (booking.getBranchName() == null ? "" : " - " + booking.getBranchName()));
        holder.txtPhone.setVisibility(booking.getPhone() == null ? View.GONE : View.VISIBLE);
        holder.txtPhone.setText(booking.getPhone());
        holder.txtBookingTime.setText(booking.getBookingTime());
        holder.txtNoOfGuest.setText("Guests: " + booking.getNoOfGuest());
        holder.txtPreference.setText("Preference: " + booking.getPreference());

        // Calling equalsIgnoreCase on the literal makes a null expiredstatus give false, and any
        // letter case such as "EXPIRED" still matches.
        boolean expired = "Expired".equalsIgnoreCase(booking.getExpiredstatus());
        // Status 3 is tested first, so a booking that is both cancelled and expired shows
        // "Cancelled" in red.
        if (booking.getStatus() == 3) {
            holder.txtStatus.setText("Cancelled");
            holder.txtStatus.setTextColor(ContextCompat.getColor(context, R.color.red_text));
        } else if (expired) {
            holder.txtStatus.setText("Expired");
            holder.txtStatus.setTextColor(ContextCompat.getColor(context, R.color.spinner_false));
        } else {
            holder.txtStatus.setText("Booked");
            holder.txtStatus.setTextColor(ContextCompat.getColor(context, R.color.green_text));
        }

        // Cancel is hidden for exactly the two states that get a label other than "Booked", so
        // only "Booked" rows can be cancelled.
        holder.btnCancel.setVisibility(booking.getStatus() == 3 || expired ? View.GONE : View.VISIBLE);
        holder.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time, and the listener has to map it
                // back into the same list the adapter holds.
                listener.onDelete(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
