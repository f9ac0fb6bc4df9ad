/*
 * Holds a single LoginURL string in a mutable bean; it stays null until set.
 */
package com.taltator.airisdk.core.http.model;

public class TaltatorGenTokenEntity {

    private String LoginURL;

    public String getLoginURL() {
        return LoginURL;
    }

    public void setLoginURL(String loginURL) {
        LoginURL = loginURL;
    }
}
