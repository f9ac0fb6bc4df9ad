/*
 * Shows one legal agreement, picked by the "action" argument, as HTML inside a WebView. initData
 * reads the wanted type and fixes the list of three agreement types to request. initView binds the
 * views and calls refreshData, which fetches the agreements through CommonManager behind a
 * progress view. showAgreement then picks the entry whose type matches and loads its content and
 * title, and onDestroy stops and destroys the WebView.
 */
package com.taltator.supersdk.ui.fragment;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.common.utils.ButtonUtils;
import com.taltator.common.utils.LogUtil;
import com.taltator.supersdk.R;
import com.taltator.supersdk.base.AbsFragment;
import com.taltator.supersdk.model.AgreementEntity;
import com.taltator.supersdk.model.AgreementReq;
import com.taltator.supersdk.net.CallBack;
import com.taltator.airisdk.core.http.net.ResponseMod;
import com.taltator.supersdk.services.CommonManager;
import com.taltator.supersdk.utils.TipUtils;

import java.util.ArrayList;
import java.util.List;

public class AgreementWebviewFragment extends AbsFragment implements View.OnClickListener {
    private ImageView iv_close;
    private WebView mWebView;
    private TextView tvAgreementTitle;

    /**
     * Agreement type to display, compared case-insensitively with the type of each fetched entry.
     */
    private String type = "";
    private List<String> typeList;

    @Override
    protected int getContentLayoutId() {
        return R.layout.agg_fragment_agreement_web;
    }

    @Override
    protected void initView(View layout) {
        iv_close = layout.findViewById(R.id.iv_close);
        tvAgreementTitle = layout.findViewById(R.id.agreement_title);
        // The title stays hidden until a response arrives, so no layout placeholder text shows
        // while loading.
        tvAgreementTitle.setVisibility(View.INVISIBLE);
        iv_close.setOnClickListener(this);
        mWebView = findViewById(R.id.webview);
        refreshData();
    }

    private void refreshData() {
        AgreementReq req = new AgreementReq();
        // Without arguments initData leaves typeList null, so an empty list is sent instead.
        if (typeList == null) {
            typeList = new ArrayList<>();
        }
        req.setType(typeList);
        tipUtil.showProcessView(mContext);
        // The request asks for all three types at once; the one to display is chosen afterwards in
        // showAgreement.
        CommonManager.getInstance().getUserAgreement(typeList, new CallBack<AgreementEntity>() {

            @Override
            public void onSuccess(ResponseMod<AgreementEntity> response) {
                // On success the agreement is shown before the progress view is dismissed; on
                // failure the server's message is shown as a toast.
                AgreementEntity mod = response.data;
                showAgreement(mod);
                tipUtil.dismissProcessView(mContext);
            }

            @Override
            public void onFail(ResponseMod<AgreementEntity> response) {
                tipUtil.dismissProcessView(mContext);
                TipUtils.showToast(getActivity(), response.msg);
            }
        });
    }


    private void showAgreement(AgreementEntity mod) {
        tvAgreementTitle.setVisibility(View.VISIBLE);
        List<AgreementEntity.Agreement> agreementList = mod.getAgreements();
        // A missing or empty list shows a toast and leaves the WebView blank.
        if (agreementList == null || agreementList.isEmpty()) {
            TipUtils.showToast(getActivity(), "未配置协议");
            return;
        }
        for (AgreementEntity.Agreement info : agreementList) {
            if (info == null) {
                continue;
            }
            // Only the first matching entry is loaded and null entries are skipped; if none match,
            // the title becomes visible without new text and the WebView stays empty.
            if (type.equalsIgnoreCase(info.getType())) {
                tvAgreementTitle.setText("" + info.getTitle());
                // Loaded as UTF-8 HTML with no base URL, so WebView treats the page as coming from
                // about:blank.
                mWebView.loadDataWithBaseURL(null, info.getContent(), "text/html", "utf-8", null);
                break;
            }
        }
    }

    @Override
    protected void initData() {
        if (getArguments() == null) {
            return;
        }
        // The "action" argument becomes the type to display; the request list is fixed to the same
        // three types whatever it holds.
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
            // A fast repeat tap on close is ignored.
            if (!ButtonUtils.isFastDoubleClick(iv_close)) {
                onBackPressed();
            }
        }
    }


    @Override
    protected void closeFragment() {

    }

    /**
     * 初始化WebView设置信息
     */
    public void initSetting() {

        // Sets up JavaScript, storage, zoom, caching, layout and navigation for the WebView; it
        // works on mWebView, so the view must be bound first.
        WebSettings settings = mWebView.getSettings();
        //设置可以运行JS脚本
        settings.setJavaScriptEnabled(true);
        //设置允许JS弹窗
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置允许访问文件数据
        settings.setAllowFileAccess(true);
        //设置是否产生缩放工具条
        settings.setSupportZoom(true);
        //设置是否显示缩放图标
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        //设置可以访问数据数据库
        settings.setDatabaseEnabled(true);
        settings.setSaveFormData(true);
        //可以使用localStorage
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        //不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setNeedInitialFocus(true);

        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        settings.setLoadsImagesAutomatically(true);

        //设置文件编码
        settings.setDefaultTextEncodingName("utf-8");
        //设置UA
        mWebView.getSettings().setUserAgentString(settings.getUserAgentString() + "Android");
        //让WebView支持HTTP与HTTPS共存，
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        mWebView.setScrollbarFadingEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // The client only logs load errors, cancels any load that hits an SSL error, and keeps
        // link navigation inside this WebView.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                LogUtil.d("onReceivedSslError: " + error.getUrl() + "  " + error.toString());
                // 证书校验失败时不继续加载
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                LogUtil.d("onReceivedError: " + error.getDescription().toString());
                super.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,  String url) {
                try {
                    view.loadUrl(url);
                } catch (Exception e) {
                }
                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nothing to release if the view was never bound.
        if (mWebView == null) return;
        mWebView.setVisibility(View.GONE);
        mWebView.stopLoading();
        /**
         * 清空历史记录
         */
        mWebView.clearHistory();
        // Clients are detached and child views removed before destroy; after destroy the WebView
        // must not be used again.
        mWebView.setWebChromeClient(null);
        mWebView.setWebViewClient(null);
        mWebView.removeAllViews();
        mWebView.destroy();
    }
}
