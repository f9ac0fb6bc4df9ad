/*
 * Turns results from the underlying SDK into result maps for the game side and hands each one to
 * the callback registered with CallBackManager. Each method starts from a template built by
 * AggSDKToUnityResult, fills in R_CODE (0 on success) and R_MSG, then adds keys for that
 * operation. Init, login, logout, exit, destroy-user and pay results are posted to the main
 * looper. Real-name, login-state and text-legality queries call the callback straight away on the
 * caller's thread. Some methods also change shared state first: they set init flags, clear the
 * logged-in user and game role, stop level timers, or record trace events.
 */
package com.taltator.supersdk.services;

import android.os.Handler;
import android.os.Looper;

import com.taltator.common.config.SdkConfig;
import com.taltator.common.model.bean.OrderInfo;
import com.taltator.common.model.bean.PayInfo;
import com.taltator.common.services.UserManager;
import com.taltator.supersdk.data.RLevelHelp;
import com.taltator.supersdk.data.TraceManager;
import com.taltator.supersdk.utils.AggSDKToUnityResult;

import java.util.HashMap;

public class SDKCallBackManager {

    /**
     * Single instance, built on the first getInstance call and reused for the life of the process.
     */
    private static SDKCallBackManager sdkCallBackManager;

    /**
     * Bound to the main looper in the constructor, so it is set from construction on. The activity
     * fallback in runOnMainThread only runs if this field is null.
     */
    private Handler mainThreadHandler;

