/*
 * Sends a heartbeat report for the logged-in user on a self-rescheduling chain. startTimer
 * schedules one task after the delay, and that task calls startUserInfoReported, which sends the
 * stored pi value. A successful reply schedules the next run after the delay the server returns. A
 * failure, or finding no logged-in user, stops the timer and ends the chain until startTimer is
 * called again.
 */
package com.taltator.airisdk.core.realname;

import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.http.model.HeartBeatPulseEntity;
import com.taltator.airisdk.core.http.net.CallBack;
import com.taltator.airisdk.core.http.net.ResponseMod;
import com.taltator.airisdk.core.manager.DataManager;
import com.taltator.airisdk.core.manager.RealNameManager;

import java.util.Timer;
import java.util.TimerTask;

public class UserInfoReported {
    private static UserInfoReported userInfoReported;
    /**
     * One Timer is reused across reports and is null after stopCurTimer. A cancelled Timer throws
     * IllegalStateException on schedule, which is why stopping also clears the field.
     */
    private volatile Timer timer;//上报时timer
    /**
     * Sent with every report. It stays empty until setPi is called.
     */
    private String pi = "";

    public String getPi() {
        return pi;
    }

    public void setPi(String pi) {
        this.pi = pi;
    }

    /**
     * Double-checked creation, so only one instance is made even under races.
     */
    public static UserInfoReported getInstance() {
        if (userInfoReported == null) {
            synchronized (UserInfoReported.class) {
                if (userInfoReported == null) {
                    userInfoReported = new UserInfoReported();
                }
            }
        }
        return userInfoReported;
    }

    /**
     *  开始启动timer
     */
    public void startTimer(int delay) {
        // With no user, any pending report is cancelled and nothing new is scheduled.
        if (hasNoLoggedInUser()) {
            stopCurTimer();
            return;
        }
        if(timer == null){
            timer = new Timer();
        }
        // A one-shot task, not a fixed-rate one, so each report's reply sets the next gap. The
        // delay is in milliseconds, and the task runs on the Timer's background thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                startUserInfoReported();
            }
        }, delay);
    }

    /**
     *  停止timer
     */
    public void stopCurTimer() {
        try {
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  上报数据
     */
    public void startUserInfoReported() {
        if (hasNoLoggedInUser()) {
            stopCurTimer();
            return;
        }
        RealNameManager.getInstance().UserInfoReported(getPi(), new CallBack<HeartBeatPulseEntity>() {
            @Override
            public void onSuccess(ResponseMod<HeartBeatPulseEntity> baseMod) {
                // The server gives the delay in seconds. For example, 30 becomes 30,000 ms. A
                // negative value would make Timer.schedule throw IllegalArgumentException.
                int delay = baseMod.data.getDelay();
                startTimer(delay * 1000);
            }

            @Override
            public void onFail(ResponseMod<HeartBeatPulseEntity> baseMod) {
                // Any failed report ends the chain, and nothing retries it here.
                stopCurTimer();
            }
        });
    }

    /**
     *  当前没有登录用户时返回true
     */
    public boolean hasNoLoggedInUser() {
        UserConfig userConfig = DataManager.getInstance().getCurrLoginedUser();
        if (userConfig == null) {
            return true;
        }
        return false;
    }
}
