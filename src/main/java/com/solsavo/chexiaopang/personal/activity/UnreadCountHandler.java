/*
 * Handles two MainActivity messages: 839 updates the unread chat count view from the
 * __extra_unread_num extra, and 840 clears exitPending. Other codes are ignored.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.solsavo.chexiaopang.personal.R;

class UnreadCountHandler extends Handler {
        final MainActivity mainActivity;

        UnreadCountHandler(MainActivity activity) {
            mainActivity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 839:
                    int count = msg.getData().getInt("__extra_unread_num", 0);
                    // A count above 0 sets unread_chat_number's visibility to 0 and sets its text:
                    // 1 to 99 as digits (42 shows "42") and 100 or more as the maxnum string. A
                    // count of 0 or less, including a missing extra, sets visibility to 8 instead.
                    if (count > 0) {
                        mainActivity.findViewById(R.id.unread_chat_number).setVisibility(0);
                        if (count < 100) {
                            ((TextView) mainActivity.findViewById(R.id.unread_chat_number)).setText(String.valueOf(count));
                            return;
                        } else {
                            ((TextView) mainActivity.findViewById(R.id.unread_chat_number)).setText(R.string.maxnum);
                            return;
                        }
                    }
                    mainActivity.findViewById(R.id.unread_chat_number).setVisibility(8);
                    return;
                case 840:
                    mainActivity.exitPending = false;
                    return;
                default:
                    return;
            }
        }
    }
