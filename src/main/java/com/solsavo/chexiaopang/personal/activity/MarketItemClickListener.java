/*
 * Opens CarInfoActivity for a tapped row and passes the row's CarInfo under __extra_carinfo. A row
 * whose item is not a CarInfo, or is null, fails the instanceof test and opens nothing. The
 * listener accepts any Activity as the starting context.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solsavo.chexiaopang.data.CarInfo;

class MarketItemClickListener implements AdapterView.OnItemClickListener {
        final Activity marketActivity;

        MarketItemClickListener(Activity activity) {
            marketActivity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
            if (adapterView.getItemAtPosition(position) instanceof CarInfo) {
                CarInfo info = (CarInfo) adapterView.getItemAtPosition(position);
                Intent intent = new Intent(marketActivity, CarInfoActivity.class);
                intent.putExtra("__extra_carinfo", info);
                marketActivity.startActivity(intent);
            }
        }
    }
