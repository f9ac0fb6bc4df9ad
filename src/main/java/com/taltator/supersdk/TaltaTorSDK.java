/*
 * Public facade for the game: a lazily created singleton whose methods each forward a request to
 * YSSuperManager. Most methods wrap the call in a Runnable handed to
 * YSSuperManager.runOnMainThread, so they return before the work runs. Results flow back through
 * the SdkCallBack stored by setCallBack, as exit's local fallback shows. queryErrorMsg,
 * queryInterface, getCADPA and the activity lifecycle hooks instead call the manager directly on
 * the caller's thread. login and pay also register the activity with the manager synchronously
 * before posting. The facade keeps no state besides its singleton; every parameter is captured by
 * the posted Runnable and read when it runs.
 */
package com.taltator.supersdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.taltator.common.utils.LogUtil;
import com.taltator.supersdk.model.params.GameRole;
import com.taltator.supersdk.model.params.PayParams;
import com.taltator.supersdk.model.share.ShareContent;
import com.taltator.supersdk.services.CallBackManager;
import com.taltator.supersdk.services.YSSuperManager;
import com.taltator.supersdk.utils.AggSDKToUnityResult;

import java.util.HashMap;

public class TaltaTorSDK {
    /**
     * Volatile is needed for the double-checked locking in getInstance: without it another thread
     * could see a reference to an object whose constructor has not finished.
     */
    private volatile static TaltaTorSDK INSTANCE;

    /**
     * Receives results as a key/value map; exit's fallback, for example, fills the keys R_CODE and
     * R_MSG.
     */
    public interface SdkCallBack {
        void onCallBack(HashMap<String, Object> result);
    }

    private TaltaTorSDK() {
    }

    /**
     * The first null check avoids taking the lock once the instance exists. The second check,
     * inside the lock, stops two threads that both saw null from each creating an instance.
     */
    public static TaltaTorSDK getInstance() {
        if (INSTANCE == null) {
            synchronized (TaltaTorSDK.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TaltaTorSDK();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The parameters are captured by the anonymous Runnable, so they are only passed on when the
     * posted task runs, not at the moment init is called.
     */
    public void init(Activity activity, String  pid, String  gameUrl) {

        YSSuperManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                YSSuperManager.getInstance().init(activity, pid, gameUrl);
            }
        });
    }

