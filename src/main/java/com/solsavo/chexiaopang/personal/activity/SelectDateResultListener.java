/*
 * Builds a date string by concatenating the selected year's label with the tapped month's label.
 * It returns this as __extra_selecteddate with RESULT_OK, then finishes.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class SelectDateResultListener implements AdapterView.OnItemClickListener {
	final SelectMonthActivity activity;

	SelectDateResultListener(SelectMonthActivity selectMonthActivity) {
		activity = selectMonthActivity;
	}

	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The year index comes from yearAdapter.getSelected(), not from this click, which only
		// supplies the month position.
		String year = activity.yearLabels[activity.yearAdapter.getSelected()];
		String month = activity.monthLabels[position];
		Intent intent = new Intent();
		intent.putExtra("__extra_selecteddate", year + month);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
