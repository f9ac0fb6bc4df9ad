/*
 * Drives share through the platform sheet and checks how each platform's result reaches the game
 * as OnShareNotify. Fake packages make WeChat, Weibo and QQ look installed. For WeChat, the
 * request the SDK starts is rebuilt from its intent, and an answer is sent through the WeChat
 * SDK's own MMessageActV2 channel into WXEntryActivity. Weibo answers as an activity result to the
 * game activity. Other tests cover QQ and Qzone, closing the sheet, JSON with no structType and
 * share turned off in the config; every test first accepts init.
 */
package com.taltator.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.taltator.airisdk.core.config.ChinaSdkConfig;
import com.taltator.airisdk.core.ui.activity.ShareActivity;
import com.taltator.airisdk.core.wxapi.WXEntryActivity;
import com.taltator.common.utils.ButtonUtils;
import com.taltator.core.R;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.unity3d.player.UnityPlayer;
import com.weibo.ssosdk.VisitorLoginListener;
import com.weibo.ssosdk.WeiboSsoSdk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

/** Share: the sheet lists the enabled platforms; each platform's own answer reaches the game. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // PNG as Android encodes it: the legacy mode stores it uncompressed
@Config(instrumentedPackages = "com.weibo.ssosdk", shadows = ShareTest.WeiboVisitorHere.class)
public class ShareTest extends OfficialChannel {

    /**
     * Webpage share JSON for several tests; its webpageUrl is checked against what WeChat
     * receives.
     */
    private static final String PAGE = "{\"structType\":\"webpage\",\"title\":\"来玩\",\"webpageUrl\":\"http://127.0.0.1:18080/invite\"}";

    @Before
    public void initFirst() throws Exception {
        ButtonUtils.isFastDoubleClick(0); // the clock restarts with each test: forget the last test's tap
        // Share runs on an initialised SDK, so init is accepted first.
        initAnswering(R.id.btn_tips_ok);
    }

    /** Shares as the game does and picks a platform on the sheet that opens. */
    private void shareTo(String json, String platform) throws Exception {
        TaltaTorSdkUnityBridge.share(game, json);
        Activity sheet = Unity.nextScreen();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // past the guard against double taps
        ViewGroup icons = sheet.findViewById(R.id.share_platform);
        // Five icons, in the same order as the names below, so a name's index picks its icon:
        // Qzone is index 3.
        assertEquals(5, icons.getChildCount());
        int index = Arrays.asList("WeiXin", "PengYouQuan", "QQ", "Qzone", "Weibo").indexOf(platform);
        icons.getChildAt(index).performClick();
        // Runs queued main-thread work so the platform's start or its answer is done before the
        // test checks.
        Unity.idle();
    }

    private String imageFile() throws Exception {
        // Writes a blank 300 by 200 PNG to the app's files dir; its path is the share's imageData.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private static void install(PackageInfo app) {
        // Registers the package with Robolectric's package manager so the SDKs find the app
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    /**
     * A bare package with an empty metaData bundle, which installWeChat fills in.
     */
    private static PackageInfo app(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.metaData = new Bundle();
        return info;
    }

    /** WeChat as the served SDK knows it: its signature and an open-SDK level that takes FileProvider URIs. */
    private static void installWeChat() throws Exception {
        // Reads the signature the WeChat SDK checks from its private static field, so the fake
        // WeChat passes that check.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = app("com.tencent.mm");
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        // The WeChat SDK reads the open-SDK level from this metaData key.
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x27000D00);
        install(weChat);
    }

    /** What the served SDK sent to WeChat. */
    private static SendMessageToWX.Req weChatGot() {
        // The SDK starts WeChat with an intent on the application; its extras rebuild the request.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        return new SendMessageToWX.Req(sent.getExtras());
    }

    /** WeChat answers through the served SDK's own channel, to this app's wxapi.WXEntryActivity. */
    private static void weChatAnswers(SendMessageToWX.Req req, int errCode) {
        final Application app = RuntimeEnvironment.getApplication();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        // The answer carries the request's transaction back.
        resp.transaction = req.transaction;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // MMessageActV2.send takes the sender's package from the context, so the wrapper reports
        // com.tencent.mm as the sender.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // The channel starts this app's WXEntryActivity; building it with that intent runs the
        // SDK's answer handling.
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageName() + ".wxapi.WXEntryActivity", answer.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        Unity.idle();
    }

    @Test
    public void webpageToWeChatReachesTheGameOnlyWhenWeChatAnswers() throws Exception {
        installWeChat();
        shareTo(PAGE, "WeiXin");
        // Nothing reaches the game before WeChat answers.
        assertNull(lastShare());
        SendMessageToWX.Req req = weChatGot();
        // WeiXin sends to the chat scene; PengYouQuan, below, to the timeline.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("http://127.0.0.1:18080/invite", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        weChatAnswers(req, BaseResp.ErrCode.ERR_OK);
        JSONObject result = Unity.await("OnShareNotify");
        assertEquals(0, result.getInt("R_CODE"));
    }

    @Test
    public void imageToMomentsGoesThroughTheFileProviderAndACancelReachesTheGame() throws Exception {
        installWeChat();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shareTo("{\"structType\":\"image\",\"imageData\":\"" + imageFile() + "\"}", "PengYouQuan");
        SendMessageToWX.Req req = weChatGot();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        // The image goes to WeChat as a content URI from the app's FileProvider, not as the file
        // path.
        assertTrue(((WXImageObject) req.message.mediaObject).imagePath.startsWith("content://com.taltator.core.taltator.fileprovider/"));
        weChatAnswers(req, BaseResp.ErrCode.ERR_USER_CANCEL);
        // A user cancel in WeChat reaches the game as 431100.
        assertEquals(431100, Unity.await("OnShareNotify").getInt("R_CODE"));
    }

    @Test
    public void weiboAnswersOnTheGameActivity() throws Exception {
        install(app("com.sina.weibo"));
        shareTo(PAGE, "Weibo");
        // Weibo is started for a result from the game activity, not from the application.
        ShadowActivity.IntentForResult toWeibo = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("com.sina.weibo.sdk.share.ShareTransActivity", toWeibo.intent.getComponent().getClassName());
        // As with WeChat, the game hears nothing until Weibo answers.
        assertNull(lastShare());
        // The result fed back to the game activity with errcode 0 gives the game code 0.
        shadowOf(game).receiveResult(toWeibo.intent, Activity.RESULT_OK, new Intent().putExtra("_weibo_resp_errcode", 0));
        assertEquals(0, Unity.await("OnShareNotify").getInt("R_CODE"));
    }

    @Test
    public void qqAndQzoneAnswerThroughTheQqStandIn() throws Exception {
        // No QQ package yet: Qzone ends at once with 431000.
        shareTo(PAGE, "Qzone");
        assertEquals(431000, Unity.await("OnShareNotify").getInt("R_CODE"));
        install(app("com.tencent.mobileqq"));
        UnityPlayer.messages.clear();
        shareTo("{\"structType\":\"media\",\"imageData\":\"" + imageFile() + "\",\"title\":\"来玩\",\"description\":\"一起\","
                + "\"webpageUrl\":\"http://127.0.0.1:18080/invite\"}", "QQ");
        JSONObject result = Unity.await("OnShareNotify");
        // Even with the QQ package installed, a media share to QQ ends with 431110 and a message
        // containing QQ未安装.
        assertEquals(431110, result.getInt("R_CODE"));
        assertTrue(result.getString("R_MSG").contains("QQ未安装"));
    }

    @Test
    public void closingTheSheetSends431101AndNoStructTypeSendsNothing() throws Exception {
        // JSON without structType starts no activity, so no sheet opens.
        TaltaTorSdkUnityBridge.share(game, "{\"title\":\"来玩\",\"webpageUrl\":\"http://127.0.0.1:18080/invite\"}");
        Unity.idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        TaltaTorSdkUnityBridge.share(game, PAGE);
        Activity sheet = Unity.nextScreen();
        assertTrue(sheet instanceof ShareActivity);
        Unity.tap(sheet, R.id.iv_close);
        // Closing the sheet without a pick gives 431101.
        assertEquals(431101, Unity.await("OnShareNotify").getInt("R_CODE"));
    }

    @Test
    public void shareOffSends431150() throws Exception {
        // With the share setting null, the call ends at once with 431150 and opens no sheet.
        ChinaSdkConfig.getInstance().getSettingEntity().getAppConfig().setShare(null);
        TaltaTorSdkUnityBridge.share(game, PAGE);
        assertEquals(431150, Unity.await("OnShareNotify").getInt("R_CODE"));
    }

    /**
     * The Weibo SDK's visitor login (a native signature and a request to Weibo's server) cannot run here:
     * it answers at once, as it does on a device that has logged in before.
     */
    @Implements(className = "com.weibo.ssosdk.WeiboSsoSdk", isInAndroidSdk = false)
    public static class WeiboVisitorHere {
        @Implementation
        protected void __constructor__() {
        }

        @Implementation
        protected void visitorLogin(VisitorLoginListener listener) {
            // Answers the listener at once on the calling thread with an empty VisitorLoginInfo.
            listener.handler(new WeiboSsoSdk.VisitorLoginInfo());
        }
    }

    /**
     * Returns the last game message only if it is an OnShareNotify, so the init message left over
     * counts as no share answer.
     */
    private static JSONObject lastShare() throws Exception {
        JSONObject last = Unity.last();
        return last != null && "OnShareNotify".equals(last.optString("METHOD")) ? last : null;
    }
}
