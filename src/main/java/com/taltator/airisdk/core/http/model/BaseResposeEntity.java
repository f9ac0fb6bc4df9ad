/*
 * Generic wrapper that pairs an integer code and a message with a payload of type T.
 */
package com.taltator.airisdk.core.http.model;

public class BaseResposeEntity<T> {

    public int Code;
    public String Msg;
    public T Data;

    /**
     * The no-argument constructor is private, so outside code must use the three-argument
     * constructor.
     */
    private BaseResposeEntity() {
    }

    public BaseResposeEntity(int code, String msg, T data) {
        this.Code = code;
        this.Msg = msg;
        this.Data = data;
    }

    @Override
    public String toString() {
        return "BaseResposeEntity{" +
                "Code=" + Code +
                ", Msg='" + Msg + '\'' +
                ", Data=" + Data +
                '}';
    }
}
