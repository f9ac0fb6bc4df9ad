/*
 * Runs the phone-number and SMS-code login screen. initView binds the views, sets the back arrow's
 * visibility from the configured default login, and turns the "user agreement" and "privacy
 * policy" phrases into tappable links. onClick sends every tap to one branch. Two values are
 * shared across the screen. is_privacy_agreement_select must be true before a code request or a
 * login can go ahead. defaultLogin is set in initView and read later when back is tapped.
 * startLogin is reached from the login button and from the keyboard's Done action on the code
 * field, and both paths run the same checks.
 */
package com.taltator.airisdk.core.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.taltator.airisdk.core.manager.DataManager;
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

public class DefaultMobileLoginFragment extends AbsFragment implements View.OnClickListener {
    private View view;
    private ImageView iv_close ;
    private ImageView iv_back ;
    private EditText et_phone ;
    private EditText et_phone_code ;
    private TextView get_phone_code ;
    private Button login ;
    private ViewGroup one_login ;
    private ImageView iv_privacy_agreement_select ;
    private TextView tv_privacy_agreement ;
    /**
     * Starts false and changes only when the checkbox is tapped, which also swaps its drawable.
     * Both the SMS-code request and startLogin stop with a toast while it is false.
     */
    private boolean is_privacy_agreement_select = false ;
    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_default_mobile_code_login;
    }

    @Override
    protected void initView(View view) {
        this.view = view ;
        iv_close = view.findViewById(R.id.iv_close) ;
        iv_back = view.findViewById(R.id.iv_back) ;
        et_phone = view.findViewById(R.id.et_phone) ;
        et_phone_code = view.findViewById(R.id.et_phone_code) ;
        get_phone_code = view.findViewById(R.id.get_phone_code) ;
        login = view.findViewById(R.id.login) ;
        one_login = view.findViewById(R.id.one_login) ;
        // If the helper reports the one-key SDK as unavailable, the entry is left as the layout
        // declares it.
        if (AliOneKeyLoginHelp.getInstance().isOneLoginSDKAvailable()) {
            one_login.setVisibility(View.VISIBLE);
        }
        iv_privacy_agreement_select = view.findViewById(R.id.iv_privacy_agreement_select) ;
        tv_privacy_agreement = view.findViewById(R.id.tv_privacy_agreement) ;
        iv_privacy_agreement_select.setBackgroundResource(R.drawable.disagree);
        // Extends the checkbox's tap area by 8 dp, converted to pixels for this activity's
        // density.
        CommonUtil.extendTouchArea(iv_privacy_agreement_select, DisplayUtils.dp2px(getActivity(), 8));
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // While the code button is not clickable, its text color is left alone, so typing
                // cannot repaint a disabled button.
                if (!get_phone_code.isClickable()) {
                    return;
                }
                // The button turns dark only when the field holds exactly 11 characters. With 10
                // or 12 characters it is grey.
                if (s.length() == 11 && get_phone_code != null) {
                    get_phone_code.setTextColor(ResourceUtils.getColor(getActivity(), R.color.c_cc000000));
                } else {
                    get_phone_code.setTextColor(ResourceUtils.getColor(getActivity(), R.color.c_b9b9b9));
                }
            }
        });

        iv_close.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        login.setOnClickListener(this);
        one_login.setOnClickListener(this);
        get_phone_code.setOnClickListener(this);
        iv_privacy_agreement_select.setOnClickListener(this);

        // The value is read once here. The back branch of onClick compares it again, so both
        // places must handle the same strings.
        defaultLogin = LoginManager.getInstance().getDefaultLogin();
        // The back arrow is visible only when the default is "mobile" and a user has logged in
        // before. Every other case hides it, and INVISIBLE keeps its layout space.
        if ("mobile".equalsIgnoreCase(defaultLogin)){
            if(DataManager.getInstance().haveLoginedUser(getActivity())){
                iv_back.setVisibility(View.VISIBLE);
            }else{
                iv_back.setVisibility(View.INVISIBLE);
            }
        }else if("onekey".equalsIgnoreCase(defaultLogin)){
            iv_back.setVisibility(View.INVISIBLE);
        }else{
            iv_back.setVisibility(View.INVISIBLE);
        }

        // The offsets below are found in this trimmed string, and the builder is created from the
        // same string, so the spans line up with the text that is shown.
        String all_privacy_agreement = tv_privacy_agreement.getText().toString().trim() ;
        SpannableStringBuilder spannableString = new SpannableStringBuilder(all_privacy_agreement);
        ClickableSpan user_agreement = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                goPrivacyAgreementFragment("user_agreement");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

        };
        ClickableSpan privacy_agreement = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                goPrivacyAgreementFragment("privacy_agreement");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        String string_user_agreement = ResourceUtils.getString(getActivity() ,R.string.user_agreement) ;
        String string_privacy_policy = ResourceUtils.getString(getActivity() ,R.string.privacy_policy) ;
        // indexOf gives the first occurrence. For example, if the text is "Agree to User
        // Agreement" and the phrase "User Agreement" starts at index 9 with length 14, the span
        // covers 9 to 23.
        int user_agreement_item = all_privacy_agreement.indexOf(string_user_agreement) ;
        int end = user_agreement_item + string_user_agreement.length() ;
        int privacy_agreement_item = all_privacy_agreement.indexOf(string_privacy_policy) ;
        int privacy_end = privacy_agreement_item + string_privacy_policy.length() ;
        // With EXCLUSIVE_INCLUSIVE, text inserted at a span's end joins the span, while text
        // inserted at its start does not.
        spannableString.setSpan(user_agreement, user_agreement_item, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(privacy_agreement, privacy_agreement_item, privacy_end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // The color spans cover the same ranges as the click spans, so the shown link color
        // matches exactly what can be tapped.
        spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(getActivity(), R.color.c_6a6a6a)), user_agreement_item, end,  Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(getActivity(), R.color.c_6a6a6a)), privacy_agreement_item, privacy_end,  Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_privacy_agreement.setText(spannableString);
        tv_privacy_agreement.setHighlightColor(ResourceUtils.getColor(getActivity(), R.color.c_0000000));
        // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpans. The
        // highlight color above sets how a pressed link is drawn.
        tv_privacy_agreement.setMovementMethod(LinkMovementMethod.getInstance());
        addCodeListener() ;
    }
    
    
    /**
     * Pressing Done on the code field closes the foreground activity's keyboard and then runs
     * startLogin. It returns true so the action is consumed. Any other IME action returns false
     * and gets the default handling.
     */
    public void addCodeListener() {
    	if(et_phone_code == null) {
    		return ;
    	}
    	et_phone_code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
    		
 	        @Override
 	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
 	            if (actionId == EditorInfo.IME_ACTION_DONE) {
 	                KeybordUtils.closeKeyboard(SDKActivityManager.getInstance().getForgroundActivity());
 	                startLogin();
 	                return true;
 	            }
 	            return false;
 	        }
 	    });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void closeFragment() {

    }

    /**
     * The same action string goes both into the bundle under "action" and as a separate argument.
     * It is either "user_agreement" or "privacy_agreement".
     */
    public void goPrivacyAgreementFragment(String action){
        Bundle bundle = new Bundle() ;
        bundle.putString("action" ,action);
        FragmentCommonUtils.getInstance().goAgreementWebFragment(getActivity() ,bundle ,action);
    }

    private String defaultLogin;
    @Override
    public void onClick(View v) {
        // The branches are separate ifs, but the view ids differ, so only one branch matches a
        // tap. Each branch is guarded by its own view's fast-double-click check.
        int id = v.getId() ;
        if (id == R.id.iv_close) {
            if (!ButtonUtils.isFastDoubleClick(iv_close)) {
                finish();
            }
        }
        if (id == R.id.iv_back) {
        	// This is checked before the double-click guard, so it runs even for taps that the
        	// guard then drops.
        	boolean haveLoginedUser = DataManager.getInstance().haveLoginedUser(getActivity()) ;
            if (!ButtonUtils.isFastDoubleClick(iv_back)) {
            	// With a "mobile" default and a previous user, back opens quick login instead of
            	// leaving the screen. Every other case calls onBackPressed.
            	if("mobile".equalsIgnoreCase(defaultLogin)){
                    if(haveLoginedUser){
                    	FragmentCommonUtils.getInstance().goQuickLogin(getActivity());
                    }else{
                    	onBackPressed();
                    }
                }else if("onekey".equalsIgnoreCase(defaultLogin)){
                    onBackPressed();
                }else{
                    onBackPressed();
                }
            }
        }
        if (id == R.id.login) {
            if (!ButtonUtils.isFastDoubleClick(login)) {
            	startLogin();
            }
        }
        if(id == R.id.one_login) {
            if (!ButtonUtils.isFastDoubleClick(one_login)) {
            	// The progress view is shown before init starts. Only the failure callback
            	// dismisses it. On success, login starts and the progress view is not dismissed
            	// here.
            	tipUtil.showProcessView(getActivity());
            	AliOneKeyLoginHelp.getInstance().init(new ISDKOneLoginCallback() {
    				@Override
    				public void initSuccess() {
    					AliOneKeyLoginHelp.getInstance().login(getActivity());
    				}

    				@Override
    				public void initFailed(int code,String desc) {
    					tipUtil.dismissProcessView(getActivity());
    					LogUtil.d("一键登录 ： " + desc);
    					TipUtils.showTipsFailed(getActivity(), code, desc);

    				}
    			});
            }
        }
        if(id == R.id.iv_privacy_agreement_select){
            if (!is_privacy_agreement_select){
                iv_privacy_agreement_select.setBackgroundResource(R.drawable.agree);
                is_privacy_agreement_select = true ;
            }else {
                iv_privacy_agreement_select.setBackgroundResource(R.drawable.disagree);
                is_privacy_agreement_select = false ;
            }
        }
        
        if(id == R.id.get_phone_code){
        	
        	/**如果获取验证码的时候之前有登录过一个账号，清空之前的缓存**/
        	UserManager.getInstance().clearTicket();
            if (!ButtonUtils.isFastDoubleClick(get_phone_code)) {
            	String phone = "" ;
            	try {
            		phone = et_phone.getText().toString().trim();
            		// Any length other than 11 returns with no message. For example, a 10-digit
            		// entry does nothing.
            		if(phone.length() != 11) {
            			return ;
            		}
            		if (TextUtils.isEmpty(phone)) {
                        TipUtils.showToast(mContext, R.string.please_input_phone);
                        return;
                    }
                    if (!CommonUtil.isPhoneLegal(phone)) {
                        TipUtils.showToast(mContext, R.string.illegal_phone);
                        return;
                    }
                    if (!is_privacy_agreement_select) {
                        TipUtils.showToast(mContext, R.string.please_detail_read_agreement);
                        return;
                    }
                    
                    //开启了腾讯验证码验证
                    if(ChinaSdkConfig.getInstance().getAppConfig().getCaptcha().isEnable()) {
                    	// After the captcha succeeds, the phone field is read again, because the
                    	// user may have edited it while the captcha was open. Only emptiness is
                    	// checked again at that point.
                    	FragmentCommonUtils.getInstance().goCodeWebviewActivity(getActivity() ,new ISDKTencentCodeCallback(){

                            @Override
                            public void onSuccess() {
                                String phone = et_phone.getText().toString().trim();
                                if (TextUtils.isEmpty(phone)) {
                                    TipUtils.showToast(mContext, R.string.please_input_phone);
                                    return;
                                }
                                LoginManager.getInstance().reqSmsCode(getActivity() ,phone,et_phone_code ,get_phone_code, "0");
                            }
                        });
                    }else {
                    	LoginManager.getInstance().reqSmsCode(getActivity() ,phone,et_phone_code ,get_phone_code, "0");
                    }
            	} catch (Exception e) {
            		e.printStackTrace();
            		LoginManager.getInstance().reqSmsCode(getActivity() ,phone,et_phone_code ,get_phone_code, "0");
            	}		
            }
        }
    }
    
    
    /**
     * The checks run in order and stop at the first failure with its own toast: phone empty, phone
     * illegal, code empty, code length not 6, agreement not ticked. For example, the code "12345"
     * with a valid phone shows the illegal-code toast.
     */
    public void startLogin() {
    	String phone = et_phone.getText().toString().trim();
        String phone_code = et_phone_code.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            TipUtils.showToast(mContext, R.string.please_input_phone);
            return;
        }
        if (!CommonUtil.isPhoneLegal(phone)) {
            TipUtils.showToast(mContext, R.string.illegal_phone);
            return;
        }
        if(TextUtils.isEmpty(phone_code)){
            TipUtils.showToast(mContext, R.string.please_input_phone_code);
            return;
        }
        if(phone_code.length() != 6){
            TipUtils.showToast(mContext, R.string.illegal_phone_code);
            return;
        }
        if (!is_privacy_agreement_select) {
            TipUtils.showToast(mContext, R.string.please_read__agree_agreement);
            return;
        }
        tipUtil.showProcessView(mContext);
        // The progress view is shown first, and both callbacks only dismiss it.
        LoginManager.getInstance().login("mobile", phone, phone_code, new CallBack<LoginEntity>() {
            @Override
            public void onSuccess(ResponseMod<LoginEntity> mod) {
                tipUtil.dismissProcessView(getActivity());
            }
            @Override
            public void onFail(ResponseMod<LoginEntity> mod) {
                tipUtil.dismissProcessView(getActivity());
            }
        });
    }

}
