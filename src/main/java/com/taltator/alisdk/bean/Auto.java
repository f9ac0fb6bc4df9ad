/*
 * Holds five string lists, one for each probe kind: HTTP, PING, TCP, MTR and DNS. The class has
 * only plain getters and setters, so each getter returns the very list instance last set, or null
 * if none was set.
 */
package com.taltator.alisdk.bean;

import java.util.ArrayList;

public class Auto {

    /**
     * Each field starts as null, and the setters store the caller's list as given, so changes made
     * later to that list show through the getters.
     */
    private ArrayList<String> HTTP;
    private ArrayList<String> PING;
    private ArrayList<String> TCP;
    private ArrayList<String> MTR;
    private ArrayList<String> DNS;

    public ArrayList<String> getHTTP() {
        return HTTP;
    }

    public void setHTTP(ArrayList<String> HTTP) {
        this.HTTP = HTTP;
    }

    public ArrayList<String> getPING() {
        return PING;
    }

    public void setPING(ArrayList<String> PING) {
        this.PING = PING;
    }

    public ArrayList<String> getTCP() {
        return TCP;
    }

    public void setTCP(ArrayList<String> TCP) {
        this.TCP = TCP;
    }

    public ArrayList<String> getMTR() {
        return MTR;
    }

    public void setMTR(ArrayList<String> MTR) {
        this.MTR = MTR;
    }

    public ArrayList<String> getDNS() {
        return DNS;
    }

    public void setDNS(ArrayList<String> DNS) {
        this.DNS = DNS;
    }
}
