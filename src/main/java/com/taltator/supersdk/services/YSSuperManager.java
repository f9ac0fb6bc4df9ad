/*
 * A process-wide singleton that forwards game SDK calls and activity lifecycle events to one
 * IPlugin chosen at startup. initPlugins picks that plugin, reached from onAppAttachBaseContext or
 * lazily from getRealPlugin. It takes the ServiceLoader implementation whose channel id equals the
 * configured channel, or falls back to SimpleDefaultSDKChannel. Almost every public method is a
 * null-guarded pass-through, so calls made before a plugin is chosen are dropped or return an
 * empty string or false. The class also keeps the current Application and Activity, keeps
 * SDKActivityManager's activity list in step through lifecycle callbacks, and posts work to the
 * main thread.
 */
package com.taltator.supersdk.services;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taltator.common.config.SdkConfig;
import com.taltator.common.model.params.SDKConfigSettings;
import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.utils.CommonUtil;
import com.taltator.common.utils.GsonUtils;
import com.taltator.common.utils.LogUtil;
import com.taltator.supersdk.model.params.GameRole;
import com.taltator.supersdk.model.params.PayParams;
import com.taltator.supersdk.model.share.ShareContent;
import com.taltator.supersdk.plugin.base.IPlugin;
import com.taltator.supersdk.plugin.impl.SimpleDefaultSDKChannel;

import java.util.HashMap;
import java.util.ServiceLoader;

public class YSSuperManager {
    /**
     * Bound to the main looper in the constructor, so runOnMainThread reaches the UI thread
     * whichever thread calls it.
     */
    private final Handler mainThreadHandler;
    /**
     * Last activity handed over by doInit, setActivity or attachBaseContext; showWebView and
     * showSurvey pass this one to the plugin rather than their own argument.
     */
    private Activity activity;
    private Application application;
    /**
     * Stays null until initPlugins picks a plugin, and every forwarding method checks it before
     * calling through.
     */
    private IPlugin realPlugin;
    /**
     * Changed only through setmSdkInitFlag; init does not set it, so isInit reports whatever the
     * caller last stored.
     */
    private boolean mSdkInitFlag;


    /**
     * volatile together with the double-checked lock in getInstance makes other threads see a
     * fully built instance rather than a partly constructed one.
     */
    private static volatile YSSuperManager INSTANCE;
    /**
     * Filled by parseSDKConfigSettings or the setter; initPlugins reads its config from SdkConfig
     * into a local of the same name, so plugin selection does not update this field.
     */
    private SDKConfigSettings sdkConfigSettings;

    private YSSuperManager() {
        mainThreadHandler = new Handler(Looper.getMainLooper());

    }


    public boolean isInit() {
        if (!mSdkInitFlag) {
            LogUtil.e("SDK未初始化");
        }
        return mSdkInitFlag;
    }


    public void setmSdkInitFlag(boolean isInit) {
        this.mSdkInitFlag = isInit;
    }

    /**
     * The first null check avoids locking once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static YSSuperManager getInstance() {
        if (INSTANCE == null) {
            synchronized (YSSuperManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new YSSuperManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Selects the plugin lazily from the stored application. If no application has been stored
     * yet, initPlugins returns at once and this still returns null.
     */
    public IPlugin getRealPlugin() {
        if (realPlugin == null) {
            initPlugins(application);
        }
        return realPlugin;
    }

    public SDKConfigSettings getSdkConfigSettings() {
        return sdkConfigSettings;
    }

    public void setSdkConfigSettings(SDKConfigSettings sdkConfigSettings) {
        this.sdkConfigSettings = sdkConfigSettings;
    }


    /**
     * 初始化sdk。
     */
    public void init(Activity activity, String pid, String gameUrl) {
        this.doInit(activity, pid, gameUrl);
    }


    /**
     * The activity is stored and registered with SDKActivityManager even when no plugin exists
     * yet. pid and gameUrl reach the plugin only inside the map, under the keys "pid" and
     * "gameUrl".
     */
    private void doInit(Activity activity, String pid, String gameUrl) {
        this.activity = activity;
        HashMap<String, Object> extraParams = new HashMap<String, Object>();
        SDKActivityManager.getInstance().setGameActivity(activity);
        extraParams.put("gameUrl", gameUrl);
        extraParams.put("pid", pid);
        if (realPlugin != null) {
            realPlugin.init(activity, extraParams);
        }
    }

    public void login(Activity activity) {
        if (realPlugin != null) {
            realPlugin.login(activity);
        }
    }

    /**
     * The activity argument is not used; without a plugin the result is an empty string.
     */
    public String getCADPA(Activity activity) {
        if (realPlugin != null) {
            return realPlugin.getCADPA();
        }
        return "";
    }

    public void updateGame(Activity activity) {
        if (realPlugin != null) {
            realPlugin.updateGame(activity);
        }
    }

    public void isLogin(Activity activity) {
        if (realPlugin != null) {
            realPlugin.isLogin(activity);
        }
    }

