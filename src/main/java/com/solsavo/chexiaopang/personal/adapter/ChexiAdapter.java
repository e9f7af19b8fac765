package com.solsavo.chexiaopang.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsavo.chexiaopang.data.BrandInfo;
import com.solsavo.chexiaopang.data.ChexiItem;
import com.solsavo.chexiaopang.personal.R;

import java.util.List;

/**
 * Series (chexi) of one brand, with the selected series (matched by id) highlighted.
 */
public class ChexiAdapter extends ItemsAdapter<ChexiItem> {

	private final LayoutInflater inflater;
	private ChexiItem selected;

	public ChexiAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	/** Shows the series of a brand (the rows show series names only); selected may be null. */
	public void setData(List<ChexiItem> items, BrandInfo brand, ChexiItem selected) {
		this.selected = selected;
		showItems(items);
	}

	public void setSelectedChexi(ChexiItem item) {
		this.selected = item;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) (convertView != null ? convertView
				: inflater.inflate(R.layout.item_chexi, parent, false));
		ChexiItem item = items.get(position);
		view.setText(item.name);
		showSelected(view, selected != null && selected.id == item.id, R.style.font_black_16, R.drawable.list_item_selector);
		return view;
	}
}
