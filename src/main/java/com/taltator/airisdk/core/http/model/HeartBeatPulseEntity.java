/*
 * Result model with a single int Delay, which defaults to 0 when unset.
 */
package com.taltator.airisdk.core.http.model;

public class HeartBeatPulseEntity {

    private int Delay;

    public int getDelay() {
        return Delay;
    }

    public void setDelay(int Delay) {
        this.Delay = Delay;
    }
}
