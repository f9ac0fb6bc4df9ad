/*
 * Process-wide entry point for opening the SDK's agreement, privacy and share screens. It is a
 * lazily created singleton that also holds a privacy-check listener for other code to read. Each
 * fragment method builds a new fragment, attaches the given Bundle as its arguments and shows it
 * through BackgroundAct, while the share method starts ShareActivity instead.
 */
package com.taltator.supersdk.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taltator.common.listener.ISDKCheckPrivacyListener;
import com.taltator.common.model.bean.ShareInfo;
import com.taltator.common.services.SDKActivityManager;
import com.taltator.supersdk.R;
import com.taltator.supersdk.base.BackgroundAct;
import com.taltator.supersdk.services.ShareManager;
import com.taltator.supersdk.ui.activity.ShareActivity;

import java.util.ArrayList;

public class FragmentCommonUtils {
    private static volatile FragmentCommonUtils instance;
    private ISDKCheckPrivacyListener checkPrivacyListener;

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once the instance
     * exists, and the second null check inside the lock stops two threads from each creating one.
     */
    public static FragmentCommonUtils getInstance() {
        if (instance == null) {
            synchronized (FragmentCommonUtils.class) {
                if (instance == null) {
                    instance = new FragmentCommonUtils();
                }
            }
        }
        return instance;
    }

    public ISDKCheckPrivacyListener getCheckPrivacyListener() {
        return checkPrivacyListener;
    }

    public void setCheckPrivacyListener(ISDKCheckPrivacyListener check) {
        this.checkPrivacyListener = check;
    }

    /**
     * 进入协议详情界面(webview)
     */
    public void goAgreementWebFragment(final Activity activity, Bundle bundle, String action) {
        AgreementWebviewFragment webFragment = new AgreementWebviewFragment();
        webFragment.setArguments(bundle);
        BackgroundAct.showFragment(activity, webFragment);
    }


    /**
     * 多协议界面
     *
     * @param activity
     */
    public void goMultiAgreementFragmentWeb(final Activity activity, Bundle bundle) {
        MultiAgreementWebFragment multiAgreementWebFragment = new MultiAgreementWebFragment();
        multiAgreementWebFragment.setArguments(bundle);
        BackgroundAct.showFragment(activity, multiAgreementWebFragment);

    }

    /**
     * CADPA协议界面
     *
     * @param activity
     * @param bundle
     */
    public void goCADPAAgreementFragment(final Activity activity, Bundle bundle) {

        CADPAFragment cadpaFragment = new CADPAFragment();
        cadpaFragment.setArguments(bundle);
        BackgroundAct.showFragment(activity, cadpaFragment);
    }

    /**
     * 进入初始协议确认界面
     */
    public void goInitPrivacyFragment() {
        InitPrivacyAgreementFragment fragment = new InitPrivacyAgreementFragment();
        // This screen always opens over the game activity held by SDKActivityManager, not over one
        // the caller passes in.
        BackgroundAct.showFragment(SDKActivityManager.getInstance().getGameActivity(), fragment);
    }

    /**
     * 分享半透明dialog
     * @param activity
     * @param shareInfo
     * @param list
     * @param isNative
     */
    public void goShareActivityDialog(Activity activity, ShareInfo shareInfo, ArrayList<String> list, boolean isNative) {
        // The native-share flag is set on ShareManager before the panel starts; the extras
        // "shareInfo" and "list" match the keys ShareActivity reads.
        ShareManager.getInstance().setNativeShare(isNative);
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("shareInfo", shareInfo);
        intent.putStringArrayListExtra("list", list);
        activity.startActivity(intent);
        // Replaces the default transition with a slide in from the bottom.
        activity.overridePendingTransition(R.anim.appear_bottom_in, R.anim.appear_bottom_out);
    }
}
