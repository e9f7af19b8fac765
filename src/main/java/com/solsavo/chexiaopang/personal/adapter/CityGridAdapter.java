package com.solsavo.chexiaopang.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsavo.chexiaopang.data.CityInfo;
import com.solsavo.chexiaopang.personal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of provinces or cities for the region pickers; cells whose id is among the selected ids
 * are highlighted. The id list is kept as given (null becomes an empty list) and changed in place,
 * so getSelectedIds() returns the live list.
 */
public class CityGridAdapter extends ItemsAdapter<CityInfo> {

	private final LayoutInflater inflater;
	private ArrayList<Integer> selectedIds = new ArrayList<Integer>();

	public CityGridAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public void setItems(List<CityInfo> items) {
		showItems(items);
	}

	public ArrayList<Integer> getSelectedIds() {
		return selectedIds;
	}

	public void setSelectedIds(ArrayList<Integer> ids) {
		this.selectedIds = ids == null ? new ArrayList<Integer>() : ids;
		notifyDataSetChanged();
	}

	/** Adds the id to the selection (once). */
	public void addSelected(int id) {
		if (!selectedIds.contains(id)) {
			selectedIds.add(id);
		}
		notifyDataSetChanged();
	}

	public void removeSelected(int id) {
		selectedIds.remove(Integer.valueOf(id));
		notifyDataSetChanged();
	}

	/** Makes the id the only selected one. */
	public void selectSingle(int id) {
		selectedIds.clear();
		selectedIds.add(id);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) (convertView != null ? convertView
				: inflater.inflate(R.layout.item_city_grid, parent, false));
		CityInfo city = items.get(position);
		view.setText(city.areaName);
		showSelected(view, selectedIds.contains(city.areaId), R.style.font_black_14, R.drawable.grid_item_bg_selector);
		return view;
	}
}
