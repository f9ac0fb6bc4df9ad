/*
 * Holds two strings, AuthPID and URL, which are public and also have a getter and a setter each.
 */
package com.taltator.supersdk.model;

public class GetTokenReq
{
    public String AuthPID;
    public String URL;

    public String getAuthPID()
    {
        return AuthPID;
    }

    public void setAuthPID(String authPID)
    {
        AuthPID = authPID;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }
}
