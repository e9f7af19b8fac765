/*
 * Broadcast receiver for incoming SMS that pulls a verification code out of the first message
 * part. It rebroadcasts the code on chexiaopang.broadcast_command_yzm under __extra_yzm,
 * restricted to this app's package. Other actions are ignored, and any exception while decoding or
 * matching is printed and dropped.
 */
package com.solsavo.chexiaopang.personal.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // 判断系统广播
        if (!intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            return;
        }
        // 接收由SMS传过来的数据
        try {
            Bundle bundle = intent.getExtras();
            if (bundle == null)
                return;
            // 判断是否有短信
            Object[] pdus = (Object[]) bundle.get("pdus");
            // A missing pdus extra makes this line throw, and the catch below drops the message.
            SmsMessage[] msg = new SmsMessage[pdus.length];
            // 构建短信
            for (int i = 0; i < pdus.length; i++) {
                msg[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
            }
            // 获取短信内容
            String strMsgBody = "";
            // Only the first PDU's body is searched, so text in later parts of a multi-part
            // message is never matched.
            if (msg.length != 0)
                strMsgBody = msg[0].getMessageBody();// 第一条是验证码
            if (TextUtils.isEmpty(strMsgBody))
                return;
            String verCode = "";
            // 匹配验证码
            Pattern p = Pattern.compile("");
            // The code is capture group 1 of the first pattern that finds a match; the second
            // pattern is tried only when the first finds none.
            Matcher m = p.matcher(strMsgBody);
            if (m.find()) {
                verCode = m.group(1);
            } else {
                Pattern pWo = Pattern.compile("");
                Matcher mWo = pWo.matcher(strMsgBody);
                if (mWo.find())
                    verCode = mWo.group(1);
            }
            // No broadcast is sent when neither pattern matched.
            if (!TextUtils.isEmpty(verCode)) {
                // 收到验证码后发广播进行自动填充验证码
                Intent yzmIntent = new Intent(
                        "chexiaopang.broadcast_command_yzm");
                yzmIntent.putExtra("__extra_yzm", verCode);
                yzmIntent.setPackage(context.getPackageName()); // only this app's screens receive the code
                context.sendBroadcast(yzmIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
