/*
 * Builds the long-press menu for a ChatHistoryActivity row. It titles the menu with the best
 * available name of that row's TalkUser, then fills the items from R.menu.contacts.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.View;
import android.widget.AdapterView;

import com.solsavo.chexiaopang.data.TalkUser;
import com.solsavo.chexiaopang.personal.R;

/**
 * 气泡选择框UI
 *
 */
class ChatHistoryContextMenu implements View.OnCreateContextMenuListener {
    final ChatHistoryActivity activity;

    ChatHistoryContextMenu(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        // The cast needs the menu to be registered on an AdapterView, which supplies
        // AdapterContextMenuInfo.
        int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
        TalkUser u = (TalkUser) activity.adapter.getItem(position);
        String user = "";
        // Names fall back in order: real name, then mobile, then nick, then username. For example,
        // an empty real name with a mobile set gives the mobile. The username is used even if it
        // is empty.
        if (u.getUser() != null && !TextUtils.isEmpty(u.getUser().realname)) {
            user = u.getUser().realname;
        } else if (u.getUser() != null && !TextUtils.isEmpty(u.getUser().mobile)) {
            user = u.getUser().mobile;
        } else if (!TextUtils.isEmpty(u.getNick())) {
            user = u.getNick();
        } else {
            user = u.getUsername();
        }
        menu.setHeaderTitle(user);
        activity.getMenuInflater().inflate(R.menu.contacts, menu);
    }
}
