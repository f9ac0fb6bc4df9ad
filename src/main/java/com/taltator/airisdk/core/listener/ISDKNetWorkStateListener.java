/*
 * Callback with one no-argument method that signals a network state update.
 */
package com.taltator.airisdk.core.listener;

public interface ISDKNetWorkStateListener {
    void netWorkStateUpdate();

}
