package com.solsavo.chexiaopang.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsavo.chexiaopang.data.CityInfo;
import com.solsavo.chexiaopang.personal.R;

import java.util.List;

/**
 * City list sorted by initial letter, with a letter header on the first city of each letter.
 */
public class CityAdapter extends LetteredAdapter<CityInfo> {

	private final int itemLayout;
	private final LayoutInflater inflater;

	public CityAdapter(Context context, int itemLayout, List<CityInfo> cities) {
		super(context, itemLayout, cities);
		this.itemLayout = itemLayout;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	String letterOf(CityInfo city) {
		return initial(city.index);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RowHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(itemLayout, parent, false);
			holder = new RowHolder();
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (RowHolder) convertView.getTag();
		}
		bindCatalog(holder.catalog, position);
		holder.title.setText(getItem(position).areaName);
		return convertView;
	}
}