    public void share(Activity activity, ShareContent sharebean) {
        YSSuperManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                YSSuperManager.getInstance().share(activity, sharebean);
            }
        });
    }

    public void showCS(Activity activity, String player_name, String  player_uid, long player_create_time) {
        YSSuperManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                YSSuperManager.getInstance().showCS(activity, player_name, player_uid,player_create_time);
            }
        });
    }

    public void queryCSTicket(Activity activity, String player_uid) {

        YSSuperManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                YSSuperManager.getInstance().queryCSTicket(activity, player_uid);
            }
        });

    }

    public void clearDeviceCache(Activity activity) {

        YSSuperManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                YSSuperManager.getInstance().clearDeviceCache(activity);
            }
        });
    }

    public void login(Activity context) {
        // The activity is stored synchronously, before the login is posted, so the manager already
        // holds it by the time the posted task or any earlier-queued task runs.
        YSSuperManager.getInstance().setActivity(context);
        YSSuperManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                YSSuperManager.getInstance().login(context);
            }
        });
    }

    public void logout(Activity activity) {
        YSSuperManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Whether logout is supported is only logged; the manager's logout is called
                // either way.
                LogUtil.d("Call Logout:" + YSSuperManager.getInstance().toString() + ", isSupportLogout:" + YSSuperManager.getInstance().queryInterface("logout"));
                YSSuperManager.getInstance().logout(activity);
            }
        });
    }

    public void switchAccount(Activity activity) {
        YSSuperManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                YSSuperManager.getInstance().switchLogin(activity);
            }
        });
    }

    /**
     * Synchronous: the message is returned straight from the manager rather than delivered through
     * the callback.
     */
    public String queryErrorMsg(Activity activity,int errorCode) {
        return YSSuperManager.getInstance().queryErrorMsg(activity,errorCode);
    }

    public boolean queryInterface(String interfaceName) {
        // A null or empty name is answered false without asking the manager.
        if (TextUtils.isEmpty(interfaceName)) return false;
        return YSSuperManager.getInstance().queryInterface(interfaceName);

    }


    public void showUserCenter(Activity activity, String accountDeleteNotifyUrl, String accountRecoveredNotifyUrl) {
        YSSuperManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                YSSuperManager.getInstance().showUserCenter(activity,accountDeleteNotifyUrl,accountRecoveredNotifyUrl);
            }
        });
    }

    /**
     * Synchronous like queryErrorMsg; the string comes straight back from the manager.
     */
    public String getCADPA(Activity activity){
       return   YSSuperManager.getInstance().getCADPA(activity);
    }


    public void showNetworkTest(Activity activity, String server_url) {
        YSSuperManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                YSSuperManager.getInstance().showNetworkTest(activity, server_url);
            }
        });
    }

    public void showWebView(Activity mActivity, boolean hiddenNavgation, int orientation, int openType, String title, String url,String pid) {
        YSSuperManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                YSSuperManager.getInstance().showWebView(mActivity,  hiddenNavgation,   orientation,   openType,  title,  url, pid);
            }
        });
    }

    public void userEventUpload(Activity activity, String eventName, HashMap<String, String> property){
        YSSuperManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                YSSuperManager.getInstance().userEventUpload(activity, eventName, property);
            }
        });
    }

    public void  showSurvey(Activity mActivity,String activityId,String gameId,String notifyUrl)    {
        YSSuperManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                YSSuperManager.getInstance().showSurvey(mActivity, activityId, gameId, notifyUrl);
            }
        });
    }

    public void showCADPA(Activity activity) {
        YSSuperManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                YSSuperManager.getInstance().showCADPA(activity);
            }
        });
    }
    public void createRole(Activity activity, GameRole gameRole) {
        YSSuperManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                YSSuperManager.getInstance().createRole(activity, gameRole);
            }
        });
    }

    public void roleInfoUpload(Activity activity, GameRole gameRole) {
        YSSuperManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                YSSuperManager.getInstance().roleInfoUpload(activity, gameRole);
            }
        });
    }


    public void exit(Activity activity) {
        YSSuperManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // When the manager reports no "exit" interface, a success result is built here
                // instead. It is the buildExitResult map plus R_CODE 0 and a success message, and
                // it is sent at once to the callback registered through setCallBack. This path
                // therefore requires setCallBack to have been called before exit.
                if (!TaltaTorSDK.this.queryInterface("exit")) {
                    HashMap<String, Object> hashMap = AggSDKToUnityResult.buildExitResult();
                    hashMap.put("R_CODE",0);
                    hashMap.put("R_MSG","退出成功");
                    CallBackManager.getCallBack().onCallBack(hashMap);
                }else{
                    YSSuperManager.getInstance().exit(activity);
                }
            }
        });
    }

    public void pay(Activity context, PayParams data) {
        // As in login, the activity is registered synchronously before the payment request is
        // posted.
        YSSuperManager.getInstance().setActivity(context);
        YSSuperManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                YSSuperManager.getInstance().pay(context, data);
            }
        });
    }

    public void deleteAccount(Activity context, String account_delete_notify_url, String player_info) {
        YSSuperManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                YSSuperManager.getInstance().deleteAccount(context, account_delete_notify_url, player_info);
            }
        });
    }

    public void isRealNameAuth(Activity context) {
        YSSuperManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                YSSuperManager.getInstance().isRealNameAuth(context);
            }
        });
    }

    public void showAgreement(Activity activity, String[] typeArray) {
        // This is the only method that checks its input. A null activity, a null array or an empty
        // array returns silently, with nothing posted and no callback.
        if (activity == null || typeArray == null || typeArray.length == 0) {
            return;
        }
        YSSuperManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                YSSuperManager.getInstance().showAgreement(activity, typeArray);
            }
        });
    }

    public void isLogin(Activity context) {
        YSSuperManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                YSSuperManager.getInstance().isLogin(context);
            }
        });
    }

    public void updateGame(Activity context) {
        YSSuperManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                YSSuperManager.getInstance().updateGame(context);
            }
        });
    }

    public void queryTextLegality(Activity context, String content) {
        YSSuperManager.getInstance().runOnMainThread( new Runnable() {
            @Override
            public void run() {
                YSSuperManager.getInstance().queryTextLegality(context, content);
            }
        });
    }

    /**
     * Static, so it can be called before getInstance. The callback is kept in CallBackManager,
     * where exit's fallback reads it back.
     */
    public static void setCallBack(SdkCallBack callback) {
        CallBackManager.setCallBack(callback);
    }

    /**
     * The lifecycle hooks, down to onActivityResult, are not posted: each one reaches the manager
     * synchronously on the caller's thread.
     */
    public void onResume(Activity activity) {

        YSSuperManager.getInstance().onResume(activity);
    }

    public void onStop(Activity activity) {
        YSSuperManager.getInstance().onStop(activity);
    }

    public void onDestroy(Activity activity) {

        YSSuperManager.getInstance().onDestroy(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        YSSuperManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

}
