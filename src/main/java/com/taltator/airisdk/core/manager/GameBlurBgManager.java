/*
 * Loads an image file named Screenshot from the app's external files directory and passes it
 * through BitmapUtil.martix with 0.5f and then StackBlurManager.process. It returns the result, or
 * null when the file is missing or any step yields no bitmap.
 */
package com.taltator.airisdk.core.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.taltator.airisdk.core.manager.bitmap.StackBlurManager;
import com.taltator.supersdk.utils.BitmapUtil;
import com.taltator.common.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class GameBlurBgManager {

    private static final String FILE_NAME = "Screenshot";

    public static void release() {
    }

    public static Bitmap getBitmap(Context context) {
        File imgFile = new File(context.getExternalFilesDir(null) + File.separator + FILE_NAME);
        if (imgFile.exists() == false) {
            LogUtil.d("blurBackground imgFile is not exists");
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(imgFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Bitmap src = BitmapFactory.decodeStream(in);
        // The stream is closed right after decoding, since the bitmap no longer needs it.
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (src != null) {
            src = BitmapUtil.martix(src, 0.5f);
        }
        Bitmap processed = null;
        if (src != null) {
            StackBlurManager stackBlurManager = new StackBlurManager(src);
            processed = stackBlurManager.process(6);
        }
        // Null here means the file existed but decoding or processing produced nothing; callers
        // must handle a null return.
        if (processed == null) {
            LogUtil.e("blurBackground Bitmap is null");
        }
        return processed;
    }
}
