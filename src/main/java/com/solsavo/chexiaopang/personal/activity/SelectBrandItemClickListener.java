/*
 * Marks the tapped brand as selected in the brand adapter and starts a SeriesLoadTask with that
 * BrandInfo as its single argument.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;
import android.widget.AdapterView;

import com.solsavo.chexiaopang.data.BrandInfo;

class SelectBrandItemClickListener implements AdapterView.OnItemClickListener {
	final SelectChexingListActivity activity;

	SelectBrandItemClickListener(
			SelectChexingListActivity selectChexingListActivity) {
		activity = selectChexingListActivity;
	}

	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		BrandInfo brandInfo = (BrandInfo) parent
				.getItemAtPosition(position);
		activity.brandAdapter.setSelected(brandInfo);
		activity.new SeriesLoadTask().execute(new BrandInfo[] { brandInfo });
	}
}
