/*
 * Sends share requests to Weibo through one IWBAPI instance and reports each outcome to
 * ShareManager. init reads the Weibo settings, builds AuthInfo only when Weibo is enabled, and
 * creates and registers the IWBAPI once. share routes by ShareInfo type: image to a local image
 * share, media to the local image plus its description, and webpage to a link card with the app
 * icon as its thumbnail. Each share method catches its own exceptions and reports code -1, while
 * results returned by Weibo reach ShareManager through wbShareCallback. The two base64 methods are
 * public and are not reached from share.
 */
package com.taltator.airisdk.core.third.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.taltator.airisdk.core.config.ChinaSdkConfig;
import com.taltator.airisdk.core.http.model.SettingEntity;
import com.taltator.airisdk.core.manager.ShareManager;
import com.taltator.airisdk.core.utils.ApkUtils;
import com.taltator.supersdk.utils.BitmapUtil;
import com.taltator.common.config.SdkConfig;
import com.taltator.common.model.bean.ShareInfo;
import com.taltator.common.services.SDKActivityManager;

import java.io.File;
import java.util.UUID;

public class SinaShareHelp {
    private static SinaShareHelp sinaShareHelp;
    /** 微博 */
    public IWBAPI iwbapi;
    //微博ui回调
    private WbShareCallback wbShareCallback = new WbShareCallback() {

        @Override
        public void onComplete() {
            ShareManager.getInstance().shareSuccess("share success");

        }

        @Override
        public void onError(UiError uiError) {
            ShareManager.getInstance().shareFailed(431110,uiError.errorCode + " share failed" + uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            ShareManager.getInstance().shareFailed(431100,"share onCancel");
        }

    };

    /**
     * Runs init with the game activity when no instance exists yet; if that activity is null, init
     * returns early and null is returned.
     */
    public IWBAPI getIwbapi() {
        if (iwbapi == null) {
            init(SDKActivityManager.getInstance().getGameActivity());
        }
        return iwbapi;
    }

    public WbShareCallback getWbShareCallback() {
        return wbShareCallback;
    }

    private static final int THUMB_SIZE = 150;
    private SinaShareHelp(){
    }

    /**
     * Creates the single shared instance the first time it is asked for, under a class lock.
     */
    public static SinaShareHelp getInstance(){
        if(sinaShareHelp== null){
            synchronized (SinaShareHelp.class){
                if(sinaShareHelp== null){
                    sinaShareHelp= new SinaShareHelp();
                }
            }
        }
        return sinaShareHelp;
    }

    /**
     * 初始化
     */
    public void init(Activity activity){
        // With a null activity nothing is created, so later share calls see a null iwbapi.
        if (activity == null) {
            return;
        }
        // Stays null when Weibo is missing or disabled, or when reading the settings throws, and
        // registerApp is then given null.
        AuthInfo authInfo = null;
        try {
            SettingEntity.Weibo weibo = ChinaSdkConfig.getInstance().getShare().getWeibo();
            String appId= SdkConfig.getInstance().getSdkConfigSettings().getAndroid().getWeibo_appid();
            String redUrl= SdkConfig.getInstance().getSdkConfigSettings().getAndroid().getWeibo_callback();
            if (weibo !=null&& weibo.isEnabled()) {
                authInfo = new AuthInfo(activity, appId,redUrl, "");
            }
        } catch (Exception e) {
            // A settings error is reported as -1, but init still goes on to create and register
            // the API.
            ShareManager.getInstance().shareFailed(-1,"参数有误！");
        }
        // Created only on the first init, so later calls keep the first registration even if the
        // settings have changed.
        if (iwbapi == null) {
            iwbapi = WBAPIFactory.createWBAPI(activity);
            // Both init outcomes are ignored, so a failed registration shows up only when a later
            // share fails.
            iwbapi.registerApp(activity, authInfo, new SdkListener() {
                @Override
                public void onInitSuccess() {
                }

                @Override
                public void onInitFailure(Exception e) {
                }
            });
        }


    }

    public void share(Activity activity,String platform,ShareInfo shareInfo) {
        // Any other type sends nothing and fires no callback; a null type makes the String switch
        // throw NullPointerException.
        switch (shareInfo.getType()){
            case "image":
                //本地图
                shareImg(activity,platform,shareInfo);
                break;
            case "media":
                //图文分享
                shareImgAndText(activity,platform,shareInfo);
                break;
            case "webpage":
                //链接分享
                shareLink(activity,platform,shareInfo);
                break;
        }
    }

    /** 微博分享,图文*/
    private void shareImgAndText(Activity activity,String platformType,ShareInfo shareInfo){
        // The media type sends the description as text with a local image, and the web URL is not
        // included.
        shareImgUrlAndText(activity,platformType,shareInfo);
    }

    /** 微博分享,图片*/
    private void shareImg(Activity activity, String platformType, ShareInfo shareInfo) {
        shareImgUrl(activity,platformType,shareInfo);
    }



    /** 微博分享,链接*/
    private void shareLink(Activity activity, String platformType, ShareInfo shareInfo) {
        // If init has not run, iwbapi is null here; the NullPointerException is caught and
        // reported as a -1 failure.
        try {
            WeiboMultiMessage mMultiMessage = new WeiboMultiMessage();
            //获取网页对象
            WebpageObject mWebpageObject = new WebpageObject();
            // Each share gets a new random identifier.
            mWebpageObject.identify = UUID.randomUUID().toString();
            // Concatenation turns null fields into the text "null", so title, description and URL
            // are never null.
            mWebpageObject.title =  ""+shareInfo.getTitle();
            mWebpageObject.description = ""+shareInfo.getDescription();
            // The thumbnail is the app icon turned into a bitmap and then into bytes, not the
            // shared image.
            mWebpageObject.thumbData = BitmapUtil.bitmap2ByteArray(BitmapUtil.drawableToBitamp(ApkUtils.getIcon(activity)), true);
            mWebpageObject.actionUrl = ""+shareInfo.getWebUrl();
            mWebpageObject.defaultText = ""+shareInfo.getDescription();
            mMultiMessage.mediaObject = mWebpageObject;
            iwbapi.shareMessage(activity, mMultiMessage, false);
        } catch (Exception e) {
            e.printStackTrace();
            ShareManager.getInstance().shareFailed(-1,"share failed");
        }
    }

    /**图片分享base 64编码 分享单张图片*/
    public void shareImgData(Activity activity, String platformType, ShareInfo shareInfo) {
        try {
            WeiboMultiMessage mMultiMessage = new WeiboMultiMessage();
            // Here the image path field is passed to BitmapUtil as encoded image text, not as a
            // file path.
            Bitmap bitmap = BitmapUtil.convertH5Base64Str2Bitmap(shareInfo.getImagePath());
            ImageObject  mImageObject = new ImageObject();
            mImageObject.setImageData(bitmap);
            mMultiMessage.imageObject = mImageObject;
            iwbapi.shareMessage(activity, mMultiMessage, false);
        } catch (Exception e) {
            e.printStackTrace();
            ShareManager.getInstance().shareFailed(-1,"share failed");
        }
    }

    /**图片分享 分享单张图片*/
    public void shareImgUrl(Activity activity, String platformType, ShareInfo shareInfo) {
        try {
            WeiboMultiMessage mMultiMessage = new WeiboMultiMessage();
            //获取本地图片文件
            File file = new File(shareInfo.getImagePath());
            // A missing file is reported as 431404 and returns before any Weibo call.
            if(!file.exists()){
                ShareManager.getInstance().shareFailed(431404,"本地图片不存在");
                return;
            }
            // BitmapFactory.decodeFile returns null when the file cannot be decoded, and that null
            // is passed on to the image object.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            ImageObject  mImageObject = new ImageObject();
            mImageObject.setImageData(bitmap);
            mMultiMessage.imageObject = mImageObject;
            iwbapi.shareMessage(activity, mMultiMessage, false);
        } catch (Exception e) {
            e.printStackTrace();
            ShareManager.getInstance().shareFailed(-1,"share failed");
        }
    }

    /**单张图片分享 图文*/
    public void shareImgUrlAndText(Activity activity, String platformType, ShareInfo shareInfo) {
        try {
            WeiboMultiMessage mMultiMessage = new WeiboMultiMessage();
            TextObject m = new TextObject();
            // The description goes as a separate text object next to the image.
            m.text = shareInfo.getDescription();
            mMultiMessage.textObject=m;
            //获取本地图片文件
            File file = new File(shareInfo.getImagePath());
            if(!file.exists()){
                ShareManager.getInstance().shareFailed(431404,"本地图片不存在");
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            ImageObject  mImageObject = new ImageObject();
            mImageObject.setImageData(bitmap);
            mMultiMessage.imageObject = mImageObject;
            iwbapi.shareMessage(activity, mMultiMessage, false);
        } catch (Exception e) {
            e.printStackTrace();
            ShareManager.getInstance().shareFailed(-1,"share failed");
        }
    }

    /**图片分享base 64编码 图文*/
    public void shareImgDataAndText(Activity activity, String platformType, ShareInfo shareInfo) {
        try {
            WeiboMultiMessage mMultiMessage = new WeiboMultiMessage();
            TextObject m = new TextObject();
            m.text = shareInfo.getDescription();
            mMultiMessage.textObject=m;
            // Same base64 decode as shareImgData, with the description added as text.
            Bitmap bitmap = BitmapUtil.convertH5Base64Str2Bitmap(shareInfo.getImagePath());
            ImageObject  mImageObject = new ImageObject();
            mImageObject.setImageData(bitmap);
            mMultiMessage.imageObject = mImageObject;
            iwbapi.shareMessage(activity, mMultiMessage, false);
        } catch (Exception e) {
            e.printStackTrace();
            ShareManager.getInstance().shareFailed(-1,"share failed");
        }
    }
}
