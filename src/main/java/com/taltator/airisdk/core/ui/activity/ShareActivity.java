/*
 * Shows a bottom panel of share-platform icons and starts a share when one is tapped. initDatas
 * takes the ShareInfo from the intent for native shares, or from ShareManager otherwise, along
 * with the list of platform keys. initViews wires the close icon, which reports a cancel, and adds
 * one icon per key. Tapping an icon closes the panel and has ShareManager share to that platform
 * on the game activity. Results that come back to this activity go to the Weibo and QQ handlers.
 */
package com.taltator.airisdk.core.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.tencent.tauth.Tencent;
import com.taltator.airisdk.core.base.BaseActivity;
import com.taltator.airisdk.core.manager.ShareManager;
import com.taltator.airisdk.core.third.share.QqShareHelp;
import com.taltator.airisdk.core.third.share.SinaShareHelp;
import com.taltator.common.model.bean.ShareInfo;
import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.utils.ButtonUtils;
import com.taltator.common.utils.LogUtil;
import com.taltator.common.utils.ResourceUtils;
import com.taltator.core.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareActivity extends BaseActivity {
    private ImageView iv_close;
    private LinearLayout linearLayout;
    private ShareInfo shareInfo;
    private ArrayList<String> list;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected void initViews() {
        iv_close = findViewById(R.id.iv_close);
        linearLayout = findViewById(R.id.share_platform);
        iv_close.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
                // Closing the panel counts as a failed share with code 431101 and message "share
                // onCancel".
                ShareManager.getInstance().shareFailed(431101, "share onCancel");
            }
        });
        // Relies on initDatas having set shareInfo and list; a null list adds no icons.
        addSharePlatform(ShareActivity.this, shareInfo, list);
    }

    @Override
    protected void initDatas() {
        Intent intent = getIntent();
        if (intent != null) {
            //原生分享时使用Intent中传来的ShareInfo
            if (ShareManager.getInstance().isNativeShare()) {
                shareInfo = (ShareInfo) intent.getSerializableExtra("shareInfo");
            } else {//否则使用ShareManager中保存的ShareInfo
                shareInfo = ShareManager.getInstance().getShareInfo();
            }
            // Each entry must be one of the keys in getSharePlatformRes, such as "WeiXin" or "QQ".
            list = intent.getStringArrayListExtra("list");
        }
    }

    /**
     * 将窗口放在底部并设置底部留白
     */
    public void changeWindowSize() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // The bottom padding is the dp54 dimension; gravity pins the panel to the screen's
            // bottom.
            window.getDecorView().setPadding(0, 0, 0, (int) ResourceUtils.getDimenId(this, R.dimen.dp54));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, so the window gravity and padding are set before the base
        // class builds the content.
        changeWindowSize();
        super.onCreate(savedInstanceState);
    }

    public void addSharePlatform(Activity context, ShareInfo shareInfo, ArrayList<String> list) {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            ImageView imageView = new ImageView(context);
            // Each icon is a 32dp square with 20dp of space to its right.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) ResourceUtils.getDimenId(context, R.dimen.dp32), (int) ResourceUtils.getDimenId(context, R.dimen.dp32));
            layoutParams.rightMargin = (int) ResourceUtils.getDimenId(context, R.dimen.dp20);
            imageView.setLayoutParams(layoutParams);
            final String where = list.get(i);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A second tap arriving too soon after the first is dropped, so one tap cannot
                    // start two shares.
                    if (ButtonUtils.isFastDoubleClick(v)) return;
                    try {
                        // The panel finishes first, and the share then runs on the game activity.
                        // The platform's own answer reports the result; any exception is only
                        // printed.
                        finish();
                        ShareManager.getInstance().setWhere(where);
                        ShareManager.getInstance().setShareInfo(shareInfo);
                        ShareManager.getInstance().shareToWhere(SDKActivityManager.getInstance().getGameActivity(), shareInfo, where);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            HashMap<String, Integer> platformIcons = getSharePlatformRes();
            // A key missing from the map makes get return null, and unboxing that for
            // setImageResource throws NullPointerException.
            imageView.setImageResource(platformIcons.get(where));
            linearLayout.addView(imageView);
        }
    }

    private HashMap<String, Integer> getSharePlatformRes() {
        HashMap<String, Integer> hashMap = new HashMap<>();
        hashMap.put("WeiXin", R.drawable.wechat_logo);
        hashMap.put("PengYouQuan", R.drawable.wechat_zone_logo);
        hashMap.put("Weibo", R.drawable.sina_logo);
        hashMap.put("QQ", R.drawable.qq_logo);
        hashMap.put("Qzone", R.drawable.qq_zone_logo);
        return hashMap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Whenever the Weibo API object exists, every result is passed to it with the Weibo share
        // callback.
        if (SinaShareHelp.getInstance().getIwbapi() != null) {
            SinaShareHelp.getInstance().getIwbapi().doResultIntent(data, SinaShareHelp.getInstance().getWbShareCallback());

        }
        if (QqShareHelp.getInstance().getmTencent() != null) {
            LogUtil.d("onActivityResult " + data + "  requestCode " + requestCode);
            // Only request codes 10103, 10104 and 11103 go to Tencent with QQ's listener; both
            // branches make the same call, and other codes are only logged.
            if (requestCode == 10103 || requestCode == 10104) {
                try {
                    Tencent.onActivityResultData(requestCode, resultCode, data, QqShareHelp.getInstance().getUiListener());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (requestCode == 11103) {
                    try {
                        Tencent.onActivityResultData(requestCode, resultCode, data, QqShareHelp.getInstance().getUiListener());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
