/*
 * Holds one Key and Value string pair in a mutable bean; both fields are null until set.
 */
package com.taltator.airisdk.core.http.model;

public class UserInfoReq {

    private String Key;

    private String Value;

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }
}
