package com.taltator.udata;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.taltator.common.utils.LogUtil;

import java.util.HashMap;

/**
 * What the SDK calls of udata. The server's Udata switch decides whether the engine runs.
 */
public class UdataHelp {

    private static volatile UdataHelp udataHelp;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UdataBean udataBean;

    private UdataHelp() {
    }

    public static UdataHelp getInstance() {
        if (udataHelp == null) {
            synchronized (UdataHelp.class) {
                if (udataHelp == null) {
                    udataHelp = new UdataHelp();
                }
            }
        }
        return udataHelp;
    }

    public void setUdataBean(UdataBean udataBean) {
        this.udataBean = udataBean;
    }

    /**
     * Null until the server sends a Udata section, which counts as off.
     */
    private boolean isOpenUdata() {
        return udataBean != null && udataBean.isEnable();
    }

    /**
     * SDK init completes only in the listener, so this always ends in initSuccess or initFail on
     * the main thread, from whatever thread it is called. With udata off it succeeds at once.
     *
     * @param msuaKey the MSA key of the OAID reader
     */
    public void init(final Activity activity, final String pid, final String channel, final String msuaKey,
                     final boolean debug, final UDataSDK.OnInitListener listener) {
        mainHandler.post(() -> {
            if (!isOpenUdata()) {
                LogUtil.d("udata is off");
                listener.initSuccess();
                return;
            }
            try {
                UDataSDK.init(activity, pid, channel, msuaKey, debug, listener);
            } catch (Throwable e) {
                LogUtil.e("udata init error: " + e);
                listener.initFail(-1, "udata init error: " + e.getMessage());
            }
        });
    }

    /**
     * Called on pool threads; does nothing while udata is off.
     */
    public void track(Activity activity, String eventName, HashMap<String, String> properties) {
        if (!isOpenUdata()) {
            return;
        }
        UDataSDK.track(eventName, properties);
    }
}
