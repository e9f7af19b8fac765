/*
 * Click handler that calls MeBaseInfoActivity.openContextMenu on the clicked view, so a plain tap
 * opens that view's context menu.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;

class OpenContextMenuListener implements View.OnClickListener {
        final MeBaseInfoActivity meBaseInfoActivity;

        OpenContextMenuListener(MeBaseInfoActivity activity) {
            meBaseInfoActivity = activity;
        }

        @Override
        public void onClick(View v) {
            meBaseInfoActivity.openContextMenu(v);
        }
    }
