/*
 * SUCCESS is an int, but the other three are strings, so compare those with equals rather than ==.
 */
package com.taltator.airisdk.core.http.model;

public class ServerStateCode {
    public static final int SUCCESS = 0;
    public static final String REGISTER_PHONE = "2"; //手机绑定
    public static final String REGISTER_USER = "1"; //账号绑定
    public static final String REGISTER_DEVICE = "3"; //设备绑定
}
