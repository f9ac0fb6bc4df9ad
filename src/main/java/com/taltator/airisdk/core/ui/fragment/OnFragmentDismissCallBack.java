/*
 * Declares a single no-argument callback, onDismiss, for dismissal notifications.
 */
package com.taltator.airisdk.core.ui.fragment;

public interface OnFragmentDismissCallBack {
    void onDismiss();
}
