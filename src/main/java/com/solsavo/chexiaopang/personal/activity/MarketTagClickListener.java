/*
 * Opens the ad stored as adImage's tag through AdManager.openAd. A click while the tag is unset,
 * or is anything other than an AdInfo, does nothing.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;

import com.solsavo.chexiaopang.data.AdInfo;
import com.solsavo.chexiaopang.personal.util.AdManager;

class MarketTagClickListener implements View.OnClickListener {
        final MarketActivity marketActivity;

        MarketTagClickListener(MarketActivity activity) {
            marketActivity = activity;
        }

        @Override
        public void onClick(View v) {
            if (marketActivity.adImage.getTag() instanceof AdInfo) {
                AdManager.openAd(marketActivity, (AdInfo) marketActivity.adImage.getTag());
            }
        }
    }
