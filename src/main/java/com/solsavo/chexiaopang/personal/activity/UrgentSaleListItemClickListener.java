/*
 * Opens CarInfoActivity when a row of the UrgentSaleListActivity list is tapped. The row's CarInfo
 * travels in the "__extra_carinfo" extra.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solsavo.chexiaopang.data.CarInfo;

class UrgentSaleListItemClickListener implements AdapterView.OnItemClickListener {

	final UrgentSaleListActivity activity;

	UrgentSaleListItemClickListener(UrgentSaleListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only rows backed by a CarInfo open a detail screen; any other item, or a null one, makes
		// the tap do nothing.
		if (parent.getItemAtPosition(position) instanceof CarInfo) {
			CarInfo carInfo = (CarInfo) parent.getItemAtPosition(position);
			Intent intent = new Intent(activity, CarInfoActivity.class);
			intent.putExtra("__extra_carinfo", carInfo);
			activity.startActivity(intent);
		}
	}

}
