/*
 * Immutable carrier of one flag. UdataHelp treats a missing bean as off.
 */
package com.taltator.udata;

/**
 * The server's Udata switch (ChannelConfig.Udata.Enable).
 */
public class UdataBean {

    private final boolean enable;

    public UdataBean(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }
}
