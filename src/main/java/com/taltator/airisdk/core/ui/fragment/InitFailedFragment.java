/*
 * Shows the SDK init failure page. initData reads the error code from the arguments and loads a
 * fixed failure message, and initView shows it as "code : text", preferring the message
 * TaltaTorSDKManager returns for that code. Cancel closes the page and runs SDK init again on the
 * game activity, OK opens the network test for the configured game URL, and the customer service
 * area opens support with the current game role. The close icon is hidden.
 */
package com.taltator.airisdk.core.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.airisdk.core.base.AbsFragment;
import com.taltator.airisdk.core.config.ChinaSdkConfig;
import com.taltator.airisdk.core.manager.UserManager;
import com.taltator.airisdk.core.manager.TaltaTorSDKManager;
import com.taltator.airisdk.core.model.GameRole;
import com.taltator.common.listener.ISDKProcessCallback;
import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.utils.ButtonUtils;
import com.taltator.common.utils.ResourceUtils;
import com.taltator.core.R;

public class InitFailedFragment extends AbsFragment implements View.OnClickListener {

    private Button btn_tips_ok,btn_tips_cancel;
    private TextView tv_tips;
    private ImageView iv_close;
    private ViewGroup customer_service_layout;

    /**
     * Read from the "code" argument; getInt gives 0 when the key is absent, which drops the prefix
     * from the shown text.
     */
    private int code;
    private String msg;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_init_failed;
    }


    @Override
    protected void initView(View view) {

        iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        customer_service_layout = view.findViewById(R.id.init_failed_contact_customer_service_layout);
        btn_tips_cancel = view.findViewById(R.id.btn_tips_cancel);
        btn_tips_ok = view.findViewById(R.id.btn_tips_ok);
        tv_tips = view.findViewById(R.id.tv_tips_content);

        customer_service_layout.setOnClickListener(this);
        btn_tips_cancel.setOnClickListener(this);
        btn_tips_ok.setOnClickListener(this);
        // Made invisible even though it has a listener, so the page is left only through cancel,
        // OK or customer service.
        iv_close.setVisibility(View.INVISIBLE);

        // For code 1002 with a looked-up message the text reads "1002 : " then that message; an
        // empty lookup falls back to msg, and code 0 shows the message with no prefix.
        String str = TaltaTorSDKManager.getInstance().queryErrorMsg(getActivity(), code);

        if(TextUtils.isEmpty(str)){
            tv_tips.setText((code != 0?(code+" : "):"")+msg);
        }else {
            tv_tips.setText((code != 0?(code+" : "):"")+str);
        }

    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if(bundle != null){
            code = bundle.getInt("code");
            // Always the same resource string; the code, not this text, tells failures apart.
            msg = ResourceUtils.getString(getActivity(), R.string.init_failed_content);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            // The fast double click guard stops a quick second tap from finishing the page twice.
            if (!ButtonUtils.isFastDoubleClick(iv_close)) {
                finish();
            }
        } else if (id == R.id.btn_tips_cancel) {
            // The page closes before init is retried; the empty callback means nothing here reacts
            // when init moves on.
            finish();
            TaltaTorSDKManager.getInstance().initSDK(SDKActivityManager.getInstance().getGameActivity(), new ISDKProcessCallback() {
                @Override
                public void onProcessNext() {
                }
            });
        } else if (id == R.id.btn_tips_ok) {
            //网络诊断
            TaltaTorSDKManager.getInstance().showNetworkTest(getActivity(), ChinaSdkConfig.getInstance().getGameUrl());
        } else if (id == R.id.init_failed_contact_customer_service_layout) {
            // Role name, id and creation time come from the role UserManager holds at the moment
            // of the tap.
            GameRole gr =  UserManager.getInstance().getGameRole();
            TaltaTorSDKManager.getInstance().openCustomerService(getActivity(),gr.getRoleName(),gr.getRoleID(),gr.getCreateTime());
        }

    }

    @Override
    protected void closeFragment() {

    }
}
