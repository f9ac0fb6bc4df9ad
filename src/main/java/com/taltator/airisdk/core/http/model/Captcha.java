/*
 * Holds two strings, Randstr and Ticket, which start as empty strings rather than null, so a fresh
 * Captcha returns non-null values until a setter changes them.
 */
package com.taltator.airisdk.core.http.model;

public class Captcha {

    private String Randstr = "";
    private String Ticket = "";

    public String getRandstr() {
        return Randstr;
    }

    public void setRandstr(String randstr) {
        Randstr = randstr;
    }

    public String getTicket() {
        return Ticket;
    }

    public void setTicket(String ticket) {
        Ticket = ticket;
    }
}
