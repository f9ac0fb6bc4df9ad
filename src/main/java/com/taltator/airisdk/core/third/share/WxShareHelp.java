/*
 * Builds WeChat share requests for web links and images and sends them through a lazily fetched
 * IWXAPI handle obtained from WxPayHelp. share dispatches on the ShareInfo type: webpage goes to
 * shareLink, while image and media go through shareImage, which may first demand storage
 * permissions before shareImgUrl reads the local file. Each sender fills a WXMediaMessage with a
 * thumbnail, a timestamped transaction, the logged-in uid as userOpenId and a scene picked from
 * the platform string, then calls sendReq. Errors are reported to ShareManager.shareFailed instead
 * of being thrown. The object is a process-wide singleton, so every caller shares one IWXAPI
 * handle.
 */
package com.taltator.airisdk.core.third.share;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.taltator.airisdk.core.manager.DataManager;
import com.taltator.airisdk.core.manager.ShareManager;
import com.taltator.supersdk.utils.BitmapUtil;
import com.taltator.airisdk.core.utils.DialogUtils;
import com.taltator.common.model.bean.ShareInfo;
import com.taltator.airisdk.core.utils.ApkUtils;
import com.taltator.common.utils.CommonUtil;
import com.taltator.core.R;
import com.taltator.wechat.WxPayHelp;

import java.io.File;

public class WxShareHelp {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static WxShareHelp wxShareHelp;
    /**
     * Stays null until getmWXApi or init runs with a non-null Activity, then is reused by every
     * share.
     */
    private IWXAPI mWXApi;
    /**
     * Edge length in pixels of the square thumbnail; both image paths scale to 150 by 150 whatever
     * the source aspect ratio.
     */
    private static final int THUMB_SIZE = 150;
    /**
     * Checked only in native-share mode; if any is missing the user gets a settings dialog instead
     * of a share.
     */
    public static String[] permissionsREAD = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private WxShareHelp() {
    }

    public static WxShareHelp getInstance() {
        // The outer test skips the lock once the instance exists; the inner test stops two threads
        // that both saw null from each creating one.
        if (wxShareHelp == null) {
            synchronized (WxShareHelp.class) {
                if (wxShareHelp == null)
                    wxShareHelp = new WxShareHelp();
            }
        }
        return wxShareHelp;
    }

    public IWXAPI getmWXApi(Activity context) {
        // With a null Activity init does nothing, so this can still return null; the following
        // sendReq then throws and the share methods catch it as failure -1.
        if (mWXApi == null) {
            init(context);
        }
        return mWXApi;
    }

    public void init(Activity context) {
        if (context == null) {
            return;
        }
        // The Activity is only null-checked and is not passed on; the handle comes from
        // WxPayHelp.initWXApi.
        mWXApi = WxPayHelp.getInstance().initWXApi();
    }

    public void share(Activity activity, String platform, ShareInfo shareInfo) {
        // Unknown types fall through with no share and no failure callback; a null type throws
        // from the string switch.
        switch (shareInfo.getType()) {
            case "webpage":
                shareLink(activity, platform, shareInfo);
                break;
            case "image":
            case "media":
                //分享本地图片
                shareImage(activity, platform, shareInfo);
                break;
        }
    }

