/*
 * A process-wide holder for one FragmentUtils and one BackgroundAct, which other code sets. It is
 * created lazily by getInstance, which uses double-checked locking on a volatile field.
 */
package com.taltator.supersdk.utils;

import com.taltator.supersdk.base.BackgroundAct;
import com.taltator.supersdk.ui.fragment.FragmentUtils;

public class FUtils {


    private static volatile FUtils instance = null;
    private FragmentUtils fragmentUtils;
    private BackgroundAct backgroundAct;

    public static FUtils getInstance() {
        if (instance == null) {
            synchronized (FUtils.class) {
                if (instance == null) {
                    instance = new FUtils();
                }
            }
        }
        return instance;
    }

    public FragmentUtils getFragmentUtils() {
        // While none is stored, each call returns a new FragmentUtils that is not kept, so any
        // state set on it is lost.
        return fragmentUtils == null ? new FragmentUtils() : fragmentUtils;
    }

    public void setFragmentUtils(FragmentUtils fragmentUtils) {
        this.fragmentUtils = fragmentUtils;
    }

    public BackgroundAct getBackgroundAct() {
        return backgroundAct;
    }

    public void setBackgroundAct(BackgroundAct backgroundAct) {
        this.backgroundAct = backgroundAct;
    }
}
