/*
 * Hosts a full-screen WebView page whose title, URL, orientation and title-bar visibility arrive
 * as Intent extras. initDatas reads the extras, and initViews binds the views, registers the
 * WebView with WebManager and hands loading to a WebViewWrapper. onCreate then applies the
 * requested orientation, the cutout layout and a delayed keyboard helper. Back navigation, from
 * the back icon or the hardware key, walks the page history before closing the screen. Lifecycle
 * and activity-result calls are passed on to the wrapper, and onDestroy unregisters the WebView
 * and cancels pending handler work.
 */
package com.taltator.supersdk.ui.activity;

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

import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.taltator.common.listener.ISDKWebViewCallback;
import com.taltator.common.services.WebManager;
import com.taltator.common.utils.LogUtil;
import com.taltator.common.utils.WebviewKeyboardUtils;
import com.taltator.supersdk.R;
import com.taltator.supersdk.base.BaseActivity;
import com.taltator.supersdk.services.WebViewWrapper;

public class SdkWebviewActivity extends BaseActivity {
    private ImageView iv_back, iv_close;
    private String title, url;
    /**
     * 0 means no orientation request, 1 asks for landscape and 2 for portrait; 2 also turns on the
     * cutout margin handling in onCreate.
     */
    private int orientation = 0;
    private boolean hiddenNavgation;
    private WebView mWebView;
    private ProgressBar progressBar;
    private TextView tv_title;
    private ViewGroup title_layout;
    private ViewGroup root_layout;
    /**
     * Placeholder shown in place of the page until the wrapper's complete callback hides it and
     * reveals the WebView.
     */
    private View bankView;
    private WebViewWrapper webViewWrapper;
    /**
     * Carries the delayed keyboard helper; its queue is cleared in onDestroy so the helper cannot
     * run on a destroyed screen.
     */
    private final Handler mHandler = new Handler();


    @Override
    protected int getContentLayoutId() {
        return R.layout.agg_activity_webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 26 and 27 no orientation is requested at all; on other levels 1 locks landscape
        // and 2 locks portrait. The orientation field must already hold the Intent extra at this
        // point, because the default 0 requests nothing.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O ||
                Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
        } else {
            if (orientation == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (orientation == 2) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        // From API 28 the window may draw into the short-edge cutout area, which is why the insets
        // below are needed.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
        }
        if (orientation == 2) {
            if (Build.VERSION.SDK_INT >= 28) {
                // In portrait on API 28 and later, the WebView's margins are set to the cutout's
                // safe insets, so page content sits clear of the cutout; root_layout must already
                // be bound here.
                root_layout.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    @RequiresApi(api = Build.VERSION_CODES.P)
                    @Override
                    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                        final DisplayCutout displayCutout = insets.getDisplayCutout();
                        if (displayCutout != null) {
                            final int left = displayCutout.getSafeInsetLeft();
                            final int top = displayCutout.getSafeInsetTop();
                            final int right = displayCutout.getSafeInsetRight();
                            final int bottom = displayCutout.getSafeInsetBottom();
                            // The WebView's parent must be a ConstraintLayout for this cast to
                            // succeed.
                            final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mWebView.getLayoutParams();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    layoutParams.setMargins(left, top, right, bottom);
                                }
                            });
                        }
                        return insets.consumeSystemWindowInsets();
                    }
                });
            }
        } else {
            LogUtil.d(".....");
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WebviewKeyboardUtils.assistActivity(SdkWebviewActivity.this);
            }
        }, 1500);
    }

    /**
     * Missing extras leave title and url null, orientation 0 and the title bar shown.
     */
    @Override
    public void initDatas() {
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("sdk_title");
            url = intent.getStringExtra("sdk_url");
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
        // Publishes this WebView through the WebManager singleton; onDestroy sets it back to null.
        WebManager.getInstance().setmWebview(mWebView);
        if (hiddenNavgation) {
            title_layout.setVisibility(View.GONE);
        }
        progressBar = findViewById(R.id.progress_bar);
        // The wrapper drives loading and progress; its callbacks let the page step back, close
        // this screen, or signal that loading is complete.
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
                if (bankView != null) {
                    bankView.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Back icon: step one page back when history exists, otherwise close the screen.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webViewWrapper != null) {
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
            tv_title.setText(title + "");
        }
        // With no URL there is nothing to show, so the screen closes straight away.
        if (url != null) {
            webViewWrapper.loadUrl(url);
        } else {
            finish();
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when the wrapper can step back in history; otherwise the
        // default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webViewWrapper != null) {
                if (webViewWrapper.canGoBack()) {
                    webViewWrapper.goBack();
                    return true;
                }
            }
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
        super.onDestroy();
        // Drops the pending keyboard-helper runnable if the screen is destroyed within the 1500 ms
        // delay.
        mHandler.removeCallbacksAndMessages(null);
        if (webViewWrapper != null) {
            // The global WebView reference is cleared before the wrapper tears the view down.
            WebManager.getInstance().setmWebview(null);
            webViewWrapper.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from activities started on the page's behalf are passed on to the wrapper.
        if (webViewWrapper != null) {
            webViewWrapper.onActivityResult(requestCode, resultCode, data);
        }
    }

}
