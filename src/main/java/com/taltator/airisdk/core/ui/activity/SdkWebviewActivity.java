/*
 * Shows a web page in an activity configured by intent extras: title, URL, orientation and whether
 * the title bar is hidden. initDatas reads the extras, and initViews binds the views, publishes
 * the WebView to WebManager and wraps it in a WebViewWrapper that loads the URL. The wrapper
 * reports back through callbacks for going back, closing, and finishing the load, which swaps the
 * placeholder view for the WebView. onCreate applies orientation and display-cutout settings, and
 * in portrait fits the WebView's margins to the cutout. The back key and back icon walk the page
 * history before closing, and lifecycle events and activity results are forwarded to the wrapper.
 */
package com.taltator.airisdk.core.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.taltator.airisdk.core.base.BaseActivity;
import com.taltator.supersdk.services.WebViewWrapper;
import com.taltator.common.listener.ISDKWebViewCallback;
import com.taltator.common.services.WebManager;
import com.taltator.common.utils.LogUtil;
import com.taltator.common.utils.WebviewKeyboardUtils;
import com.taltator.core.R;

public class SdkWebviewActivity extends BaseActivity {
    private ImageView iv_close;
    private WebView mWebView;
    private String title, url;
    private TextView tv_title;
    private ImageView iv_back;
    private WebViewWrapper webViewWrapper;
    private View bankView;
    private ProgressBar progressBar;
    private ViewGroup root_layout, title_layout;
    private int orientation = 0;//0:跟随手机，1：横屏，2竖屏
    private boolean hiddenNavgation;//是否隐藏顶部的导航栏
    /**
     * Pending tasks are removed in onDestroy so the delayed keyboard helper does not run after the
     * activity is gone.
     */
    private final Handler handler = new Handler();

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No orientation is requested on API 26 and 27; elsewhere value 0 also leaves the default.
        // This reads orientation after super.onCreate, so it holds the intent value only if
        // initDatas has run by then.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O && Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1) {
            if (orientation == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (orientation == 2) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {//android如果是>= 9.0则用刘海屏的规则
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // SHORT_EDGES lets the window draw into the cutout area along the screen's short
            // edges.
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        //如果是竖屏 则处理刘海屏的显示问题
        if (orientation == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Only in portrait on API 28+, the WebView's margins are set to the cutout's safe
                // insets. Example: a notch with a top safe inset of 80 px gives margins 0, 80, 0,
                // 0.
                root_layout.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                        if (insets == null) {
                            return null;
                        }
                        DisplayCutout displayCutout = insets.getDisplayCutout();
                        if (displayCutout != null) {
                            int left = displayCutout.getSafeInsetLeft();
                            int top = displayCutout.getSafeInsetTop();
                            int right = displayCutout.getSafeInsetRight();
                            int bottom = displayCutout.getSafeInsetBottom();
                            // The cast needs the WebView's parent to be a ConstraintLayout, or it
                            // throws ClassCastException.
                            ConstraintLayout.LayoutParams topLayoutParams = (ConstraintLayout.LayoutParams) mWebView.getLayoutParams();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    topLayoutParams.setMargins(left, top, right, bottom);
                                }
                            });
                        }
                        // Consuming the system window insets stops them from being applied again
                        // further down the view tree.
                        return insets.consumeSystemWindowInsets();
                    }
                });
            }
        } else {
            LogUtil.d(".....");
        }
        // The keyboard helper is attached 1500 ms after creation rather than at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WebviewKeyboardUtils.assistActivity(SdkWebviewActivity.this);
            }
        }, 1500);
    }

    @Override
    public void initDatas() {
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("sdk_title");
            url = intent.getStringExtra("sdk_url");
            // Unlike the other extras, this key has no sdk_ prefix; a missing value gives 0.
            orientation = intent.getIntExtra("orientation", 0);
            hiddenNavgation = intent.getBooleanExtra("sdk_hiddenNavgation", false);
        }
    }

    @Override
    public void initViews() {
        iv_close = findViewById(R.id.iv_close);
        mWebView = findViewById(R.id.webview);
        tv_title = findViewById(R.id.title);
        title_layout = findViewById(R.id.title_layout);
        root_layout = findViewById(R.id.rootLayout);
        bankView = findViewById(R.id.bank_view);
        iv_back = findViewById(R.id.iv_back);
        // WebManager keeps this WebView until onDestroy sets it back to null.
        WebManager.getInstance().setmWebview(mWebView);
        if (hiddenNavgation) {
            title_layout.setVisibility(View.GONE);
        }
        progressBar = findViewById(R.id.progress_bar);
        webViewWrapper = new WebViewWrapper(this, mWebView, progressBar, new ISDKWebViewCallback() {
            @Override
            public void goBack() {
                webViewWrapper.goBack();
            }

            @Override
            public void close() {
                finish();
            }

            @Override
            public void complete() {
                // Load completion hides the placeholder view and shows the WebView.
                if (bankView != null) {
                    bankView.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                }
            }

        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webViewWrapper != null) {
                    // Back pages through history first and closes the activity only when there is
                    // no page to return to.
                    if (webViewWrapper.canGoBack()) {
                        webViewWrapper.goBack();
                    } else {
                        finish();
                    }
                }
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (title != null) {
            tv_title.setText("" + title);
        }
        // Without a URL the activity finishes immediately.
        if (this.url != null) {
            webViewWrapper.loadUrl(this.url);
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only while history exists; otherwise the default handling
        // closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webViewWrapper != null && webViewWrapper.canGoBack()) {
            webViewWrapper.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webViewWrapper != null) {
            webViewWrapper.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webViewWrapper != null) {
            webViewWrapper.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
        if (webViewWrapper != null) {
            // WebManager's reference is cleared before the wrapper is destroyed.
            WebManager.getInstance().setmWebview(null);
            webViewWrapper.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webViewWrapper != null) {
            webViewWrapper.onActivityResult(requestCode, resultCode, data);
        }
    }
}
