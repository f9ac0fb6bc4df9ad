/*
 * Model of an identity record with two int fields, Type and State, three strings, PI, RealName and
 * IDCard, and a boolean Underage. All fields are private and reached through plain getters and
 * setters. Unset numbers read as 0, strings as null and Underage as false.
 */
package com.taltator.airisdk.core.http.model;

public class Identity {

    private int Type;
    private String PI;
    private int State;
    private String RealName;
    private String IDCard;
    private boolean Underage;

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public String getPI() {
        return PI;
    }

    public void setPI(String PI) {
        this.PI = PI;
    }

    public int getState() {
        return State;
    }

    public void setState(int State) {
        this.State = State;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String RealName) {
        this.RealName = RealName;
    }

    public String getIDCard() {
        return IDCard;
    }

    public void setIDCard(String IDCard) {
        this.IDCard = IDCard;
    }

    public boolean getUnderage() {
        return Underage;
    }

    public void setUnderage(boolean Underage) {
        this.Underage = Underage;
    }
}
