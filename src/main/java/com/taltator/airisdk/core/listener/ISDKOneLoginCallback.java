/*
 * Reports initialisation success, or failure with a numeric code and message.
 */
package com.taltator.airisdk.core.listener;

public interface ISDKOneLoginCallback {

    void initSuccess();

    void initFailed(int code, String message);

}
