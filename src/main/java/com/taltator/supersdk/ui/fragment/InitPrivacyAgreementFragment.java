/*
 * Shows the first-launch consent screen and reports the user's choice. initView formats one
 * paragraph from a resource string and four agreement titles, then turns each title into a
 * colored, tappable link. The user, privacy and child links open a page built from the SDK base
 * URL, the PID and a fixed type key. The third-party link opens the configured URL directly, read
 * from the field that initData fills, and is read at tap time rather than when the link is built.
 * The OK and Cancel buttons close the fragment and then notify the listener from
 * FragmentCommonUtils of agreement or refusal.
 */
package com.taltator.supersdk.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltator.common.config.SdkConfig;
import com.taltator.common.utils.ButtonUtils;
import com.taltator.common.utils.ResourceUtils;
import com.taltator.supersdk.R;
import com.taltator.supersdk.base.AbsFragment;
import com.taltator.supersdk.config.BISdkConfig;
import com.taltator.supersdk.utils.TipUtils;

public class InitPrivacyAgreementFragment extends AbsFragment implements
        View.OnClickListener {

    private TextView agreement_title;
    private Button btn_tips_ok, btn_tips_cancel;
    private TextView tv_please_read_agreement;
    /**
     * URL of the third-party information-sharing page, copied from BISdkConfig in initData; empty
     * or null makes the third link show a toast instead of opening anything.
     */
    private String thirdInfoShareList;

    @Override
    protected int getContentLayoutId() {
        return R.layout.agg_fragment_init_agreement;
    }

    @Override
    protected void initView(View rootView) {
        agreement_title = rootView.findViewById(R.id.agreement_title);
        btn_tips_ok = rootView.findViewById(R.id.btn_tips_ok);
        btn_tips_cancel = rootView.findViewById(R.id.btn_tips_cancel);
        tv_please_read_agreement = rootView.findViewById(R.id.please_read_agreement);
        btn_tips_ok.setOnClickListener(this);
        btn_tips_cancel.setOnClickListener(this);

        String user_agreement = ResourceUtils.getString(getActivity(), R.string.user_agreement);
        String privacy_policy = ResourceUtils.getString(getActivity(), R.string.privacy_policy);
        String third_policy = ResourceUtils.getString(getActivity(), R.string.third_policy);
        String child_policy = ResourceUtils.getString(getActivity(), R.string.child_policy);
        String please_read_agreement = ResourceUtils.getString(getActivity(),
                R.string.please_read_agreement);
        // The format string takes the titles in the order user, privacy, child, third, so its
        // placeholders must follow that order for each title to land in its intended slot.
        String fullTxt = String.format(please_read_agreement, user_agreement,
                privacy_policy, child_policy, third_policy);
        // indexOf gives the first occurrence of each title, so each title must appear in the
        // formatted text; a missing title gives -1, and setSpan below then throws for a negative
        // start.
        int[] startIndex = {fullTxt.indexOf(user_agreement),
                fullTxt.indexOf(privacy_policy), fullTxt.indexOf(child_policy),
                fullTxt.indexOf(third_policy)};
        SpannableStringBuilder builder = new SpannableStringBuilder(fullTxt);
        // Each link span keeps the normal link color from super.updateDrawState but turns off the
        // underline; the ForegroundColorSpan added later sets the visible color.
        ClickableSpan userAgreement = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openAgreementUrl("user_agreement", true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan privacyAgreement = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openAgreementUrl("privacy_agreement", true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan childPrivacyAgreement = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openAgreementUrl("child_privacy_agreement", true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan thirdPolicy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Checked at tap time, so a value loaded after the spans were built is still used.
                if (TextUtils.isEmpty(thirdInfoShareList)) {
                    TipUtils.showToast(getActivity(), "协议未配置");
                } else {
                    openAgreementUrl(thirdInfoShareList, false);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        // Each span covers its title from its start index to start plus the title length; for
        // example, a title of length 4 found at index 10 covers characters 10 to 13.
        builder.setSpan(userAgreement, startIndex[0], startIndex[0] + user_agreement.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(privacyAgreement, startIndex[1], startIndex[1] + privacy_policy.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(childPrivacyAgreement, startIndex[2], startIndex[2] + child_policy.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(thirdPolicy, startIndex[3], startIndex[3] + third_policy.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // A second span over each title range applies the same color resource, so all four links
        // look alike.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ResourceUtils.getColor(getActivity(), R.color.c_C7A500));
        builder.setSpan(foregroundColorSpan, startIndex[0], startIndex[0] + user_agreement.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(ResourceUtils.getColor(getActivity(), R.color.c_C7A500));
        builder.setSpan(colorSpan1, startIndex[1], startIndex[1] + privacy_policy.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(ResourceUtils.getColor(getActivity(), R.color.c_C7A500));
        builder.setSpan(colorSpan2, startIndex[2], startIndex[2] + child_policy.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan colorSpan3 = new ForegroundColorSpan(ResourceUtils.getColor(getActivity(), R.color.c_C7A500));
        builder.setSpan(colorSpan3, startIndex[3], startIndex[3] + third_policy.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        tv_please_read_agreement.setText(builder);
        // Replaces the default background flash shown while a link is pressed with a color
        // resource.
        tv_please_read_agreement.setHighlightColor(ResourceUtils.getColor(getActivity(), R.color.c_0000000));
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpans, and
        // the links would not respond.
        tv_please_read_agreement.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Opens an agreement page in an external viewer. When isCommon is true, type is a key appended
     * to the SDK URL; when false, type is itself the full URL. The base URL is read and trimmed in
     * both cases, so an exception there also stops the direct link. Every exception, including
     * having no app to handle the intent, is caught and only printed.
     */
    public void openAgreementUrl(String type, boolean isCommon) {

        try {
            String baseUrl = SdkConfig.getInstance().getSdkConfigSettings().getSdk_url();
            // Drops exactly one trailing slash, so "host/" and "host" both give
            // "host/common/agreement/<PID>/<type>". An empty base URL makes substring throw, which
            // the catch absorbs.
            String lastChar = baseUrl.substring(baseUrl.length() - 1);
            if (lastChar.charAt(0) == '/') {
                baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
            }
            String agreementUrl = baseUrl + "/common/agreement/" + SdkConfig.getInstance().getPID() + "/" + type;
            Uri uri = isCommon ? Uri.parse(agreementUrl) : Uri.parse(type);

            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {

        // Only stores the third-party URL; it is read later, when the link is tapped.
        thirdInfoShareList = BISdkConfig.getInstance().getThirdInfoShareList();
    }

    /**
     * Intentionally empty; closing happens through finish() in the agree and disagree paths.
     */
    @Override
    protected void closeFragment() {

    }


    /**
     * finish() runs before the listener is called, so the listener sees the consent screen already
     * closing.
     */
    public void agreeAgreemrnt() {
        finish();
        FragmentCommonUtils.getInstance().getCheckPrivacyListener().onAgree();
    }

    public void disagreeAgreemrnt() {
        finish();
        FragmentCommonUtils.getInstance().getCheckPrivacyListener().onDisAgree();
    }

    @Override
    public void onClick(View v) {
        // Taps that ButtonUtils reports as fast repeats are ignored, so one decision is not
        // reported twice.
        int id = v.getId();
        if (id == R.id.btn_tips_ok) {
            if (!ButtonUtils.isFastDoubleClick(btn_tips_ok)) {
                agreeAgreemrnt();
            }
        } else if (id == R.id.btn_tips_cancel) {
            if (!ButtonUtils.isFastDoubleClick(btn_tips_cancel)) {
                disagreeAgreemrnt();
            }
        }
    }
}
