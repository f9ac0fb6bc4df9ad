package com.taltator.taptap;

import android.app.Activity;

import com.taltator.common.utils.LogUtil;
import com.taptap.services.update.TapUpdate;
import com.taptap.services.update.TapUpdateCallback;

/**
 * TapTap in-app update: TapTap's store checks for a newer game version and answers through the
 * callback (only a cancel is reported to the game).
 */
public class TapTapHelp {

    private static volatile TapTapHelp tapTapHelp;

    private TapTapHelp() {
    }

    public static TapTapHelp getInstance() {
        if (tapTapHelp == null) {
            synchronized (TapTapHelp.class) {
                if (tapTapHelp == null) {
                    tapTapHelp = new TapTapHelp();
                }
            }
        }
        return tapTapHelp;
    }

    /**
     * The update service needs no set-up before updateGame.
     */
    public void initSDK(Activity activity) {
        LogUtil.d("TapTap initSDK");
    }

    public void updateGame(Activity activity, TapUpdateCallback callback) {
        TapUpdate.updateGame(activity, callback);
    }
}
