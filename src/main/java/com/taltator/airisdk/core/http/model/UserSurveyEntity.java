/*
 * Holds a single URL string in a mutable bean; it stays null until set.
 */
package com.taltator.airisdk.core.http.model;

public class UserSurveyEntity {

    private String URL;

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }
}
