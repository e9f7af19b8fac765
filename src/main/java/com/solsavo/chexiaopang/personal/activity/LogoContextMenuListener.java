/*
 * Fills the context menu for MeBaseInfoActivity: the header is the modifylogo string and the items
 * come from inflating the select_pic menu resource. Android calls this each time the menu opens,
 * so the menu is rebuilt every time.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.ContextMenu;
import android.view.View;

import com.solsavo.chexiaopang.personal.R;

class LogoContextMenuListener implements View.OnCreateContextMenuListener {
        final MeBaseInfoActivity meBaseInfoActivity;

        LogoContextMenuListener(MeBaseInfoActivity activity) {
            meBaseInfoActivity = activity;
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            menu.setHeaderTitle(meBaseInfoActivity.getString(R.string.modifylogo));
            meBaseInfoActivity.getMenuInflater().inflate(R.menu.select_pic, menu);
        }
    }
