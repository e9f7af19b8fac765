package com.solsavo.chexiaopang.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsavo.chexiaopang.data.BrandInfo;
import com.solsavo.chexiaopang.data.ChexiItem;
import com.solsavo.chexiaopang.personal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Series (chexi) of one brand, with the selected series (matched by id) highlighted.
 */
public class ChexiAdapter extends BaseAdapter {

	private final Context context;
	private final LayoutInflater inflater;
	private List<ChexiItem> items = new ArrayList<ChexiItem>();
	private ChexiItem selected;

	public ChexiAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/** Shows the series of a brand (the rows show series names only); selected may be null. */
	public void setData(List<ChexiItem> items, BrandInfo brand, ChexiItem selected) {
		this.items = items == null ? new ArrayList<ChexiItem>() : items;
		this.selected = selected;
		notifyDataSetChanged();
	}

	public void setSelectedChexi(ChexiItem item) {
		this.selected = item;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) (convertView != null ? convertView
				: inflater.inflate(R.layout.item_chexi, parent, false));
		ChexiItem item = items.get(position);
		view.setText(item.name);
		if (selected != null && selected.id == item.id) {
			view.setTextAppearance(context, R.style.font_white_16);
			view.setBackgroundResource(R.color.pinpai_bg_selected);
		} else {
			view.setTextAppearance(context, R.style.font_black_16);
			view.setBackgroundResource(R.drawable.list_item_selector);
		}
		return view;
	}
}
