/*
 * Sets up a WebView that hosts SDK web pages and handles its page events. Setup exposes a
 * JavaScript bridge named "Android" and drives the progress bar from page and progress events. It
 * also turns two custom links into back and close calls on an optional ISDKWebViewCallback, and
 * sends non-http links to outside apps. File uploads open a system image picker with
 * startActivityForResult. The host activity must pass its results to onActivityResult, which
 * resolves the pending upload callback. The lifecycle methods pass through to the WebView and do
 * nothing when it is null.
 */
package com.taltator.supersdk.services;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.taltator.common.listener.ISDKWebViewCallback;
import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.utils.LogUtil;
import com.taltator.supersdk.ui.web.WebAppInterface;

import java.util.List;

public class WebViewWrapper {

    /**
     * Request code that marks picker results; onActivityResult ignores every other code.
     */
    private final static int INPUT_FILE_REQUEST_CODE = 1;
    private Activity mContext;
    private String url;
    private WebView webView;
    ProgressBar progressBar;
    /**
     * Pending upload callbacks. The single-Uri one comes from the openFileChooser overloads and
     * the array one from onShowFileChooser. Each is set to null once it has been given a value.
     */
    private ValueCallback<Uri> uploadCallback;
    private ValueCallback<Uri[]> uploadCallbackAbovel;
    /**
     * Null when built through the three-argument constructor; every use checks for null first.
     */
    private ISDKWebViewCallback isdkWebViewCallback;

    /**
     * initSetting runs at once, so webView must not be null here even though later methods check
     * for null.
     */
    public WebViewWrapper(Activity mContext, WebView webView, ProgressBar progressBar) {
        this.mContext = mContext;
        this.webView = webView;
        this.progressBar = progressBar;
        initSetting();
    }

