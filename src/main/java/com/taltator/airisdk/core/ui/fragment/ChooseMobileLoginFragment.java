/*
 * Shows a phone-number and SMS-code login form, checks the input on the device, and passes both
 * the code request and the login to LoginManager. initView looks up the views, routes their clicks
 * to onClick, and adds a watcher that recolors the get-code view by phone length. It also turns
 * two substrings of the agreement text into links. addCodeListener makes the keyboard's Done
 * action run the same startLogin as the login button. The is_privacy_agreement_select flag,
 * toggled by the checkbox image, must be set before a code can be requested or a login sent.
 */
package com.taltator.airisdk.core.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.airisdk.core.base.AbsFragment;
import com.taltator.airisdk.core.config.ChinaSdkConfig;
import com.taltator.airisdk.core.http.model.LoginEntity;
import com.taltator.airisdk.core.http.net.CallBack;
import com.taltator.airisdk.core.http.net.ResponseMod;
import com.taltator.airisdk.core.listener.ISDKOneLoginCallback;
import com.taltator.airisdk.core.listener.ISDKTencentCodeCallback;
import com.taltator.airisdk.core.manager.LoginManager;
import com.taltator.airisdk.core.manager.UserManager;
import com.taltator.airisdk.core.third.login.AliOneKeyLoginHelp;
import com.taltator.airisdk.core.utils.DisplayUtils;
import com.taltator.airisdk.core.utils.KeybordUtils;
import com.taltator.airisdk.core.utils.TipUtils;
import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.utils.ButtonUtils;
import com.taltator.common.utils.CommonUtil;
import com.taltator.common.utils.LogUtil;
import com.taltator.common.utils.ResourceUtils;
import com.taltator.core.R;

/**
 * Acts as the click listener for every view wired in initView, so onClick tells them apart by view
 * id.
 */
public class ChooseMobileLoginFragment extends AbsFragment implements View.OnClickListener {
    private View view;
    private ImageView iv_back;
    private ImageView iv_close;
    private EditText et_phone;
    private EditText et_phone_code;
    private TextView get_phone_code;
    private Button login;
    private ImageView iv_privacy_agreement_select;
    private TextView tv_privacy_agreement;
    /**
     * Starts false to match the disagree drawable set in initView; onClick changes the flag and
     * the drawable together so the two stay in sync.
     */
    private boolean is_privacy_agreement_select;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_choose_mobile_code_login;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void closeFragment() {

    }

