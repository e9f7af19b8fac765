// Stand-in for the WeChat SDK (old package com.tencent.mm.sdk.openapi): a payment request, filled from the
// order the backend prepared.
package com.tencent.mm.sdk.openapi;

public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
