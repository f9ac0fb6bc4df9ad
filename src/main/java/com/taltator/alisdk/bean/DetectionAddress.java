/*
 * Groups an enable flag, a string field named Internet and an Auto instance holding the per-probe
 * lists.
 */
package com.taltator.alisdk.bean;

public class DetectionAddress {

    private boolean Enable;
    private String Internet;
    private Auto Auto;

    public boolean isEnable() {
        return Enable;
    }

    /**
     * The setter is named setEnabled while the getter is isEnable; both work on the same Enable
     * field.
     */
    public void setEnabled(boolean Enable) {
        this.Enable = Enable;
    }

    public String getInternet() {
        return Internet;
    }

    public void setInternet(String Internet) {
        this.Internet = Internet;
    }

    public Auto getAuto() {
        return Auto;
    }

    public void setAuto(Auto Auto) {
        this.Auto = Auto;
    }
}
