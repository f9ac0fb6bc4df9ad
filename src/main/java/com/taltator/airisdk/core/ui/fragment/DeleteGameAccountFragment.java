/*
 * Shows the account-deletion agreement and only lets the user go on after ticking a consent box.
 * initView finds the views, configures the WebView through initSetting and styles the agreement
 * phrase inside the consent label. It then calls refreshData, which fetches agreements for the
 * entries in typeList and passes the response to showAgreement, which renders the matching one as
 * HTML. The consent flag is_privacy_agreement_select is flipped only by changeAgreeStyle and is
 * read by onClick before it opens the confirmation screen. onDestroy tears the WebView down.
 */
package com.taltator.airisdk.core.ui.fragment;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.airisdk.core.base.AbsFragment;
import com.taltator.airisdk.core.http.model.AgreementEntity;
import com.taltator.airisdk.core.http.model.AgreementReq;
import com.taltator.airisdk.core.http.net.CallBack;
import com.taltator.airisdk.core.http.net.ResponseMod;
import com.taltator.airisdk.core.manager.InitManager;
import com.taltator.airisdk.core.utils.DisplayUtils;
import com.taltator.airisdk.core.utils.TipUtils;
import com.taltator.common.utils.ButtonUtils;
import com.taltator.common.utils.CommonUtil;
import com.taltator.common.utils.ResourceUtils;
import com.taltator.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号注销
 * */
public class DeleteGameAccountFragment extends AbsFragment implements View.OnClickListener {
    private ImageView iv_close, iv_back;
    private Button next_btn;
    private ImageView iv_privacy_agreement_select;
    private TextView tv_privacy_agreement;
    private WebView mWebView;