    public void showNetworkTest(Activity activity, String gameServerUrl) {
        if (realPlugin != null) {
            realPlugin.showNetworkTest(activity, gameServerUrl);
        }
    }

    /**
     * The stored activity is passed instead of the argument, so the plugin receives null if init,
     * setActivity or attachBaseContext never ran.
     */
    public void showWebView(Activity activity, boolean hiddenNavigation, int orientation, int openType, String title, String url, String pid) {
        if (realPlugin != null) {
            realPlugin.showWebView(this.activity, hiddenNavigation, orientation, openType, title, url, pid);
        }
    }

    public void showSurvey(Activity activity, String activityId, String gameUid, String notifyUrl) {
        if (realPlugin != null) {
            realPlugin.showSurvey(this.activity, activityId, gameUid, notifyUrl);
        }
    }

    public void showCADPA(Activity activity) {
        if (realPlugin != null) {
            realPlugin.showCADPA(activity);
        }
    }

    public void share(Activity activity, ShareContent shareContent) {
        if (realPlugin != null) {
            realPlugin.share(activity, shareContent);
        }
    }

    public void deleteAccount(Activity activity, String accountDeleteNotifyUrl, String playerInfo) {
        if (realPlugin != null) {
            realPlugin.deleteAccount(activity, accountDeleteNotifyUrl, playerInfo);
        }
    }

    public void isRealNameAuth(Activity activity) {
        if (realPlugin != null) {
            realPlugin.isRealNameAuth(activity);
        }
    }

    public void logout(Activity activity) {
        if (realPlugin != null) {
            realPlugin.logout(activity);
        }
    }


    public void showCS(Activity activity, String playerName, String playerUid, long playerCreateTime) {
        if (realPlugin != null) {
            realPlugin.showCS(activity, playerName, playerUid, playerCreateTime);
        }
    }

    public void queryCSTicket(Activity activity, String playerUid) {
        if (realPlugin != null) {
            realPlugin.queryCSTicket(activity, playerUid);
        }
    }

    /**
     * Maps onto the plugin's switchAccount.
     */
    public void switchLogin(Activity activity) {
        if (realPlugin != null) {
            realPlugin.switchAccount(activity);
        }
    }

    public void showUserCenter(Activity activity, String accountDeleteNotifyUrl, String accountRecoveredNotifyUrl) {
        if (realPlugin != null) {
            realPlugin.showUserCenter(activity, accountDeleteNotifyUrl, accountRecoveredNotifyUrl);
        }
    }

    public void pay(Activity activity, PayParams payParams) {
        if (realPlugin != null) {
            realPlugin.pay(activity, payParams);
        }
    }

    public void createRole(Activity activity, GameRole gameRole) {
        if (realPlugin != null) {
            realPlugin.createRole(activity, gameRole);
        }
    }

    public void roleInfoUpload(Activity activity, GameRole gameRole) {
        if (realPlugin != null) {
            realPlugin.roleInfoUpload(activity, gameRole);
        }
    }

    /**
     * Reports false for every name while no plugin has been chosen.
     */
    public boolean queryInterface(String interfaceName) {
        if (realPlugin != null) {
            return realPlugin.queryInterface(interfaceName);
        }
        return false;
    }

    public void exit(Activity activity) {
        if (realPlugin != null) {
            realPlugin.exit(activity);
        }
    }


    public void clearDeviceCache(Activity activity) {
        if (realPlugin != null) {
            realPlugin.clearDeviceCache(activity);
        }
    }

    public void userEventUpload(Activity activity, String eventName, HashMap<String, String> properties) {
        if (realPlugin != null) {
            realPlugin.userEventUpload(activity, eventName, properties);
        }
    }

    public String queryErrorMsg(Activity activity, int code) {
        if (realPlugin != null) {
            return realPlugin.queryErrorMsg(activity, code);
        }
        return "";
    }

    /**
     * Returns the chosen plugin's own channel id, which with the fallback plugin is whatever
     * SimpleDefaultSDKChannel reports, not necessarily the configured channel.
     */
    public String getCurrChannel() {
        if (realPlugin != null) {
            return realPlugin.getChannelID();
        }
        return "";
    }

    public void showAgreement(Activity activity, String[] args) {
        if (realPlugin != null) {
            realPlugin.showAgreement(activity, args);
        }
    }

