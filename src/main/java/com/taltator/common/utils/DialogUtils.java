/*
 * Builds and shows a two-button AlertDialog on the given activity and returns it. Each caller
 * listener is wrapped, so the dialog is dismissed after that listener runs.
 */
package com.taltator.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DialogUtils {

    public static synchronized AlertDialog showDialog(Activity mActivity, String title, String TextNeg,
                                                      String TextPos, DialogInterface.OnClickListener onCancleListener,
                                                      DialogInterface.OnClickListener onPosListener) {
        // Building and showing happen under the DialogUtils class lock, so concurrent calls create
        // dialogs one at a time.
        synchronized (DialogUtils.class) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(title);
            // Cancelling with the back key closes the dialog without calling either listener.
            builder.setCancelable(true);
            builder.setPositiveButton(TextPos, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both listeners are called without a null check, so callers must pass
                    // non-null listeners for both buttons.
                    onPosListener.onClick(dialog, which);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(TextNeg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onCancleListener.onClick(dialog, which);
                    dialog.dismiss();
                }
            });
            final AlertDialog mAlertDialog = builder.create();
            mAlertDialog.show();
            return mAlertDialog;
        }
    }
}
