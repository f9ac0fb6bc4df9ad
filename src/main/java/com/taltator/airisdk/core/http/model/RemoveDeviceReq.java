/*
 * Pairs a long ID, 0 until set, with a text DeviceID, null until set, through plain accessors.
 */
package com.taltator.airisdk.core.http.model;

public class RemoveDeviceReq {

    private long ID;
    private String DeviceID;

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String DeviceID) {
        this.DeviceID = DeviceID;
    }
}
