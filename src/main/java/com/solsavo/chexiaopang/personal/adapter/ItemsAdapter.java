package com.solsavo.chexiaopang.personal.adapter;

import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsavo.chexiaopang.personal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the adapters over a list of items: the count, the item at a position (null outside the
 * list) and the position as id. A list handed to showItems is kept as given (null becomes an
 * empty list).
 */
abstract class ItemsAdapter<T> extends BaseAdapter {

	List<T> items = new ArrayList<T>();

	/** Shows these items. */
	void showItems(List<T> list) {
		items = list == null ? new ArrayList<T>() : list;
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

	/**
	 * The look of a picker's cell or row: a selected one in white on the highlight colour, the
	 * others in their plain style and background. Both are set, because a reused view keeps the
	 * previous one's.
	 */
	static void showSelected(TextView view, boolean selected, int plainStyle, int plainBackground) {
		view.setTextAppearance(view.getContext(), selected ? R.style.font_white_16 : plainStyle);
		view.setBackgroundResource(selected ? R.color.pinpai_bg_selected : plainBackground);
	}
}