    @Override
    protected void initView(View view) {
        this.view = view;
        iv_back = view.findViewById(R.id.iv_back);
        iv_close = view.findViewById(R.id.iv_close);
        et_phone = view.findViewById(R.id.et_phone);
        et_phone_code = view.findViewById(R.id.et_phone_code);
        get_phone_code = view.findViewById(R.id.get_phone_code);
        login = view.findViewById(R.id.login);
        iv_privacy_agreement_select = view.findViewById(R.id.iv_privacy_agreement_select);
        tv_privacy_agreement = view.findViewById(R.id.tv_privacy_agreement);

        //默认不选中
        iv_privacy_agreement_select.setBackgroundResource(R.drawable.disagree);
        //扩大点击区域
        CommonUtil.extendTouchArea(iv_privacy_agreement_select, DisplayUtils.dp2px(getActivity(), 8));

        //后退键，判断是否是从一键登陆进入该Fragment
        if (AliOneKeyLoginHelp.getInstance().isFromOneLogin() || AliOneKeyLoginHelp.getInstance().isOneLoginSDKAvailable()) {
            // With the one-key path active, back re-enters one-key login instead of popping, so
            // the button stays visible even when canBack() is false; INVISIBLE rather than GONE
            // keeps its layout space.
            iv_back.setVisibility(View.VISIBLE);
        } else {
            if (canBack()) {
                iv_back.setVisibility(View.VISIBLE);
            } else {
                iv_back.setVisibility(View.INVISIBLE);
            }
        }

        //et_phone 内容监听
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // While the get-code view is not clickable, typing leaves its color alone, so a
                // state set elsewhere is not overwritten.
                if (!get_phone_code.isClickable()) {//表示发送验证码后，再输入时不改变状态
                    return;
                }
                // Only the length is checked here: typing the 11th digit switches to c_cc000000,
                // and deleting back to 10 or typing a 12th returns to c_b9b9b9.
                if (editable.length() == 11 && get_phone_code != null) {
                    get_phone_code.setTextColor(ResourceUtils.getColor(getActivity(), R.color.c_cc000000));
                } else {
                    get_phone_code.setTextColor(ResourceUtils.getColor(getActivity(), R.color.c_b9b9b9));
                }
            }
        });

        iv_back.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        login.setOnClickListener(this);
        get_phone_code.setOnClickListener(this);
        iv_privacy_agreement_select.setOnClickListener(this);

        //设置隐私协议链接
        String str_privacy_agreement = tv_privacy_agreement.getText().toString().trim();
        // Span indices below are computed on this trimmed string, and this same builder is set
        // back on the view, so the offsets line up with the displayed text.
        SpannableStringBuilder ssb_privacy_agreement = new SpannableStringBuilder(str_privacy_agreement);
        // Both link spans open the agreement page and differ only in the action key;
        // updateDrawState keeps the default link paint but removes the underline.
        ClickableSpan clickableSpan_user_agreement = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                goPrivacyAgreementFragment("user_agreement");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan_privacy_agreement = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                goPrivacyAgreementFragment("privacy_agreement");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        String user_agreement = ResourceUtils.getString(getActivity(), R.string.user_agreement);
        String privacy_policy = ResourceUtils.getString(getActivity(), R.string.privacy_policy);
        // Each term is found by its first occurrence; if the resource text lacks a term, indexOf
        // gives -1 and setSpan rejects the negative start, so the agreement text must contain both
        // strings.
        int begin_privacy_agreement = str_privacy_agreement.indexOf(user_agreement);
        int end_privacy_agreement = begin_privacy_agreement + user_agreement.length();
        int begin_privacy_policy = str_privacy_agreement.indexOf(privacy_policy);
        int end_privacy_policy = begin_privacy_policy + privacy_policy.length();
        ssb_privacy_agreement.setSpan(clickableSpan_user_agreement, begin_privacy_agreement, end_privacy_agreement, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb_privacy_agreement.setSpan(clickableSpan_privacy_agreement, begin_privacy_policy, end_privacy_policy, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Colour spans over the same two ranges give the links c_6a6a6a text on top of the click
        // behaviour.
        ssb_privacy_agreement.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(getActivity(), R.color.c_6a6a6a)), begin_privacy_agreement, end_privacy_agreement, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb_privacy_agreement.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(getActivity(), R.color.c_6a6a6a)), begin_privacy_policy, end_privacy_policy, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        tv_privacy_agreement.setText(ssb_privacy_agreement);
        // Replaces the default pressed-link highlight with this colour resource.
        tv_privacy_agreement.setHighlightColor(ResourceUtils.getColor(getActivity(), R.color.c_0000000));
        // ClickableSpan.onClick only fires when the TextView has LinkMovementMethod; without it
        // the links would not respond to taps.
        tv_privacy_agreement.setMovementMethod(LinkMovementMethod.getInstance());

        addCodeListener();
    }

    /**
     * 验证码输入监听
     */
    public void addCodeListener() {
        // Guards against being called before initView has found the view.
        if (et_phone_code == null) {
            return;
        }
        et_phone_code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is consumed (true). Other actions return false so the
                // editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    KeybordUtils.closeKeyboard(SDKActivityManager.getInstance().getForgroundActivity());//自动关闭输入法软键盘
                    startLogin();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 跳转协议页面
     */
    public void goPrivacyAgreementFragment(String action) {
        // The same key, "user_agreement" or "privacy_agreement", goes into the bundle and is also
        // passed as a separate argument.
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        FragmentCommonUtils.getInstance().goAgreementWebFragment(getActivity(), bundle, action);
    }

    /**
     * 开始登陆
     */
    public void startLogin() {
        // Checks run in a fixed order: empty phone, illegal phone, empty code, code length other
        // than 6, then the agreement. The first failure toasts and returns, so at most one message
        // shows; e.g. a five-character code fails the length check even with a valid phone.
        String phone = et_phone.getText().toString().trim();
        String phone_code = et_phone_code.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            TipUtils.showToast(mContext, R.string.please_input_phone);
            return;
        } else if (!CommonUtil.isPhoneLegal(phone)) {
            TipUtils.showToast(mContext, R.string.illegal_phone);
            return;
        } else if (TextUtils.isEmpty(phone_code)) {
            TipUtils.showToast(mContext, R.string.please_input_phone_code);
            return;
        } else if (phone_code.length() != 6) {
            TipUtils.showToast(mContext, R.string.illegal_phone_code);
            return;
        }
        if (!is_privacy_agreement_select) {//检查是否勾选隐私协议
            TipUtils.showToast(mContext, R.string.please_read__agree_agreement);
            return;
        }
        // The progress view is shown before the request and dismissed in both callbacks; this
        // fragment does nothing else with the result.
        tipUtil.showProcessView(mContext);
        // Sends login type "mobile" with the trimmed phone and code.
        LoginManager.getInstance().login("mobile", phone, phone_code, new CallBack<LoginEntity>() {
            @Override
            public void onSuccess(ResponseMod<LoginEntity> response) {
                tipUtil.dismissProcessView(getActivity());
            }

            @Override
            public void onFail(ResponseMod<LoginEntity> response) {
                tipUtil.dismissProcessView(getActivity());
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The checkbox toggle is the only branch not throttled by ButtonUtils.isFastDoubleClick.
        int id = view.getId();
        if (id == R.id.iv_back) {
            if (!ButtonUtils.isFastDoubleClick(iv_back)) {
                // On the one-key path the progress view stays up through init. On success, login
                // is started without dismissing it here. On failure it is dismissed, and the
                // fragment pops if it can go back; otherwise it shows the failure tip with the
                // code and description.
                if (AliOneKeyLoginHelp.getInstance().isFromOneLogin() || AliOneKeyLoginHelp.getInstance().isOneLoginSDKAvailable()) {//走一键登陆初始化
                    tipUtil.showProcessView(getActivity());
                    AliOneKeyLoginHelp.getInstance().init(new ISDKOneLoginCallback() {
                        @Override
                        public void initSuccess() {
                            AliOneKeyLoginHelp.getInstance().login(getActivity());
                        }

                        @Override
                        public void initFailed(int code, String desc) {
                            tipUtil.dismissProcessView(getActivity());
                            LogUtil.d("一键登录 ： " + desc);
                            if (canBack()) {
                                onBackPressed();
                            } else {
                                TipUtils.showTipsFailed(SDKActivityManager.getInstance().getForgroundActivity(), code, desc);
                            }
                        }
                    });
                } else {
                    onBackPressed();
                }
            }
        } else if (id == R.id.iv_close) {
            if (!ButtonUtils.isFastDoubleClick(iv_close)) {
                // Unlike back, close finishes directly whatever the one-key state.
                finish();
            }
        } else if (id == R.id.login) {
            if (!ButtonUtils.isFastDoubleClick(login)) {
                startLogin();
            }
        } else if (id == R.id.iv_privacy_agreement_select) {
            // Each tap flips the flag and swaps the drawable between agree and disagree.
            if (!is_privacy_agreement_select) {
                iv_privacy_agreement_select.setBackgroundResource(R.drawable.agree);
                is_privacy_agreement_select = true;
            } else {
                iv_privacy_agreement_select.setBackgroundResource(R.drawable.disagree);
                is_privacy_agreement_select = false;
            }
        } else if (id == R.id.get_phone_code) {
            // clearTicket runs before the double-click check, so it happens on every tap,
            // throttled ones included.
            UserManager.getInstance().clearTicket();

            if (!ButtonUtils.isFastDoubleClick(get_phone_code)) {
                String phone = "";
                try {
                    phone = et_phone.getText().toString().trim();
                    // Any length other than 11 returns silently with no toast, so a 10-digit entry
                    // simply does nothing.
                    if (phone.length() != 11) {
                        return;
                    } else if (TextUtils.isEmpty(phone)) {//由于上面已经判断过，这里其实不会执行
                        TipUtils.showToast(mContext, R.string.please_input_phone);
                        return;
                    } else if (!CommonUtil.isPhoneLegal(phone)) {
                        TipUtils.showToast(mContext, R.string.illegal_phone);
                        return;
                    }
                    // Uses a different prompt string from the one in startLogin.
                    if (!is_privacy_agreement_select) {//检查是否勾选隐私协议
                        TipUtils.showToast(mContext, R.string.please_detail_read_agreement);
                        return;
                    }

                    //检查是否需要验证
                    if (ChinaSdkConfig.getInstance().getAppConfig().getCaptcha().isEnable()) {
                        // When captcha is enabled, the code request waits for the verification
                        // callback, which re-reads the phone field because its text may have
                        // changed while verification was shown.
                        FragmentCommonUtils.getInstance().goCodeWebviewActivity(getActivity(), new ISDKTencentCodeCallback() {
                            @Override
                            public void onSuccess() {
                                String phone = et_phone.getText().toString().trim();
                                if (TextUtils.isEmpty(phone)) {
                                    TipUtils.showToast(mContext, R.string.please_input_phone);
                                    return;
                                }
                                // The code field and the get-code view are handed to LoginManager
                                // along with the phone and "0".
                                LoginManager.getInstance().reqSmsCode(getActivity(), phone, et_phone_code,
                                        get_phone_code, "0");
                            }
                        });
                    } else {
                        //发送短信验证码
                        LoginManager.getInstance().reqSmsCode(getActivity(), phone, et_phone_code, get_phone_code, "0");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception in the block above still ends in a code request, using phone
                    // as last assigned before the throw.
                    LoginManager.getInstance().reqSmsCode(getActivity(), phone, et_phone_code, get_phone_code, "0");
                }
            }
        }
    }
}
