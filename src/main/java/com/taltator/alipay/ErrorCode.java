/*
 * Error code that AliPayHelp passes to payFailed for any Alipay cancel or failure.
 */
package com.taltator.alipay;

public class ErrorCode {

    public static final int ERROR_PAY_201223 = 201223;

}
