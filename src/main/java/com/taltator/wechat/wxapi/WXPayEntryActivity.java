/*
 * Receives the result of a WeChat payment, forwards it to the pay callback held by the WxPayHelp
 * singleton, and then closes itself. onCreate and onNewIntent pass the incoming intent to the
 * IWXAPI obtained from WxPayHelp, which calls back into onReq or onResp. onResp turns the error
 * code into either paySuccess or payFailed with a numeric code. Register the callback on WxPayHelp
 * before payment starts, because each report is skipped while it is null.
 */
package com.taltator.wechat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.taltator.common.utils.LogUtil;
import com.taltator.wechat.WxPayHelp;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set in onCreate and reused by onNewIntent to dispatch later intents.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            api = WxPayHelp.getInstance().initWXApi();
            // If the SDK cannot handle the launching intent, there is no result to deliver, so the
            // activity closes at once.
            if (!api.handleIntent(getIntent(), this)) {
                this.finish();
            }
            LogUtil.d("WXPayEntryActivity  onCreate");
        } catch (Exception e) {
            LogUtil.d("wechat exception");
            this.finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d("WXPayEntryActivity  onNewIntent");
        try {
            // Replacing the stored intent keeps getIntent in step with the result now being
            // handled.
            setIntent(intent);
            api.handleIntent(intent, this);
        } catch (Exception e) {
            LogUtil.d("wechat exception onNewIntent");
        }
    }

    @Override
    public void onReq(BaseReq req) {
        LogUtil.d("wechat pay onReq" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        // A null response is reported as failure code 201221, so the caller is not left without an
        // answer.
        if (resp == null) {
            if (WxPayHelp.getInstance().getIsdkPayCallback() != null) {
                WxPayHelp.getInstance().getIsdkPayCallback().payFailed(201221, "wechat pay 系统错误");
            }
            this.finish();
            return;
        }

        LogUtil.d("wechat pay onResp" + resp.errCode + "  " + resp.errStr + "  " + resp.openId + "  " + resp.transaction);

        // Only payment responses reach the callback; any other type goes straight to finish with
        // no report.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            switch (resp.errCode) {
                case -2:
                    LogUtil.d("wechat pay fail  用户取消了订单");

                    if (WxPayHelp.getInstance().getIsdkPayCallback() != null) {
                        WxPayHelp.getInstance().getIsdkPayCallback().payFailed(201221, "wechat pay cancel");
                    }
                    break;
                case -1:
                    LogUtil.d("wechat pay fail");

                    if (WxPayHelp.getInstance().getIsdkPayCallback() != null) {
                        WxPayHelp.getInstance().getIsdkPayCallback().payFailed(201222, "wechat pay fail");
                    }
                    break;
                case 0:
                    LogUtil.d("wechat pay success");
                    if (WxPayHelp.getInstance().getIsdkPayCallback() != null) {
                        WxPayHelp.getInstance().getIsdkPayCallback().paySuccess();
                    }
                    break;
                // Any code other than 0, -1 or -2 is reported with the same code 201221 that
                // cancellation uses.
                default:
                    LogUtil.d("wechat pay fail  default用户取消了订单");

                    if (WxPayHelp.getInstance().getIsdkPayCallback() != null) {
                        WxPayHelp.getInstance().getIsdkPayCallback().payFailed(201221, "wechat pay 系统错误");
                    }
                    break;
            }
        }
        this.finish();
    }

}
