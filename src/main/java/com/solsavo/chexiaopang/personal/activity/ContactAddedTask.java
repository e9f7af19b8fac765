/*
 * Adds a newly added contact to the current user's friends and then calls broadcastContactsRefresh
 * on MainActivity. The user is looked up in the local ChatHelper store first. Only on a miss is it
 * fetched through chatManager.getUserById, saved with saveUser, and then added. A failed fetch,
 * meaning a null result, a nonzero head code or null data, prints a line and skips both the add
 * and the broadcast.
 */
package com.solsavo.chexiaopang.personal.activity;

import com.solsavo.chexiaopang.data.ApiResult;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.db.ChatHelper;
import com.solsavo.chexiaopang.db.FriendManager;
import com.solsavo.chexiaopang.personal.App;

class ContactAddedTask implements Runnable {
        private final String userId;
        final MainActivity.ContactListener contactsTask;

        ContactAddedTask(MainActivity.ContactListener listener, String increatementId) {
            contactsTask = listener;
            this.userId = increatementId;
        }

        @Override
        public void run() {
            // The id string given to the constructor becomes the numeric id through App.getUserId,
            // and that numeric id is used for both lookups.
            int userid = App.getInstance().getUserId(userId);
            UserInfoData user = ChatHelper.getInstance(contactsTask.mainActivity).getUser(userid);
            if (user == null) {
                ApiResult result = contactsTask.mainActivity.chatManager.getUserById(userid, contactsTask.mainActivity);
                if (result == null || result.head.code != 0 || result.data == null) {
                    System.out.println("onContactAdded  error!!!");
                    return;
                }
                UserInfoData user2 = (UserInfoData) result.data;
                ChatHelper.getInstance(contactsTask.mainActivity).saveUser(user2);
                FriendManager.getInstance(contactsTask.mainActivity).addFriend(contactsTask.mainActivity.userInfo.id, user2);
                contactsTask.mainActivity.broadcastContactsRefresh();
                return;
            }
            FriendManager.getInstance(contactsTask.mainActivity).addFriend(contactsTask.mainActivity.userInfo.id, user);
            contactsTask.mainActivity.broadcastContactsRefresh();
        }
    }
