package com.taltator.udata;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.taltator.airisdk.core.http.net.ResponseMod;
import com.taltator.common.utils.LogUtil;
import com.taltator.udata.component.OaidComponent;
import com.taltator.udata.component.RangerComponent;
import com.taltator.udata.component.SMComponent;
import com.taltator.udata.config.SdkConfig;
import com.taltator.udata.entity.InitEntity;
import com.taltator.udata.net.CallBack;
import com.taltator.udata.net.CoreService;
import com.taltator.udata.util.CrashExceptionHandler;
import com.taltator.udata.util.DataFactory;
import com.taltator.udata.util.DurationUtils;

import java.util.HashMap;

/**
 * The udata engine: starts the crash record, device ids and daq/init/v2, then buffers events to
 * files and posts them to daq/track/v2.
 */
public class UDataSDK {

    public interface OnInitListener {
        void initSuccess();

        void initFail(int code, String msg);
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set once daq/init/v2 has answered; events before that are dropped.
     */
    private static volatile CoreService coreService;

    /**
     * Runs on the main thread, where CoreService must be built: it answers through a Handler of
     * the building thread. The init request waits for the Shumei id (about 2 s), since the id
     * signs the request. The listener is called on the main thread.
     */
    static void init(final Activity activity, String pid, String channel, String oaidKey, boolean debug, final OnInitListener listener) {
        UDataApplication.setContext(activity);
        SdkConfig.init(pid, channel, debug);
        CrashExceptionHandler.getINSTANCE().init(activity);
        DurationUtils.begin();
        OaidComponent.getInstance().setOaidKey(oaidKey);
        DataFactory.init(activity, () -> LogUtil.d("udata oaid: " + DataFactory.getOaid()));
        final CoreService service = new CoreService();
        SMComponent.init(activity, () -> {
            try {
                service.init(new CallBack<InitEntity>() {
                    @Override
                    public void onSuccess(ResponseMod<InitEntity> mod) {
                        LogUtil.d("udata init: " + mod.msg);
                        SdkConfig.updateServerTimestamp(mod.data.getTimestamp());
                        try {
                            RangerComponent.init(activity);
                        } catch (Exception e) {
                            LogUtil.e("udata RangerComponent init " + e);
                        }
                        coreService = service;
                        service.checkBufEvent(null);
                        listener.initSuccess();
                    }

                    @Override
                    public void onFail(ResponseMod<InitEntity> mod) {
                        listener.initFail(mod.code, mod.msg);
                    }
                });
            } catch (Exception e) {
                mainHandler.post(() -> listener.initFail(-1, "udata init error: " + e));
            }
        });
    }

    /**
     * The event is the preset data, the caller's properties and #event_type = eventName.
     */
    static void track(String eventName, HashMap<String, String> properties) {
        CoreService service = coreService;
        if (service == null) {
            LogUtil.d("udata not initialized, event dropped: " + eventName);
            return;
        }
        HashMap<String, Object> data = DataFactory.getPresetData(UDataApplication.getInstance());
        data.putAll(properties);
        data.put("#event_type", eventName);
        service.track(eventName, data, null);
        RangerComponent.onEventTrack(eventName, properties, data);
    }
}
