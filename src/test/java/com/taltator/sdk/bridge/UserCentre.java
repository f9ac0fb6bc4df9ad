package com.taltator.sdk.bridge;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.taltator.airisdk.core.base.BackgroundAct;
import com.taltator.airisdk.core.ui.fragment.UserCenterFragment;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;

/** Base of the user centre's tests: a player logged in by SMS code opens the user centre from the game. */
public abstract class UserCentre extends OfficialChannel {

    static final String DELETE_URL = "https://game.example/notify/deleted", RECOVER_URL = "https://game.example/notify/recovered";

    @Before
    public void onAndroid() throws Exception {
        asOnAndroid();
    }

    /** The player logs in with this phone number, then the game opens the user centre; returns its screen. */
    protected View userCentre(String phone) throws Exception {
        loginBySms(phone);
        TaltaTorSdkUnityBridge.showUserCenter(game, DELETE_URL, RECOVER_URL);
        return onTop(UserCenterFragment.class);
    }

    /** Waits up to ten seconds for a screen of this type to be the top one of the SDK's host activity; returns its view. */
    protected View onTop(Class<? extends Fragment> type) throws Exception {
        Fragment top = null;
        for (int i = 0; i < 200; i++) {
            shown();
            top = null;
            if (BackgroundAct.backgroundAct != null && !BackgroundAct.backgroundAct.isFinishing()) {
                for (Fragment f : BackgroundAct.backgroundAct.getSupportFragmentManager().getFragments()) {
                    if (f.isAdded() && !f.isHidden() && f.getView() != null) {
                        top = f;
                    }
                }
            }
            if (type.isInstance(top)) {
                return top.getView();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " on top; on top: " + top + "; the game got " + UnityPlayer.messages);
    }
}
