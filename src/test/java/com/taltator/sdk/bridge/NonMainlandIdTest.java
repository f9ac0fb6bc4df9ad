/*
 * Logs in by SMS after init. On the real-name screen, the stub server refuses the ID with 110120.
 * The refusal tip is confirmed. The player then opens the non-mainland form, picks the second
 * document type and chooses a picture through a document picker the test registers. Submitting
 * must upload the picture and send a second identity-auth request with empty name and ID and Type
 * 2. The flow then reaches the nickname screen.
 */
package com.taltator.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltator.airisdk.core.base.BackgroundAct;
import com.taltator.airisdk.core.ui.activity.TipsActivity;
import com.taltator.airisdk.core.ui.fragment.NoChinaRealNameAuthFragment;
import com.taltator.airisdk.core.ui.fragment.PassCheckFragment;
import com.taltator.airisdk.core.ui.fragment.RealNameAuthFragment;
import com.taltator.core.R;
import com.taltator.stub.server.SdkStubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/** Real-name refused for a mainland ID (110120): the player uploads a picture of a non-mainland document instead. */
@RunWith(RobolectricTestRunner.class)
public class NonMainlandIdTest extends OfficialChannel {

    @Before
    public void onAndroid() throws Exception {
        // asOnAndroid must run before the first request, which init makes.
        asOnAndroid();
    }

    @Test
    public void aRefusedIdLeadsToThePictureUpload() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 RGB image is encoded to PNG in memory to serve as the chosen picture.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        Uri picture = Uri.parse("content://com.android.providers.media.documents/document/image%3A1");
        // The supplier builds a new stream on each read, so the picture can be read more than
        // once.
        shadowOf(game.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(png.toByteArray()));
        ResolveInfo files = new ResolveInfo();
        files.activityInfo = new ActivityInfo();
        files.activityInfo.packageName = "com.android.documentsui";
        files.activityInfo.name = "com.android.documentsui.picker.PickActivity";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), files);

        initAnswering(R.id.btn_tips_ok);
        TaltaTorSdkUnityBridge.login(game);
        submitForm("13600136000");
        View realName = screen(RealNameAuthFragment.class);
        type(realName, R.id.real_name, REAL_NAME);
        type(realName, R.id.id_card, ADULT_ID);
        // Only the next identity-auth request is refused, with code 110120.
        SdkStubServer.refuseNext("health-game/identity-auth", 110120);
        press(realName, R.id.submit);
        Activity tip = Unity.nextScreen();
        assertTrue(tip instanceof TipsActivity);
        assertEquals("110120:  实名认证未通过，请核对姓名和证件号码", ((TextView) tip.findViewById(R.id.tv_tips_content)).getText().toString());
        Unity.tap(tip, R.id.btn_tips_ok);
        // After the tip closes, the real-name screen is still the one shown, and its non-mainland
        // link leads to the upload form.
        press(realName, R.id.no_china_layout);

        View upload = screen(NoChinaRealNameAuthFragment.class);
        press(upload, R.id.id_type_layout);
        RecyclerView types = (RecyclerView) overlay(R.id.recycler_view);
        // The second entry of the type drop-down is chosen, and the form must show its label.
        types.getChildAt(1).performClick();
        assertEquals("港澳居民来往内地通行证", ((TextView) upload.findViewById(R.id.id_card_type)).getText().toString());
        press(upload, R.id.id_type_img_layout);
        ShadowActivity host = shadowOf(BackgroundAct.backgroundAct);
        // The pick was started for a result; the same intent is taken from the application's
        // started list too, so it is not left queued.
        Intent pick = host.getNextStartedActivityForResult().intent;
        assertEquals(pick, shadowOf(game.getApplication()).getNextStartedActivity());
        // Returning RESULT_OK with the picture's URI stands for the player choosing it.
        host.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        Unity.idle();
        press(upload, R.id.submit);
        screen(PassCheckFragment.class);
        // The first upload body must end with the picture part.
        assertTrue(SdkStubServer.received("health-game/identity-auth/upload").get(0).endsWith("part Picture"));
        // Index 1 is the second identity-auth request, since index 0 was the refused one.
        assertEquals("{\"RealName\":\"\",\"IDCard\":\"\",\"Type\":2}", SdkStubServer.received("health-game/identity-auth").get(1));
    }
}
