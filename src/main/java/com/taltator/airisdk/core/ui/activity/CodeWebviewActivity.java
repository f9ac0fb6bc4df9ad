/*
 * Hosts a bundled HTML page in a WebView that runs a captcha and reports its outcome through a
 * JavaScript bridge named jsBridge. The page calls showCaptcha, which passes the configured
 * captcha app id to the page's showCapt function; when the page posts its result to getData, a
 * zero ret stores randstr and ticket in UserManager, closes the activity and calls the success
 * callback held by FragmentCommonUtils. A non-zero ret, a parse error or a missing app id just
 * finishes the activity. Navigation is confined to bundled asset URLs.
 */
package com.taltator.airisdk.core.ui.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltator.airisdk.core.base.BaseActivity;
import com.taltator.airisdk.core.config.ChinaSdkConfig;
import com.taltator.airisdk.core.listener.ISDKTencentCodeCallback;
import com.taltator.airisdk.core.manager.UserManager;
import com.taltator.airisdk.core.model.TencentCode;
import com.taltator.airisdk.core.ui.fragment.FragmentCommonUtils;
import com.taltator.common.utils.GsonUtils;
import com.taltator.common.utils.LogUtil;
import com.taltator.core.R;

public class CodeWebviewActivity extends BaseActivity {

	/**
	 * Request code for launching this screen; nothing in this class reads it.
	 */
	public static final int requestCode = 1000;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_code_webview;
	}

	@Override
	public void initViews() {
		mWebView = findViewById(R.id.code_webview);
		initSetting();

		// Colour 0 is fully transparent, so the activity's own background shows behind the page.
		mWebView.setBackgroundColor(0);
		mWebView.loadUrl("file:///android_asset/tencent_code.html");
	}

	@Override
	public void initDatas() {

	}

	public void initSetting() {
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 支持js
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);// 开启本地文件读取
		webSettings.setSupportZoom(false);// 禁用缩放
		webSettings.setBuiltInZoomControls(false);// 缩放，必须和上面的一起使用才有效果
		webSettings.setDisplayZoomControls(false);// 是否显示缩放按钮
		webSettings.setDatabaseEnabled(true);// 开启 database storage API 功能
		webSettings.setSaveFormData(true);// 保存表单数据
		webSettings.setDomStorageEnabled(true);
		webSettings.setGeolocationEnabled(true);// 启用地理定位
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setNeedInitialFocus(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setUseWideViewPort(true);// 网页自适应
		webSettings.setLoadWithOverviewMode(true);// 网页自适应
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setLoadsImagesAutomatically(true);// 支持自动加载图片
		webSettings.setDefaultTextEncodingName("utf-8");// 设置编码格式
		String settingUA = webSettings.getUserAgentString();
		// The suffix is appended with no separator, so it runs straight onto the last token of the
		// default agent.
		mWebView.getSettings().setUserAgentString(settingUA + "Android");
		// 允许https加载混合内容 api >=21 时在https加载http内容出现无法显示
		webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

		mWebView.setScrollbarFadingEnabled(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER); // 关闭滚动到顶部底部的阴影
		mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// Exposes the bridge to page scripts as window.jsBridge; its annotated methods run on a
		// WebView background thread, hence the runOnUiThread hops below.
		mWebView.addJavascriptInterface(new TencentCodeJsBridge(), "jsBridge");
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
			public void onReceivedSslError (WebView view, SslErrorHandler handler, SslError error) {
				LogUtil.d("onReceivedSslError: " + error.getUrl() +"  "+ error.toString());
				// Any certificate error cancels the load instead of proceeding.
				handler.cancel();
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				LogUtil.d("onReceivedError: " + error.getDescription().toString());
				super.onReceivedError(view, request, error);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// The default implementation forwards to the String overload below, so both
				// callback forms share its asset-only filter.
				return super.shouldOverrideUrlLoading(view, request);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView loading the URL, so non-asset URLs are dropped;
				// asset URLs are loaded explicitly and also return true.
				if (url == null || !url.startsWith("file:///android_asset/")) {
					return true;
				}
				try {
					view.loadUrl(url);
				} catch (Exception e) {

				}
				return true;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guards against a WebView that was never assigned.
		if (mWebView == null) return;

		mWebView.setVisibility(View.GONE);
		mWebView.stopLoading();
		mWebView.clearHistory();
		// Clients are detached before destroy so no late page callback reaches this finished
		// activity.
		mWebView.setWebChromeClient(null);
		mWebView.setWebViewClient(null);
		mWebView.removeAllViews();
		mWebView.destroy();
	}

	public class TencentCodeJsBridge {
		@JavascriptInterface
		public void getData(String data) {
			LogUtil.d("TencentCodeJsBridge:  " + data);
			// Calls arriving after finish are ignored.
			if (isFinishing()) return;
			try {
				// A null result would throw on getRet and, like a parse exception, lands in the
				// catch and finishes the activity.
				final TencentCode tencentCode = GsonUtils.gsonToBean(data, TencentCode.class);
				if (tencentCode.getRet() == 0) {
					// checkCaptCha calls finish and the UI callback, so it is posted to the UI
					// thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							checkCaptCha(tencentCode.getRandstr(), tencentCode.getTicket());
						}
					});
				} else {
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
		}

		@JavascriptInterface
		public void readyUI() {
			LogUtil.d("readyUI.....:  ");
			if (isFinishing()) return;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

				}
			});
		}

		@JavascriptInterface
		public void showCaptcha() {
			LogUtil.d("showCaptcha.....:  ");
			if (isFinishing()) return;

			String finalAppid = null;
			try {
				// A null link anywhere in this config chain throws here and finishes the activity.
				finalAppid = ChinaSdkConfig.getInstance().getAppConfig().getCaptcha().getAppID();
			} catch (Exception e) {
				e.printStackTrace();
				finish();
				return;
			}

			if (finalAppid == null) {
				finish();
				return;
			}

			// Copied to a final local so the anonymous Runnable can capture it.
			final String finalAppid2 = finalAppid;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Calls the page's showCapt function with the app id as a single-quoted string
					// argument.
					mWebView.loadUrl("javascript:showCapt('" + finalAppid2 + "')");
				}
			});

		}

		/**
		 * randstr and ticket are stored in UserManager before the success callback runs; finish
		 * only schedules the close, and with no callback set the result is stored and the screen
		 * closes without notification.
		 */
		public void checkCaptCha(String randstr, String ticket) {
			UserManager.getInstance().setRandstr(randstr);
			UserManager.getInstance().setTicket(ticket);
			ISDKTencentCodeCallback isdkTencentCodeCallback = FragmentCommonUtils.getInstance().getIsdkTencentCodeCallback();
			finish();
			if(isdkTencentCodeCallback !=null) {
				isdkTencentCodeCallback.onSuccess();
			}
		}
	}
}
