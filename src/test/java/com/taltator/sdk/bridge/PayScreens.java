package com.taltator.sdk.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.qrcode.decoder.Decoder;
import com.taltator.airisdk.core.ui.fragment.PayFragment;
import com.taltator.core.R;
import com.taltator.zxing.ZxingHelpTest;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Pay tests: a logged-in player opens the pay screen and scans a QR code. */
abstract class PayScreens extends OfficialChannel {

    static final String NOTIFY_URL = "http://127.0.0.1:18080/game/notify";

    @Before
    public void onAndroid() throws Exception {
        asOnAndroid();
    }

    /** The game asks to pay for a product; returns the pay screen. */
    protected View payScreen(String productId, String extraData) throws Exception {
        UnityPlayer.messages.clear();
        TaltaTorSdkUnityBridge.pay(game, productId, NOTIFY_URL, extraData);
        return screen(PayFragment.class);
    }

    /** Lets the clock run a second at a time, up to twenty, until the condition holds. */
    protected static void waitSeconds(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(200);
            Unity.idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("not after 20 s; the game got " + UnityPlayer.messages);
        }
    }

    /** Reads the QR code of an image view as a phone's camera would. */
    protected static String scan(View screen, int id) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap();
        return new Decoder().decode(ZxingHelpTest.modules(bitmap)).getText();
    }
}
