/*
 * Data holder for the Adjust config that AdjustManager parses from JSON; boolean fields left out
 * of the JSON stay false, so Enable defaults to off.
 */
package com.taltator.adjust.bean;

import java.util.HashMap;

public class Adjust {

    private String AppID;
    private boolean Debug;
    private boolean Enable;
    /**
     * Maps event names to Adjust event tokens; null when the JSON lacks it, which AdjustHelp.track
     * treats as nothing to send.
     */
    private HashMap<String, String> EventTokens;

    public String getAppID() {
        return AppID;
    }

    public void setAppID(String AppID) {
        this.AppID = AppID;
    }

    public boolean isDebug() {
        return Debug;
    }

    public void setDebug(boolean Debug) {
        this.Debug = Debug;
    }

    public boolean isEnable() {
        return Enable;
    }

    public void setEnable(boolean Enable) {
        this.Enable = Enable;
    }

    public HashMap<String, String> getEventTokens() {
        return EventTokens;
    }

    public void setEventTokens(HashMap<String, String> EventTokens) {
        this.EventTokens = EventTokens;
    }

}
