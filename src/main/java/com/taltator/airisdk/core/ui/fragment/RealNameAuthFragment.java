/*
 * Collects a name and ID number, checks them locally, then submits them through
 * UserManager.authRealName and reports each outcome to the check listener held by
 * FragmentCommonUtils. Fragment arguments decide whether the close icon or the back arrow is
 * shown, and supply the code and msg later handed to switchAccount. Code 110120, whether from a
 * failed request or from an identity whose state is 2, reveals no_china_layout, which opens the
 * non-mainland ID screen. The view setup reads real_name_tips and code, so it expects initData to
 * have filled them first.
 */
package com.taltator.airisdk.core.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.airisdk.core.base.AbsFragment;
import com.taltator.airisdk.core.http.model.Identity;
import com.taltator.airisdk.core.http.model.RealNameEntity;
import com.taltator.airisdk.core.http.net.CallBack;
import com.taltator.airisdk.core.http.net.ResponseMod;
import com.taltator.airisdk.core.manager.DataManager;
import com.taltator.airisdk.core.manager.LoginManager;
import com.taltator.airisdk.core.manager.UserManager;
import com.taltator.airisdk.core.manager.TaltaTorSDKManager;
import com.taltator.airisdk.core.realname.UserInfoReported;
import com.taltator.airisdk.core.utils.FUtils;
import com.taltator.airisdk.core.utils.TipUtils;
import com.taltator.common.utils.ButtonUtils;
import com.taltator.common.utils.CommonUtil;
import com.taltator.core.R;

public class RealNameAuthFragment extends AbsFragment implements View.OnClickListener{
    private ViewGroup real_name_layout,no_china_layout;
    private Button submit;
    private EditText real_name,id_card;

    private TextView tv_real_name_tips;
    private String real_name_tips;

    private Identity identity;

    private ImageView iv_back,iv_close;

    /**
     * When false, the back arrow forwards code and msg to switchAccount instead of logging out to
     * quick login.
     */
    private boolean isHaveBackBtn = true;
    private boolean isHaveCloseBtn = false;

