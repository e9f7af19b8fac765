/*
 * Finishes the selection screen with RESULT_OK. It returns the adapter's current brand and series,
 * together with the tapped CarModel, as the __extra_pinpai, __extra_chexi and __extra_chexing
 * extras.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solsavo.chexiaopang.data.CarModel;

class SelectChexingResultListener implements AdapterView.OnItemClickListener {
	final SelectChexingListActivity activity;

	SelectChexingResultListener(
			SelectChexingListActivity selectChexingListActivity) {
		activity = selectChexingListActivity;
	}

	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The item is cast straight to CarModel, so every row of this list must hold one.
		CarModel model = (CarModel) parent
				.getItemAtPosition(position);
		Intent intent = new Intent();
		intent.putExtra("__extra_pinpai", activity.modelAdapter.getBrand());
		intent.putExtra("__extra_chexi", activity.modelAdapter.getSeries());
		intent.putExtra("__extra_chexing", model);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
