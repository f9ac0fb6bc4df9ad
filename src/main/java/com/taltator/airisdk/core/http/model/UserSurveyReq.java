/*
 * Bundles four string fields, GameNotifyURL, Type, Activity and GameUId, into a mutable bean with
 * a getter and a setter per field. Values are stored as given, with no validation, and each field
 * defaults to null.
 */
package com.taltator.airisdk.core.http.model;

public class UserSurveyReq {

    private String GameNotifyURL;
    private String Type;
    private String Activity;
    private String GameUId;

    public String getGameNotifyURL() {
        return GameNotifyURL;
    }

    public void setGameNotifyURL(String gameNotifyURL) {
        GameNotifyURL = gameNotifyURL;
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
