/*
 * Carries five independent text values through plain getters and setters; nothing validates them,
 * and each stays null until set.
 */
package com.taltator.airisdk.core.http.model;

/**
 * LoginThirdReq extends this class, so any field added here is carried by it as well.
 */
public class LoginReq {
    private String Type;
    private String OpenID;
    private String Token;
    private String UserName;
    private String Secret;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getOpenID() {
        return OpenID;
    }

    public void setOpenID(String openID) {
        OpenID = openID;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getSecret() {
        return Secret;
    }

    public void setSecret(String secret) {
        Secret = secret;
    }
}
