/*
 * Dialog click handler that runs the group list activity's JoinGroupTask on the single group
 * captured at construction.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

import com.solsavo.chexiaopang.data.ChatGroupData;

class GroupDeleteListener implements DialogInterface.OnClickListener {
    private final ChatGroupData group;
    final GroupListActivity activity;

    GroupDeleteListener(final GroupListActivity activity, final ChatGroupData group) {
        this.activity = activity;
        this.group = group;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // JoinGroupTask is an inner class, so it is built through the activity instance, and a
        // fresh task is created on every click.
        this.activity.new JoinGroupTask().execute(new ChatGroupData[] {
            this.group,
        });
    }
}
