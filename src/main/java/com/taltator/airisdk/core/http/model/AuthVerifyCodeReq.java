/*
 * Request model with a type string, an integer code and an ID card string. Because Code is an int,
 * a code written with leading zeros cannot keep them.
 */
package com.taltator.airisdk.core.http.model;

public class AuthVerifyCodeReq {

    public String Type;
    public int Code;
    public String IDCard;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        this.Type = type;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        this.Code = code;
    }

    public String getIDCard() {
        return IDCard;
    }

    public void setIDCard(String IDCard) {
        this.IDCard = IDCard;
    }
}
