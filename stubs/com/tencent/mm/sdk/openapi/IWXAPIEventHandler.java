// Stand-in for the WeChat SDK (old package com.tencent.mm.sdk.openapi): receives WeChat's answers.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
