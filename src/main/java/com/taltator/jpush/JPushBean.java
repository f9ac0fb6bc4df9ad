/*
 * Holds the two JPush settings that JPushHelp reads, a debug flag and an app key; the key is an
 * empty string unless one is set.
 */
package com.taltator.jpush;

public class JPushBean {
    private boolean Debug; //是否开启debug模式
    private String Key = ""; //极光key

    public JPushBean() {

    }

    public JPushBean(boolean debug, String key) {
        Debug = debug;
        Key = key;
    }


    public boolean isDebug() {
        return Debug;
    }

    public void setDebug(boolean debug) {
        Debug = debug;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

}
