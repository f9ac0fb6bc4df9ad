/*
 * Sends key-value log records to an Aliyun Log Service logstore through a LogProducerClient. init
 * reads the endpoint, project, logstore and the AES-decrypted access key pair from SdkConfig
 * settings. It then adds SDK, pid, device, environment and channel tags to the config and creates
 * the client once. addLog forwards a map only after init has succeeded and while the isOpenLog
 * switch is on. flushAliOpenLog refreshes that switch from AliManager's in-memory flag and stores
 * it.
 */
package com.taltator.alisdk;

import android.app.Activity;
import android.util.Log;

import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.taltator.common.config.SdkConfig;
import com.taltator.common.model.params.SDKConfigSettings;
import com.taltator.common.utils.AESUtils;
import com.taltator.common.utils.DeviceUtils;
import com.taltator.common.utils.LogUtil;

import java.util.HashMap;

public class ALiLogHelp {
    private static ALiLogHelp aLiLogHelp;

    private LogProducerConfig config = null;
    private LogProducerClient client = null;
    /**
     * Set only after the client is built; if any lookup or decrypt throws, it stays false and a
     * later init call tries again.
     */
    private boolean isInit;
    /**
     * Read from stored preferences once, when the singleton is created; later changes to the
     * stored value reach this field only through flushAliOpenLog.
     */
    boolean isOpenLog =AliManager.isOpenAliLog();

    private ALiLogHelp() {
    }

    public static ALiLogHelp getInstance() {
        if (aLiLogHelp == null) {
            synchronized (ALiLogHelp.class) {
                if (aLiLogHelp == null) {
                    aLiLogHelp = new ALiLogHelp();
                }
            }
        }

        return aLiLogHelp;
    }

    public void init(Activity activity) {
        try {
            if (isInit) {
                return;
            }
            SDKConfigSettings sdkConfigSettings = SdkConfig.getInstance().getSdkConfigSettings();
            // A null anywhere in this settings chain throws into the catch, which leaves the
            // helper uninitialized.
            String endpoint = sdkConfigSettings.getAli().getInternet_detection().getLog().getEndpoint();
            String project = sdkConfigSettings.getAli().getInternet_detection().getLog().getProject();
            String logstore = sdkConfigSettings.getAli().getInternet_detection().getLog().getLogstore();
            String accessKeyId = AESUtils.decrypt(sdkConfigSettings.getAli().getInternet_detection().getLog().getAccess_key_id());
            String accessKeySecret = AESUtils.decrypt(sdkConfigSettings.getAli().getInternet_detection().getLog().getAccess_key_secret());

            config = new LogProducerConfig(activity, endpoint, project, logstore, accessKeyId, accessKeySecret);

            // 公共字段
            config.addTag("sdk_version", "1.8.0");
            config.addTag("pid", SdkConfig.getInstance().getPID() + "");
            config.addTag("device_id", DeviceUtils.getUUIDDeviceId() + "");
            config.addTag("env", sdkConfigSettings.getSdk_url()+ "");
            // Example: a channel value of cn becomes the tag android_cn.
            config.addTag("channel", "android_" + sdkConfigSettings.getChannel());
            // init log client
            client = new LogProducerClient(config, callback);
            isInit = true;
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Only echoes send results to logcat, and only while LogUtil.OPEN_LOG is on; nothing is
     * retried from here.
     */
    LogProducerCallback callback = new LogProducerCallback() {
        @Override
        public void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes) {
            if (LogUtil.OPEN_LOG) {
                Log.d("ALiLogHelp", "resultCode: " + resultCode + " reqId: " + reqId + " errorMessage: " + errorMessage
                        + " logBytes: " + logBytes + " compressedBytes: " + compressedBytes);
            }

        }
    };

    public void addLog(HashMap<String, String> logIn) {
        // Null or empty maps, calls before init, and calls while logging is switched off are all
        // dropped without error.
        if (logIn ==null){
            return;
        }
        if ( logIn !=null && !logIn.isEmpty() && isInit && isOpenLog) {
            com.aliyun.sls.android.producer.Log log = new com.aliyun.sls.android.producer.Log();
            log.putContents(logIn);
            if(client !=null){
                client.addLog(log);
            }
        }
    }



    public void flushAliOpenLog() {
        try {
            // Copies AliManager's runtime flag into this field and into stored preferences, so a
            // singleton created later reads the same value through isOpenAliLog.
            isOpenLog =AliManager.getInstance().isENABLE();
            AliManager.setOpenAliLog(isOpenLog);
        } catch (Exception e) {
            isOpenLog = false;
            AliManager.setOpenAliLog(isOpenLog);
            LogUtil.d("发行平台未配置 阿里云日志开关 ");
        }
    }


}