    public void shareImage(Activity mContext, String platform, ShareInfo shareInfo) {
        // 跳往原生分享
        if (ShareManager.getInstance().isNativeShare()) {
            // 检测是否有读写权限
            if (CommonUtil.lacksPermissions(mContext, permissionsREAD)) {
                // Cancel only dismisses, OK dismisses and opens the app settings page; in both
                // cases the method has already returned, so no share or failure callback follows.
                DialogUtils.showDialog(mContext,
                        mContext.getString(R.string.setting_open_desc), mContext.getString(R.string.cancel_btn),
                        mContext.getString(R.string.ok_btn), false, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ApkUtils.openAppSettings(mContext);
                            }
                        });
                return;
            }
            shareImgUrl(mContext, platform, shareInfo);
        } else
            shareImgUrl(mContext, platform, shareInfo);
    }

    private void shareLink(Activity activity, String platform, ShareInfo shareInfo) {
        try {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareInfo.getWebUrl();

            //用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
            WXMediaMessage msg = new WXMediaMessage(webpage);
            // Concatenating with an empty string turns a null title or description into the text
            // "null" instead of leaving the field null.
            msg.title = "" + shareInfo.getTitle();
            msg.description = "" + shareInfo.getDescription();
            // Link shares always use the app's own icon as the thumbnail, not an image from
            // ShareInfo.
            Bitmap thumbBmp = BitmapUtil.drawableToBitamp(com.taltator.airisdk.core.utils.ApkUtils.getIcon(activity));
            msg.thumbData = BitmapUtil.bitmap2ByteArray(thumbBmp, true);

            //构造一个请求
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The tag is prefixed to the current milliseconds, e.g. type "webpage" at 12345 ms
            // gives "webpage12345".
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // "WeiXin" selects the chat session scene and "PengYouQuan" the timeline; any other
            // platform leaves scene at the request's default.
            if (TextUtils.equals(platform, "WeiXin")) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else if (TextUtils.equals(platform, "PengYouQuan")) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            String userOpenId = "";
            // The current login uid as a string, or an empty string when nobody is logged in.
            req.userOpenId = DataManager.getInstance().getCurrLoginedUser() != null ? "" + DataManager.getInstance().getCurrLoginedUser().getLoginUid() : userOpenId;
            //调用api接口，发送数据到微信
            getmWXApi(activity).sendReq(req);

        } catch (Exception e) {
            // Any exception while building or sending becomes failure code -1 and is not rethrown.
            ShareManager.getInstance().shareFailed(-1, "分享异常");
            e.printStackTrace();
        }
    }

    /**
     * 直接发送图片数据
     *
     * @param activity
     * @param shareInfo
     */
    public void shareImgData(Activity activity, String platform, ShareInfo shareInfo) {
        try {
            // Here imagePath holds a string that the BitmapUtil converter turns into a bitmap, not
            // a file path; the full bitmap is embedded as imageData.
            Bitmap bmp = BitmapUtil.convertH5Base64Str2Bitmap(shareInfo.getImagePath());

            WXImageObject imgObj = new WXImageObject();
            imgObj.imageData = BitmapUtil.bitmap2ByteArray(bmp, false);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            // createScaledBitmap can return the source itself when sizes already match, so the
            // source is recycled only when a separate thumbnail was made; this must stay after
            // imageData is filled, since a recycled bitmap cannot be encoded.
            if (thumbBmp != bmp) bmp.recycle();
            msg.thumbData = BitmapUtil.bitmap2ByteArray(thumbBmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            String userOpenId = "";
            req.userOpenId = DataManager.getInstance().getCurrLoginedUser() != null ? "" + DataManager.getInstance().getCurrLoginedUser().getLoginUid() : userOpenId;
            if (TextUtils.equals(platform, "WeiXin")) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else if (TextUtils.equals(platform, "PengYouQuan")) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            getmWXApi(activity).sendReq(req);
        } catch (Exception e) {
            ShareManager.getInstance().shareFailed(-1, "分享异常");
            e.printStackTrace();
        }
    }

    /**
     * 通过图片url地址分享图片
     *
     * @param activity
     * @param shareInfo
     */
    public void shareImgUrl(Activity activity, String platform, ShareInfo shareInfo) {
        try {
            // A null imagePath makes the File constructor throw into the catch as failure -1; an
            // absent file instead reports 431404 and returns.
            File file = new File(shareInfo.getImagePath());
            if (!file.exists()) {
                ShareManager.getInstance().shareFailed(431404, "本地图片不存在");
                return;
            }

            Bitmap bmp;
            String filePath;
            // When both WxPayHelp checks pass, the image is addressed by a FileProvider content
            // URI with read access granted to WeChat, otherwise by absolute path; the same string
            // decodes the thumbnail and becomes the WXImageObject path.
            if (WxPayHelp.getInstance().checkVersionValid(activity) && WxPayHelp.getInstance().checkAndroidNotBelowN()) {
                filePath = getFileUri(activity, file);
                bmp = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), Uri.parse(filePath));
            } else {
                filePath = file.getAbsolutePath();
                bmp = BitmapFactory.decodeFile(filePath);
            }

            WXImageObject imgObj = new WXImageObject();
            // Only the path is set, not image bytes, so the receiving app reads the file itself.
            imgObj.setImagePath(filePath);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            if (thumbBmp != bmp) bmp.recycle();
            msg.thumbData = BitmapUtil.bitmap2ByteArray(thumbBmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            String userOpenId = "";
            req.userOpenId = DataManager.getInstance().getCurrLoginedUser() != null ? "" + DataManager.getInstance().getCurrLoginedUser().getLoginUid() : userOpenId;
            if (TextUtils.equals(platform, "WeiXin")) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else if (TextUtils.equals(platform, "PengYouQuan")) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            getmWXApi(activity).sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
            ShareManager.getInstance().shareFailed(-1, "分享异常");
        }
    }

    private String buildTransaction(final String type) {
        // A null type yields only the millisecond timestamp.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Returns null for a null or absent file; otherwise the authority
     * "<package>.taltator.fileprovider" must match a provider declared in the manifest, or
     * getUriForFile throws.
     */
    public String getFileUri(Context context, File file) {
        if (file == null || !file.exists()) {
            return null;
        }

        String packageName = context.getPackageName() + ".taltator.fileprovider";
        Uri fileUri = FileProvider.getUriForFile(context, packageName, file);
        String wechat = "com.tencent.mm";
        // Grants the WeChat package read access to this one URI only.
        context.grantUriPermission(wechat, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return fileUri.toString();
    }
}
