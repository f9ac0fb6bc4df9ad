/*
 * Result model with one long value, Surplus, which defaults to 0 when unset.
 */
package com.taltator.airisdk.core.http.model;

public class DurationEntity {

    private long Surplus;

    public long getSurplus() {
        return Surplus;
    }

    public void setSurplus(long surplus) {
        this.Surplus = surplus;
    }
}
