/*
 * Click handler for home-screen ad views that reads the AdInfo stored as the clicked view's tag
 * and passes it to AdManager to open.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;

import com.solsavo.chexiaopang.data.AdInfo;
import com.solsavo.chexiaopang.personal.util.AdManager;

class HomeItemClickListener implements View.OnClickListener {
    final HomeActivity activity;

    HomeItemClickListener(final HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // Each view bound to this listener must carry an AdInfo tag, or the cast throws
        // ClassCastException.
        final AdInfo ad = (AdInfo) v.getTag();
        AdManager.openAd(this.activity, ad);
    }
}
