package com.taltator.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.taltator.airisdk.core.ui.activity.SdkWebviewActivity;
import com.taltator.common.utils.ButtonUtils;
import com.taltator.core.R;
import com.taltator.stub.server.SdkStubServer;
import com.taltator.supersdk.ui.web.WebAppInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;

/** Web pages: the SDK's page or the browser, and the page's JavaScript interface. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPagesTest extends OfficialChannel {

    /**
     * The stub server's address; the first and third tests expect the webview to load exactly this
     * string, with nothing appended.
     */
    private static final String URL = "http://127.0.0.1:18080/common/agreement/10001/user_agreement";

    @Before
    public void forgetTheLastTestsTap() {
        ButtonUtils.isFastDoubleClick(0); // the clock restarts with each test
    }

    /** Android's media store, which keeps a saved picture in a file and tells its path. */
    public static class MediaHere extends ContentProvider {
        /**
         * Every instance builds the same cache path, so the file that openFile writes is the one
         * the save test measures afterwards.
         */
        private final File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "taltator_saved.png");

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Ignores the values and appends id 1 to the given uri; openFile and query below
            // ignore the uri, so any row id leads to the same file.
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // parseMode turns the caller's mode string into flags; "w" includes create and
            // truncate, so a first write creates the cache file.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row with only the DATA column, whatever projection or selection is asked for,
            // holding the cache file's absolute path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{file.getAbsolutePath()});
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Reports one row updated, whatever the arguments; delete below reports none.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }
    }

    private Activity page() throws Exception {
        // With the fourth argument 0 this starts SdkWebviewActivity, as checked below, while the
        // first test passes 1 and gets a browser intent; the empty last argument means no token is
        // requested.
        TaltaTorSdkUnityBridge.showWebView(game, 0, 2, 0, "活动", URL, "");
        Activity page = Unity.nextScreen();
        assertTrue(page instanceof SdkWebviewActivity);
        return page;
    }

    private static Intent browser() {
        // Each call takes one start from Robolectric's record, so calls must follow the launches
        // in the same order.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent;
    }

    @Test
    public void openTypeZeroOpensTheSdkPageAndOneTheBrowser() throws Exception {
        // Unity.idle lets the bridge's posted work run before the started intent is read.
        initAnswering(R.id.btn_tips_ok);
        Activity page = page();
        assertEquals("活动", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(URL, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        TaltaTorSdkUnityBridge.showWebView(game, 0, 2, 1, "活动", URL, "");
        Unity.idle();
        assertEquals(URL, browser().getDataString());
    }

    @Test
    public void aPidOpensThePageTheServerSignsForThePlayer() throws Exception {
        // A non-empty last argument, "10002", makes the loaded URL gain "?token=", and the stub
        // server's first gen-token request carries AuthPID 10002.
        loginBySms("13800138000");
        TaltaTorSdkUnityBridge.showWebView(game, 1, 2, 0, "账号", "http://127.0.0.1:18080/taltator/account", "10002");
        Activity page = Unity.nextScreen();
        String loaded = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("http://127.0.0.1:18080/taltator/account?token="));
        assertTrue(SdkStubServer.received("taltator/gen-token").get(0).contains("\"AuthPID\":\"10002\""));
    }

    @Test
    public void thePagesInterfaceSavesAnImageSharesAndOpensTheBrowser() throws Exception {
        initAnswering(R.id.btn_tips_ok);
        ShadowWebView web = shadowOf((WebView) page().findViewById(R.id.webview));
        WebAppInterface android = (WebAppInterface) web.getJavascriptInterface("Android");
        // Registers MediaHere under MediaStore.AUTHORITY, so media store calls made by save reach
        // it, and grants the storage permissions before saving.
        Robolectric.setupContentProvider(MediaHere.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40×30 bitmap compressed to PNG; NO_WRAP keeps the Base64 on one line, so it forms a
        // single data URL that is passed to both save and share.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String image = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);

        android.save(image);
        Unity.idle();
        // The interface answers by evaluating save(...) with R_CODE 0; the file length check then
        // proves the bytes went through openFile.
        assertEquals("javascript: save('{\"R_MSG\":\"success\",\"R_CODE\":0}')", web.getLastEvaluatedJavascript());
        assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), "taltator_saved.png").length() > 0);

        android.openBrowser("http://127.0.0.1:18080/taltator/account");
        Unity.idle();
        assertEquals("http://127.0.0.1:18080/taltator/account", browser().getDataString());

        android.share("{\"type\":\"image\",\"imagePath\":\"" + image + "\"}");
        Activity sheet = Unity.nextScreen();
        assertEquals(com.taltator.supersdk.ui.activity.ShareActivity.class, sheet.getClass());
        ViewGroup icons = sheet.findViewById(com.taltator.supersdk.R.id.share_platform);
        assertEquals(3, icons.getChildCount()); // QQ, Qzone, Weibo: a page does not share to WeChat
        // No QQ package is installed in Robolectric's package manager, so the first icon answers
        // the page through share(...) with R_CODE 431000.
        icons.getChildAt(0).performClick();
        Unity.idle();
        assertEquals("javascript: share('{\"R_CODE\":431000,\"R_MSG\":\"QQ未安装\"}')", web.getLastEvaluatedJavascript());
    }
}