    public WebViewWrapper(Activity mContext, WebView webView, ProgressBar progressBar, ISDKWebViewCallback isdkWebViewCallback) {
        this.mContext = mContext;
        this.webView = webView;
        this.progressBar = progressBar;
        this.isdkWebViewCallback = isdkWebViewCallback;
        initSetting();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * If no activity was passed in, this falls back to the current foreground activity, and the
     * result is cached in mContext.
     */
    public Activity getContext() {

        if (mContext == null) {
            mContext = SDKActivityManager.getInstance().getForgroundActivity();
        }
        return mContext;
    }

    public void initSetting() {

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(true);
        // 设置是否支持缩放
        webSettings.setSupportZoom(true);
        //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setBuiltInZoomControls(true);
        //隐藏原生的缩放控件
        webSettings.setDisplayZoomControls(false);

        webSettings.setDatabaseEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setNeedInitialFocus(true);
        //加载网络图片
        webSettings.setLoadsImagesAutomatically(true);

        //是否适应窗口大小
        webSettings.setUseWideViewPort(true);

        //是否正常显示
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //加载网络图片
        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setDefaultTextEncodingName("utf-8");
        // "Android" is added straight onto the end of the default user agent, with no separator.
        webView.getSettings().setUserAgentString(webSettings.getUserAgentString() + "Android");

        // Allows some HTTP resources to load inside HTTPS pages, using the platform's
        // compatibility rules.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        //取消滚动条白边效果
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        //启动硬件加速
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Pages reach the WebAppInterface methods as window.Android. The context is resolved once,
        // at setup time.
        webView.addJavascriptInterface(new WebAppInterface(getContext()), "Android");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String originalUrl) {
                LogUtil.d("url: " + originalUrl);
                try {
                    String url = originalUrl;
                    if (TextUtils.isEmpty(url)) {
                        return false;
                    }
                    // The back and close links are used up even when no callback is set, so the
                    // WebView never tries to load those URLs.
                    if (url.startsWith("yostarsdk://webview_back")) {
                        if (isdkWebViewCallback != null) {
                            isdkWebViewCallback.goBack();
                        }
                        return true;
                    }
                    if (url.startsWith("yostarsdk://webview_close")) {
                        if (isdkWebViewCallback != null) {
                            isdkWebViewCallback.close();
                        }
                        return true;
                    }
                    // A plain prefix check, so https links also load in this same view.
                    if (url.startsWith("http")) {
                        view.loadUrl(originalUrl);
                    } else {
                        // Non-http schemes are handed to an external app if one can handle them
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // Links that no app can open are dropped, but true is still returned
                        // below, so the page stays where it is.
                        if (isIntentAvaileble(getContext(), intent)) {
                            getContext().startActivity(intent);
                            // Passing 0 for both animations turns off the switch animation to the
                            // outside app.
                            getContext().overridePendingTransition(0, 0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                LogUtil.d("onReceivedSslError: " + sslError.getUrl() + "  " + sslError.toString());
                sslErrorHandler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                LogUtil.d("onReceivedError: " + error.getDescription().toString());
                super.onReceivedError(view, request, error);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100% the bar hides and complete() is called. Below that, the bar is shown
                // again if hidden and set to the current percent.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                    if (isdkWebViewCallback != null) {
                        isdkWebViewCallback.complete();
                    }
                } else {
                    if (progressBar.getVisibility() == View.INVISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }

            // These overloads have no @Override. The one-argument form only stores the callback,
            // while the forms that take an accept type also open the picker.
            public void openFileChooser(ValueCallback<Uri> filepath) {
                uploadCallback = filepath;
            }

            public void openFileChooser(ValueCallback filepath, String acceptType) {
                uploadCallback = filepath;
                openFileChooserActivity();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadCallback = valueCallback;
                openFileChooserActivity();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                uploadCallbackAbovel = valueCallback;
                openFileChooserActivity();
                return true;
            }
        });
    }

    private void openFileChooserActivity() {

        // Always asks for images, whatever type the page asked for. The picker is opened from
        // mContext, not from getContext().
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            mContext.startActivityForResult(
                    Intent.createChooser(i, "File Chooser"),
                    INPUT_FILE_REQUEST_CODE);
        } catch (Exception e) {
            LogUtil.d("openFileChooserActivity : " + e.getMessage());
        }
    }

    //activity调用的 activityResult方法进行的返回
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {

        if (requestCode == INPUT_FILE_REQUEST_CODE) {
            handleFileChooserResult(requestCode, resultCode, resultIntent);
        }
    }

    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {

        // Nothing to do if neither callback is pending.
        if (uploadCallbackAbovel == null && uploadCallback == null) {
            return;
        }

        // A successful pick goes to whichever callback is pending; each delivery sets its field to
        // null.
        if (intent != null && resultCode == Activity.RESULT_OK) {
            Uri result = intent.getData();

            if (uploadCallbackAbovel != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadCallback != null) {
                uploadCallback.onReceiveValue(result);
                uploadCallback = null;
            }
        }

        // Resolves any callback the block above left pending: the array callback gets null results
        // when cancelled, and the single-Uri callback gets null.
        if (uploadCallbackAbovel != null) {
            onActivityResultAboveL(requestCode, resultCode, intent);
        } else if (uploadCallback != null) {
            uploadCallback.onReceiveValue(null);
            uploadCallback = null;
        }
    }

    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {

        // Returns at once if the array callback was already resolved, so it is not given a value
        // twice here.
        if (requestCode != INPUT_FILE_REQUEST_CODE || uploadCallbackAbovel == null) {
            return;
        }

        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && intent != null) {

            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            // Multi-select results come as ClipData, one Uri per item.
            if (clipData != null) {

                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }

            // A non-null data string replaces the ClipData list. For example, three clip items
            // plus a data string give an array with one entry.
            if (dataString != null) {
                results = new Uri[]{
                        Uri.parse(dataString)
                };
            }
        }

        // null is passed when the pick was cancelled or returned no data, which tells the WebView
        // that no file was chosen.
        uploadCallbackAbovel.onReceiveValue(results);
        uploadCallbackAbovel = null;
    }

    private boolean isIntentAvaileble(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // Counts activities that can take the intent; zero means none is installed.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        return list.size() > 0;
    }

    public void loadUrl(String url) {
        // The URL is stored even when there is no WebView to load it.
        this.url = url;
        if (webView == null) {
            return;
        }
        webView.loadUrl(url);
    }

    public boolean canGoBack() {

        if (webView == null) {
            return false;
        }
        // Reports whether the WebView has a previous page in its history; false when there is no
        // WebView.
        if (webView.canGoBack()) {
            return true;
        } else {
            return false;
        }
    }

    public void goBack() {
        if (webView == null) {
            return;
        }
        webView.goBack();
    }

    public void onResume() {

        if (webView == null) {
            return;
        }
        webView.onResume();
    }

    public void onPause() {
        if (webView == null) {
            return;
        }
        webView.onPause();
    }

    public void onDestroy() {

        if (webView == null) {
            return;
        }
        // The view is hidden and its clients detached before destroy(), so late page events no
        // longer reach the progress bar or the callback.
        webView.setVisibility(View.GONE);
        webView.stopLoading();
        webView.clearHistory();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.removeAllViews();
        webView.destroy();
    }
}
