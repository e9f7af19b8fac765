package com.solsavo.chexiaopang.personal.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Shows mic animation frames; a msg.what outside the bounds of micAnimFrames throws instead of showing
 * a frame.
 */
class FrameAnimHandler extends Handler {
        final LuyinActivity luyinActivity;

        FrameAnimHandler(LuyinActivity activity) {
            luyinActivity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.what is the index of the frame to show
            luyinActivity.micImage.setImageDrawable(luyinActivity.micAnimFrames[msg.what]);
        }
    }
