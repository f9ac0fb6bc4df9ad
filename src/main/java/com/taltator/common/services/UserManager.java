/*
 * Keeps user configuration in two independent places: an in-memory current user, and a JSON copy
 * that saveCurUserConfig writes to an SPUtils store and getLastUserConfig reads back. Setting the
 * current user persists nothing, and reading the saved config does not change the current user.
 */
package com.taltator.common.services;

import com.taltator.common.config.UserConfig;
import com.taltator.common.utils.GsonUtils;
import com.taltator.common.utils.SPUtils;

/**
 * 用户管理
 */
public class UserManager {

    private static UserManager userManager;

    private UserConfig currLoginedUser;

    private UserManager() {

    }

    public static UserManager getInstance() {
        if (userManager == null) {
            synchronized (UserManager.class) {
                if (userManager == null) {
                    userManager = new UserManager();
                }
            }
        }
        return userManager;
    }


    /**
     * Null input returns without touching storage, so an earlier saved config survives;
     * serialization or write errors are printed and swallowed.
     */
    public void saveCurUserConfig(UserConfig userConfig) {
        if (userConfig == null) {
            return;
        }

        String userConfigString = null;
        try {
            userConfigString = GsonUtils.gsonToString(userConfig);
            SPUtils.getInstance("yostarsdk_config_info")
                    .put("local_user_config", userConfigString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the same store and key that saveCurUserConfig writes. Any exception during reading or
     * parsing is printed and yields null, so callers must handle a null result.
     */
    public UserConfig getLastUserConfig() {
        UserConfig userConfig = null;
        try {
            SPUtils mSpUtils = SPUtils.getInstance("yostarsdk_config_info");
            String userConfigString = mSpUtils.getString("local_user_config");
            userConfig = GsonUtils.gsonToBean(userConfigString, UserConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userConfig;
    }


    public void setCurrLoginedUser(UserConfig currLoginedUser) {
        this.currLoginedUser = currLoginedUser;

    }

    public UserConfig getCurrLoginedUser() {
        return currLoginedUser;
    }


}
