/*
 * Request model with two public strings, AuthPID and URL, each of which can also be read and
 * written through a getter and a setter.
 */
package com.taltator.airisdk.core.http.model;

public class GetTokenReq {

    public String AuthPID;
    public String URL;

    public String getAuthPID() {
        return AuthPID;
    }

    public void setAuthPID(String AuthPID) {
        this.AuthPID = AuthPID;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }
}
