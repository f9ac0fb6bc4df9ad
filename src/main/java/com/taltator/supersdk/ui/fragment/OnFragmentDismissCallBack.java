/*
 * Callback interface with a single onDismiss notification method.
 */
package com.taltator.supersdk.ui.fragment;

public interface OnFragmentDismissCallBack {
    void onDismiss();
}
