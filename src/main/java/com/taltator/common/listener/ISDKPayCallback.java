/*
 * Reports a payment's outcome: success, or failure with a code and a message.
 */
package com.taltator.common.listener;

/**
 * 支付回调
 */
public interface ISDKPayCallback {
    void paySuccess();

    void payFailed(int code, String msg);

}
