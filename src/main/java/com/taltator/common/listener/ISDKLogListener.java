/*
 * Receives one SDK log entry as a map of string keys to string values.
 */
package com.taltator.common.listener;

import java.util.HashMap;

/**
 * 日志回调
 */
public interface ISDKLogListener {

    public void addSDKLog(HashMap<String, String> data);

}
