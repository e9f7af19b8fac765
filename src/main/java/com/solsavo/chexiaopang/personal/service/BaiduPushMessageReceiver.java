/*
 * Receives push-service callbacks and turns them into app actions. A successful bind or unbind
 * updates PushSettings, and the bind result is rebroadcast with its app, user and channel ids.
 * Message, notification-click, tag and unbind callbacks all end in openPushPage. openPushPage
 * parses a JSON object into a PushMessage, hands it to App through setPushMessage, and starts
 * MainActivity in a new task with the activities above it cleared.
 */
package com.solsavo.chexiaopang.personal.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.solsavo.chexiaopang.data.PushMessage;
import com.solsavo.chexiaopang.personal.App;
import com.solsavo.chexiaopang.personal.activity.MainActivity;
import com.solsavo.chexiaopang.personal.push.PushSettings;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduPushMessageReceiver extends FrontiaPushMessageReceiver {

    /**
     * 绑定时的回调。当调用某个带callback参数的绑定接口后，由此方法接收返回的处理结果。
     */
    @Override
    public void onBind(Context context, int errorCode, String appid, String userID, String channelID, String requestID) {
        Log.v("test",
                "onBind errorCode=" + errorCode + " appid=" + appid + " userId=" + userID + " channelId=" + channelID
                        + " requestId=" + requestID);
        // Receivers get the ids even when errorCode is nonzero; only errorCode 0 marks the push as
        // bound.
        Intent intent = new Intent("chexiaopang.push_bind");
        intent.putExtra("__extra_push_appid", appid);
        intent.putExtra("__extra_push_userid", userID);
        intent.putExtra("__extra_push_channelid", channelID);
        context.sendBroadcast(intent);

        if (errorCode == 0) {
            PushSettings.setBound(context, true);
        }
    }

    /**
     * 普通消息处理的回调。 透传消息在此回调中。
     */
    @Override
    public void onMessage(Context context, String messageString, String customContentString) {
        // This combined text, not customContentString, is what openPushPage parses below.
        String messageInfo = "" + messageString + "\" customContentString=" + customContentString;
        // 不将透传消息显示出来，而是启动主界面
        Log.d("test", messageInfo);

        // 自定义内容的json串从客户端取出来
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContentString);
                if (customJson.isNull("mykey")) {
                    customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        openPushPage(context, messageInfo);
    }

    /**
     * 通知消息被打开时的回调。
     */
    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {
        String messageInfo = "" + title + "\" description=\"" + description
                + "\" customContent=" + customContentString;
        Log.d("test", messageInfo);

        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContentString);
                if (customJson.isNull("mykey")) {
                    customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Unlike onMessage, the notification's custom content string itself is handed on, so its
        // cpush_* keys fill the PushMessage.
        openPushPage(context, customContentString);

    }

    @Override
    public void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
                          String requestId) {
        String responseString = "onSetTags errorCode=" + errorCode + " sucessTags=" + sucessTags + " failTags="
                + failTags + " requestId=" + requestId;
        Log.d(TAG, responseString);

        // The response text starts with plain words rather than a JSON object, so parsing throws.
        // openPushPage then stores a null PushMessage and still starts MainActivity; the same
        // holds for the other tag and unbind callbacks.
        openPushPage(context, responseString);
    }

    @Override
    public void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
                          String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode + " sucessTags=" + sucessTags + " failTags="
                + failTags + " requestId=" + requestId;
        Log.d(TAG, responseString);
        openPushPage(context, responseString);
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
        String responseString = "onListTags errorCode=" + errorCode + " tags=" + tags;
        Log.d(TAG, responseString);

        openPushPage(context, responseString);
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode + " requestId = " + requestId;
        Log.d(TAG, responseString);

        // Only a successful unbind clears the bound flag; a failed one leaves PushSettings
        // unchanged.
        if (errorCode == 0) {
            PushSettings.setBound(context, false);
        }
        openPushPage(context, responseString);
    }

    /**
     * Null or empty input is only logged and nothing opens. Otherwise cpush_type is required: a
     * missing or non-integer value throws and the message becomes null. Whatever results, null
     * included, replaces App's pending push message before MainActivity starts.
     */
    private void openPushPage(Context context, String message) {
        if (!TextUtils.isEmpty(message)) {
            Log.v("test", ">>>:" + message);
            JSONObject customJson = null;
            PushMessage pushMessage = null;
            try {
                customJson = new JSONObject(message);
                pushMessage = new PushMessage();
                pushMessage.type = customJson.getInt("cpush_type");
                // The optional keys fall back to an empty string when absent or JSON null, e.g.
                // {"cpush_type":2,"cpush_title":null} gives type 2 with empty url, imageUrl and
                // title.
                pushMessage.url = customJson.has("cpush_url") && !customJson.isNull("cpush_url") ? customJson.getString("cpush_url") : "";
                pushMessage.imageUrl = customJson.has("cpush_imageurl") && !customJson.isNull("cpush_imageurl") ? customJson.getString("cpush_imageurl") : "";
                pushMessage.title = customJson.has("cpush_title") && !customJson.isNull("cpush_title") ? customJson.getString("cpush_title") : "";
            } catch (JSONException e) {
                e.printStackTrace();
                pushMessage = null;
            }
            App.getInstance().setPushMessage(pushMessage);
            Intent intent = new Intent(context, MainActivity.class);
            // NEW_TASK is needed because the start comes from a receiver context rather than an
            // activity; CLEAR_TOP finishes activities stacked above an existing MainActivity in
            // its task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.getApplicationContext().startActivity(intent);
        } else {
            Log.v("test", ">>>:content is null");
        }
    }

    /**
     * Log tag for the tag and unbind callbacks; the others log under a fixed tag.
     */
    public static final String TAG = BaiduPushMessageReceiver.class.getSimpleName();
}
