// Stand-in for the Toaster library's ToastUtils (com.hjq.toast, not served by Maven Central): shows
// an Android Toast on the main thread. With a layout set by setView, the text goes into the layout's
// root TextView or its @android:id/message TextView; otherwise a plain text toast is shown.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows each text as a short Android toast posted to the main looper, cancelling the toast made
 * before it; setView and setGravity shape only toasts made after they are called, and show throws
 * IllegalStateException until init has given the Application.
 */
public class ToastUtils {
    private static Application application;
    private static int layoutId;
    private static boolean hasGravity;
    private static int gravity, xOffset, yOffset;
    private static Toast current;

    public static void init(Application app) {
        application = app;
    }

    public static void setView(int id) {
        layoutId = id;
    }

    public static void setGravity(int g, int x, int y) {
        hasGravity = true;
        gravity = g;
        xOffset = x;
        yOffset = y;
    }

    public static void show(int id) {
        show(app().getText(id));
    }

    public static void show(final CharSequence text) {
        final Application app = app();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    current.cancel();
                }
                current = make(app, text);
                current.show();
            }
        });
    }

    private static Toast make(Application app, CharSequence text) {
        if (layoutId != 0) {
            View view = LayoutInflater.from(app).inflate(layoutId, null);
            TextView textView = view instanceof TextView ? (TextView) view : (TextView) view.findViewById(android.R.id.message);
            if (textView != null) {
                textView.setText(text);
                Toast toast = new Toast(app);
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_SHORT);
                if (hasGravity) {
                    toast.setGravity(gravity, xOffset, yOffset);
                }
                return toast;
            }
        }
        Toast toast = Toast.makeText(app, text, Toast.LENGTH_SHORT);
        if (hasGravity) {
            toast.setGravity(gravity, xOffset, yOffset);
        }
        return toast;
    }

    private static Application app() {
        if (application == null) {
            throw new IllegalStateException("ToastUtils.init(Application) has not been called");
        }
        return application;
    }
}
