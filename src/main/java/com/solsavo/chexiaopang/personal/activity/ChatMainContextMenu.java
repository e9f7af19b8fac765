/*
 * Builds the long-press menu for ChatMainActivity rows, but only for TalkUser rows of type 0. The
 * header shows the user's best available name, and the items come from R.menu.contacts.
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
 * 气泡联系人选择框UI
 *
 */
class ChatMainContextMenu implements View.OnCreateContextMenuListener {
    final ChatMainActivity activity;

    ChatMainContextMenu(ChatMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
        // instanceof is false for null, so null positions, other row kinds and other types add no
        // title or items.
        if (activity.adapter.getTalkUser(position) instanceof TalkUser) {
            TalkUser u = activity.adapter.getTalkUser(position);
            if (u.getType() == 0) {
                String user = "";
                // Name fallback order is real name, then mobile, then nick, then username. For
                // example, a user with only a nick set gets the nick as the header.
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
    }
}
