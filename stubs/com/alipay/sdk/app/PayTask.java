// Stand-in for the Alipay SDK's payment call (com.alipay.sdk.app.PayTask). There is no Alipay here:
// pay(orderInfo) answers with Alipay's result string for an unfinished payment,
// resultStatus={6001};memo={...};result={} (user cancelled: NOT paid). Only a test's own call to
// setNextResult("9000") makes the next payment answer "paid" (9000, with the order echoed in result).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static String nextResultStatus;

    /** Test hook: the resultStatus of the next pay() call only ("9000" paid, "8000" pending, "4000" failed ...). */
    public static synchronized void setNextResult(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    private static synchronized String takeResultStatus() {
        String status = nextResultStatus == null ? "6001" : nextResultStatus;
        nextResultStatus = null;
        return status;
    }

    public PayTask(Activity activity) {
    }

    /** Pays the signed order; blocks until done; returns Alipay's result string. */
    public String pay(String orderInfo) {
        String status = takeResultStatus();
        String memo;
        String result = "";
        switch (status) {
        case "9000":
            memo = "支付成功";
            result = orderInfo + "&success=\"true\"";
            break;
        case "8000":
            memo = "正在处理中";
            break;
        case "4000":
            memo = "订单支付失败";
            break;
        default:
            memo = "用户中途取消";
            break;
        }
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }
}
