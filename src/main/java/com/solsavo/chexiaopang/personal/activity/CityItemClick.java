/*
 * Updates CityActivity's city selection when a row is tapped. A city already in selectedCityIds is
 * removed; any other is passed to toggleCity.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;
import android.widget.AdapterView;

import com.solsavo.chexiaopang.data.CityInfo;

/**
 * 城市条目点击事件处理
 *
 */
class CityItemClick implements AdapterView.OnItemClickListener {
    final CityActivity activity;

    CityItemClick(CityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CityInfo c = (CityInfo) parent.getItemAtPosition(position);
        // A null or empty selection list counts as not selected.
        if (activity.selectedCityIds != null && activity.selectedCityIds.size() > 0 && activity.selectedCityIds.contains(c.areaId)) {
            activity.removeCity(c.areaId);
        } else {
            activity.toggleCity(c.areaId);
            // With maxSelect 1, the selection is submitted at once once the list is non-empty. For
            // example, the first city tapped is submitted immediately.
            if (activity.maxSelect == 1 && (activity.selectedCityIds != null && activity.selectedCityIds.size() > 0)) {
                activity.submitSelection();
            }
        }
    }
}
