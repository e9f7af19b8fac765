/*
 * Toggles series selection in ChexiActivity. A tapped ChexiItem that is already selected is passed
 * to delete; any other is passed to onItemToggled.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;
import android.widget.AdapterView;

import com.solsavo.chexiaopang.data.ChexiItem;

import java.util.ArrayList;

/**
 * 车系条目点击事件处理
 *
 */
class ChexiItemClick implements AdapterView.OnItemClickListener {
    final ChexiActivity activity;

    ChexiItemClick(ChexiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChexiItem chexi = (ChexiItem) parent.getItemAtPosition(position);
        ArrayList<Integer> checkedChexiIds = activity.adapter.getSelectedSeriesIds();
        ArrayList<Integer> checkedBrandIds = activity.adapter.getSelectedBrandIds();

        // For id 0, the check uses the selected brand ids and the activity's brand id instead of
        // the series list. For example, with brand 12 selected and activity.brand.id 12, tapping
        // id 0 calls delete(0).
        if (chexi.id == 0) {
            if (checkedBrandIds != null && checkedBrandIds.size() > 0 && checkedBrandIds.contains(activity.brand.id)) {
                activity.delete(chexi.id);
            } else {
                activity.onItemToggled(chexi.id);
            }
        } else {
            // A null or empty list counts as nothing selected, so the tap goes to onItemToggled.
            if (checkedChexiIds != null && checkedChexiIds.size() > 0 && checkedChexiIds.contains(chexi.id)) {
                activity.delete(chexi.id);
            } else {
                activity.onItemToggled(chexi.id);
            }
        }
    }
}
