/*
 * Broadcast receiver for HomeActivity that maps four refresh actions to reloads: ads, footer
 * stats, web apps, and, for a city update, a background data refresh. On a city update it also
 * re-reads the stored user and redraws the shown city name. Any other action is ignored.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solsavo.chexiaopang.carbrand.RegionData;
import com.solsavo.chexiaopang.personal.service.RefreshDataTask;

class HomeRefreshReceiver extends BroadcastReceiver {
    final HomeActivity activity;

    HomeRefreshReceiver(final HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if (action.equals("chexiaopang.refresh_ad")) {
            this.activity.loadAds();
        } else if (action.equals("chexiaopang.refresh_pv")) {
            this.activity.updateFooterStats();
        } else if (action.equals("chexiaopang.refresh_webapp")) {
            this.activity.loadWebApps();
        } else if (action.equals("chexiaopang.broadcast_command_update_city")) {
            new RefreshDataTask(this.activity).execute();
            // userInfo is re-read from shared storage before the city lookup, so the cid used is
            // the updated one, not the value cached in the activity.
            this.activity.userInfo = this.activity.share.getUserInfo();
            this.activity.showCityName(RegionData.findCityById(this.activity.userInfo.cid));
        }
    }
}
