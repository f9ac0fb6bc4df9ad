/*
 * Drives one FragmentActivity's support FragmentManager and a container view id to show SDK pages
 * one at a time. switchTo either adds the requested fragment or reuses an already added one of the
 * same class, hides every other fragment and shows it, using the class name as both tag and back
 * stack name. The other methods read the manager's fragment list, pop back to the bind account
 * page, or finish the host activity. An instance made with the no-argument constructor has no
 * manager or activity, so each of these methods then returns early, null or false.
 */
package com.taltator.airisdk.core.ui.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taltator.airisdk.core.base.BackgroundAct;
import com.taltator.common.services.SDKActivityManager;

import java.util.List;

public class FragmentUtils {
    /**
     * Only stored and returned here; nothing in this class sets it besides setCurrent.
     */
    public String current;
    public String getCurrent() {
        return current;
    }

    private FragmentActivity activity;
    private int container;

    private BackgroundAct backgroundAct;

    private FragmentManager manager;

    public FragmentUtils(){
    }

    public void setCurrent(String Current){
        this.current = Current;
    }

    public FragmentUtils(FragmentActivity activity, int container){
        this.activity = activity;
        this.container = container;
        this.manager = activity.getSupportFragmentManager();
    }

    /**
     * Reports the first PayFragment found in the manager's list; false when none is added.
     */
    public boolean isPayFragmentVisible(){
        if(manager == null) return false;
        List<Fragment>list = manager.getFragments();
        for (Fragment fragment: list){
            if(fragment instanceof PayFragment){
                return ((PayFragment)fragment).isRealVisible();
            }
        }
        return false;
    }

    public void goBindAccountFragment(){
        try {
            if(manager == null) return;
            // Flag 0 pops entries above the one named after BindAccountFragment but keeps that
            // entry; the name matches what switchTo passes to addToBackStack. If popping throws, a
            // new bind page opens on the foreground activity with an empty Bundle.
            manager.popBackStack(BindAccountFragment.class.getName(), 0);
        }catch (Exception e){
            e.printStackTrace();
            FragmentCommonUtils.getInstance().goBindAccountFragment(SDKActivityManager.getInstance().getForgroundActivity(), new Bundle());
        }
    }

    public  Fragment getQuickFragment(){
        try {
            if(manager == null) return null;
            List<Fragment>list = manager.getFragments();
            if(list == null) return null;
            for(Fragment fragment : list){
                if(fragment instanceof QuickLoginFragment){
                    return fragment;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public Fragment hasFragment(){
        try {
            if(manager == null) return null;
            List<Fragment>list = manager.getFragments();
            if(list == null) return null;
            if(list.isEmpty()){
                return null;
            }else {
                // First fragment in the manager's list, which need not be the one shown now.
                return list.get(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public void switchTo(Fragment fragment){
        if(manager == null) return;
        String showTag = null;

        // reuse an already added fragment of the same class
        List<Fragment>list = manager.getFragments();
        // The last match wins, so when a fragment of that class is already added, the passed
        // instance and any arguments set on it are dropped.
        for(Fragment fragmentOld : list){
            if(fragment.getClass().getName().equals(fragmentOld.getClass().getName())){
                fragment = fragmentOld;
            }
        }

        showTag = fragment.getClass().getName();

        FragmentTransaction transaction = manager.beginTransaction();

        // Only a fragment not yet added goes into the container and onto the back stack, so each
        // class gets one entry.
        if (!fragment.isAdded()) {
            transaction.add(container, fragment, fragment.getClass().getName()).addToBackStack(showTag);
        }

        // Every fragment other than the target is hidden in the same transaction, leaving exactly
        // one visible.
        List<Fragment> all = manager.getFragments();
        for (Fragment frag : all) {
            if (frag != fragment) {
                transaction.hide(frag);
            }
        }
        // Allowing state loss lets the switch commit after the activity has saved its state, at
        // the cost of the change being lost if that state is restored.
        transaction.show(fragment).commitAllowingStateLoss();

    }
    public void closeAllFragment(){
        if(activity != null){
            // Clearing both references makes a second call do nothing, and drops the static
            // BackgroundAct handle held by BackgroundAct.
            activity.overridePendingTransition(0, 0);
            activity.finish();
            activity = null;
            BackgroundAct.backgroundAct = null;
        }
    }
}
