/*
 * Lets the user bind or change the mobile number or email on their account: the screen is set up
 * from the fragment arguments, requests a verification code, then submits the address with that
 * code. The arguments give currType ("mobile" or "email") and bindType ("BIND" or "CHANGE_BIND"),
 * which set the hint, input type, length limit and button text, and decide which checks every
 * later step applies. A code request goes through getSmsOrEmailCode, which may show a captcha page
 * before reqSmsOrEmailCode sends it. Binding goes through bindAccountWays, and on success
 * flushUserInfo refreshes the user before returning to the bind-account screen.
 */
package com.taltator.airisdk.core.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.airisdk.core.base.AbsFragment;
import com.taltator.airisdk.core.config.ChinaSdkConfig;
import com.taltator.airisdk.core.http.model.BindAccountEntity;
import com.taltator.airisdk.core.http.net.CallBack;
import com.taltator.airisdk.core.http.net.ResponseMod;
import com.taltator.airisdk.core.listener.ISDKTencentCodeCallback;
import com.taltator.airisdk.core.listener.ISmsCodeCallback;
import com.taltator.airisdk.core.manager.TraceManager;
import com.taltator.airisdk.core.manager.UserManager;
import com.taltator.airisdk.core.utils.FUtils;
import com.taltator.airisdk.core.utils.TipUtils;
import com.taltator.common.listener.ISDKProcessCallback;
import com.taltator.common.utils.ButtonUtils;
import com.taltator.common.utils.CommonUtil;
import com.taltator.common.utils.ResourceUtils;
import com.taltator.core.R;

