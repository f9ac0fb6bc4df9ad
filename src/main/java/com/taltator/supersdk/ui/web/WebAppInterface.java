/*
 * Methods marked @JavascriptInterface that a web page's JavaScript calls to save a base64 image,
 * start a share flow or open a link. save checks storage permissions first; if they are missing,
 * it shows a dialog leading to the app settings instead of saving. Otherwise it decodes the image
 * and writes it through BitmapUtil, which reports the outcome to WebManager. share parses a JSON
 * ShareInfo and swaps its base64 image for the path of a temporary PNG in app-private storage. It
 * then records the intent with TraceManager, keeps only the QQ, Qzone and Weibo channels enabled
 * in the app config, and opens the share dialog.
 */
package com.taltator.supersdk.ui.web;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;

import com.taltator.common.model.bean.ShareInfo;
import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.services.WebManager;
import com.taltator.airisdk.core.utils.ApkUtils;
import com.taltator.common.utils.CommonUtil;
import com.taltator.common.utils.GsonUtils;
import com.taltator.common.utils.LogUtil;
import com.taltator.supersdk.R;
import com.taltator.supersdk.config.BISdkConfig;
import com.taltator.supersdk.data.TraceManager;
import com.taltator.supersdk.model.SettingEntity;
import com.taltator.supersdk.services.ShareManager;
import com.taltator.supersdk.ui.fragment.FragmentCommonUtils;
import com.taltator.supersdk.utils.BitmapUtil;
import com.taltator.supersdk.utils.DialogUtils;
import com.taltator.supersdk.utils.TipUtils;

import java.util.ArrayList;

public class WebAppInterface {
    /**
     * The storage permission pair that save checks before writing to the gallery.
     */
    public static String[] permissionsREAD = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * save casts this context to Activity for the dialog and the settings screen; a non-Activity
     * context throws ClassCastException there, which the catch reports to WebManager as failure
     * -1.
     */
    private Context mContext;

    public WebAppInterface(Context context) {
        mContext = context;
    }

    @JavascriptInterface
    public void save(String imageBase64) {
        LogUtil.d("imgByteArray: " + imageBase64);
        try {
            if (CommonUtil.lacksPermissions(mContext, permissionsREAD)) {
                // The first button only dismisses, and the second also opens the app settings;
                // nothing is saved in this call, so the page must call save again after permission
                // is granted.
                DialogUtils.showDialog((Activity) mContext, mContext.getString(R.string.setting_open_desc), "取消", "确定", false,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ApkUtils.openAppSettings((Activity) mContext);
                            }
                        });
            } else {
                Bitmap bitmap = BitmapUtil.convertH5Base64Str2Bitmap(imageBase64);
                BitmapUtil.saveImage(mContext, bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            WebManager.getInstance().saveImageFailed(-1, "未知异常");
        }
    }

    @JavascriptInterface
    public void share(String shareInfoJson) {
        LogUtil.d("shareinfo: " + shareInfoJson);
        try {
            // On input the image path field holds the page's base64 image data; it is overwritten
            // with a file path a few steps below.
            ShareInfo info = GsonUtils.gsonToBean(shareInfoJson, ShareInfo.class);
            Bitmap bitmap = BitmapUtil.convertH5Base64Str2Bitmap(info.getImagePath());
            // The fixed file name means each share overwrites the previous temporary image; if
            // saving returns null, getAbsolutePath throws and the catch reports failure -1.
            String filePath = BitmapUtil.saveImageToInternalStorage(SDKActivityManager.getInstance().getForgroundActivity(), bitmap, "taltator_temp.png").getAbsolutePath();
            LogUtil.d("filePath: " + filePath);
            info.setImagePath(filePath);
            //bi上报分享意图
            TraceManager.getInstance().eventUserShareIntention(info);
            //获取第三方渠道列表
            ArrayList<String> shareChannelList = new ArrayList<>();
            // All three channels start as candidates, and each is removed below when its config
            // entry is missing or disabled.
            shareChannelList.add("QQ");
            shareChannelList.add("Qzone");
            shareChannelList.add("Weibo");
            SettingEntity.Share localSetting = BISdkConfig.getInstance().getAppConfig().getShare();
            // With no share config, code 431150 goes to ShareManager and a toast appears on the
            // game activity, then the method returns before any dialog opens.
            if (null == localSetting) {
                ShareManager.getInstance().shareFailed(431150, "抱歉, 分享功能未开启");
                TipUtils.showToast(SDKActivityManager.getInstance().getGameActivity(), "抱歉, 分享功能未开启");
                return;
            } else {
                if (shareChannelList.isEmpty()) {
                    ShareManager.getInstance().shareFailed(431150, "抱歉, 分享功能未开启");
                    TipUtils.showToast(SDKActivityManager.getInstance().getGameActivity(), "抱歉, 分享功能未开启");
                    return;
                } else {
                    // For example, a config with only QQ enabled narrows the list to ["QQ"] after
                    // these three checks.
                    if (localSetting.getQQ() == null || !localSetting.getQQ().isEnabled()) {
                        shareChannelList.remove("QQ");
                    }
                    if (localSetting.getQzone() == null || !localSetting.getQzone().isEnabled()) {
                        shareChannelList.remove("Qzone");
                    }
                    if (localSetting.getWeibo() == null || !localSetting.getWeibo().isEnabled()) {
                        shareChannelList.remove("Weibo");
                    }
                }
                // If all three channels are disabled, this reports the same failure as a missing
                // config.
                if (shareChannelList.isEmpty()) {
                    ShareManager.getInstance().shareFailed(431150, "抱歉, 分享功能未开启");
                    TipUtils.showToast(SDKActivityManager.getInstance().getGameActivity(), "抱歉, 分享功能未开启");
                    return;
                }
            }
            FragmentCommonUtils.getInstance().goShareActivityDialog(SDKActivityManager.getInstance().getForgroundActivity(), info, shareChannelList, false);
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions are reported through WebManager, while the config failures above go
            // through ShareManager.
            WebManager.getInstance().shareFailed(-1, "未知异常");
        }
    }

    @JavascriptInterface
    public void openBrowser(String url) {
        // The URL is forwarded unchanged, with no check in this method.
        WebManager.getInstance().openBrowser(url);
    }


}
