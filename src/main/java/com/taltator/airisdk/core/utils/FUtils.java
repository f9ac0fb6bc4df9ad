/*
 * Process-wide holder, created lazily with double-checked locking on a volatile field, through
 * which code shares one FragmentUtils and one BackgroundAct via plain setters and getters.
 */
package com.taltator.airisdk.core.utils;

import com.taltator.airisdk.core.base.BackgroundAct;
import com.taltator.airisdk.core.ui.fragment.FragmentUtils;

/**
 * 用于存放根布局和fragment管理类
 */
public class FUtils {

    private static volatile FUtils instance;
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

    /**
     * Until setFragmentUtils is called, each call returns a new FragmentUtils that is not stored,
     * so callers get distinct objects.
     */
    public FragmentUtils getFragmentUtils() {
        if (fragmentUtils == null) {
            return new FragmentUtils();
        }
        return fragmentUtils;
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
