/*
 * Reacts to three message codes on behalf of a ChatMessageAdapter and reads and writes that
 * adapter's fields directly. Code 0 copies the conversation's messages into the adapter's array
 * and notifies the list; code 1 scrolls the ChatActivity list to the last message; code 2 scrolls
 * to the position in arg1. The handler uses the looper of the thread that constructs it.
 */
package com.solsavo.chexiaopang.personal.adapter;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.solsavo.chexiaopang.personal.activity.ChatActivity;
import com.easemob.chat.EMMessage;

class ChatMessageHandler extends Handler {
    final ChatMessageAdapter adapter;

    ChatMessageHandler(ChatMessageAdapter adapter){
        this.adapter=adapter;
    }

    private void refreshMessages() {
        // Takes a snapshot of the conversation into an array; messages added later appear only
        // after another code 0.
        adapter.messages = (EMMessage[]) adapter.conversation.getAllMessages().toArray(new EMMessage[adapter.conversation.getAllMessages().size()]);
        for (int i = 0; i < adapter.messages.length; i++) {
            adapter.conversation.getMessage(i);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // 刷新页面
            case 0:
                refreshMessages();
                break;
            case 1:
                if (adapter.context instanceof ChatActivity) {
                    ListView listView = ((ChatActivity) adapter.context).getMessageList();
                    // Skips an empty conversation so setSelection is never given -1; with 5
                    // messages it selects position 4.
                    if (adapter.messages.length > 0) {
                        listView.setSelection(adapter.messages.length - 1);
                    }
                }
                break;
            case 2:
                int position = message.arg1;
                // Codes 1 and 2 work only when the adapter's context is a ChatActivity; other
                // contexts ignore them.
                if (adapter.context instanceof ChatActivity) {
                    ((ChatActivity) adapter.context).getMessageList().setSelection(position);
                }
            default:
                break;
        }
    }
}
