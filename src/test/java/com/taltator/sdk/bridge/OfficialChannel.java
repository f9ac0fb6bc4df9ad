package com.taltator.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.taltator.airisdk.core.base.BackgroundAct;
import com.taltator.airisdk.core.ui.fragment.ChooseMobileLoginFragment;
import com.taltator.airisdk.core.ui.fragment.PassCheckFragment;
import com.taltator.airisdk.core.ui.fragment.RealNameAuthFragment;
import com.taltator.core.R;
import com.taltator.stub.server.SdkStubServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;
import java.util.Objects;

/** Base of the official channel's tests: the server stand-in runs and the game's activity is up. */
public abstract class OfficialChannel {

    protected SdkStubServer server;
    protected TaltaTorUnityPlayerActivity game;

    @Before
    public void setUp() {
        server = SdkStubServer.start(SdkStubServer.DEFAULT_PORT);
        UnityPlayer.messages.clear();
        game = Robolectric.buildActivity(TaltaTorUnityPlayerActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        Unity.closeScreens();
        server.stop();
    }

    /** Calls init as the game does and answers the first run's privacy screen with this button. */
    protected JSONObject initAnswering(int button) throws Exception {
        TaltaTorSdkUnityBridge.init(game, "10001", "http://127.0.0.1:18080/");
        Activity consent = Unity.nextScreen();
        Unity.tap(consent, button);
        return Unity.await("OnInitNotify");
    }

    /** An adult's valid 18-digit ID number and a name, as a player types them on the real-name screen. */
    protected static final String ADULT_ID = "110105199003071239", REAL_NAME = "张三";

    /**
     * A first login by SMS code after init: the player types the phone number, ticks the agreement, asks for
     * the code, types the code the server stand-in sent and logs in; then passes real-name and sets a
     * nickname where those screens show. Returns the OnLoginNotify message.
     */
    protected JSONObject loginBySms(String phone) throws Exception {
        initAnswering(R.id.btn_tips_ok);
        TaltaTorSdkUnityBridge.login(game);
        return logInOnForm(phone);
    }

    /** The same from the SMS-code login form, once it shows: type, ask for the code, log in, the screens after. */
    protected JSONObject logInOnForm(String phone) throws Exception {
        return logInOnForm(phone, ADULT_ID);
    }

    /** The same, typing this ID number where the real-name screen shows. */
    protected JSONObject logInOnForm(String phone, String idNumber) throws Exception {
        int before = UnityPlayer.messages.size();
        submitForm(phone);
        Fragment done = null;
        for (int i = 0; i < 200; i++) {
            JSONObject last = Unity.last();
            if (UnityPlayer.messages.size() > before && "OnLoginNotify".equals(last.optString("METHOD"))) {
                return last;
            }
            Fragment shown = shown();
            if (shown == done) {
                Thread.sleep(50);
                continue;
            }
            done = shown;
            if (shown instanceof RealNameAuthFragment) {
                type(shown.getView(), R.id.real_name, REAL_NAME);
                type(shown.getView(), R.id.id_card, idNumber);
                press(shown.getView(), R.id.submit);
            } else if (shown instanceof PassCheckFragment) {
                type(shown.getView(), R.id.pass_check_et_content, "玩家" + phone.substring(7));
                press(shown.getView(), R.id.enter_game_btn);
            }
        }
        throw new AssertionError("no OnLoginNotify; got " + UnityPlayer.messages);
    }

    /** On the SMS-code login form: types the phone number, ticks the agreement, asks for the code, types it, taps login. */
    protected void submitForm(String phone) throws Exception {
        View form = screen(ChooseMobileLoginFragment.class);
        type(form, R.id.et_phone, phone);
        press(form, R.id.iv_privacy_agreement_select);
        type(form, R.id.et_phone_code, askCode(form, phone));
        press(form, R.id.login);
    }

    /** Waits up to ten seconds for a screen of this type to show in the SDK's host activity; returns its view. */
    protected View screen(Class<? extends Fragment> type) throws Exception {
        for (int i = 0; i < 200; i++) {
            Fragment shown = shown();
            if (type.isInstance(shown)) {
                return shown.getView();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shows; shown: " + shown() + "; the game got " + UnityPlayer.messages);
    }

    /** The screen that shows in the SDK's host activity, or null; a screen the SDK started meanwhile is created first. */
    protected Fragment shown() throws Exception {
        Unity.idle();
        if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
            Unity.nextScreen();
        }
        if (BackgroundAct.backgroundAct == null || BackgroundAct.backgroundAct.isFinishing()) {
            return null;
        }
        for (Fragment f : BackgroundAct.backgroundAct.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    /** Types into a field of a screen as a player would. */
    protected static void type(View screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
        Unity.idle();
    }

    /** Taps a view of a screen; the clock moves on first, so that a second tap on the same view is not refused. */
    protected static void press(View screen, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        screen.findViewById(id).performClick();
        Unity.idle();
    }

    /** Taps the login form's get-code button and returns the code the server stand-in sent by SMS. */
    protected static String askCode(View form, String phone) throws Exception {
        String before = SdkStubServer.lastCode(phone);
        press(form, R.id.get_phone_code);
        for (int i = 0; i < 200 && Objects.equals(before, SdkStubServer.lastCode(phone)); i++) {
            Thread.sleep(50);
        }
        Unity.idle();
        return SdkStubServer.lastCode(phone);
    }

    /**
     * Two things Android does that Robolectric does not, for tests that look at what the player sees: the app's
     * content providers are created at start (SDKContentProvider gives the toasts their application), and Retrofit
     * answers on the main thread (on Dalvik it picks its main-thread executor). Call it before the first request.
     */
    protected static void asOnAndroid() throws Exception {
        RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient("com.taltator.core.taltator.sdkprovider");
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, OfficialChannel.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** The text of the last toast (the SDK's toasts put it in their own view), or null. */
    protected static String toast() {
        Unity.idle();
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        return toast.getView() instanceof TextView ? ((TextView) toast.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Waits up to ten seconds for the last toast to read this (the server's answer may still be on the way), then checks it. */
    protected static void awaitToast(String text) throws InterruptedException {
        for (int i = 0; i < 200 && !text.equals(toast()); i++) {
            Thread.sleep(50);
        }
        assertEquals(text, toast());
    }

    protected static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the button with this text on the SDK's own dialog that shows last, after checking its text. */
    protected static void answer(String content, String button) {
        Unity.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tv_alert_content);
        assertTrue("no dialog " + content + ", but " + (text == null ? dialog : text.getText()), text != null && text.getText().toString().contains(content));
        for (int id : new int[]{R.id.btn_alert_ok, R.id.btn_alert_cancel}) {
            TextView view = dialog.findViewById(id);
            if (button.contentEquals(view.getText())) {
                view.performClick();
                Unity.idle();
                return;
            }
        }
        throw new AssertionError("no button " + button);
    }

    /** A view with this id in a window the SDK put over its screens (a drop-down, a banner), or null. */
    protected static View overlay(int id) {
        Unity.idle();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }
}
