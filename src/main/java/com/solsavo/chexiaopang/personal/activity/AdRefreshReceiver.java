/*
 * Reloads the market screen's ad banner through MarketActivity.loadAdBanner when a broadcast with
 * the action chexiaopang.refresh_ad_sub arrives; any other action is ignored, and the receiver
 * acts only on the activity passed to its constructor.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AdRefreshReceiver extends BroadcastReceiver {
        final MarketActivity marketActivity;

        AdRefreshReceiver(MarketActivity activity) {
            marketActivity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("chexiaopang.refresh_ad_sub")) {
                marketActivity.loadAdBanner();
            }
        }
    }
