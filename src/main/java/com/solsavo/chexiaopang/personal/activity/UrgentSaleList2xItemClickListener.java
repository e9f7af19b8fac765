/*
 * Opens CarInfoActivity for a tapped row of the UrgentSaleList2xActivity list. The row's CarInfo
 * is passed in the "__extra_carinfo" extra.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solsavo.chexiaopang.data.CarInfo;

class UrgentSaleList2xItemClickListener implements AdapterView.OnItemClickListener {

	final UrgentSaleList2xActivity activity;

	UrgentSaleList2xItemClickListener(UrgentSaleList2xActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows whose adapter item is not a CarInfo, including a null item, are skipped rather than
		// failing the cast below.
		if (parent.getItemAtPosition(position) instanceof CarInfo) {
			CarInfo carInfo = (CarInfo) parent.getItemAtPosition(position);
			Intent intent = new Intent(activity, CarInfoActivity.class);
			intent.putExtra("__extra_carinfo", carInfo);
			activity.startActivity(intent);
		}
	}
}
