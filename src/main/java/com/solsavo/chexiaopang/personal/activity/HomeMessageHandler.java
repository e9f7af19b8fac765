/*
 * Handler callback on the home screen that turns the integer codes SharePopupWindow sends into
 * actions. 824 and 825 show and hide the foreground view; 826 opens the address list and 827 opens
 * a web page, both with the same gold.html address.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class HomeMessageHandler implements Handler.Callback {
    final HomeActivity activity;

    HomeMessageHandler(final HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(final Message msg) {
        switch (msg.what) {
        case 824:
            this.activity.foregroundView.setVisibility(View.VISIBLE);
            break;
        case 825:
            this.activity.foregroundView.setVisibility(View.GONE);
            break;
        case 826: {
            final Intent addressIntent = new Intent(this.activity, AddressListActivity.class);
            // The address list gets the url under __extra_url, while the web page gets it under
            // __extra_web_url.
            addressIntent.putExtra("__extra_url", "http://m.carapp.example/app_change/gold.html");
            this.activity.startActivity(addressIntent);
            break;
        }
        case 827: {
            final Intent intent = new Intent(this.activity, WebActivity.class);
            intent.putExtra("__extra_web_url", "http://m.carapp.example/app_change/gold.html");
            this.activity.startActivity(intent);
            break;
        }
        default:
            break;
        }

        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }
}
