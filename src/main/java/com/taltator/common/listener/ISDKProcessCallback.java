/*
 * Single-method callback that is fired to move a process on to its next step.
 */
package com.taltator.common.listener;

public interface ISDKProcessCallback {
    public void onProcessNext();
}
