/*
 * Removes a city from CityActivity's selection on a tag click. The clicked view's tag must hold
 * the city id as an Integer.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;

/**
 * 城市标签删除处理
 *
 */
class CityTagClickAlt implements View.OnClickListener {
    final CityActivity activity;

    CityTagClickAlt(CityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tag is unboxed to an int, so a null tag throws here.
        int id = (Integer) v.getTag();
        activity.removeCity(id);
    }
}
