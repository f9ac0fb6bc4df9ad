/*
 * Callback interface reporting whether the user agreed to or declined the user agreement and
 * privacy terms.
 */
package com.taltator.common.listener;

/**
 * 用户协议和隐私 政策回掉
 */
public interface ISDKCheckPrivacyListener {
    public void onAgree();

    public void onDisAgree();
}