    private SDKCallBackManager() {
        mainThreadHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Double-checked locking: the unlocked check skips the lock once the instance exists, and the
     * locked check stops two threads that race past the first check from building two instances.
     */
    public static SDKCallBackManager getInstance() {

        if (sdkCallBackManager == null) {
            synchronized (SDKCallBackManager.class) {
                if (sdkCallBackManager == null) {
                    sdkCallBackManager = new SDKCallBackManager();
                }
            }
        }
        return sdkCallBackManager;
    }

    /**
     * post() queues the runnable, so it runs on a later turn of the main loop even when the caller
     * is already on the main thread. If both the handler and the activity are null, the runnable
     * is dropped without notice.
     */
    public void runOnMainThread(Runnable runnable) {

        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else {
            if (YSSuperManager.getInstance().getActivity() != null) {
                YSSuperManager.getInstance().getActivity().runOnUiThread(runnable);
            }
        }
    }

    public void initSuccessCallBack(String channel) {

        // Declared final because the anonymous Runnable below captures it; the map is filled fully
        // before it is posted.
        final HashMap mapResult = AggSDKToUnityResult.buildInitResult();
        mapResult.put("R_CODE", 0);
        mapResult.put("R_MSG", "success");
        mapResult.put("SDK_PID", SdkConfig.getInstance().getPID());
        mapResult.put("CHANNEL", channel);
        // Both init flags are set before the callback is queued, so code run from the callback
        // already sees the SDK as initialized.
        InitManager.getInstance().setmSdkInitFlag(true);
        YSSuperManager.getInstance().setmSdkInitFlag(true);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                CallBackManager.getCallBack().onCallBack(mapResult);
            }
        });
        // Called after post() returns; when this runs on the main thread, the init trace is
        // recorded before the queued callback runs.
        TraceManager.getInstance().eventInit();
    }

    public void initFailedCallBack(int code, String msg, String channel) {

        final HashMap mapResult = AggSDKToUnityResult.buildInitResult();
        mapResult.put("R_CODE", code);
        mapResult.put("R_MSG", msg);
        mapResult.put("SDK_PID", SdkConfig.getInstance().getPID());
        mapResult.put("CHANNEL", channel);
        // A failed init clears both flags, so an earlier success does not stay in effect.
        InitManager.getInstance().setmSdkInitFlag(false);
        YSSuperManager.getInstance().setmSdkInitFlag(false);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                CallBackManager.getCallBack().onCallBack(mapResult);
            }
        });
    }

    public void loginSuccessCallBack(long uid, String token, String extra, String channel) {

        final HashMap mapResult = AggSDKToUnityResult.buildLoginResult();
        mapResult.put("R_MSG", "success");
        mapResult.put("R_CODE", 0);
        // The numeric uid is sent as a string, e.g. 10086 becomes "10086".
        mapResult.put("LOGIN_UID", String.valueOf(uid));
        mapResult.put("LOGIN_TOKEN", token);
        mapResult.put("CHANNEL", channel);
        // The login trace uses a fixed label, not the channel argument.
        TraceManager.getInstance().eventUserLogin("bilibili");
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                CallBackManager.getCallBack().onCallBack(mapResult);
            }
        });
    }

    public void loginFailedCallBack(int code, String msg) {

        // Failure results carry only code and message, with no uid, token or channel keys.
        final HashMap mapResult = AggSDKToUnityResult.buildLoginResult();
        mapResult.put("R_MSG", msg);
        mapResult.put("R_CODE", code);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                CallBackManager.getCallBack().onCallBack(mapResult);
            }
        });
    }

    public void logoutSuccessCallBack() {

        // Level timers stop before the user is cleared. The current user and game role are set to
        // null before the callback is queued, so the game sees a logged-out state when it handles
        // the result.
        RLevelHelp.getInstance().stopAllTimer();
        final HashMap mapResult = AggSDKToUnityResult.buildLogoutAccountResult();
        mapResult.put("R_CODE", 0);
        mapResult.put("R_MSG", "success");
        TraceManager.getInstance().eventUserSwitchAccount();
        UserManager.getInstance().setCurrLoginedUser(null);
        LoginManager.getInstance().setGameRole(null);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                CallBackManager.getCallBack().onCallBack(mapResult);
            }
        });
    }

    public void logoutFailedCallBack(int code, String msg) {

        final HashMap mapResult = AggSDKToUnityResult.buildLogoutAccountResult();
        mapResult.put("R_CODE", code);
        mapResult.put("R_MSG", msg);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                CallBackManager.getCallBack().onCallBack(mapResult);
            }
        });
    }

    public void exitSuccessCallBack() {

        // Exit reports success only; it does not touch user, role or trace state.
        final HashMap mapResult = AggSDKToUnityResult.buildExitResult();
        mapResult.put("R_CODE", 0);
        mapResult.put("R_MSG", "success");
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                CallBackManager.getCallBack().onCallBack(mapResult);
            }
        });

    }

    public void destroyUserSuccessCallBack() {

        // Like logout, but with no timer stop and no trace event. The user and role are cleared
        // before the result is queued.
        UserManager.getInstance().setCurrLoginedUser(null);
        final HashMap mapResult = AggSDKToUnityResult.buildDestroyUserResult();
        mapResult.put("R_CODE", 0);
        mapResult.put("R_MSG", "success");
        LoginManager.getInstance().setGameRole(null);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                CallBackManager.getCallBack().onCallBack(mapResult);
            }
        });
    }

    public void destroyUserFailedCallBack(int code, String msg) {

        // On failure the logged-in user and game role are left as they were.
        final HashMap mapResult = AggSDKToUnityResult.buildDestroyUserResult();
        mapResult.put("R_CODE", code);
        mapResult.put("R_MSG", msg);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                CallBackManager.getCallBack().onCallBack(mapResult);
            }
        });
    }

    /**
     * Unlike the login and pay results, the query results below are not posted; the callback runs
     * at once on whatever thread calls this method.
     */
    public void queryIsRealNameSuccess(boolean isRealName) {

        HashMap<String, Object> map = AggSDKToUnityResult.buildQueryRealNameResult();
        map.put("R_CODE", 0);
        map.put("R_MSG", "success");
        map.put("REAL_NAME_AUTH", isRealName);
        CallBackManager.getCallBack().onCallBack(map);
    }

    public void queryIsRealNameFailed(int code, String msg) {

        HashMap<String, Object> map = AggSDKToUnityResult.buildQueryRealNameResult();
        map.put("R_CODE", code);
        map.put("R_MSG", msg);
        // REAL_NAME_AUTH is set to false on failure too, so the key is in every real-name result.
        map.put("REAL_NAME_AUTH", false);
        CallBackManager.getCallBack().onCallBack(map);
    }

    public void queryIsLoginFailed(int code, String msg) {

        HashMap<String, Object> map = AggSDKToUnityResult.buildQueryIsLoginResult();
        map.put("R_CODE", code);
        map.put("R_MSG", msg);
        // LOGINED is always present; on failure it reads false, whatever the real session state
        // is.
        map.put("LOGINED", false);
        CallBackManager.getCallBack().onCallBack(map);
    }

    public void queryIsLoginSuccess(boolean isLogined) {

        HashMap<String, Object> map = AggSDKToUnityResult.buildQueryIsLoginResult();
        map.put("R_CODE", 0);
        map.put("R_MSG", "success");
        map.put("LOGINED", isLogined);
        CallBackManager.getCallBack().onCallBack(map);
    }

    /**
     * Order and pay details come from the state PayManager holds for the current purchase. Each
     * one is optional, so a missing PayInfo or OrderInfo just leaves its keys out.
     */
    public void payFailed(int code, String msg) {

        final HashMap mapResult = AggSDKToUnityResult.buildPayResult();
        mapResult.put("R_MSG", msg);
        mapResult.put("R_CODE", code);

        PayInfo payInfo = PayManager.getInstance().getPayInfo();
        OrderInfo orderInfo = PayManager.getInstance().getOrderInfo();
        if (payInfo != null) {
            mapResult.put("EXTRA_DATA", payInfo.getExtraData());
            // The price is made a string by concatenation with an empty string, so the game gets
            // PAY_AMOUNT as text.
            mapResult.put("PAY_AMOUNT", "" + payInfo.getPrice());
        }
        if (orderInfo != null) {
            mapResult.put("ORDER_ID", orderInfo.getOrderNo());
        }
        TraceManager.getInstance().eventUserPayFailed();
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                CallBackManager.getCallBack().onCallBack(mapResult);
            }
        });
    }

    public void paySuccess() {

        // Builds the same keys as payFailed, from the same PayManager state, but records a
        // checkout trace instead of a failure trace.
        final HashMap mapResult = AggSDKToUnityResult.buildPayResult();
        mapResult.put("R_MSG", "success");
        mapResult.put("R_CODE", 0);

        OrderInfo orderInfo = PayManager.getInstance().getOrderInfo();
        PayInfo payInfo = PayManager.getInstance().getPayInfo();
        if (orderInfo != null) {
            mapResult.put("ORDER_ID", orderInfo.getOrderNo());
        }
        if (payInfo != null) {
            mapResult.put("EXTRA_DATA", payInfo.getExtraData());
            mapResult.put("PAY_AMOUNT", "" + payInfo.getPrice());
        }
        TraceManager.getInstance().eventUserPayCheckout();
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                CallBackManager.getCallBack().onCallBack(mapResult);
            }
        });
    }

    public void queryTextLegalityFailed(int code, String msg, String text) {
        HashMap<String, Object> map = AggSDKToUnityResult.buildCheckTextResult();
        map.put("R_CODE", code);
        map.put("R_MSG", msg);
        // The checked text is sent back with the result so the caller can match it to its request;
        // failures carry no LEGALITY key.
        map.put("SOURCE_TEXT", text);
        CallBackManager.getCallBack().onCallBack(map);
    }

    public void queryTextLegalitySuccess(boolean extraInfo, String text) {
        HashMap<String, Object> map = AggSDKToUnityResult.buildCheckTextResult();
        map.put("R_CODE", 0);
        map.put("R_MSG", "success");
        // The boolean parameter is reported as the LEGALITY verdict.
        map.put("LEGALITY", extraInfo);
        map.put("SOURCE_TEXT", text);
        CallBackManager.getCallBack().onCallBack(map);
    }
}
