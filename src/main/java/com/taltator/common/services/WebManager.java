/*
 * Opens links in an external app and passes share and save results from native code into a web
 * page. Each public method posts its work to the UI thread of the game activity, or of the
 * foreground activity as fallback, because WebView and activity calls must run there. The result
 * methods turn a map into JSON and call the page's share or save JavaScript function on the
 * WebView set through setmWebview. When no WebView is set, they do nothing.
 */
package com.taltator.common.services;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.taltator.common.utils.GsonUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class WebManager {
    private static WebManager webManager;

    private WebView mWebview;

    public static WebManager getInstance() {
        if (webManager == null) {
            synchronized (WebManager.class) {
                if (webManager == null) {
                    webManager = new WebManager();
                }
            }
        }
        return webManager;
    }


    public WebView getmWebview() {
        return mWebview;
    }

    public void setmWebview(WebView mWebview) {
        this.mWebview = mWebview;
    }


    /**
     * Every method below calls runOnUiThread on this result without a null check, so a game or
     * foreground activity must exist first.
     */
    public Activity getActivity() {
        return SDKActivityManager.getInstance().getGameActivity();
    }

    /**
     * h5跳转
     */
    public void openBrowser(String url) {

        // Builds an ACTION_VIEW intent for the URL and starts it from the topmost activity, so the
        // system's default handler opens it; failures such as no matching app are printed and
        // ignored.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //系统默认的行为，用手机默认浏览器打开网页
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    SDKActivityManager.getInstance().getForgroundActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void shareFailed(int code, String msg) {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // evaluateJavascript needs the WebView set through setmWebview; without one, the
                // result is silently dropped.
                if (mWebview != null) {
                    // LinkedHashMap keeps insertion order, so the JSON lists R_CODE before R_MSG
                    // here.
                    Map<String, Object> objectMap = new LinkedHashMap<>();
                    objectMap.put("R_CODE", code);
                    objectMap.put("R_MSG", msg);
                    // The JSON is wrapped in single quotes, so the page's share function receives
                    // it as one string argument and must parse it itself. For example, code 2 and
                    // msg "fail" arrive as R_CODE 2 followed by R_MSG "fail".
                    String js = "javascript: share('" + GsonUtils.gsonToString(objectMap) + "')";
                    mWebview.evaluateJavascript(js, null);
                }
            }
        });
    }

    public void shareSuccess() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebview != null) {
                    Map<String, Object> objectMap = new LinkedHashMap<>();
                    // Success puts R_MSG first with code 0, the reverse of shareFailed's key
                    // order, so the page must read keys by name, not by position.
                    objectMap.put("R_MSG", "success");
                    objectMap.put("R_CODE", 0);
                    String js = "javascript: share('" + GsonUtils.gsonToString(objectMap) + "')";
                    mWebview.evaluateJavascript(js, null);
                }
            }
        });

    }

    public void saveImageSuccess() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebview != null) {
                    Map<String, Object> objectMap = new LinkedHashMap<>();
                    objectMap.put("R_MSG", "success");
                    objectMap.put("R_CODE", 0);
                    // Same reply shape as shareSuccess, but it goes to the page's save function
                    // instead of share.
                    String js = "javascript: save('" + GsonUtils.gsonToString(objectMap) + "')";
                    mWebview.evaluateJavascript(js, null);
                }
            }
        });

    }

    public void saveImageFailed(int code, String msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebview != null) {
                    Map<String, Object> objectMap = new LinkedHashMap<>();
                    objectMap.put("R_MSG", msg);
                    // The failure code and message pass through unchanged; with code 3, the page's
                    // save function receives R_MSG and then R_CODE 3.
                    objectMap.put("R_CODE", code);
                    String js = "javascript: save('" + GsonUtils.gsonToString(objectMap) + "')";
                    mWebview.evaluateJavascript(js, null);
                }
            }
        });
    }
}
