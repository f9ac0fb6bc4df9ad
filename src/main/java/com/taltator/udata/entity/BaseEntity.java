/*
 * Base response shape holding a numeric code and a message.
 */
package com.taltator.udata.entity;

public abstract class BaseEntity {
    public int code;
    public String msg;
}
