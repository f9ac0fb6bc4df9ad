/*
 * Three no-argument callbacks a web screen uses to signal going back, closing or completion.
 */
package com.taltator.common.listener;

/**
 * web回调
 */
public interface ISDKWebViewCallback {
    void goBack();

    void close();

    void complete();

}
