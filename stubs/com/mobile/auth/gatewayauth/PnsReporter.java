// Stand-in for the reporter of Aliyun number auth's PhoneNumberAuthHelper (not served by Maven
// Central): hands the helper's log lines to the app's PnsLoggerHandler while logging is on.
// Nothing is uploaded.
package com.mobile.auth.gatewayauth;

public class PnsReporter {
    private volatile boolean loggerEnable;
    private volatile PnsLoggerHandler handler;

    public void setLoggerEnable(boolean enable) {
        loggerEnable = enable;
    }

    public void setUploadEnable(boolean enable) {
    }

    public void setLoggerHandler(PnsLoggerHandler handler) {
        this.handler = handler;
    }

    void info(String msg) {
        PnsLoggerHandler h = handler;
        if (loggerEnable && h != null) {
            h.info(msg);
        }
    }
}
