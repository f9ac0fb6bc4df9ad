package com.taltator.sdk.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Button;

import com.taltator.supersdk.plugin.base.IPlugin;
import com.taltator.supersdk.services.YSSuperManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

/** Test helpers: what reached the game, the main looper, the plugin in use, dialog buttons. */
public final class Unity {

    private Unity() {
    }

    public static void usePlugin(IPlugin plugin) throws Exception {
        Field field = YSSuperManager.class.getDeclaredField("realPlugin");
        field.setAccessible(true);
        field.set(YSSuperManager.getInstance(), plugin);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last message the game got, as JSON, or null when it got none. */
    public static JSONObject last() throws Exception {
        idle();
        if (UnityPlayer.messages.isEmpty()) {
            return null;
        }
        String line = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        return new JSONObject(line.substring(line.indexOf(' ') + 1));
    }

    /** Waits up to ten seconds for a message of the given method, letting the main looper run. */
    public static JSONObject await(String method) throws Exception {
        for (int i = 0; i < 200; i++) {
            JSONObject last = last();
            if (last != null && method.equals(last.optString("METHOD"))) {
                return last;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + method + "; got " + UnityPlayer.messages);
    }

    /** Clicks the button with this text on the dialog that shows last, and returns its title. */
    public static void click(String title, String text) {
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (!title.equals(String.valueOf(shadowOf(dialog).getTitle()))) {
            throw new AssertionError("dialog " + shadowOf(dialog).getTitle() + " instead of " + title);
        }
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            Button button = dialog.getButton(which);
            if (button != null && text.contentEquals(button.getText())) {
                button.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }
}
