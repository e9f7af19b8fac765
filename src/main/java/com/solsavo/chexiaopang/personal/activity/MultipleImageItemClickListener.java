/*
 * Toggles image selection in the picker grid and keeps the top-right label in step with the count.
 * It enforces the selection limit. With maxCount 0, the first pick is returned at once.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solsavo.chexiaopang.personal.R;

class MultipleImageItemClickListener implements AdapterView.OnItemClickListener {

	final MultipleImageActivity activity;

	MultipleImageItemClickListener(MultipleImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Read before toggling, so each label below adds or subtracts one.
		int selectCount = activity.imageAdapter.getSelected().size();
		if (activity.imageAdapter.getImage(position).selected) {
			activity.imageAdapter.toggle(view, position);
			if ((selectCount - 1) == 0) {
				activity.top_right_title.setText(R.string.btn_cancel_txt);
			} else {
				activity.top_right_title.setText(String.format(activity.getString(R.string.complete_image), selectCount - 1));
			}
		} else {
			// Example: with existingCount 3 and maxCount 9, a pick is allowed while selectCount is
			// 5 or less, since 3+5=8<9. At selectCount 6 the toast shows instead.
			if (activity.maxCount == 0 || activity.existingCount + selectCount < activity.maxCount) {
				activity.imageAdapter.toggle(view, position);
				activity.top_right_title.setText(String.format(activity.getString(R.string.complete_image), selectCount + 1));

				// without a limit the picked image is returned at once
				if (activity.maxCount == 0) {
					String[] paths = new String[1];
					paths[0] = "file://" + activity.imageAdapter.getImage(position).path;
					Intent i = new Intent().putExtra("__extra_uris", paths);
					// -1 equals Activity.RESULT_OK; the single path goes back under __extra_uris.
					activity.setResult(-1, i);
					activity.finish();
				}
			} else {
				activity.showToastInfo(String.format(activity.getString(R.string.select_image_max), activity.maxCount));
			}
		}
	}
}
