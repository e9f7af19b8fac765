// Stand-in for the WeChat SDK (old package com.tencent.mm.sdk.openapi): the app's handle on WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** Hands a request (e.g. a PayReq) to WeChat; false when WeChat cannot take it. */
    boolean sendReq(BaseReq req);

    /** In the app's WXPayEntryActivity: reads WeChat's answer from the intent and gives it to handler. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
