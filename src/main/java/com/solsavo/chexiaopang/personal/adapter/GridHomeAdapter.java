/*
 * Shows HomeMenuItem entries as item_grid_home cells in a grid. The list passed in is kept as
 * given, and null becomes an empty list. Each item's enabled flag decides both whether its cell
 * can be tapped and whether its icon is drawn.
 */
package com.solsavo.chexiaopang.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavo.chexiaopang.data.HomeMenuItem;
import com.solsavo.chexiaopang.personal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Home menu grid: icon and title per item. Items that are not enabled only fill up the last row;
 * they show nothing and cannot be tapped.
 */
public class GridHomeAdapter extends ItemsAdapter<HomeMenuItem> {

	private final LayoutInflater inflater;

	public GridHomeAdapter(Context context, List<HomeMenuItem> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items == null ? new ArrayList<HomeMenuItem>() : items;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the grid ask isEnabled for each position.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Disabled items can't be clicked or selected.
		return items.get(position).enabled;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_grid_home, parent, false);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.img_icon);
		TextView title = (TextView) convertView.findViewById(R.id.txt_title);
		HomeMenuItem item = items.get(position);
		if (item.enabled) {
			icon.setImageResource(item.iconRes);
			icon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the icon's space, so filler cells stay the same size as the others;
			// the title is still set.
			icon.setVisibility(View.INVISIBLE);
		}
		title.setText(item.title);
		return convertView;
	}
}
