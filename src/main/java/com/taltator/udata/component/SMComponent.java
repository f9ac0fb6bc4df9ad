/*
 * Starts the SmAntiFraud SDK and exposes its device id, plus a separately supplied encrypted id.
 * init delegates to initSmDeviceId, which creates the SDK once in the main process. It then
 * schedules a read of SmAntiFraud.getDeviceId two seconds later on SzThreadManage's scheduled
 * pool. That read stores the id in sm_id and then calls back, which finishes init's listener.
 * Until that task runs, getDeviceId returns an empty string.
 */
package com.taltator.udata.component;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.ishumei.smantifraud.SmAntiFraud;
import com.taltator.common.utils.LogUtil;
import com.taltator.udata.Interface.CallbackValue;
import com.taltator.udata.util.SzThreadManage;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class SMComponent {
    /**
     * Written only by the delayed task in initSmDeviceId; empty before it runs.
     */
    private static String sm_id = "";

    public interface InitListener {
        void onFinish();
    }

    public static void init(Context context, InitListener listener) {
        // The callback's string argument is ignored; the listener only learns that the delayed
        // read happened, and a null listener is allowed.
        initSmDeviceId(context, new CallbackValue() {
            @Override
            public void onCallback(String value) {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }

    public static String getDeviceId() {
        return sm_id;
    }

    /**
     * Set by callers, not by the SDK; empty or null input is ignored, so an earlier value
     * survives.
     */
    private static String encriptSmId = "";

    public static void setEncriptedDeviceId(String id) {
        if (!TextUtils.isEmpty(id)) {
            encriptSmId = id;
        }
    }

    public static String getEncriptedDeviceId() {
        return encriptSmId;
    }

    /**
     * Finds this process by matching its pid against the running processes; returns null if none
     * matches.
     */
    private static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    public static void initSmDeviceId(Context context, CallbackValue value){
        // With a null context nothing is scheduled, so the callback and init's listener are never
        // called.
        if (context == null) return;
        // When initSmSDK bails out outside the main process it leaves isSmInit false, so each call
        // retries it; the delayed read is scheduled either way.
        if (!isSmInit) {
            initSmSDK(context);
        }
        // 延迟读取设备指纹，等待 SDK 生成
        SzThreadManage.getScheduledThreadPool().schedule(new Runnable() {
            @Override
            public void run() {
                final String smantifraudId = SmAntiFraud.getDeviceId();
                LogUtil.d("SmAntiFraudId=" + SmAntiFraud.getDeviceId());
                sm_id = smantifraudId;
                if (value != null) {
                    value.onCallback("");
                }
            }
        }, 2000, TimeUnit.MILLISECONDS);
    }

    /**
     * Set only after SmAntiFraud.create has been attempted in the main process.
     */
    public static boolean isSmInit = false;
    public static void initSmSDK(Context context) {
        // The package name equals the main process name, so this compares the current process
        // against it and skips SDK creation elsewhere.
        if (!context.getPackageName().equals(getCurProcessName(context))) {
            LogUtil.e("请在主进程中初始化SMSDK");
            return;
        }
        SmAntiFraud.SmOption option = new SmAntiFraud.SmOption();

        //组织号
        option.setOrganization("YOUR_ORGANIZATION");
        //APPID
        option.setAppId("default");
        //公钥
        option.setPublicKey("MIIDLzCCAhegAwIBAgIBMDANBgkqhkiG9w0BAQUFADAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wHhcNMjIwMjI0MTEzMDA2WhcNNDIwMjE5MTEzMDA2WjAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQC/QWkyuuCNWX9AtbuqIm1MEi8TGI07r78tz0Or5ocRRK+/14k0pJUgyanZkjwiENTwcU2AuVzxGfLbCj4IijZYz8hdFWFtoseyv6KKPbQ2b+qaF5DgodtuC2cNJ0zOn4oM4h96KqlQENPhFE98qRrXZ7kg4mheMQPRyLCjX+ldpArxU2cICaSojNx/Ugp6URURlR4VyfftlyKhDg7bEQ7f1CAQciscole5DFgg6avjNrv7YnwuH+f4SvsihmTX/LT0EwdiquB5Du7S5j0OSUbmPZv3/nxyIXmr9t4lORixvHMt2K0wuCxL0TnXN0MBdyJ2nImyBoYCYgpLyTiCkmKjAgMBAAGjUDBOMB0GA1UdDgQWBBT93n/oIrum+1ZPCGkQd6osmSt07jAfBgNVHSMEGDAWgBT93n/oIrum+1ZPCGkQd6osmSt07jAMBgNVHRMEBTADAQH/MA0GCSqGSIb3DQEBBQUAA4IBAQCMv+dn9TP5GqsXJywWtQtImE5M3nKQ00UKXTpgtZv3t4ZEeDbZ4zzzYqZKJmL2fqY2wOlbTYlxgDIELbvLkVuzjo+9DBe7E1Zr2boqtyz6husCAxeyXSSw3W0walUowacRJdFjPjwqloNrMhXxY2cuaHg3+ca12ZPlvUPOq8cv+t4+GyrVOkyHGqJVEy/oCGzN7b/5lnCMvbr/lRiiqxU1j4+geEfPV9b1RALCZi9qm4J6Zze3tMsUwGrvVSov3VZsQYcvI8uv0ik4DKoyqQxQAC1Rfmj6UGip94ULRoCCfCSe9x28FHaVG3lQzHTGQ2yzEZ9dWZsYQsDSlijH5ZDQ");
        Set<String> not_collect = new HashSet<>();//不采集的信息
        not_collect.add("cell");
        not_collect.add("locationCls");
        option.setNotCollect(not_collect);
        // Registered before create; both outcomes are only logged.
        SmAntiFraud.registerServerIdCallback(new SmAntiFraud.IServerSmidCallback() {
            @Override
            public void onSuccess(String boxId) {
                LogUtil.e("registerServerIdCallback boxId=" + boxId);
            }

            @Override
            public void onError(int errorCode) {
                LogUtil.e("registerServerIdCallback onError=" + errorCode);
            }
        });
        boolean result = SmAntiFraud.create(context, option);
        // Set whatever create returns, so a failed create is not attempted again by later
        // initSmDeviceId calls.
        isSmInit = true;
        if (result) {
            LogUtil.w("SmAntiFraud.create success");
            //sdk初始化成功
        } else {
            LogUtil.w("SmAntiFraud.create fail");
            //初始化sdk失败
        }
    }
}
