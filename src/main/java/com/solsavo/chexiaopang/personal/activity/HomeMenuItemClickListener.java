/*
 * Item-click handler for the home menu that routes a HomeMenuItem to one of three targets. A
 * native activity opens when targetClass is set, the web app screen opens when only a url is set,
 * and the home popup opens for the recommend icon. Items of other types are ignored.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.solsavo.chexiaopang.data.HomeMenuItem;
import com.solsavo.chexiaopang.personal.R;

class HomeMenuItemClickListener implements AdapterView.OnItemClickListener {
    final HomeActivity activity;

    HomeMenuItemClickListener(final HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The instanceof check skips adapter items that are not menu items without throwing.
        if (parent.getItemAtPosition(position) instanceof HomeMenuItem) {
            final HomeMenuItem item = (HomeMenuItem) parent.getItemAtPosition(position);
            if (item.targetClass != null) {

                // The settings entry is started for a result, so its result returns to
                // HomeActivity under request code 10021; every other class target starts normally.
                if (item.iconRes == R.drawable.index_icon_setting) {
                    final Intent intent = new Intent(this.activity, item.targetClass);
                    this.activity.startActivityForResult(intent, 10021);
                } else {
                    final Intent intent = new Intent(this.activity, item.targetClass);
                    this.activity.startActivity(intent);
                }

            } else if (!TextUtils.isEmpty(item.url)) {

                final Intent intent = new Intent(this.activity, WebAppActivity.class);
                // The url is passed under the __extra_web_url key.
                intent.putExtra("__extra_web_url", item.url);
                this.activity.startActivity(intent);

            } else if (item.iconRes == R.drawable.index_icon_recommend) {
                this.activity.showHomePopup();
            }
        }
    }
}
