// Stand-in for Aliyun number auth's PnsLoggerHandler (not served by Maven Central): receives the
// helper's log lines.
package com.mobile.auth.gatewayauth;

public interface PnsLoggerHandler {
    void monitor(String msg);

    void verbose(String msg);

    void info(String msg);

    void debug(String msg);

    void warning(String msg);

    void error(String msg);
}
