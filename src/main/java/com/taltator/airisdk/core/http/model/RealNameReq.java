/*
 * Three public fields with no accessors; Type is an int that defaults to 0.
 */
package com.taltator.airisdk.core.http.model;

public class RealNameReq {
    public String RealName;
    public String IDCard;
    public int Type;

}
