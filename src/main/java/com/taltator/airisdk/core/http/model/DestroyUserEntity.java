/*
 * Result model with a long DestroyAt, an int WaitDays and a boolean WaitDestroy, all private and
 * reached through plain accessors. Unset values default to 0 and false.
 */
package com.taltator.airisdk.core.http.model;

public class DestroyUserEntity {

    private long DestroyAt;
    private int WaitDays;
    private boolean WaitDestroy;

    public long getDestroyAt() {
        return DestroyAt;
    }

    public void setDestroyAt(long destroyAt) {
        this.DestroyAt = destroyAt;
    }

    public int getWaitDays() {
        return WaitDays;
    }

    public void setWaitDays(int waitDays) {
        this.WaitDays = waitDays;
    }

    public boolean isWaitDestroy() {
        return WaitDestroy;
    }

    public void setWaitDestroy(boolean waitDestroy) {
        this.WaitDestroy = waitDestroy;
    }
}
