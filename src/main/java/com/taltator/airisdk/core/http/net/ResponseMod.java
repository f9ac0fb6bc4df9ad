package com.taltator.airisdk.core.http.net;

/**
 * The result a request hands to its CallBack: a code, a message and the data.
 */
public class ResponseMod<T> {
    public int code;
    public String msg;
    public T data;

    public ResponseMod(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }
}
