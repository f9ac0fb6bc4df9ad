package com.taltator.airisdk.core.ui.fragment;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltator.airisdk.core.base.AbsFragment;
import com.taltator.airisdk.core.config.ChinaSdkConfig;
import com.taltator.airisdk.core.manager.CommonManager;
import com.taltator.airisdk.core.utils.TipUtils;
import com.taltator.common.utils.ButtonUtils;
import com.taltator.common.utils.ResourceUtils;
import com.taltator.core.R;

/**
 * Shows the startup agreement prompt: four tappable agreement links plus agree/disagree buttons
 * that close this fragment and report the choice to the check-privacy listener.
 */
public class InitPrivacyAgreementFragment extends AbsFragment implements View.OnClickListener {
    private TextView agreement_title;
    private Button btn_tips_ok;
    private Button btn_tips_cancel;
    private TextView tv_please_read_agreement;
    private String thirdInfoShareList;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_init_agreement;
    }

    @Override
    protected void initView(View rootView) {
        agreement_title = rootView.findViewById(R.id.agreement_title);
        btn_tips_ok = rootView.findViewById(R.id.btn_tips_ok);
        btn_tips_cancel = rootView.findViewById(R.id.btn_tips_cancel);
        tv_please_read_agreement = rootView.findViewById(R.id.please_read_agreement);

        btn_tips_ok.setOnClickListener(this);
        btn_tips_cancel.setOnClickListener(this);

        // This holds the user-agreement label and is bound to the "user_agreement" link; the next
        // line holds the privacy-policy label.
        final String webPrivacyPolicy = ResourceUtils.getString(getActivity(),R.string.user_agreement);
        final String webUserTerms = ResourceUtils.getString(getActivity(),R.string.privacy_policy);
        final String thirdPolicy = ResourceUtils.getString(getActivity(),R.string.third_policy);
        final String childPolicy = ResourceUtils.getString(getActivity(),R.string.child_policy);

        // 创建一个 SpannableStringBuilder对象
        String message = String.format(ResourceUtils.getString(getActivity(),R.string.please_read_agreement), webPrivacyPolicy, webUserTerms,childPolicy, thirdPolicy);
        // Every label must occur in the formatted text. indexOf returns -1 for a missing label,
        // and setSpan then throws. Only the first occurrence is linked, so a label that also
        // appears earlier in the text gets its span there.
        int[] indexs = new int[]{message.indexOf(webPrivacyPolicy),message.indexOf(webUserTerms),message.indexOf(childPolicy),message.indexOf(thirdPolicy)};
        SpannableStringBuilder sp = new SpannableStringBuilder(message);

        // 设置文字的点击事件
        ClickableSpan clickPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //协议 用户
                CommonManager.getInstance().openAgreementUrl(getActivity(),"user_agreement", true);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);//去除下划线
            }
        };
        // This is bound to the privacy-policy label and opens the "privacy_agreement" key.
        ClickableSpan clickUser = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CommonManager.getInstance().openAgreementUrl(getActivity(),"privacy_agreement", true);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickChild = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CommonManager.getInstance().openAgreementUrl(getActivity(),"child_privacy_agreement", true);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickThird = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //协议 第三方SDK列表
                if(TextUtils.isEmpty(thirdInfoShareList)){
                    TipUtils.showToast(getActivity(),"协议未配置");
                    return;
                }
                // Unlike the other links, this passes the configured value itself, with false as
                // the last argument.
                CommonManager.getInstance().openAgreementUrl(getActivity(),thirdInfoShareList, false);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        // Each clickable span and its colour span cover the same range. Change both when changing
        // a label's bounds.
        sp.setSpan(clickPrivacy, indexs[0], indexs[0]+webPrivacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        sp.setSpan(clickUser, indexs[1], indexs[1]+webUserTerms.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        sp.setSpan(clickChild, indexs[2], indexs[2]+childPolicy.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        sp.setSpan(clickThird, indexs[3], indexs[3]+thirdPolicy.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // 设置文字的前景色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ResourceUtils.getColor(getActivity(),R.color.c_C7A500));
        sp.setSpan(foregroundColorSpan, indexs[0], indexs[0]+webPrivacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(ResourceUtils.getColor(getActivity(),R.color.c_C7A500));
        sp.setSpan(foregroundColorSpan2, indexs[1], indexs[1]+webUserTerms.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan foregroundColorSpan3 = new ForegroundColorSpan(ResourceUtils.getColor(getActivity(),R.color.c_C7A500));
        sp.setSpan(foregroundColorSpan3, indexs[2], indexs[2]+childPolicy.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan foregroundColorSpan4 = new ForegroundColorSpan(ResourceUtils.getColor(getActivity(),R.color.c_C7A500));
        sp.setSpan(foregroundColorSpan4, indexs[3], indexs[3]+thirdPolicy.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);


        tv_please_read_agreement.setText(sp);
        // Replaces the default press highlight drawn over a tapped link.
        tv_please_read_agreement.setHighlightColor(ResourceUtils.getColor(getActivity(),R.color.c_0000000));
        // Without LinkMovementMethod the TextView never dispatches taps to the ClickableSpans.
        tv_please_read_agreement.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    protected void initData() {
        thirdInfoShareList = ChinaSdkConfig.getInstance().getThirdInfoShareList();
    }

    /**
     * 同意用户协议
     */
    public void agreeAgreemrnt(){
        finish();
        FragmentCommonUtils.getInstance().getCheckPrivacyListener().onAgree();
    }

    /**
     * 不同意用户协议
     */
    public void disagreeAgreemrnt(){
        finish();
        FragmentCommonUtils.getInstance().getCheckPrivacyListener().onDisAgree();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_tips_ok) {
            // Rapid repeat taps are dropped, so the listener gets a single onAgree/onDisAgree per
            // quick double tap.
            if(ButtonUtils.isFastDoubleClick(btn_tips_ok)){
                return;
            }
            agreeAgreemrnt();
        }else if (id == R.id.btn_tips_cancel) {
            if(ButtonUtils.isFastDoubleClick(btn_tips_cancel)){
                return;
            }
            disagreeAgreemrnt();
        }
    }

    @Override
    protected void closeFragment() {

    }

}
