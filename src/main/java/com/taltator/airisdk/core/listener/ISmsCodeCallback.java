/*
 * Callback reporting success, or failure along with a message string.
 */
package com.taltator.airisdk.core.listener;

public interface ISmsCodeCallback {
    void onSuccess();

    void onFailed(String msg);
}