    /**
     * Consent state. It starts false, so the next button does nothing until the checkbox has been
     * toggled once.
     */
    private boolean is_privacy_agreement_select = false;
    /**
     * Agreement type taken from the "action" argument. showAgreement loads only an agreement whose
     * type equals it, ignoring case.
     */
    private String type;
    /**
     * Types sent with the agreement request. initData fills this from the arguments; refreshData
     * supplies a default if it is still null.
     */
    private List<String> typeList;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_delete_account;
    }

    @Override
    protected void initView(View view) {
        iv_close = view.findViewById(R.id.iv_close);
        iv_back = view.findViewById(R.id.iv_back);

        next_btn = view.findViewById(R.id.next_btn);
        tv_privacy_agreement = view.findViewById(R.id.tv_privacy_agreement);
        iv_privacy_agreement_select = view.findViewById(R.id.iv_privacy_agreement_select);
        // The checkbox starts with the unticked image, which matches the false initial consent
        // flag.
        iv_privacy_agreement_select.setBackgroundResource(R.drawable.disagree);

        {
            // Enlarges the checkbox's hit area by 8dp converted to pixels, so the small icon
            // is easier to tap.
            int space2pixSpace = DisplayUtils.dp2px(getActivity(), 8.0F);
            CommonUtil.extendTouchArea(iv_privacy_agreement_select, space2pixSpace);
        }

        mWebView = findViewById(R.id.webview);

        // 设置背景色透明
        mWebView.setBackgroundColor(0);

        mWebView.setVerticalScrollBarEnabled(true);

        // Settings are applied right after the WebView is found, before refreshData at the end of
        // this method can load any content.
        initSetting();

        iv_back.setOnClickListener(this);
        iv_close.setOnClickListener(this);

        next_btn.setOnClickListener(this);
        iv_privacy_agreement_select.setOnClickListener(this);

        // The styled range is found by searching the label for the delete_account_agreement
        // string, so the layout text must contain it. indexOf returns -1 otherwise, and setSpan
        // rejects a negative start. For example, a phrase found at index 7 with length 6 gives
        // start 7 and end 13.
        String privateAgreementText = tv_privacy_agreement.getText().toString().trim();
        SpannableStringBuilder privateAgreementBuilder = new SpannableStringBuilder(privateAgreementText);
        // This span only changes how the phrase is drawn; its click handler does nothing.
        ClickableSpan privateAgreementClick = new ClickableSpan()
        {
            @Override
            public void updateDrawState(TextPaint ds)
            {
                // super applies the default link styling first, then the underline is turned off.
                super.updateDrawState(ds);
                // 去掉下划线
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View v)
            {
            }
        };

        String delete_account_agreement = ResourceUtils.getString(getActivity(), R.string.delete_account_agreement);

        int start = privateAgreementText.indexOf(delete_account_agreement);
        int end = start + delete_account_agreement.length() ;
        // EXCLUSIVE_INCLUSIVE means text inserted right after the phrase would join the span,
        // while text inserted before it would not.
        privateAgreementBuilder.setSpan(privateAgreementClick, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // A separate color span paints the same range in the chosen grey.
        privateAgreementBuilder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(getActivity(), R.color.c_6a6a6a)), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        tv_privacy_agreement.setText(privateAgreementBuilder);
        //解决点击后文本背景长时间为灰色问题
        tv_privacy_agreement.setHighlightColor(ResourceUtils.getColor(getActivity(), R.color.c_0000000));
        //textView可点击
        tv_privacy_agreement.setMovementMethod(LinkMovementMethod.getInstance());

        // Runs last, so the WebView is already configured when the agreement HTML arrives.
        refreshData();
    }

    /**
     * Requests agreements for every type in typeList and shows a progress view until the callback
     * fires. On success the data goes to showAgreement; on failure the server code and message are
     * shown.
     */
    private void refreshData(){
        AgreementReq agreementReq = new AgreementReq();

        // Falls back to a single user_destroy entry when initData has not built the list.
        if (typeList == null) {
            typeList = new ArrayList<>();
            typeList.add("user_destroy");
        }
        agreementReq.setType(typeList);

        tipUtil.showProcessView(mContext);

        InitManager.getInstance().getUserAgreement(typeList, new CallBack<AgreementEntity>() {

            @Override
            public void onSuccess(ResponseMod<AgreementEntity> responseMod) {
                final AgreementEntity agreementEntity = responseMod.data;
                showAgreement(agreementEntity);
                // The progress view is dismissed in both outcomes; on success, only after the
                // content has been handed to the WebView.
                tipUtil.dismissProcessView(mContext);
            }

            @Override
            public void onFail(ResponseMod<AgreementEntity> responseMod) {
                tipUtil.dismissProcessView(mContext);
                String errorMsg = responseMod.msg;
                int code = responseMod.code;
                TipUtils.showTipsFailed(getActivity(), code, errorMsg);
            }
       });

    }


    /**
     * Walks the returned agreements and loads the first whose type matches the type field,
     * ignoring case. Later matches are skipped, and if none match the WebView keeps whatever it
     * already showed.
     */
    private void showAgreement(AgreementEntity agreementEntity){
        final List<AgreementEntity.Agreement> agreementList = agreementEntity.getAgreements();
        //效验数据为空等
        if(agreementList == null || agreementList.isEmpty()){
            // An absent or empty list shows a toast and loads nothing.
            TipUtils.showToast(getActivity(), "信息未配置");
            return;
        }
        // Any exception while matching or loading, such as an agreement with a null type, is
        // printed and leaves the WebView unchanged.
        try {
            for(AgreementEntity.Agreement agreement : agreementList){
                if(agreement.getType().equalsIgnoreCase(type)){
                    //显示
                    mWebView.loadDataWithBaseURL(null, agreement.getContent(), "text/html", "utf-8", null);
                    break;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    protected void initData() {
        // Without arguments, both type and typeList stay null, and refreshData supplies the
        // default list.
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        // The same value becomes both the match key for showAgreement and the only requested type.
        type = getArguments().getString("action");

        typeList = new ArrayList<>();
        typeList.add(type);
    }

    @Override
    public void onClick(View v) {
        // Back, close and next each check isFastDoubleClick for their own view first and return
        // early when it reports true. The checkbox toggle has no such check.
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
        } else if (id == R.id.iv_privacy_agreement_select) {
            changeAgreeStyle();
        } else if (id == R.id.next_btn) {
            if (ButtonUtils.isFastDoubleClick(next_btn)) {
                return;
            }
            // Without consent the tap is ignored. This flag check is what blocks the next step
            // before the checkbox has been toggled, since initView never makes the button
            // unclickable.
            if (!is_privacy_agreement_select) {
                return;
            }

            // An empty bundle is passed, so the confirmation screen receives no arguments from
            // here.
            Bundle bundle = new Bundle();
            FragmentCommonUtils.getInstance().goDeleteGameAccountOKFragment(getActivity(), bundle);
        }
    }

    /**
     * Toggles consent and keeps the checkbox image, the next button's colors and its clickable
     * state in step with the flag. Every call flips all of them together.
     */
    public void changeAgreeStyle() {
        if (!is_privacy_agreement_select) {
            iv_privacy_agreement_select.setBackgroundResource(R.drawable.agree);
            is_privacy_agreement_select = true;

            next_btn.setTextColor(ResourceUtils.getColor(getActivity(),
                                                         R.color.c_ffe656));
            next_btn.setBackground(ResourceUtils.getDrawable(getActivity(), R.drawable.login_btn_selector));
            next_btn.setClickable(true);
        } else {
            iv_privacy_agreement_select.setBackgroundResource(R.drawable.disagree);
            is_privacy_agreement_select = false;

            next_btn.setBackground(ResourceUtils.getDrawable(getActivity(), R.drawable.login_btn_disable));
            next_btn.setTextColor(ResourceUtils.getColor(getActivity(),
                                                         R.color.c_b9b9b9));
            next_btn.setClickable(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base class teardown. The null check covers the case where initView never
        // assigned the WebView.
        if (mWebView == null) {
            return;
        }

        mWebView.setVisibility(View.GONE);
        // 停止加载当前网页
        mWebView.stopLoading();
        // 清空浏览器历史记录.
        mWebView.clearHistory();

        // Detaching the clients stops callbacks into this fragment. destroy comes last because the
        // WebView must not be used after it.
        mWebView.setWebChromeClient(null);
        mWebView.setWebViewClient(null);
        mWebView.removeAllViews();
        // 销毁WebView
        mWebView.destroy();
    }

    /**
     * Must run after mWebView is assigned, since every setting is read from or applied to it.
     */
    public void initSetting() {
        WebSettings settings = mWebView.getSettings();

        // 启用JavaScript支持
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 不保存密码
        settings.setSavePassword(false);

        // 设置是否支持文件访问
        settings.setAllowFileAccess(true);

        // 禁用缩放
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);

        // 设置可以支持localStorage
        settings.setDatabaseEnabled(true);
        settings.setSaveFormData(true);
        settings.setDomStorageEnabled(true);
        // 设置是否启用地理定位
        settings.setGeolocationEnabled(true);

        // 不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 是否需要一开始就获取焦点
        settings.setNeedInitialFocus(true);
        // 自动加载图片
        settings.setLoadsImagesAutomatically(true);

        // Wide viewport together with overview mode scales the page out to fit the view width when
        // it loads.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        /*
         * 设置页面适应手机屏幕，使其自适应
         */
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // 设置window.open() 可用
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 自动加载图片
        settings.setLoadsImagesAutomatically(true);

        // 设置支持文字编码
        settings.setDefaultTextEncodingName("utf-8");
        // 在浏览器User-Agent后追加Android
        mWebView.getSettings().setUserAgentString(settings.getUserAgentString() + "Android");
        // Lets pages loaded over https also load http resources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        // 滚动条
        mWebView.setScrollbarFadingEnabled(true);
        // srcollbar visible position
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // 网页边界效果
        // OVER_SCROLL_NEVER ：不显示越界滑动效果
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // 启用插件
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

    }

    @Override
    protected void closeFragment() {

    }

}
