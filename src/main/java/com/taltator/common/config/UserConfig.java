package com.taltator.common.config;

/**
 * The logged-in user as the channel plugins report it; saved as JSON by UserManager.
 */
public class UserConfig {

    private long uid;
    private String token;
    private String loginName;
    private int login_type;

    public UserConfig(long uid, String token, String loginName, int loginType) {
        this.uid = uid;
        this.token = token;
        this.loginName = loginName;
        this.login_type = loginType;
    }

    public long getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getLoginName() {
        return loginName;
    }

    public int getLogin_type() {
        return login_type;
    }
}
