/*
 * Switches among fragments in one container of a FragmentActivity, tagging each by its class name
 * and leaving only the chosen one shown after each switch. closeAllFragment ends the host activity
 * and clears BackgroundAct's static reference.
 */
package com.taltator.supersdk.ui.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taltator.supersdk.base.BackgroundAct;

public class FragmentUtils {
    /** Fragment容器布局控件id */
    private int container;
    /** 活动的Activity,用来创建FragmentManager*/
    private FragmentActivity activity;
    /** 用于管理和操作Fragment*/
    private FragmentManager manager;
    /** 当前Fragment的tag */
    public String current;

    private BackgroundAct backgroundAct;
    /**
     * With this constructor manager stays null, so switchTo returns without doing anything.
     */
    public FragmentUtils() {
    }

    /**
     * @param activity 活动的Activity,用来创建FragmentManager
     * @param container Fragment容器布局控件id
     */
    public FragmentUtils(FragmentActivity activity, int container) {
        this.activity = activity;
        this.container = container;
        this.manager = activity.getSupportFragmentManager();
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    /**
     * 切换到目标Fragment
     * @param fragment 目标Fragment
     */
    public void switchTo(Fragment fragment){
        if(manager==null) {
            return;
        }
        // If a fragment of the same class is already managed, that instance is reused and the one
        // passed in is discarded; switching to a second new instance of a class already shown
        // brings back the existing instance with its state.
        for (Fragment f:manager.getFragments()) {
            if (fragment.getClass().getName().equals(f.getClass().getName())) {
                fragment = f;
            }
        }
        String tag=fragment.getClass().getName();
        FragmentTransaction transaction = manager.beginTransaction();
        // Only a fragment not yet added is added, under its class name, and pushed on the back
        // stack.
        if(!fragment.isAdded())
            transaction.add(container, fragment,fragment.getClass().getName()).addToBackStack(tag);

        for(Fragment f: manager.getFragments()){
            if(f!=fragment)
                transaction.hide(f);
        }
        // Commits even after state has been saved, accepting that the change may be lost if the
        // activity is recreated.
        transaction.show(fragment).commitAllowingStateLoss();
    }

    /** 关闭所有的Fragment */
    public void closeAllFragment() {
        // Finishes with no transition animation; clearing activity makes a second call do nothing.
        if(activity!=null) {
            activity.overridePendingTransition(0,0);
            activity.finish();
            activity = null;
            BackgroundAct.backgroundAct = null;
        }
    }
}
