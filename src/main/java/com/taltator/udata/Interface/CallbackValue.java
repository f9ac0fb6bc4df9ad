/*
 * Callback that hands one string back to its caller when work completes.
 */
package com.taltator.udata.Interface;

public interface CallbackValue {
    public void onCallback(String id);
}
