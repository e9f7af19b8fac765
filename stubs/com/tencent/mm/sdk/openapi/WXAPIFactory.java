// Stand-in for the WeChat SDK (old package com.tencent.mm.sdk.openapi): makes the handle on WeChat. There
// is no WeChat here: the stand-in plays its part of a payment and answers "not paid" (user cancelled), as
// WeChat does when nobody confirms. Like WeChat it answers by starting the app's
// <package>.wxapi.WXPayEntryActivity, whose handleIntent(...) call hands the answer to onResp. Only a test's
// own call to setNextResult(ERR_OK) makes the next payment answer "paid".
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";
    private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";

    private static Integer nextResult;

    /** Test hook: the answer (BaseResp.ErrCode) to the next payment request only. */
    public static synchronized void setNextResult(int errCode) {
        nextResult = errCode;
    }

    private static synchronized int takeResult() {
        int result = nextResult == null ? BaseResp.ErrCode.ERR_USER_CANCEL : nextResult;
        nextResult = null;
        return result;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context.getApplicationContext() == null ? context : context.getApplicationContext(), appId);
    }

    private static final class Api implements IWXAPI {
        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq) || appId == null) {
                return false;
            }
            Intent answer = new Intent();
            answer.setComponent(new ComponentName(context.getPackageName(),
                    context.getPackageName() + ".wxapi.WXPayEntryActivity"));
            if (context.getPackageManager().resolveActivity(answer, 0) == null) {
                return false;
            }
            int errCode = takeResult();
            answer.putExtra(EXTRA_ERR_CODE, errCode);
            answer.putExtra(EXTRA_ERR_STR, errCode == BaseResp.ErrCode.ERR_OK ? null : "not paid");
            answer.putExtra(EXTRA_TRANSACTION, req.transaction);
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(answer);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResp resp = new BaseResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
