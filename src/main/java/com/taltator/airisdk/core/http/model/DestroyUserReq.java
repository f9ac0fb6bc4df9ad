/*
 * Request model of four public strings with no accessors, all null until assigned.
 */
package com.taltator.airisdk.core.http.model;

public class DestroyUserReq {

    public String RealName;
    public String IDCard;
    public String DeleteNotifyURL;
    public String RecoverNotifyURL;
}
