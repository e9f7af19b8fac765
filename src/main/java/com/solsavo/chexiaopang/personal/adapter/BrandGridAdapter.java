package com.solsavo.chexiaopang.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsavo.chexiaopang.data.ChexiItem;
import com.solsavo.chexiaopang.personal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Series grid of one brand for the series picker. Its first item (id 0) stands for the whole
 * brand: it is checked when the brand's id is among the selected brand ids. Every other item is
 * checked when its own id is among the selected series ids. Checked cells are highlighted.
 * The id lists are kept as given (null becomes an empty list) and changed in place.
 */
public class BrandGridAdapter extends ItemsAdapter<ChexiItem> {

	private final LayoutInflater inflater;
	private ArrayList<Integer> selectedBrandIds = new ArrayList<Integer>();
	private ArrayList<Integer> selectedSeriesIds = new ArrayList<Integer>();

	public BrandGridAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public List<ChexiItem> getItems() {
		return items;
	}

	public void setItems(List<ChexiItem> items) {
		showItems(items);
	}

	public ArrayList<Integer> getSelectedBrandIds() {
		return selectedBrandIds;
	}

	public void setSelectedBrandIds(ArrayList<Integer> ids) {
		this.selectedBrandIds = ids == null ? new ArrayList<Integer>() : ids;
		notifyDataSetChanged();
	}

	public ArrayList<Integer> getSelectedSeriesIds() {
		return selectedSeriesIds;
	}

	public void setSelectedSeriesIds(ArrayList<Integer> ids) {
		this.selectedSeriesIds = ids == null ? new ArrayList<Integer>() : ids;
		notifyDataSetChanged();
	}

	public void addBrand(int brandId) {
		if (!selectedBrandIds.contains(brandId)) {
			selectedBrandIds.add(brandId);
		}
		notifyDataSetChanged();
	}

	public void removeBrand(int brandId) {
		selectedBrandIds.remove(Integer.valueOf(brandId));
		notifyDataSetChanged();
	}

	public void addSeries(int seriesId) {
		if (!selectedSeriesIds.contains(seriesId)) {
			selectedSeriesIds.add(seriesId);
		}
		notifyDataSetChanged();
	}

	public void removeSeries(int seriesId) {
		selectedSeriesIds.remove(Integer.valueOf(seriesId));
		notifyDataSetChanged();
	}

	/** Makes the series the only selected series. */
	public void selectSingleSeries(int seriesId) {
		selectedSeriesIds.clear();
		selectedSeriesIds.add(seriesId);
		notifyDataSetChanged();
	}

	/**
	 * Makes the brand of the item with this id the only selected brand; for the whole-brand item
	 * (id 0) that is the brand shown. An id no item has is taken as a brand id.
	 */
	public void selectSingleBrand(int itemId) {
		int brandId = itemId;
		for (ChexiItem item : items) {
			if (item.id == itemId) {
				brandId = item.pinpaiId;
				break;
			}
		}
		selectedBrandIds.clear();
		selectedBrandIds.add(brandId);
		notifyDataSetChanged();
	}

	private boolean isChecked(ChexiItem item) {
		if (item.id == 0) {
			return selectedBrandIds.contains(item.pinpaiId);
		}
		return selectedSeriesIds.contains(item.id);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) (convertView != null ? convertView
				: inflater.inflate(R.layout.item_brand_grid, parent, false));
		ChexiItem item = items.get(position);
		view.setText(item.name);
		showSelected(view, isChecked(item), R.style.font_black_14, R.drawable.grid_item_bg_selector);
		return view;
	}
}
