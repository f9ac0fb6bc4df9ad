/*
 * Holds one URL string, null until set.
 */
package com.taltator.supersdk.model;

public class UserSurveyEntity {
    private String URL;

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }
}
