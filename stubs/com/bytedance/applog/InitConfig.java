// Stand-in for ByteDance AppLog's InitConfig (not served by Maven Central): the app id, channel and
// switches given to AppLog.init.
package com.bytedance.applog;

public class InitConfig {
    final String appId;
    final String channel;
    boolean logEnable;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
    }

    public void setAutoTrackEnabled(boolean enabled) {
    }

    public void setLogEnable(boolean enabled) {
        logEnable = enabled;
    }

    public void setEnablePlay(boolean enabled) {
    }

    public void setAutoStart(boolean autoStart) {
    }
}
