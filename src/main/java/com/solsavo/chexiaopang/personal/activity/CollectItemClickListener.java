package com.solsavo.chexiaopang.personal.activity;

import android.view.View;
import android.widget.AdapterView;

import com.solsavo.chexiaopang.data.CarInfo;

/**
 * Each tap starts a new OpenCarInfoTask for the tapped row, so the adapter must hold CarInfo
 * items.
 */
class CollectItemClickListener implements AdapterView.OnItemClickListener {
    final CollectListActivity activity;

    CollectItemClickListener(final CollectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final CarInfo item = (CarInfo) parent.getItemAtPosition(position);
        this.activity.new OpenCarInfoTask().execute(new CarInfo[]{item});
    }
}
