/*
 * Fills a grid with city names, one centered text cell per CityInfo, and builds each cell in code
 * rather than from a layout. The list starts null, so getCount reports zero until setItems or
 * addItems supplies one, and clear drops it back to null.
 */
package com.solsavo.chexiaopang.personal.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsavo.chexiaopang.data.CityInfo;
import com.solsavo.chexiaopang.personal.R;

import java.util.List;

public class TextGridAdapter extends BaseAdapter {

	private List<CityInfo> items;
	private Context context;

	public TextGridAdapter(Context context) {
		this.context = context;
	}

	public List<CityInfo> getItems() {
		return items;
	}

	public void clear() {
		this.items = null;

		notifyDataSetChanged();
	}

	public void refresh() {
		notifyDataSetChanged();
	}
	
	/**
	 * Adds without redrawing and needs a list already set by setItems or addItems; call refresh
	 * afterwards to show the change.
	 */
	public void addItem(CityInfo info) {
		items.add(info);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public void setItems(List<CityInfo> items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	/**
	 * A null or empty argument changes nothing. When the adapter holds no items yet, the given
	 * list itself becomes the backing list; otherwise its entries are appended one by one.
	 */
	public void addItems(List<CityInfo> companies) {
		if (companies != null && companies.size() > 0) {
			if (this.items != null && this.items.size() > 0) {
				for (CityInfo c : companies) {
					this.items.add(c);
				}
			} else {
				this.items = companies;
			}

			notifyDataSetChanged();
		}

	}

	@Override
	public Object getItem(int position) {
		if (position >= getCount() || position < 0) {
			return null;
		} else {
			return items.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		CityInfo galleryInfo =items.get(position);
		GridViewHolder holder = null;

		// The new TextView is both the cell and the holder's only view, so a recycled cell just
		// gets new text.
		if (convertView == null) {
				holder = new GridViewHolder();  
				
				TextView textView = new TextView(context);
				textView.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				textView.setPadding(5, 15, 5, 15);
				textView.setGravity(Gravity.CENTER);
		        holder.textView = textView;
		        
		        convertView = textView;
		        convertView.setTag(holder);  
		} else {
			 holder = (GridViewHolder) convertView.getTag(); 	
		}

		holder.textView.setText(galleryInfo.areaName);
		// The background and text style are set again on every bind, not only when the cell is
		// created.
		holder.textView.setBackgroundResource(R.drawable.grid_item_bg_selector);
		holder.textView.setTextAppearance(context, R.style.font_black_14);
		return convertView;
	}

	static final class GridViewHolder {

	    TextView textView;
    }

}