    public void queryTextLegality(Activity activity, String text) {
        if (realPlugin != null) {
            realPlugin.queryTextLegality(activity, text);
        }
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * A null app is ignored. The plugin's onAppCreate and initChannel are called only if a plugin
     * was already chosen, so onAppAttachBaseContext has to run first or the plugin never gets
     * these calls.
     */
    public void onAppCreate(Application app) {
        if (app == null) {
            return;
        }
        this.application = app;
        SDKActivityManager.getInstance().setApp(app);
        if (realPlugin != null) {
            realPlugin.onAppCreate(app);
            realPlugin.initChannel(application);
        }
        LogUtil.d("YSSuperApplication onAppCreate");
        // Each call registers another listener, so calling onAppCreate twice makes addActivity and
        // removeActivity run twice per activity. Only creation and destruction are tracked; the
        // other events are ignored.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                SDKActivityManager.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                SDKActivityManager.getInstance().removeActivity(activity);
            }
        });
    }

    public void onAppConfigurationChanged(Application app, Configuration newConfig) {

    }

    /**
     * The plugin is chosen here, during the Application's attachBaseContext, which runs before its
     * onCreate, so the plugin is in place when onAppCreate forwards to it.
     */
    public void onAppAttachBaseContext(Application app, Context base) {
        if (app != null) {
            initPlugins(app);
        }
    }

    /**
     * post queues the runnable on the main looper, so even a caller already on the main thread
     * sees it run later, not inline.
     */
    public void runOnMainThread(Runnable runnable) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else {
            if (activity != null) {
                activity.runOnUiThread(runnable);
            }
        }
    }


    public String getYSSuperServerURL() {
        return "";
    }

    /**
     * Reads SDKConfigSettings.json from assets and parses it with Gson into the cached field. Any
     * exception prints the stack trace and returns null. If the read or the parse throws, the
     * field keeps its previous value.
     */
    public SDKConfigSettings parseSDKConfigSettings(Context context) {
        try {
            String contents = CommonUtil.readStringFromAssets(context, "SDKConfigSettings.json");
            sdkConfigSettings = GsonUtils.gsonToBean(contents, SDKConfigSettings.class);
            return sdkConfigSettings;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void onTerminate() {

    }

    // Picks the plugin whose channel id matches the configured channel, falling back to the default channel.
    private void initPlugins(Application app) {
        // The whole selection is inside the try, so any exception while reading config or loading
        // plugins ends in the fallback plugin rather than leaving realPlugin null.
        try {
            if (app == null) {
                return;
            }
            // Selection happens once; after a plugin is set, later calls do nothing.
            if (realPlugin == null) {
                // The settings come from SdkConfig and are stored back into it, so other code
                // reading SdkConfig sees the same object used for selection.
                SDKConfigSettings sdkConfigSettings = SdkConfig.getInstance().getSDKConfigSettings(app);
                SdkConfig.getInstance().setSdkConfigSettings(sdkConfigSettings);
                // A null config or an empty channel skips the scan and drops through to the
                // fallback.
                if (sdkConfigSettings != null && !TextUtils.isEmpty(sdkConfigSettings.getChannel())) {
                    // ServiceLoader creates the registered IPlugin implementations lazily as the
                    // loop advances, and the first whose channel id equals the configured one
                    // wins. For example, if the channel is "abc" and providers report "def" and
                    // then "abc", the second is chosen and no others are created; with no match
                    // the loop ends and the fallback is used.
                    ServiceLoader<IPlugin> sdkChannels = ServiceLoader.load(IPlugin.class);
                    for (IPlugin plugin : sdkChannels) {
                        if (sdkConfigSettings.getChannel().equals(plugin.getChannelID())) {
                            realPlugin = plugin;
                            return;
                        }
                    }
                }
                // Reached when the channel was missing or no loaded plugin matched it.
                if (realPlugin == null) {
                    realPlugin = new SimpleDefaultSDKChannel();
                }

            }
        } catch (Exception exception) {
            exception.printStackTrace();
            // An exception anywhere above still leaves a usable plugin.
            realPlugin = new SimpleDefaultSDKChannel();
        }
    }


    /**
     * The game activity has to forward its own lifecycle calls through these methods; they reach
     * the plugin only once one is chosen.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        if (realPlugin != null) {
            realPlugin.onCreate(activity, savedInstanceState);
        }
    }

    public void onStart(Activity activity) {
        if (realPlugin != null) {
            realPlugin.onStart(activity);
        }
    }

    public void onResume(Activity activity) {
        if (realPlugin != null) {
            realPlugin.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        if (realPlugin != null) {
            realPlugin.onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        if (realPlugin != null) {
            realPlugin.onStop(activity);
        }
    }

    public void onRestart(Activity activity) {
        if (realPlugin != null) {
            realPlugin.onRestart(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (realPlugin != null) {
            realPlugin.onDestroy(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (realPlugin != null) {
            realPlugin.onNewIntent(activity, intent);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (realPlugin != null) {
            realPlugin.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permission, int[] grantResults) {
        if (realPlugin != null) {
            realPlugin.onRequestPermissionsResult(activity, requestCode, permission, grantResults);
        }
    }

    /**
     * Only records the activity; base is ignored and the plugin is not told.
     */
    public void attachBaseContext(Activity activity, Context base) {
        this.activity = activity;
    }

    /**
     * Always 0 here; getSubChannelName likewise always returns an empty string.
     */
    public int getSubChannel() {
        return 0;
    }

    public String getSubChannelName() {
        return "";
    }

}
