/*
 * Callback with a single signal, fired once a check has passed.
 */
package com.taltator.airisdk.core.listener;

public interface ISDKCheckPassListener<T> {

    void onCheckPass();
}
