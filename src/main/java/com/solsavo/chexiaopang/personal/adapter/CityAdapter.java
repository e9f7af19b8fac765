package com.solsavo.chexiaopang.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.solsavo.chexiaopang.data.CityInfo;

import java.util.List;

/**
 * City list sorted by initial letter, with a letter header on the first city of each letter.
 */
public class CityAdapter extends LetteredAdapter<CityInfo> {

	public CityAdapter(Context context, int itemLayout, List<CityInfo> cities) {
		super(context, itemLayout, cities);
	}

	@Override
	String letterOf(CityInfo city) {
		return initial(city.index);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return titledRow(position, convertView, parent, getItem(position).areaName);
	}
}
