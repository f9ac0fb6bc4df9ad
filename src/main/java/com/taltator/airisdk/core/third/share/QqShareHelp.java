/*
 * Sends share requests to QQ and Qzone through one shared Tencent instance and reports each
 * outcome to ShareManager. init has to create that instance before any share, because each share
 * method calls mTencent inside a runnable posted to the UI thread. share picks a method from the
 * ShareInfo type, and that method picks a request from the platform string "QQ" or "Qzone". Every
 * request returns through the same uiListener, which turns completion, error and cancel into
 * ShareManager success or failure calls.
 */
package com.taltator.airisdk.core.third.share;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.taltator.airisdk.core.config.ChinaSdkConfig;
import com.taltator.airisdk.core.manager.ShareManager;
import com.taltator.common.model.bean.ShareInfo;
import com.taltator.common.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;

public class QqShareHelp {
    private static QqShareHelp   qqShareHelp;


    /**
     * Stays null until init runs with a non-null activity.
     */
    private Tencent mTencent;

    public Tencent getmTencent() {
        return mTencent;
    }

    /**
     * Shared by every request; it reports errors as code 431110 with the SDK's code and message,
     * and cancels as code 431100.
     */
    private IUiListener uiListener = new DefaultUiListener() {

        @Override
        public void onComplete(Object response) {
            ShareManager.getInstance().shareSuccess("share success");
        }

        @Override
        public void onError(UiError e) {
            ShareManager.getInstance().shareFailed(431110,e.errorCode +  "share failed" + e.errorMessage);
        }

        @Override
        public void onCancel() {
            ShareManager.getInstance().shareFailed(431100,"share onCancel");
        }

        @Override
        public void onWarning(int code) {
            // Only warning code -19 is logged, and any other warning is ignored without reaching
            // ShareManager.
            if (code == -19) {
                LogUtil.d("qq waring");
            }
        }
    };


    public IUiListener getUiListener() {
        return uiListener;
    }

    private QqShareHelp(){

    }

    /**
     * Creates the single shared instance the first time it is asked for, under a class lock.
     */
    public static QqShareHelp getInstance(){
        if(qqShareHelp== null){
            synchronized (QqShareHelp.class){
                if(qqShareHelp== null){
                    qqShareHelp= new QqShareHelp();
                }
            }
        }
        return qqShareHelp;
    }

    /**
     * Does nothing for a null activity, and creates the Tencent instance only once, so later calls
     * reuse the first app ID.
     */
    public void init(Activity activity){
        if (activity == null) {
            return;
        }
        try {
            if (mTencent == null) {
                Tencent.setIsPermissionGranted(true);
                // The third argument is the file-provider authority, the package name plus
                // ".taltator.fileprovider". It must match the provider declared for this app, or
                // local image paths cannot be handed to QQ.
                mTencent = Tencent.createInstance(ChinaSdkConfig.getInstance().getQQAppID(), activity.getApplicationContext(),activity.getPackageName() + ".taltator.fileprovider");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A creation error is reported to ShareManager as code -1, and mTencent stays null.
            ShareManager.getInstance().shareFailed(-1,"参数有误！");
        }
    }

    public void share(Activity activity,String platform,ShareInfo shareInfo) {
        // Types other than image, media and webpage fall through and send nothing, with no
        // callback; a null type makes the String switch throw NullPointerException.
        switch (shareInfo.getType()){
            case "image":
                //本地图
                shareImg(activity,platform,shareInfo);
                break;
            case "media":
                shareImgAndText(activity,platform,shareInfo);
                break;
            case "webpage":
                shareLink(activity,platform,shareInfo);
                break;

        }
    }


    /**
     * A webpage share to QQ reuses the image-and-text request and skips the local image check that
     * the media path makes.
     */
    private void shareLink(Activity activity, String platformType,ShareInfo shareInfo) {
        if (TextUtils.equals(platformType,"QQ")){
            shareImgAndTextToQQ(activity,shareInfo);
        }else  if (TextUtils.equals(platformType,"Qzone")){
            shareLinkToQZone(activity,shareInfo);
        }
    }

    public void shareImg(Activity activity,String platformType,ShareInfo shareInfo) {
        // A missing file is reported as 431404 and nothing is sent; a null image path throws from
        // the File constructor instead.
        File file = new File(shareInfo.getImagePath());
        if (!file.exists()) {
            ShareManager.getInstance().shareFailed(431404,"本地图片不存在");
            return;
        }
        if (TextUtils.equals(platformType,"QQ")){
            shareImgToQQ(activity,shareInfo);
        }else  if (TextUtils.equals(platformType,"Qzone")){
            shareImgToQZone(activity,shareInfo);
        }
    }

    /**
     * For Qzone the media type sends the same request as a link share.
     */
    public void shareImgAndText(Activity activity,String platformType,ShareInfo shareInfo) {
        File file = new File(shareInfo.getImagePath());
        if (!file.exists()) {
            LogUtil.d("本地图片不存在");
            ShareManager.getInstance().shareFailed(431404,"本地图片不存在");
            return;
        }
        if (TextUtils.equals(platformType,"QQ")){
            shareImgAndTextToQQ(activity,shareInfo);
        }else  if (TextUtils.equals(platformType,"Qzone")){
            shareLinkToQZone(activity,shareInfo);
        }
    }


    /**分享图文*/
    public void shareImgAndTextToQQ(Activity mContext, ShareInfo info) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", info.getTitle()); //分享的标题
        params.putString("summary", info.getDescription()); //分享概述
        params.putString("targetUrl", info.getWebUrl()); //用户点击该分享时跳转到的目标地址
        params.putString("imageLocalUrl", info.getImagePath()); //分享图片的本地路径

        // The Bundle is built on the calling thread, and only the SDK call is posted to the UI
        // thread.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQQ(mContext, params, uiListener);
            }
        });
    }


    /** 分享到QQ空间  网页链接*/
    public void shareLinkToQZone(Activity mContext, ShareInfo info) {
        final Bundle params = new Bundle();
        ArrayList<String> list = new ArrayList<>();
        list.add(info.getImagePath());
        params.putInt("req_type", 1);
        // Concatenating with an empty string turns a null title into the text "null" rather than
        // leaving the key null.
        params.putString("title", ""+ info.getTitle());
        params.putString("summary", ""+ info.getDescription());
        params.putString("targetUrl", info.getWebUrl());
        // Qzone reads the image as a list here, so the single local path is wrapped in a one-item
        // list.
        params.putStringArrayList("imageLocalUrl", list);

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQzone(mContext, params, uiListener);
            }
        });
    }


    /**分享到QQ图片*/
    public void shareImgToQQ(Activity mContext, ShareInfo info) {
        final Bundle params = new Bundle();
        // Only the image path and request type are sent, with no title or link.
        params.putString("imageLocalUrl", info.getImagePath());
        params.putInt("req_type", 5);

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQQ(mContext, params, uiListener);
            }
        });
    }


    /** 分享到QQ空间图片*/
    public void shareImgToQZone(Activity mContext, ShareInfo info) {
        final Bundle params = new Bundle();
        ArrayList<String> list = new ArrayList<>();
        list.add(info.getImagePath());
        // Unlike the link share, this one sends the path under "imageUrl" and goes through
        // publishToQzone.
        params.putInt("req_type", 3);
        params.putString("summary", info.getDescription());
        params.putStringArrayList("imageUrl", list);

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTencent.publishToQzone(mContext, params, uiListener);
            }
        });
    }

}
