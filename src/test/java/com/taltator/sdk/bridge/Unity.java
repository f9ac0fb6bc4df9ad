package com.taltator.sdk.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.taltator.supersdk.plugin.base.IPlugin;
import com.taltator.supersdk.services.YSSuperManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Test helpers: what reached the game, the main looper, the plugin in use, the screens the SDK starts. */
public final class Unity {

    private Unity() {
    }

    public static void usePlugin(IPlugin plugin) throws Exception {
        Field field = YSSuperManager.class.getDeclaredField("realPlugin");
        field.setAccessible(true);
        field.set(YSSuperManager.getInstance(), plugin);
    }

    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /** Runs what is due on the main looper; a screen that finished is destroyed, as Android does. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
            if (screen.get().isFinishing()) {
                screens.remove(screen);
                screen.pause().stop().destroy();
            }
        }
    }

    /** Destroys the screens a test left open, so that the next test starts with none. */
    public static void closeScreens() {
        for (ActivityController<? extends Activity> screen : screens) {
            screen.get().finish();
        }
        idle();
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

    /** Waits up to ten seconds for the SDK to start an activity, then lets Android create and show it. */
    public static Activity nextScreen() throws Exception {
        for (int i = 0; i < 200; i++) {
            idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
                screens.add(screen);
                idle();
                return screen.get();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no screen started; the game got " + UnityPlayer.messages);
    }

    /** Clicks the view with this id on a screen, as a player would. */
    public static void tap(Activity screen, int id) {
        View view = screen.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + screen.getResources().getResourceEntryName(id) + " on " + screen);
        }
        view.performClick();
        idle();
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
