/*
 * Selects the tapped year and refills the month labels: the current year gets a shortened list,
 * and other years get all twelve months. The month list is shown only when the adapter reports the
 * tapped row as selected.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;
import android.widget.AdapterView;

class SelectMonthItemClickListener implements AdapterView.OnItemClickListener {
	final SelectMonthActivity activity;

	SelectMonthItemClickListener(
			SelectMonthActivity selectMonthActivity) {
		activity = selectMonthActivity;
	}

	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		activity.yearAdapter.setSelected(position);
		// the current year only offers the months up to now
		if (activity.yearLabels[position].indexOf(String
				.valueOf(activity.currentYear)) >= 0) {
			// Calendar field 2 is the zero-based month, so in March get(2) is 2 and three labels
			// are filled.
			activity.fillMonthLabels(1 + activity.calendar.get(2));
		} else {
			activity.fillMonthLabels(12);
		}
		if (position == activity.yearAdapter.getSelected())
			activity.monthList.setVisibility(View.VISIBLE);
		else
			activity.monthList.setVisibility(View.GONE);
	}
}
