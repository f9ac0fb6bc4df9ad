/*
 * Gathers four strings for a survey request; each stays null until its setter runs, and no
 * accessor trims or checks what it is given.
 */
package com.taltator.supersdk.model;

public class UserSurveyReq {
    private String GameNotifyURL;
    private String Type;
    private String Activity;
    /**
     * Stored exactly as passed; an empty or null ID is kept as is.
     */
    private String GameUId;

    public String getGameNotifyURL() {
        return GameNotifyURL;
    }

    public void setGameNotifyURL(String GameNotifyURL) {
        this.GameNotifyURL = GameNotifyURL;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getActivity() {
        return Activity;
    }

    public void setActivity(String activity) {
        Activity = activity;
    }

    public String getGameUId() {
        return GameUId;
    }

    public void setGameUId(String gameUId) {
        GameUId = gameUId;
    }
}
