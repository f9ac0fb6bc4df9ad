/*
 * Request model with five private string fields: type, open ID, token, user name and secret. Each
 * is read and written only through its getter and setter, with no checks, so any value, null
 * included, is stored as given.
 */
package com.taltator.airisdk.core.http.model;

public class BindAccountReq {

    private String Type;
    private String OpenID;
    private String Token;
    private String UserName;
    private String Secret;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        this.Type = type;
    }

    public String getOpenID() {
        return OpenID;
    }

    public void setOpenID(String openID) {
        this.OpenID = openID;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        this.Token = token;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public String getSecret() {
        return Secret;
    }

    public void setSecret(String secret) {
        this.Secret = secret;
    }
}
