/*
 * Binds each NotificationData to a notification_row view, filling name, description and creation
 * date as plain text, with no clicks or state. The list is held by reference, so whoever changes
 * it must notify the adapter.
 */
package com.app.dmellos.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.dmellos.R;
import com.app.dmellos.data.NotificationData;

import java.util.List;

/**
 * One notification per row: name, description and date.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationRowHolder> {

    private List<NotificationData> dataList;

    public NotificationAdapter(Context context, List<NotificationData> dataList) {
        this.dataList = dataList;
    }

    public class NotificationRowHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtDescription, txtDate;

        public NotificationRowHolder(View view) {
            super(view);
            this.txtName = (TextView) view.findViewById(R.id.txtName);
            this.txtDescription = (TextView) view.findViewById(R.id.txtDescription);
            this.txtDate = (TextView) view.findViewById(R.id.txtDate);
        }
    }

    @Override
    public NotificationRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.notification_row, parent, false);
        return new NotificationRowHolder(itemView);
    }

    @Override
    public void onBindViewHolder(NotificationRowHolder holder, int position) {
        // Values are shown exactly as the getters return them, and a null text shows as empty in a
        // TextView.
        holder.txtName.setText(dataList.get(position).getNotificationName());
        holder.txtDescription.setText(dataList.get(position).getDescription());
        holder.txtDate.setText(dataList.get(position).getCreatedDate());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
