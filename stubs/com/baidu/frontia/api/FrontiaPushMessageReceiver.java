// Stand-in for the Baidu Frontia push SDK's receiver base (com.baidu.frontia.api.FrontiaPushMessageReceiver):
// an abstract BroadcastReceiver that turns the push service's broadcasts into callbacks. The actions and
// extras it reads:
//   ACTION_MESSAGE             message_string, extra_extra_custom_content            -> onMessage
//   ACTION_NOTIFICATION_CLICK  notification_title, notification_content,
//                              extra_extra_custom_content                             -> onNotificationClicked
//   ACTION_RECEIVE             method (METHOD_*), error_msg (int), request_id, and per method:
//                              bind: appid, user_id, channel_id; set/del tags: success_tags, fail_tags
//                              (string array lists); list tags: tags                  -> onBind, onUnbind,
//                              onSetTags, onDelTags, onListTags
package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

    public static final String METHOD_BIND = "method_bind";
    public static final String METHOD_UNBIND = "method_unbind";
    public static final String METHOD_SET_TAGS = "method_set_tags";
    public static final String METHOD_DEL_TAGS = "method_del_tags";
    public static final String METHOD_LIST_TAGS = "method_listtags";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (ACTION_MESSAGE.equals(action)) {
            onMessage(context, intent.getStringExtra("message_string"),
                    intent.getStringExtra("extra_extra_custom_content"));
        } else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
            onNotificationClicked(context, intent.getStringExtra("notification_title"),
                    intent.getStringExtra("notification_content"), intent.getStringExtra("extra_extra_custom_content"));
        } else if (ACTION_RECEIVE.equals(action)) {
            String method = intent.getStringExtra("method");
            int errorCode = intent.getIntExtra("error_msg", 0);
            String requestId = intent.getStringExtra("request_id");
            if (METHOD_BIND.equals(method)) {
                onBind(context, errorCode, intent.getStringExtra("appid"), intent.getStringExtra("user_id"),
                        intent.getStringExtra("channel_id"), requestId);
            } else if (METHOD_UNBIND.equals(method)) {
                onUnbind(context, errorCode, requestId);
            } else if (METHOD_SET_TAGS.equals(method)) {
                onSetTags(context, errorCode, list(intent, "success_tags"), list(intent, "fail_tags"), requestId);
            } else if (METHOD_DEL_TAGS.equals(method)) {
                onDelTags(context, errorCode, list(intent, "success_tags"), list(intent, "fail_tags"), requestId);
            } else if (METHOD_LIST_TAGS.equals(method)) {
                onListTags(context, errorCode, list(intent, "tags"), requestId);
            }
        }
    }

    private static List<String> list(Intent intent, String name) {
        ArrayList<String> values = intent.getStringArrayListExtra(name);
        return values == null ? new ArrayList<String>() : values;
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
            String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description,
            String customContentString);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
            String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
            String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);
}
