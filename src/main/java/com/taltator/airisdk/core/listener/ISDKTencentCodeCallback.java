/*
 * Callback with one no-argument success method and no failure counterpart.
 */
package com.taltator.airisdk.core.listener;

public interface ISDKTencentCodeCallback {

    void onSuccess();
}
