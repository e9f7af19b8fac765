package com.solsavo.chexiaopang.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.solsavo.chexiaopang.personal.R;

import java.util.List;

/**
 * One page of the emoji panel: each item is the name of a drawable (ee_1 … ee_35, and
 * delete_expression for the delete key) shown as an icon. The cell layout is always item_emoji
 * (the layout argument of the constructor is not used).
 */
public class EmojiGridAdapter extends ArrayAdapter<String> {

	private final LayoutInflater inflater;

	public EmojiGridAdapter(Context context, int textViewResourceId, List<String> names) {
		super(context, textViewResourceId, names);
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_emoji, parent, false);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.iv_expression);
		int resId = getContext().getResources().getIdentifier(getItem(position), "drawable",
				getContext().getPackageName());
		if (resId != 0) {
			icon.setImageResource(resId);
		} else {
			icon.setImageDrawable(null);
		}
		return convertView;
	}
}
