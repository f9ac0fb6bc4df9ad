package com.taltator.udata.entity;

/**
 * Result of daq/init/v2: the server time, or the local time when init failed.
 */
public class InitEntity extends BaseEntity {

    private long timestamp;

    public InitEntity(int code, long timestamp) {
        this.code = code;
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
