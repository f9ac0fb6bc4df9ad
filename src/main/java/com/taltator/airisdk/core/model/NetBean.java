/*
 * Plain data holder for network-delay state: one tip string and three int values, each with a
 * getter and setter, plus a toString that prints all four fields. Nothing is checked or derived
 * here. The ints default to 0 and the tip to null until they are set, and toString prints a null
 * tip as the text null inside quotes.
 */
package com.taltator.airisdk.core.model;

public class NetBean {
    private String net_delay_tips;
    private int net_delay_tv;
    private int net_delay_iv;
    private int check_net_state;

    public int getCheck_net_state() {
        return check_net_state;
    }

    public void setCheck_net_state(int check_net_state) {
        this.check_net_state = check_net_state;
    }

    public String getNet_delay_tips() {
        return net_delay_tips;
    }

    public void setNet_delay_tips(String net_delay_tips) {
        this.net_delay_tips = net_delay_tips;
    }

    public int getNet_delay_tv() {
        return net_delay_tv;
    }

    public void setNet_delay_tv(int net_delay_tv) {
        this.net_delay_tv = net_delay_tv;
    }

    public int getNet_delay_iv() {
        return net_delay_iv;
    }

    public void setNet_delay_iv(int net_delay_iv) {
        this.net_delay_iv = net_delay_iv;
    }

    @Override
    public String toString() {
        return "NetBean{" +
                "net_delay_tips='" + net_delay_tips + '\'' +
                ", net_delay_tv=" + net_delay_tv +
                ", net_delay_iv=" + net_delay_iv +
                ", check_net_state=" + check_net_state +
                '}';
    }
}
