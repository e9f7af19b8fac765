/*
 * Toggles cities in ProvinceActivity: tapping a selected city unselects it, tapping any other adds
 * it through onCityItemClick, and with cityLimit 1 the choice is submitted at once.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;
import android.widget.AdapterView;

import com.solsavo.chexiaopang.data.CityInfo;

import java.util.ArrayList;

class ProvinceItemClickListener implements AdapterView.OnItemClickListener {
	
	final ProvinceActivity provinceActivity;
	
	ProvinceItemClickListener(ProvinceActivity provinceActivity){
		this.provinceActivity = provinceActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CityInfo city = (CityInfo) parent.getItemAtPosition(position);
		ArrayList<Integer> ids = provinceActivity.cityAdapter.getSelectedIds();
		// A null or empty id list means nothing is selected, so the tap always adds the city.
		if(ids != null && ids.size() > 0 && ids.contains(city.areaId)){
			provinceActivity.unselectCity(city.areaId);
		}else{
			provinceActivity.onCityItemClick(city);
			if(provinceActivity.cityLimit == 1){
				provinceActivity.submitSelection();
			}
		}
	}
}
