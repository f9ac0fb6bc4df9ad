/*
 * Offers a button that takes the user to the account-centre web page for passport deletion.
 * onClick sends that button, after the repeat-tap check, to goTaltatorAccount. goTaltatorAccount
 * requests a login URL through UserManager and opens it in the SDK web view. Close and back leave
 * the screen.
 */
package com.taltator.airisdk.core.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.taltator.airisdk.core.base.AbsFragment;
import com.taltator.airisdk.core.http.model.GetTokenReq;
import com.taltator.airisdk.core.http.model.TaltatorGenTokenEntity;
import com.taltator.airisdk.core.http.net.CallBack;
import com.taltator.airisdk.core.http.net.ResponseMod;
import com.taltator.airisdk.core.manager.UserManager;
import com.taltator.airisdk.core.manager.TaltaTorSDKManager;
import com.taltator.airisdk.core.utils.TipUtils;
import com.taltator.common.utils.ButtonUtils;
import com.taltator.common.utils.LogUtil;
import com.taltator.core.R;

/**
 * 通行证注销
 * */
public class DeletePassAccountFragment  extends AbsFragment implements View.OnClickListener {
    private ImageView iv_close, iv_back;
    private Button delete_pass_account_ok;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_delete_pass_account;
    }

    @Override
    protected void initView(View view) {
        iv_close = view.findViewById(R.id.iv_close);
        iv_back = view.findViewById(R.id.iv_back);

        delete_pass_account_ok = view.findViewById(R.id.delete_pass_account_ok);

        iv_back.setOnClickListener(this);
        iv_close.setOnClickListener(this);

        delete_pass_account_ok.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        getArguments();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            if (ButtonUtils.isFastDoubleClick(iv_close)) {
                return;
            }
            finish();
        } else if (id == R.id.iv_back) {
            if (ButtonUtils.isFastDoubleClick(iv_back)) {
                return;
            }
            onBackPressed();
        } else if (id == R.id.delete_pass_account_ok){
            if (ButtonUtils.isFastDoubleClick(delete_pass_account_ok)) {
                return;
            }
            goTaltatorAccount();
        }
    }

    /**
     * Shows a progress view and requests the token with empty AuthPID and URL fields. Both
     * callback branches dismiss the view before acting on the result.
     */
    public void goTaltatorAccount(){
        tipUtil.showProcessView(mContext);

        GetTokenReq getTokenReq = new GetTokenReq();

        getTokenReq.AuthPID = "";
        getTokenReq.URL = "";

        UserManager.getInstance().taltaTorGENToken(new CallBack<TaltatorGenTokenEntity>() {
            @Override
            public void onSuccess(ResponseMod<TaltatorGenTokenEntity> responseMod) {
                tipUtil.dismissProcessView(mContext);
                TaltatorGenTokenEntity taltatorGenTokenEntity = responseMod.data;
                // An exception while reading the URL or opening the web view, such as a null data
                // object, is logged and reported using the response code and message instead of
                // opening a page.
                try {
                    String openUrl = taltatorGenTokenEntity.getLoginURL();
                    TaltaTorSDKManager.getInstance().showWebView(mContext, false, 0, "悠星通行证中心", openUrl);
                } catch (Exception e) {
                    LogUtil.d(e.getMessage());
                    TipUtils.showTipsFailed(getActivity(), responseMod.code, responseMod.msg);
                }
            }

            @Override
            public void onFail(ResponseMod<TaltatorGenTokenEntity> responseMod) {
                tipUtil.dismissProcessView(mContext);
                TipUtils.showTipsFailed(getActivity(), responseMod.code, responseMod.msg);
            }
        }, getTokenReq);
    }

    @Override
    protected void closeFragment() {

    }
}
