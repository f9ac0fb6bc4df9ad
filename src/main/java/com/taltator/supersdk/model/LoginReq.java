/*
 * Holds five strings: OpenID, Token, UserName, Secret and Type. Each is null until its setter is
 * called, and nothing in this class checks which of them are filled together or how.
 */
package com.taltator.supersdk.model;

public class LoginReq
{
    private   String OpenID;
    private   String Token;
    private   String UserName;
    private   String Secret;
    private String Type;



    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getOpenID()
    {
        return OpenID;
    }

    public void setOpenID(String openID)
    {
        OpenID = openID;
    }

    public String getToken()
    {
        return Token;
    }

    public void setToken(String token)
    {
        Token = token;
    }

    public String getUserName()
    {
        return UserName;
    }

    public void setUserName(String userName)
    {
        UserName = userName;
    }

    public String getSecret()
    {
        return Secret;
    }

    public void setSecret(String secret)
    {
        Secret = secret;
    }

}
