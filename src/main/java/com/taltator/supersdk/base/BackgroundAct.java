/*
 * Hosts the SDK's AbsFragment screens in an activity whose only view is a background image.
 * showFragment starts this activity, handing the fragment over through FragmentDataHolder, or
 * switches to the fragment inside the running instance. onCreate and onNewIntent both call
 * loadData, which consumes the held fragment, binds a new FragmentUtils to the content container
 * and adds the fragment to the back stack. The static backgroundAct reference is shared with
 * AbsFragment.finish. mStateSaved tells closeAllFragment whether popping the back stack is still
 * allowed.
 */
package com.taltator.supersdk.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.ui.CommonActivity;
import com.taltator.common.utils.LogUtil;
import com.taltator.supersdk.R;
import com.taltator.supersdk.ui.fragment.FragmentUtils;
import com.taltator.supersdk.utils.FUtils;

/**
 * 用来充当headless模式的activity
 */
public class BackgroundAct extends CommonActivity {
    /**
     * The live host activity. While it is non-null, showFragment switches fragments inside it
     * instead of launching a new one. It is cleared in onDestroy, if it is still this host, and
     * in AbsFragment.finish.
     */
    public static BackgroundAct backgroundAct;
    /**
     * Result code set by closeAllFragment before finishing.
     */
    public final static int ACTIVITY_FINISH = 2020511;
    /**
     * True from onStop until the next onStart or onResume. While true, closeAllFragment skips
     * popBackStack, which FragmentManager refuses after state is saved.
     */
    private boolean mStateSaved;

    public static void showFragment(Activity context, AbsFragment fragment) {
        if (fragment == null) {
            return;
        }
        if (backgroundAct == null) {
            if (context == null) {
                // With no caller activity, the foreground activity from SDKActivityManager
                // launches the host.
                context = SDKActivityManager.getInstance().getForgroundActivity();
            }
            // A Fragment cannot travel in an Intent, so it is parked in the holder for loadData to
            // pick up.
            FragmentDataHolder.setData(fragment);
            context.startActivity(new Intent(context, BackgroundAct.class));
            context.overridePendingTransition(0, 0);

        } else {
            // Uses the FragmentUtils that loadData registered for the live host.
            FUtils.getInstance().getFragmentUtils().switchTo(fragment);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agg_act_background);
        // Set before loadData so the FragmentUtils created there binds to this instance.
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
            // An intent delivered to the running instance reloads. If nothing is held, loadData
            // finishes the activity.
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


    /**
     * The system back key does nothing at the activity level.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            // Forwards every activity result to each fragment currently in the manager.
            for (Fragment fragment: fragmentManager.getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void loadData() {
        final Fragment showFragment;
        if (FragmentDataHolder.hasData()) {
            // getData empties the holder, so each handed-over fragment is added once only.
            showFragment = FragmentDataHolder.getData();
        } else {
            showFragment = null;
        }

        if (showFragment == null) {
            LogUtil.e("BackgroundAct need a content fragment at least");
            finish();
            return;
        }

        if (backgroundAct == null) {
            backgroundAct = this;
        }

        // Replaced on each load, so switchTo always targets the latest host's content container.
        FUtils.getInstance().setFragmentUtils(new FragmentUtils(backgroundAct, R.id.ll_act_background_content));

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The class name serves as both the fragment tag and the back-stack entry name.
        transaction.add(R.id.ll_act_background_content, showFragment, showFragment.getClass().getName()).addToBackStack(showFragment.getClass().getName());
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static only if it still points here, so a newer host's reference survives an
        // older instance's destroy.
        if (backgroundAct == this) {
            backgroundAct = null;
        }

    }


    public void closeAllFragment() {
        try {
            setResult(ACTIVITY_FINISH);

            int count = getSupportFragmentManager().getBackStackEntryCount();

            if (!mStateSaved) {
                // Each popBackStack call enqueues one pop, so count calls empty a stack of count
                // entries.
                for (int i = 0; i < count; ++i) {
                    getSupportFragmentManager().popBackStack();
                }
            }


            finish();
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
            // Even after a failure the activity is finished without animation.
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Single-slot enum holder for the fragment awaiting the host. setData overwrites any pending
     * fragment, getData returns and clears it, and getCurData only peeks.
     */
    public enum FragmentDataHolder {
        INSTANCE;

        private Fragment showFragment;

        public static boolean hasData() {
            return INSTANCE.showFragment != null;
        }

        public static Fragment getData() {
            Fragment fragment = INSTANCE.showFragment;
            INSTANCE.showFragment = null;
            return fragment;
        }

        public static Fragment getCurData() {
            return INSTANCE.showFragment;
        }

        public static void setData(Fragment data) {
            INSTANCE.showFragment = data;
        }
    }
}