    /**
     * Stays 0 without arguments; only the value 110120 makes no_china_layout visible.
     */
    private int code;
    private String msg="未实名";
    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_real_name_auth;
    }

    @Override
    protected void initView(View mRoot) {
        iv_back = mRoot.findViewById(R.id.iv_back);
        iv_close = mRoot.findViewById(R.id.iv_close);
        real_name_layout = mRoot.findViewById(R.id.real_name_layout);
        no_china_layout = mRoot.findViewById(R.id.no_china_layout);
        submit = mRoot.findViewById(R.id.submit);
        real_name=mRoot.findViewById(R.id.real_name);
        id_card=mRoot.findViewById(R.id.id_card);

        tv_real_name_tips=mRoot.findViewById(R.id.real_name_tips);
        // The layout's own tip text is replaced only when initData found a non-empty message for
        // 110150.
        if (!TextUtils.isEmpty(real_name_tips)) {
            tv_real_name_tips.setText(""+real_name_tips);
        }

        iv_back.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        submit.setOnClickListener(this);
        real_name_layout.setOnClickListener(this);
        no_china_layout.setOnClickListener(this);

        // Applies the code from the arguments: for example, 110120 shows the non-mainland entry,
        // and 0 hides it.
        updateNoChinaLayout(code);

        if (isHaveCloseBtn) {
            iv_close.setVisibility(View.VISIBLE);
            iv_back.setVisibility(View.GONE);
        } else {
            iv_close.setVisibility(View.GONE);
            iv_back.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void initData() {
        // The message is looked up twice, and only a non-empty result is kept, so an empty lookup
        // leaves real_name_tips null.
        if (!TextUtils.isEmpty(TaltaTorSDKManager.getInstance().queryErrorMsg(getActivity(), 110150))) {
            real_name_tips = TaltaTorSDKManager.getInstance().queryErrorMsg(getActivity(), 110150);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            isHaveBackBtn = bundle.getBoolean("isHaveBackBtn",true);
            isHaveCloseBtn = bundle.getBoolean("isHaveCloseBtn",false);
            code = bundle.getInt("code");
            // The default msg survives only when there are no arguments; with a bundle, msg takes
            // whatever getString returns for "msg".
            msg = bundle.getString("msg");
        }
    }

    @Override
    protected void closeFragment() {

    }

    /**
     * Checks run in order: empty name, empty ID, then CommonUtil.cardCodeVerify. The first failure
     * shows its toast and returns before the progress view appears or any request is sent.
     */
    public void startSubmit() {
        String name = real_name.getText().toString().trim();
        String idCard = id_card.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            TipUtils.showToast(mContext, R.string.please_input_username);
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            TipUtils.showToast(mContext, R.string.please_input_idcard);
            return;
        }

        if (!CommonUtil.cardCodeVerify(idCard)) {
            TipUtils.showToast(mContext, R.string.illegal_idcard);
            return;
        }
        // The progress view is dismissed in both callbacks, so every request outcome clears it.
        tipUtil.showProcessView(mContext);
        UserManager.getInstance().authRealName(idCard , name, 0, new CallBack<RealNameEntity>() {
            @Override
            public void onSuccess(ResponseMod<RealNameEntity> mod) {
                tipUtil.dismissProcessView(getActivity());
                // A successful response without an identity is treated as a failed check, and the
                // whole response goes to onCheckFailed.
                if (mod.data.getIdentity() == null) {
                    if(FragmentCommonUtils.getInstance().getCheckRealNameListener()!=null){
                        FragmentCommonUtils.getInstance().getCheckRealNameListener().onCheckFailed(mod);
                    }
                } else {
                    // state 2: identity verification failed
                    if(mod.data.getIdentity().getState() == 2){
                        // This returns without notifying the listener; the user stays on the form
                        // with the non-mainland entry shown and a failure tip.
                        updateNoChinaLayout(110120);
                        TipUtils.showTipsFailed(mContext,110120,"身份证认证失败");
                        return;
                    }
                    // The PI is handed to UserInfoReported before onCheckSuccess runs, so
                    // listeners see it already set.
                    identity = mod.data.getIdentity();
                    UserInfoReported.getInstance().setPi(identity.getPI());
                    if(FragmentCommonUtils.getInstance().getCheckRealNameListener()!=null){
                        FragmentCommonUtils.getInstance().getCheckRealNameListener().onCheckSuccess(mod);
                    }
                }

            }

            @Override
            public void onFail(ResponseMod<RealNameEntity>mod) {
                tipUtil.dismissProcessView(getActivity());
                // Visibility follows the server's code, so a later failure with any other code
                // hides the layout again.
                updateNoChinaLayout(mod.code);
                if(FragmentCommonUtils.getInstance().getCheckRealNameListener()!=null){
                    FragmentCommonUtils.getInstance().getCheckRealNameListener().onCheckFailed(mod);
                }
            }
        });
    }
    public void close(){}

    public void updateNoChinaLayout(int code){
        if(code == 110120){
            no_china_layout.setVisibility(View.VISIBLE);
        }else{
            no_china_layout.setVisibility(View.GONE);
        }

    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            if(!isHaveBackBtn){
                TaltaTorSDKManager.getInstance().switchAccount(code,msg);
                return;
            }
            if (ButtonUtils.isFastDoubleClick(iv_back)) {
                return;
            }
            // Logs out by resetting the uid and clearing the stored user before closing all
            // fragments and opening quick login, so the login screen starts with no current user.
            LoginManager.getInstance().setUid(0L);
            DataManager.getInstance().clearCurrLoginedUser();
            FUtils.getInstance().getFragmentUtils().closeAllFragment();
            FragmentCommonUtils.getInstance().goQuickLogin(getActivity());
        } else if (id == R.id.submit) {
            if (ButtonUtils.isFastDoubleClick(submit)) {
                return;
            }
            startSubmit();
        } else if (id == R.id.iv_close) {
            if (ButtonUtils.isFastDoubleClick(iv_close)) {
                return;
            }
            // Close hands code and msg to switchAccount, then finishes this fragment.
            TaltaTorSDKManager.getInstance().switchAccount(code,msg);
            finish();
        } else if (id == R.id.no_china_layout) {
            // Every button except the disabled-back path is guarded by isFastDoubleClick, which
            // drops rapid repeat taps.
            if (ButtonUtils.isFastDoubleClick(no_china_layout)) {
                return;
            }
            FragmentCommonUtils.getInstance().goNoChinaIdCardFragment(getActivity());
        }
    }


}
