/*
 * Opens AbsFragment screens. Fragments cannot travel in an Intent, so showFragment passes one
 * through the FragmentDataHolder enum and starts this activity, or it switches to the fragment
 * directly when a host is already live. loadData, called from onCreate and onNewIntent, takes the
 * held fragment, binds a shared FragmentUtils to the content container, and adds the fragment to
 * the back stack. mStateSaved tracks the stop and start calls so that closeAllFragment pops
 * entries only while this is allowed.
 */
package com.taltator.airisdk.core.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taltator.airisdk.core.manager.GameBlurBgManager;
import com.taltator.airisdk.core.ui.fragment.FragmentUtils;
import com.taltator.airisdk.core.utils.DialogUtils;
import com.taltator.airisdk.core.utils.FUtils;
import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.ui.CommonActivity;
import com.taltator.common.utils.LogUtil;
import com.taltator.core.R;

import java.util.List;

/**
 * Host activity with only a background image, used to show AbsFragment screens. The static field
 * points at the live instance, and onDestroy sets it to null while it still points at this one.
 */
public class BackgroundAct extends CommonActivity {

    /**
     * True from onStop until the next onStart or onResume; popping the back stack after state is
     * saved throws IllegalStateException.
     */
    private boolean mStateSaved;
    /**
     * Result code that closeAllFragment passes to setResult before finishing.
     */
    public static final int ACTIVITY_FINISH = 2020511;

    public static BackgroundAct backgroundAct = null;

    /**
     * show a fragment in a empty background Activity
     */
    public static void showFragment(Activity activity, AbsFragment fragment) {
        if (fragment == null) {
            return;
        }
        if (backgroundAct == null) {
            if (activity == null) {
                // With no caller activity, the foreground activity from SDKActivityManager starts
                // the host.
                activity = SDKActivityManager.getInstance().getForgroundActivity();
            }
            // Must be set before startActivity, because the new host reads it in loadData.
            FragmentDataHolder.setData(fragment);
            activity.startActivity(new Intent(activity, BackgroundAct.class));
            activity.overridePendingTransition(0, 0);
        } else {
            // Uses the FragmentUtils that the live host installed in loadData.
            FUtils.getInstance().getFragmentUtils().switchTo(fragment);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_background);
        // Set before loadData, so the FragmentUtils built there binds to this instance.
        backgroundAct = this;
        initView();
        loadData();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        try {
            // A new start that reaches this instance adds the newly held fragment; if the holder
            // is empty, loadData finishes the activity.
            loadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        ImageView view_act_background = findViewById(R.id.view_act_background);
        view_act_background.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mStateSaved = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mStateSaved = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mStateSaved = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager manager = getSupportFragmentManager();
        if (manager != null){
            List<Fragment> fragments = manager.getFragments();
            // Forwards the result to every top-level fragment, because results delivered to the
            // activity do not reach them otherwise.
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode,resultCode,data);
            }
        }
    }

    private void loadData() {
        // getData empties the holder, so each handed-over fragment is added only once.
        Fragment fragment = FragmentDataHolder.hasData() ? FragmentDataHolder.getData() : null;
        if (fragment == null) {
            LogUtil.e("BackgroundAct need a content fragment at least");
            finish();
            return;
        }
        if (backgroundAct == null) {
            backgroundAct = this;
        }
        FUtils.getInstance().setFragmentUtils(new FragmentUtils(backgroundAct, R.id.ll_act_background_content));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Both the tag and the back-stack name are the class name, so two fragments of the same
        // class share them.
        transaction.add(R.id.ll_act_background_content, fragment, fragment.getClass().getName()).addToBackStack(fragment.getClass().getName());
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialogUtils.closeDialog();
        //避免泄露 (a newer host may already be live: Android destroys a finished screen after the next one is created)
        if (backgroundAct == this) {
            backgroundAct = null;
        }
        // Also called by closeAllFragment, so release runs again here.
        GameBlurBgManager.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    /**
     * Left empty, so the system back key does nothing; the screen closes through closeAllFragment.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Pops once per entry (two entries give two pops) only when state is not yet saved, then
     * finishes with no animation; the catch path still finishes and releases.
     */
    public void closeAllFragment() {
        try {
            setResult(ACTIVITY_FINISH);
            int backStackEntryCount;
            backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
            if (!mStateSaved) {
                for (int i = 0; i < backStackEntryCount; i++) {
                    getSupportFragmentManager().popBackStack();
                }
            }
            finish();
            overridePendingTransition(0, 0);

            GameBlurBgManager.release();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            overridePendingTransition(0, 0);

            GameBlurBgManager.release();
        }
    }

    /**
     * Enum singleton holding at most one pending fragment; setData overwrites any fragment that
     * was not yet taken.
     */
    public enum FragmentDataHolder {
        INSTANCE;

        private Fragment showFragment;

        public static boolean hasData() {
            return INSTANCE.showFragment != null;
        }

        public static Fragment getData() {
            Fragment holder = INSTANCE.showFragment;
            INSTANCE.showFragment = null;
            return holder;
        }

        /**
         * Reads without clearing, unlike getData.
         */
        public static Fragment getCurData() {
            return INSTANCE.showFragment;
        }

        public static void setData(Fragment fragment) {
            INSTANCE.showFragment = fragment;
        }
    }
}
