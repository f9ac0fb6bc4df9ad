/*
 * Carries five string fields, Type, OpenID, UserName, Token and Secret, in a mutable bean with one
 * getter and one setter for each field. Values are stored exactly as given, with no checks, and
 * every field stays null until its setter is called.
 */
package com.taltator.airisdk.core.http.model;

public class UserLinkReq {

    private String Type;

    private String OpenID;

    private String UserName;

    private String Token;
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

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getSecret() {
        return Secret;
    }

    public void setSecret(String secret) {
        Secret = secret;
    }
}
