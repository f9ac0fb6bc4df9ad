/*
 * Receives the OAID once it has been read. OaidHelpV2 passes "" when the device gives none.
 */
package com.taltator.udata.component.oaid;

public interface OaidChangelistener {
    void onChange(String oaid);
}