public class BindAccountOkFragment  extends AbsFragment implements View.OnClickListener {
    private ImageView iv_back, iv_close;
    private EditText et_phone_email,et_code;
    private TextView tv_bind_account_tips;
    private TextView ok_get_code;
    private Button btn_bind_ok;
    /**
     * Read from the arguments; "mobile" or "email" selects the matching input setup and checks,
     * and any other value skips every address format check.
     */
    private String currType;
    /**
     * Chooses the button text and the email hint, and is passed unchanged to the bind request.
     */
    private String bindType;
    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_bind_account_ok;
    }

    @Override
    protected void initView(View view) {
        iv_back = view.findViewById(R.id.iv_back);
        iv_close = view.findViewById(R.id.iv_close);
        iv_back.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        et_phone_email = view.findViewById(R.id.et_phone_email);
        tv_bind_account_tips = view.findViewById(R.id.bind_account_ok_tips);
        ok_get_code = view.findViewById(R.id.get_code);
        ok_get_code.setOnClickListener(this);
        btn_bind_ok = view.findViewById(R.id.bind_ok);
        btn_bind_ok.setOnClickListener(this);
        et_code = view.findViewById(R.id.et_code);

        // If bindType holds neither value, the button keeps its text from the layout.
        if (TextUtils.equals(bindType, "CHANGE_BIND")) {
            btn_bind_ok.setText(ResourceUtils.getString(getActivity(), R.string.change_bind_ok));
        } else if (TextUtils.equals(bindType, "BIND")) {
            btn_bind_ok.setText(ResourceUtils.getString(getActivity(), R.string.bind_ok));
        }
        if (TextUtils.equals(currType, "mobile")) {
            et_phone_email.setHint(R.string.hint_new_phone_number);
            et_phone_email.setInputType(InputType.TYPE_CLASS_PHONE);
            // 11 characters matches the mobile length checks in the text watcher and in
            // getSmsOrEmailCode.
            et_phone_email.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});//限制长度
            tv_bind_account_tips.setText(R.string.bind_account_ok_phone_tips);
        } else if (TextUtils.equals(currType, "email")) {
            // Only a first-time bind asks for an email; any other bindType, including null, shows
            // the new-email hint.
            if (TextUtils.equals(bindType, "BIND")) {
                et_phone_email.setHint(R.string.please_input_email);
            } else {
                et_phone_email.setHint(R.string.please_new_input_email);
            }
            et_phone_email.setInputType(InputType.TYPE_CLASS_TEXT);
            et_phone_email.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});//限制长度
            tv_bind_account_tips.setText(R.string.bind_account_ok_email_tips);
        }

        // Colors the get-code link dark when the input looks ready to send and grey otherwise.
        et_phone_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The color only follows the input while the link can be clicked; otherwise its
                // current style is kept.
                if (!ok_get_code.isClickable()) return;
                int length = s.length();
                if (TextUtils.equals(currType, "mobile")) {
                    // For mobile, only exactly 11 characters gives the dark color; for example, 10
                    // digits stays grey.
                    if (length == 11) {
                        if (ok_get_code != null) {
                            ok_get_code.setTextColor(ResourceUtils.getColor(getActivity(), R.color.c_cc000000));
                        }
                    } else {
                        if (ok_get_code != null) {
                            ok_get_code.setTextColor(ResourceUtils.getColor(getActivity(), R.color.c_b9b9b9));
                        }
                    }
                } else if (TextUtils.equals(currType, "email")) {
                    // For email, any non-empty text counts as ready; the format is only checked
                    // when the link is tapped.
                    if (TextUtils.isEmpty(s) && length == 0) {
                        ok_get_code.setTextColor(ResourceUtils.getColor(getActivity(), R.color.c_b9b9b9));
                    } else {
                        ok_get_code.setTextColor(ResourceUtils.getColor(getActivity(), R.color.c_cc000000));
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Without arguments both fields stay null, so no currType or bindType check matches, the
        // view keeps its layout defaults and the address is sent without a format check.
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The defaults apply only when arguments exist but lack the key.
            currType = bundle.getString("type", "mobile");
            bindType = bundle.getString("bindType", "CHANGE_BIND");
        }
    }

    @Override
    protected void closeFragment() {

    }


    @Override
    public void onClick(View view) {
        // Back, bind and get-code ignore fast repeated taps; close finishes at once.
        int viewId = view.getId();
        if (viewId == R.id.iv_back) {
            if (!ButtonUtils.isFastDoubleClick(R.id.iv_back)){
                onBackPressed();
            }
        }else if (viewId == R.id.iv_close){
            finish();
        }else if (viewId == R.id.bind_ok){
            if (!ButtonUtils.isFastDoubleClick(btn_bind_ok)){
                bindAccountWays();
            }
        }else if (viewId == R.id.get_code) {
            if (!ButtonUtils.isFastDoubleClick(ok_get_code)) {
                getSmsOrEmailCode();
            }
        }
    }

    /**
     * Validates the entered address and, if the app config enables captcha, sends the code request
     * only after the captcha page reports success.
     */
    public void getSmsOrEmailCode() {

        String phone_email = et_phone_email.getText().toString().trim();
        if (TextUtils.equals(currType, "email")) {
            if (TextUtils.isEmpty(phone_email)) return;
            if (!CommonUtil.isChinaEmailLegal(phone_email)) {
                TipUtils.showToast(getActivity(), ResourceUtils.getString(getActivity(), R.string.illegal_email));
                return;
            }
        } else if (TextUtils.equals(currType, "mobile")) {
            // A mobile number that is not exactly 11 characters is ignored silently, with no
            // toast, which matches the grey link state.
            if (phone_email.length() != 11) {
                return;
            }
            if (TextUtils.isEmpty(phone_email)) {
                TipUtils.showToast(mContext, R.string.please_input_phone);
                return;
            }
            if (!CommonUtil.isPhoneLegal(phone_email)) {
                TipUtils.showToast(mContext, R.string.illegal_phone);
                return;
            }

        }

        // Any exception while reading the captcha setting or opening the page falls back to
        // sending the request directly, so a config failure does not stop the user from getting a
        // code.
        try {
            if (ChinaSdkConfig.getInstance().getAppConfig().getCaptcha().isEnable()) {
                FragmentCommonUtils.getInstance().goCodeWebviewActivity(getActivity(), new ISDKTencentCodeCallback() {
                    @Override
                    public void onSuccess() {
                        reqSmsOrEmailCode();
                    }
                });
            } else {
                reqSmsOrEmailCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
            reqSmsOrEmailCode();
        }
    }

    /**
     * Checks the input again before sending; unlike getSmsOrEmailCode it does not require 11
     * characters for mobile, only a non-empty number that passes isPhoneLegal.
     */
    public void reqSmsOrEmailCode() {

        String phone_email = et_phone_email.getText().toString().trim();

        if (TextUtils.equals(currType, "email")) {
            if (TextUtils.isEmpty(phone_email)) return;
            if (!CommonUtil.isChinaEmailLegal(phone_email)) {
                TipUtils.showToast(getActivity(), ResourceUtils.getString(getActivity(), R.string.illegal_email));
                return;
            }
        } else if (TextUtils.equals(currType, "mobile")) {
            if (TextUtils.isEmpty(phone_email)) {
                TipUtils.showToast(mContext, R.string.please_input_phone);
                return;
            }
            if (!CommonUtil.isPhoneLegal(phone_email)) {
                TipUtils.showToast(mContext, R.string.illegal_phone);
                return;
            }
        }

        // The progress view is shown before the request and dismissed in both callbacks, so it
        // only clears once UserManager calls back.
        TipUtils.getInstance().showProcessView(getActivity());
        // The code field and the get-code link are handed to UserManager along with the address
        // and type.
        UserManager.getInstance().reqSmsOrEmailCode(getActivity(), phone_email,et_code, ok_get_code, currType, new ISmsCodeCallback() {
            @Override
            public void onSuccess() {
                TipUtils.getInstance().dismissProcessView(getActivity());
            }

            @Override
            public void onFailed(String msg) {
                TipUtils.getInstance().dismissProcessView(getActivity());
            }
        });
    }

    /**
     * Checks the address for the current type, then requires a code of exactly 6 characters before
     * submitting; for example, "12345" gets the illegal-code toast and nothing is sent.
     */
    public void bindAccountWays(){
        String phone_email = et_phone_email.getText().toString().trim();
        String phone_code = et_code.getText().toString().trim();

        if (TextUtils.equals(currType, "email")) {
            if (TextUtils.isEmpty(phone_email)) {
                TipUtils.showToast(mContext, R.string.please_input_email);
                return;
            }
            if (!CommonUtil.isChinaEmailLegal(phone_email)) {
                TipUtils.showToast(getActivity(), ResourceUtils.getString(getActivity(), R.string.illegal_email));
                return;
            }
        } else if (TextUtils.equals(currType, "mobile")) {
            if (TextUtils.isEmpty(phone_email)) {
                TipUtils.showToast(mContext, R.string.please_input_phone);
                return;
            }
            if (!CommonUtil.isPhoneLegal(phone_email)) {
                TipUtils.showToast(mContext, R.string.illegal_phone);
                return;
            }
        }
        if (TextUtils.isEmpty(phone_code)) {
            TipUtils.showToast(mContext, R.string.please_input_phone_code);
            return;
        }

        if (phone_code.length() != 6) {
            TipUtils.showToast(mContext, R.string.illegal_phone_code);
            return;
        }
        // Dismissed in both the success and the failure callback below.
        tipUtil.showProcessView(mContext);

        UserManager.getInstance().bindAccountWays(bindType, currType, phone_email, phone_code, "", new CallBack<BindAccountEntity>() {
            @Override
            public void onSuccess(ResponseMod<BindAccountEntity> response) {
                tipUtil.dismissProcessView(getActivity());
                // Success is traced with the bound type, then the user info is refreshed.
                TraceManager.getInstance().eventUserBindAccount(currType);
                flushUserInfo();
            }
            @Override
            public void onFail(ResponseMod<BindAccountEntity> response) {
                tipUtil.dismissProcessView(getActivity());
            }
        });
    }

    public void flushUserInfo() {
        // Goes to the bind-account fragment only when the refresh reports its next step.
        UserManager.getInstance().flushUserInfo(new ISDKProcessCallback() {
            @Override
            public void onProcessNext() {
                FUtils.getInstance().getFragmentUtils().goBindAccountFragment();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
