/*
 * Holds one login URL string, null until set.
 */
package com.taltator.supersdk.model;

public class TaltatorGenTokenEntity {
    private String LoginURL;

    public String getLoginURL() {
        return LoginURL;
    }

    public void setLoginURL(String loginURL) {
        LoginURL = loginURL;
    }
}
