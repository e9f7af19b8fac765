package com.solsavo.chexiaopang.personal.activity;

import android.view.View;
import android.widget.AdapterView;

import com.solsavo.chexiaopang.data.CityInfo;

/**
 * Tap on a cell of BigCityActivity's grid selects or deselects that province.
 */
class CityItemClickListener implements AdapterView.OnItemClickListener {
	final BigCityActivity activity;

	CityItemClickListener(BigCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// toggleCity compares entries of allCities, which is the grid's list.
		CityInfo city = activity.allCities.get(position);
		activity.toggleCity(city);
	}
}
