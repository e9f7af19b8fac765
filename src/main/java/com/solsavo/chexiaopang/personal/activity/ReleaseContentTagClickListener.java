/*
 * Toggles a tag's selection on click. A selected tag is recolored with the unselected color and
 * removed from activity.selectedTags. An unselected tag is added and recolored, unless four tags
 * are already selected, in which case a toast is shown and nothing changes.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;
import android.widget.TextView;

import com.solsavo.chexiaopang.personal.widget.MultipleTextView;

class ReleaseContentTagClickListener implements MultipleTextView.OnTagClickListener {
	final ReleaseContentActivity activity;
	/**
	 * Both color fields hold color resource ids, resolved through getResources().getColor at click
	 * time.
	 */
	private final int unselectedColor;
	private final int selectedColor;

	ReleaseContentTagClickListener(
			ReleaseContentActivity releaseContentActivity,
			int unselectedColorId, int selectedColorId) {
		activity = releaseContentActivity;
		unselectedColor = unselectedColorId;
		selectedColor = selectedColorId;
	}

	public void onTagClick(View view, int position) {
		TextView tagView = (TextView) view;
		String tag = tagView.getText().toString();
		if (activity.selectedTags.contains(tag)) {
			tagView.setTextColor(activity.getResources().getColor(
					unselectedColor));
			activity.selectedTags.remove(tag);
		} else if (activity.selectedTags.size() >= 4) {
			activity.showToastInfo("");
		} else {
			tagView.setTextColor(activity.getResources()
					.getColor(selectedColor));
			activity.selectedTags.add(tag);
		}
	}
}
