/*
 * Shows a list of string maps, one row per map, with each entry rendered as its own "key：value"
 * line. The caller supplies the list through setItems. Until then items is null and getCount
 * reports zero, and addAllItems needs setItems to have run first. getView keeps only the container
 * from the row layout and rebuilds its text lines on every bind.
 */
package com.solsavo.chexiaopang.personal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavo.chexiaopang.personal.R;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class MycarHistoryAdapter extends BaseAdapter {
	List<Map<String, String>> items;
	private Context context;

	public MycarHistoryAdapter(Context context) {
		this.context = context;
	}

	public List<Map<String, String>> getItems() {
		return items;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	public void clearItems() {
		if (this.items != null) {
			this.items.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public void setItems(List<Map<String, String>> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public void addAllItems(List<Map<String, String>> items) {
		if (items != null) {
			this.items.addAll(items);
			notifyDataSetChanged();
		}
	}

	@Override
	public Object getItem(int position) {
		return position < getCount() && position >= 0 ? items.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, String> item = items.get(position);
		MycarHistoryViewHolder holder;
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mycar_manage_history_item, null);
			holder = new MycarHistoryViewHolder();
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_content);
			convertView.setTag(holder);
		} else {
			holder = (MycarHistoryViewHolder) convertView.getTag();
		}
		if (item != null) {
			// Clearing first is required because recycled rows still hold the previous map's
			// lines; without it the lines would pile up.
			holder.contentLayout.removeAllViews();
			// Lines appear in the map's iteration order, for example insertion order for a
			// LinkedHashMap and no set order for a HashMap.
			Iterator<Entry<String, String>> iter = item.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next();
				String propertyName = entry.getKey();
				String propertyValue = entry.getValue();
				// Each entry gets a new wrap-content TextView in the subfont colour at 14sp.
				TextView propertyNameView = new TextView(context);
				propertyNameView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			    //设置文字的颜色
				propertyNameView.setTextColor(Color.parseColor(context.getString(R.color.app_subfontcolor)));
			    //设置文字大小的单位
				propertyNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14); 
				// Joins name and value with a full-width colon; a null value shows as the text
				// null.
				propertyNameView.setText(propertyName+"："+ propertyValue);
				holder.contentLayout.addView(propertyNameView);
			}
		}
		return convertView;
	}

	class MycarHistoryViewHolder {
		public LinearLayout contentLayout;
	}
}
