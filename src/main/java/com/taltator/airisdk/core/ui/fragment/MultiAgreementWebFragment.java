package com.taltator.airisdk.core.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.airisdk.core.base.AbsFragment;
import com.taltator.airisdk.core.http.model.AgreementEntity;
import com.taltator.airisdk.core.http.net.CallBack;
import com.taltator.airisdk.core.http.net.ResponseMod;
import com.taltator.airisdk.core.manager.InitManager;
import com.taltator.airisdk.core.ui.fragment.adapter.AgreementTitleAdapter;
import com.taltator.airisdk.core.utils.TipUtils;
import com.taltator.common.utils.ButtonUtils;
import com.taltator.common.utils.LogUtil;
import com.taltator.core.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shows several agreements as tabs above one WebView. The tab names come from the "typeArray"
 * argument.
 */
public class MultiAgreementWebFragment extends AbsFragment implements View.OnClickListener {

    /**
     * getStringArray can return null, which is why the null checks below exist.
     */
    private String[] typeArray = new String[0];
    private ImageView iv_close;
    private RecyclerView recycler_view_title;
    private AgreementTitleAdapter agreementTitleAdapter;
    private WebView mWebView;
    private String type = "";

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_multi_privacy_agreement_web;
    }

    @Override
    protected void initView(View rootView) {
        iv_close = rootView.findViewById(R.id.iv_close);
        recycler_view_title = rootView.findViewById(R.id.recycler_view_title);
        mWebView = rootView.findViewById(R.id.webview);
        iv_close.setOnClickListener(this);
        initSetting();
        recycler_view_title.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Sorting a copy keeps typeArray in its original order for the server request.
        List<String> types = typeArray == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(typeArray));
        // Shortest name first, and the first entry is the initial tab. Collections.sort is stable,
        // so names of equal length keep their argument order.
        Collections.sort(types, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                if(o1==null||o2==null){
                    return 0;
                }
                return o1.length()-o2.length();
            }
        });
        if(!types.isEmpty()){
            this.type = types.get(0);
        }
        agreementTitleAdapter = new AgreementTitleAdapter(getActivity(),types);
        recycler_view_title.setAdapter(agreementTitleAdapter);
        agreementTitleAdapter.setItemClick(new AgreementTitleAdapter.OnItemClick() {
            @Override
            public void OnItemClick(int pos, String selectType) {
                // Selecting a tab re-requests all types. Nothing fetched earlier is reused.
                type = selectType;
                flushStyle();
                showDatas();
            }
        });
        showDatas();
    }

    private void flushStyle(){
        if(agreementTitleAdapter!=null){
            agreementTitleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests every type at once, then shows only the agreement matching the current tab.
     */
    private void showDatas() {
        if(typeArray==null){
            return;
        }
        // The progress view is dismissed in onFail or on every path through flushData.
        TipUtils.getInstance().showProcessView(getActivity());
        ArrayList<String> typeList = new ArrayList<>(Arrays.asList(typeArray));
        InitManager.getInstance().getUserAgreement(typeList, new CallBack<AgreementEntity>() {
            @Override
            public void onSuccess(ResponseMod<AgreementEntity> response) {
                AgreementEntity agreementEntity = response.data;
                flushData(agreementEntity);
            }

            @Override
            public void onFail(ResponseMod<AgreementEntity> response) {
                TipUtils.getInstance().dismissProcessView(getActivity());
                TipUtils.showTipsFailed(getActivity(), response.code, response.msg);
            }
        });

    }

    public void flushData(AgreementEntity agreementEntity){
        if(agreementEntity==null){
            TipUtils.getInstance().dismissProcessView(getActivity());
            return;
        }
        // Any failure, such as a null agreement list, is caught so the progress view is still
        // dismissed. The page then keeps its previous content.
        try {
            List<AgreementEntity.Agreement> agreements = agreementEntity.getAgreements();
            Collections.sort(agreements);
            for(int i = 0; i< agreements.size(); i++){
                String newType = agreements.get(i).getType();
                // Type names are matched case-insensitively, and only the first match is loaded.
                if (this.type.equalsIgnoreCase(newType)){
                    // Scrolls to the top so a newly selected tab does not open at the old scroll
                    // position.
                    mWebView.pageUp(true);
                    // The content is an HTML string with no base URL, so relative links in it have
                    // nothing to resolve against.
                    mWebView.loadDataWithBaseURL(null, agreements.get(i).getContent(), "text/html", "utf-8", null);
                    break;
                }
            }
            TipUtils.getInstance().dismissProcessView(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            TipUtils.getInstance().dismissProcessView(getActivity());
        }
    }

    @Override
    protected void initData() {
        Bundle params = getArguments();
        if (params != null) {
            // The key must match the one used when the fragment arguments are built.
            this.typeArray = params.getStringArray("typeArray");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            if (ButtonUtils.isFastDoubleClick(iv_close)) {
                return;
            }
            onBackPressed();
        }
    }

    @Override
    protected void closeFragment() {

    }

    public void initSetting() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDatabaseEnabled (true);
        webSettings.setSaveFormData(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setNeedInitialFocus(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        String ua = webSettings.getUserAgentString();
        // No separator is added, so "Android" is joined directly onto the last token of the
        // default user agent.
        mWebView.getSettings().setUserAgentString(ua + "Android");

        //允许HTTPS与HTTP混合使用
        //MIXED_CONTENT_ALWAYS_ALLOW： 允许从任何来源加载内容，即使起源是不安全的；
        //MIXED_CONTENT_NEVER_ALLOW： 不允许Https加载Http的内容，即不允许从安全的起源去加载一个不安全的资源；
        //MIXED_CONTENT_COMPATIBILITY_MODE： 当涉及到混合式内容时，WebView 会尝试去兼容最新Web浏览器的风格。 一些不安全的内容或许会被加载，且允许 Https 危险的运行内容，但是会阻止不安全的图片。 这个模式是web浏览器中推荐的模式。
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        mWebView.setScrollbarFadingEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // 证书错误时拒绝加载
                LogUtil.d("onReceivedSslError: "+error.getUrl()+"  "+error.toString());
                handler.cancel();
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url)
            {
                // 链接交给外部应用打开
                try {
                    // Every link tapped inside the agreement goes to an external app. If launching
                    // fails, for example because no app handles the URL, the exception is
                    // swallowed and false lets the WebView load it itself.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                catch (Exception localException)
                {
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The clients are detached before destroy() so no late callback reaches this fragment
        // after its view is gone. destroy() must stay last.
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
            mWebView.stopLoading();
            mWebView.clearHistory();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }
}
