/*
 * Hands the tapped CityInfo straight back through CityListActivity.returnCity; no selection state
 * is kept here.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;
import android.widget.AdapterView;

import com.solsavo.chexiaopang.data.CityInfo;

/**
 * 城市列表点击事件处理
 *
 */
class CityListItemClick implements AdapterView.OnItemClickListener {
    final CityListActivity activity;

    CityListItemClick(CityListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast requires the adapter's items to be CityInfo.
        CityInfo city = (CityInfo) parent.getItemAtPosition(position);
        activity.returnCity(city);
    }
}
