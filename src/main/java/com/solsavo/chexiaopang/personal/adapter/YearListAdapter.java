/*
 * Shows an array of year strings as single-text rows and tracks one optional selected row.
 * setSelected toggles the selection and redraws the list. getView marks the selected row with a
 * darker translucent black background.
 */
package com.solsavo.chexiaopang.personal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsavo.chexiaopang.personal.R;

public class YearListAdapter extends BaseAdapter {

	String[] years;
	Context context;
	LayoutInflater inflater;
	/**
	 * -1 means no row is selected.
	 */
	private int selected = -1;
	int reserved;

	public YearListAdapter(Context context, String[] years) {
		this.context = context;
		this.years = years;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.years.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the year string.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		YearListViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.yearlist_item, null);
			holder = new YearListViewHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.textview);
			convertView.setTag(holder);
		} else {
			holder = (YearListViewHolder) convertView.getTag();
		}
		String category = years[position];

		holder.titleView.setText(category);

		// Both branches set a black background and only the alpha differs: 100 of 255 for the
		// selected row and 18 for the rest. Both are reset on each bind because rows are recycled.
		if (selected == position) {
			holder.titleView.setBackgroundColor(Color.BLACK);
			holder.titleView.getBackground().setAlpha(100);
		} else {
			holder.titleView.setBackgroundColor(Color.BLACK);
			holder.titleView.getBackground().setAlpha(18);
		}
		holder.titleView.setTextColor(Color.BLACK);
		
		return convertView;
	}

	public static class YearListViewHolder {
		public TextView titleView;
	}

	public void setSelected(int position) {
		// Choosing the row that is already selected clears the selection: calling setSelected(3)
		// twice leaves selected at -1.
		if (position == selected) {
			selected = -1;
		} else {
			selected = position;
		}
		notifyDataSetChanged();
	}

	public int getSelected() {
		return selected;
	}
}
