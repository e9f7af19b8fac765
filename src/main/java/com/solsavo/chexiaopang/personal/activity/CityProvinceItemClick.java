/*
 * Handles taps on CityActivity's province list. The entry whose areaId equals
 * RegionData.NATIONAL_ID is toggled directly. Any other entry opens ProvinceActivity for a result,
 * carrying the current selection.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solsavo.chexiaopang.data.CityInfo;
import com.solsavo.chexiaopang.carbrand.RegionData;

/**
 * 城市省份点击处理
 *
 */
class CityProvinceItemClick implements AdapterView.OnItemClickListener {
    final CityActivity activity;

    CityProvinceItemClick(CityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CityInfo c = (CityInfo) parent.getItemAtPosition(position);
        if (c.areaId == RegionData.NATIONAL_ID) {
            activity.toggleCity(c.areaId);
        } else {
            Intent intent = new Intent(activity, ProvinceActivity.class);
            // The selected city and province ids, the max count and the hasProvince flag are
            // passed, so the next screen starts from the same state. The tapped area id goes in
            // "__extra_provinceid".
            intent.putIntegerArrayListExtra("__extra_cityids", activity.selectedCityIds);
            intent.putIntegerArrayListExtra("__extra_provinceids", activity.selectedProvinceIds);
            intent.putExtra("__extra_citymax", activity.maxSelect);
            intent.putExtra("__extra_has_province", activity.hasProvince);
            intent.putExtra("__extra_provinceid", c.areaId);
            // The reply arrives with request code 10007.
            activity.startActivityForResult(intent, 10007);
        }
    }
}
