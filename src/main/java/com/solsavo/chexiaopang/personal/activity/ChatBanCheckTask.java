/*
 * Scans the system account's conversation from its last message back for one carrying a _chat_ban
 * attribute, and applies it to the current user through userInfoHelper: 0 clears the ban and 1
 * sets it. The newest message id is saved as the last checked id, so the next run stops there and
 * looks only at messages after it. A null or empty message list leaves stored state untouched.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.text.TextUtils;

import com.solsavo.chexiaopang.AccountSession;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import java.util.List;

class ChatBanCheckTask implements Runnable {
        final MainActivity mainActivity;

        ChatBanCheckTask(MainActivity activity) {
            mainActivity = activity;
        }

        @Override
        public void run() {
            String lastMsgId = mainActivity.userInfoHelper.getLastBanMsgId(mainActivity.userInfo.id);
            List<EMMessage> messages = EMChatManager.getInstance().getConversation(AccountSession.getInstance().systemAccount).getAllMessages();
            if (messages != null && messages.size() > 0) {
                // walk back from the newest message until the last one already checked
                for (int i = messages.size() - 1; i >= 0; i--) {
                    EMMessage message = messages.get(i);
                    if (i == messages.size() - 1) {
                        // Saved on the first pass, before any early return below, so a run that
                        // finds a ban flag still marks everything up to the newest message as
                        // checked.
                        mainActivity.userInfoHelper.setLastBanMsgId(mainActivity.userInfo.id, message.getMsgId());
                    }
                    // An empty saved id means no earlier run, so the whole list is scanned.
                    if (!TextUtils.isEmpty(lastMsgId) && message.getMsgId().equals(lastMsgId)) {
                        return;
                    }
                    // -1 is the default for a missing attribute; only the newest 0 or 1 counts,
                    // because older flags are never reached.
                    int chatBan = message.getIntAttribute("_chat_ban", -1);
                    if (chatBan == 0 || chatBan == 1) {
                        if (chatBan == 0) {
                            mainActivity.userInfoHelper.clearChatBan(mainActivity.userInfo.id);
                            return;
                        } else {
                            mainActivity.userInfoHelper.setChatBan(mainActivity.userInfo.id);
                            return;
                        }
                    }
                }
            }
        }
    }
