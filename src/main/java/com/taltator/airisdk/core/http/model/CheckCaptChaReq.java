/*
 * Carries Randstr and Ticket as public fields with accessors; unlike the same fields in Captcha,
 * they start as null.
 */
package com.taltator.airisdk.core.http.model;

public class CheckCaptChaReq {

    public String Randstr;
    public String Ticket;

    public String getRandstr() {
        return Randstr;
    }

    public void setRandstr(String randstr) {
        this.Randstr = randstr;
    }

    public String getTicket() {
        return Ticket;
    }

    public void setTicket(String ticket) {
        this.Ticket = ticket;
    }
}
