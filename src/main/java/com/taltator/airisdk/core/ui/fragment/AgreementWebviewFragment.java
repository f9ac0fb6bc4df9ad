/*
 * Displays one legal agreement as HTML in a WebView. The wanted agreement type comes from the
 * "action" argument, and typeList holds the three agreement types to request. initView configures
 * the WebView and asks InitManager for every listed agreement while a progress view is shown. On
 * success, the first returned agreement whose type matches sets the title and loads its content
 * into the WebView; on failure a failure tip is shown instead. Links tapped in the page open in an
 * outside ACTION_VIEW activity, and onDestroy tears the WebView down.
 */
package com.taltator.airisdk.core.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.airisdk.core.base.AbsFragment;
import com.taltator.airisdk.core.http.model.AgreementEntity;
import com.taltator.airisdk.core.http.model.AgreementReq;
import com.taltator.airisdk.core.http.net.CallBack;
import com.taltator.airisdk.core.http.net.ResponseMod;
import com.taltator.airisdk.core.manager.InitManager;
import com.taltator.airisdk.core.utils.TipUtils;
import com.taltator.common.utils.ButtonUtils;
import com.taltator.common.utils.LogUtil;
import com.taltator.core.R;

import java.util.ArrayList;
import java.util.List;

public class AgreementWebviewFragment extends AbsFragment implements View.OnClickListener{
    private ImageView iv_close;
    private TextView tvAgreementTitle;
    private WebView  mWebView;
    /**
     * Starts empty, so when no arguments arrive no agreement type can match and the WebView stays
     * blank.
     */
    private String type = "";
    private List<String> typeList;//用户协议：user_agreement, 隐私协议：privacy_agreement, 儿童隐私：child_privacy_agreement
    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_agreement_web;
    }

    @Override
    protected void initView(View mRootView) {
        iv_close = mRootView.findViewById(R.id.iv_close);
        tvAgreementTitle = mRootView.findViewById(R.id.agreement_title);
        // Kept hidden until a response arrives; showAgreement makes it visible before checking the
        // list, so an empty result still reveals the title view.
        tvAgreementTitle.setVisibility(View.INVISIBLE);
        iv_close.setOnClickListener(this);
        mWebView = findViewById(R.id.webview);
        initSetting();
        refreshData();
    }

    private void refreshData(){
        AgreementReq req = new AgreementReq();
        // typeList is still null when initData returned early for lack of arguments; an empty list
        // is then requested rather than null.
        if(typeList == null){
            typeList = new ArrayList<>();
        }
        req.setType(typeList);
        tipUtil.showProcessView(mContext);
        InitManager.getInstance().getUserAgreement(typeList, new CallBack<AgreementEntity>() {
            @Override
            public void onSuccess(ResponseMod<AgreementEntity> responseMod) {
                AgreementEntity datas =  responseMod.data;
                showAgreement(datas);
                tipUtil.dismissProcessView(mContext);
            }

            @Override
            public void onFail(ResponseMod<AgreementEntity> responseMod) {
                tipUtil.dismissProcessView(mContext);
                TipUtils.showTipsFailed(getActivity(), responseMod.code, responseMod.msg);
            }
        });
    }

    private void showAgreement(AgreementEntity data){
        tvAgreementTitle.setVisibility(View.VISIBLE);
        List<AgreementEntity.Agreement> agreements = data.getAgreements();
        if(agreements == null || agreements.isEmpty()){
            TipUtils.showToast(getActivity(), "未配置协议");
            return;
        }

        try {
            for (AgreementEntity.Agreement agreement : agreements) {
                // Matching ignores case and skips null entries, and break keeps only the first
                // match: with type "privacy_agreement", an entry typed "PRIVACY_AGREEMENT" is
                // shown and any later duplicate is ignored.
                if (agreement != null && type.equalsIgnoreCase(agreement.getType())) {
                    tvAgreementTitle.setText(agreement.getTitle() +"");
                    // The content is an HTML string rather than a URL, so it is loaded with a null
                    // base URL and no history URL.
                    mWebView.loadDataWithBaseURL(null, agreement.getContent(), "text/html", "utf-8", null);
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void initSetting() {
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDisplayZoomControls(false);
        webSetting.setDatabaseEnabled(true);

        webSetting.setSaveFormData(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);

        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setNeedInitialFocus(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setDefaultTextEncodingName("utf-8");

        String userAgent = webSetting.getUserAgentString();
        // The suffix is appended with no separator, so an agent ending in "Mobile" becomes
        // "...MobileAndroid".
        mWebView.getSettings().setUserAgentString(userAgent+"Android");
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        mWebView.setScrollbarFadingEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                LogUtil.d("onReceivedSslError: "+error.getUrl() +" " +" "+ error.toString());
                // Each SSL error is logged and the load is cancelled rather than continued.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {

                    // Every navigation from inside the page goes to an outside app; returning true
                    // keeps the agreement shown here.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }catch (Exception e){
                }

                // Reached only when parsing the URI or starting the activity throws, for example
                // when no app can handle it; the WebView then loads the URL itself.
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        if (getArguments() == null) {
            return;
        }
        // Selects which agreement is shown, while all three types below are still requested
        // together.
        type = getArguments().getString("action");
        typeList = new ArrayList<>();
        typeList.add("user_agreement");
        typeList.add("privacy_agreement");
        typeList.add("child_privacy_agreement");
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            if(ButtonUtils.isFastDoubleClick(iv_close)){
                return;
            }
            onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The WebView is null if the view was never built, so there is nothing to release.
        if (mWebView == null) {
            return;
        }
        mWebView.setVisibility(View.GONE);
        mWebView.stopLoading();
        mWebView.clearHistory();
        mWebView.setWebChromeClient(null);
        mWebView.setWebViewClient(null);
        mWebView.removeAllViews();
        // destroy comes last because the WebView must not be used after it; loading is stopped and
        // both clients are detached first.
        mWebView.destroy();
    }

    @Override
    protected void closeFragment() {

    }
}
