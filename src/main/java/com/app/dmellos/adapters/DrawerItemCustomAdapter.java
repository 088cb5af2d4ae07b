/*
 * Fills the navigation drawer's ListView with one icon-and-name row per DrawerItem. The row at
 * selectItem has both its icon and its text tinted with the accent color.
 */
package com.app.dmellos.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dmellos.R;
import com.app.dmellos.data.DrawerItem;

import java.util.ArrayList;

public class DrawerItemCustomAdapter extends BaseAdapter {

	Context mContext;

	int selectItem;
	ArrayList<DrawerItem> data=null;

	public DrawerItemCustomAdapter(Context mContext, ArrayList<DrawerItem> data,int selectItem) {
		this.mContext = mContext;
		this.data = data;
		this.selectItem=selectItem;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position also serves as the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The context must be an Activity, because it is cast to one to get the inflater.
		LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
		// A new row is inflated on every call and convertView is not reused. So rows never carry
		// the tint from another position, and unselected rows need no reset.
		View listItem = inflater.inflate(R.layout.listview_item_row, parent, false);

		ImageView imageViewIcon = (ImageView) listItem.findViewById(R.id.imageViewIcon);
		TextView textViewName = (TextView) listItem.findViewById(R.id.textViewName);

		DrawerItem item = data.get(position);

		imageViewIcon.setImageResource(item.icon);
		textViewName.setText(item.name);

		if (selectItem == position) {
			imageViewIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.colorAccent));
			textViewName.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
		}
		return listItem;
	}

}
