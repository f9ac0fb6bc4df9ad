/*
 * Shows one or more agreement documents in a WebView, with a list of titles to switch between
 * them. The type keys come from the "typeArray" argument and are sorted shortest first; the first
 * one becomes the selected type. Each load shows a progress view, requests every type through
 * CommonManager, and puts the HTML of the agreement matching the selected type into the WebView.
 * The progress view is dismissed on every exit path of the response handling. Links inside a page
 * are handed to external apps, and the WebView is torn down in onDestroyView.
 */
package com.taltator.supersdk.ui.fragment;

import android.annotation.SuppressLint;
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

import com.taltator.common.utils.ButtonUtils;
import com.taltator.common.utils.LogUtil;
import com.taltator.supersdk.R;
import com.taltator.supersdk.base.AbsFragment;
import com.taltator.supersdk.model.AgreementEntity;
import com.taltator.supersdk.net.CallBack;
import com.taltator.airisdk.core.http.net.ResponseMod;
import com.taltator.supersdk.services.CommonManager;
import com.taltator.supersdk.ui.fragment.adapter.AgreementTitleAdapter;
import com.taltator.supersdk.utils.TipUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MultiAgreementWebFragment extends AbsFragment implements
        View.OnClickListener {

    private ImageView iv_close;
    private WebView mWebView;
    /**
     * Defaults to an empty array, so when no arguments are given the title list is empty and type
     * stays "".
     */
    private String[] typeArray = new String[0];
    private AgreementTitleAdapter agreementTitleAdapter;
    private RecyclerView recycler_view_title;
    private ImageView iv_back;
    /**
     * Key of the agreement currently shown; compared case-insensitively with each agreement's type
     * in flushData.
     */
    private String type = "";


    @Override
    protected int getContentLayoutId() {
        return R.layout.agg_fragment_multi_privacy_agreement_web;
    }

    @Override
    protected void initView(View rootView) {
        iv_close = rootView.findViewById(R.id.iv_close);
        recycler_view_title = rootView.findViewById(R.id.recycler_view_title);
        mWebView = rootView.findViewById(R.id.webview);
        iv_close.setOnClickListener(this);

        initSetting();

        recycler_view_title.setLayoutManager(new LinearLayoutManager(getActivity()));
        List<String> typeList = new ArrayList<>(Arrays.asList(typeArray));
        // Sorts by string length, shortest first; for example, "user_agreement" (14 characters)
        // comes before "privacy_agreement" (17). The sort is stable, so keys of equal length keep
        // their argument order.
        Collections.sort(typeList, new Comparator<String>() {

            @Override
            public int compare(String o1, String o2) {
                if (o1 != null && o2 != null) {
                    return o1.length() - o2.length();
                }
                return 0;
            }
        });
        if (!typeList.isEmpty()) {
            type = typeList.get(0);
        }
        agreementTitleAdapter = new AgreementTitleAdapter(getActivity(), typeList);
        recycler_view_title.setAdapter(agreementTitleAdapter);

        agreementTitleAdapter.setItemClick(new AgreementTitleAdapter.OnItemClick() {
            @Override
            public void OnItemClick(int position, String str) {
                // type is set before the rebind and the reload, so both use the newly chosen key.
                type = str;
                flushStyle();
                showDatas();
            }
        });
        // Loads the initially selected type right after the views are set up.
        showDatas();
    }

    private void flushStyle() {
        if (agreementTitleAdapter != null) {
            agreementTitleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each call asks for every type in typeArray, not just the selected one; flushData then picks
     * the matching agreement from the response.
     */
    private void showDatas() {
        // A null array skips the request entirely, so no progress view is left showing.
        if (typeArray == null) {
            return;
        }
        TipUtils.getInstance().showProcessView(getActivity());
        ArrayList<String> typeList = new ArrayList<>(Arrays.asList(typeArray));
        CommonManager.getInstance().getUserAgreement(typeList, new CallBack<AgreementEntity>() {
            @Override
            public void onSuccess(ResponseMod<AgreementEntity> response) {
                // data may be null; flushData handles that and dismisses the progress view.
                AgreementEntity data = response.data;
                flushData(data);
            }

            @Override
            public void onFail(ResponseMod<AgreementEntity> mod) {
                TipUtils.getInstance().dismissProcessView(getActivity());
                TipUtils.showToast(getActivity(), mod.msg);
            }
        });
    }


    public void flushData(AgreementEntity agreementEntity) {
        if (agreementEntity == null) {
            TipUtils.getInstance().dismissProcessView(getActivity());
            LogUtil.d("agreementEntity is null");
            return;
        }
        try {
            List<AgreementEntity.Agreement> agreements = agreementEntity.getAgreements();
            if (agreements == null) {
                TipUtils.getInstance().dismissProcessView(getActivity());
                LogUtil.d("agreements is null");
                return;
            }
            // Sorts the returned list in place by the Agreement class's own natural order.
            Collections.sort(agreements);
            for (int i = 0; i < agreements.size(); i++) {
                if (agreements.get(i) == null) {
                    continue;
                }
                // Only the first case-insensitive match is loaded. If nothing matches, for example
                // when type is "", the WebView keeps its previous content. A null type on an
                // agreement never matches, because equalsIgnoreCase(null) is false.
                if (type.equalsIgnoreCase(agreements.get(i).getType())) {
                    // Scrolls back to the top so a newly chosen document does not open at the old
                    // scroll position.
                    mWebView.pageUp(true);
                    mWebView.loadDataWithBaseURL(null, agreements.get(i).getContent(),
                            "text/html", "utf-8", null);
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
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Can be null if the bundle lacks the key; showDatas checks for null before
            // requesting.
            typeArray = bundle.getStringArray("typeArray");
        }
    }

    @Override
    protected void closeFragment() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close && !ButtonUtils.isFastDoubleClick(iv_close)) {
            this.onBackPressed();
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    public void initSetting() {
        WebSettings webSettings = mWebView.getSettings();
        //设置是否支持js执行
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //是否支持文件访问
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        //设置缓存加载模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setNeedInitialFocus(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        String UserAgent = mWebView.getSettings().getUserAgentString();
        // Appends "Android" to the default user agent with no separating space.
        UserAgent = UserAgent + "Android";
        webSettings.setUserAgentString(UserAgent);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        mWebView.setScrollbarFadingEnabled(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                LogUtil.d("onReceivedSslError: " + error.getUrl() + "  " + error.toString());
                // Cancelling makes the WebView abort any page whose certificate check fails,
                // instead of loading it.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                try {
                    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(it);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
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
