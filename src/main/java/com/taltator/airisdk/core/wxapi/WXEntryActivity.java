/*
 * Receives callbacks that the WeChat open SDK sends to this activity, turns share results into
 * ShareManager success or failure calls, and then closes itself. onCreate builds the IWXAPI
 * through WxPayHelp and passes it the launching intent. onNewIntent reuses that same api field for
 * later intents, so it depends on onCreate having set it. The SDK then calls onReq or onResp on
 * this handler, and only onResp reports results and finishes the activity.
 */
package com.taltator.airisdk.core.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.taltator.airisdk.core.manager.ShareManager;
import com.taltator.common.utils.LogUtil;
import com.taltator.wechat.WxPayHelp;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set in onCreate and reused by onNewIntent; if initWXApi threw, it stays null and the call in
     * onNewIntent ends in that method's catch.
     */
    private IWXAPI api;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            api = WxPayHelp.getInstance().initWXApi();
            // When handleIntent returns false, the activity closes here instead of staying open to
            // wait for a callback.
            if (!api.handleIntent(getIntent(), this)) {
                finish();
            }
            LogUtil.d("WXEntryActivity  onCreate");
        } catch (Exception e) {

            LogUtil.d("wechat exception");
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d("WXEntryActivity  onNewIntent");

        try {
            // setIntent keeps getIntent() in step with the newest intent before the SDK parses it.
            setIntent(intent);
            api.handleIntent(intent, this);
        } catch (Exception e) {

            LogUtil.d("wechat exception onNewIntent");
        }

    }

    @Override
    public void onReq(BaseReq baseReq) {

        LogUtil.d("WXEntryActivity wechat pay onReq" + baseReq);

    }

    @Override
    public void onResp(BaseResp baseResp) {


        LogUtil.d("WXEntryActivity  wechat pay onResp" + baseResp);

        // only share responses are handled here
        switch (baseResp.getType()) {
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        LogUtil.d("share success");

                        ShareManager.getInstance().shareSuccess("share success");
                        break;
                    // User cancel reports 431100, while send failure and unknown codes share
                    // 431110; all three go through shareFailed.
                    case BaseResp.ErrCode.ERR_SENT_FAILED:
                        LogUtil.d("share failed");
                        ShareManager.getInstance().shareFailed(431110, "share failed");
                        break;

                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        LogUtil.d("share cancel");
                        ShareManager.getInstance().shareFailed(431100, "share failed");
                        break;
                    default:
                        ShareManager.getInstance().shareFailed(431110, "share unKnow");
                        LogUtil.d("share unKnow");
                        break;

                }

                break;
            default:
                break;
        }
        // Reached for every response type, so each onResp closes the activity.
        finish();
    }
}
