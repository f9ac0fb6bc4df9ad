/*
 * Shows a bottom-anchored share panel with one icon per platform key passed in the Intent.
 * initDatas reads the ShareInfo and the key list, and initViews builds the icons. Tapping an icon
 * closes the panel and hands the share to ShareManager against the game activity, while closing
 * with the X icon reports a cancellation through ShareManager's failure path.
 */
package com.taltator.supersdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taltator.common.model.bean.ShareInfo;
import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.utils.ButtonUtils;
import com.taltator.common.utils.ResourceUtils;
import com.taltator.supersdk.R;
import com.taltator.supersdk.base.BaseActivity;
import com.taltator.supersdk.services.ShareManager;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareActivity extends BaseActivity {

    private ImageView iv_close;
    private ShareInfo shareInfo;
    /**
     * Platform keys such as "WeiXin" or "QQ"; each key needs an entry in getSharePlatformRes to
     * get an icon.
     */
    private ArrayList<String> list;
    private LinearLayout linearLayout;


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window's gravity and padding are set before the base onCreate runs.
        changeWindowSize();
        super.onCreate(savedInstanceState);
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.agg_activity_share;
    }

    @Override
    protected void initViews() {
        iv_close = findViewById(R.id.iv_close);
        linearLayout = findViewById(R.id.share_platform);
        iv_close.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Closing counts as a cancelled share: the panel finishes and ShareManager is sent
                // a failure with code 431101.
                finish();
                ShareManager.getInstance().shareFailed(431101, "share onCancel");
            }
        });
        addSharePlatform(this, shareInfo, list);
    }

    @Override
    protected void initDatas() {
        Intent intent = getIntent();
        if (intent != null) {
            shareInfo = (ShareInfo) intent.getSerializableExtra("shareInfo");
            list = intent.getStringArrayListExtra("list");
        }
    }


    /**
     * Builds one 32dp square icon per list entry, in list order, each with a 20dp right margin. A
     * null list adds nothing and a repeated key adds a repeated icon. Each icon keeps its own key
     * in where, so a tap shares to that platform.
     */
    public void addSharePlatform(final Activity activity, final ShareInfo shareInfo, ArrayList<String> list) {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            ImageView imageView = new ImageView(activity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) ResourceUtils.getDimenId(activity, R.dimen.dp32),
                    (int) ResourceUtils.getDimenId(activity, R.dimen.dp32));
            layoutParams.rightMargin = (int) ResourceUtils.getDimenId(activity, R.dimen.dp20);
            imageView.setLayoutParams(layoutParams);
            final String where = list.get(i);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap that comes too soon after the previous one is ignored, so one share
                    // cannot start twice.
                    if (ButtonUtils.isFastDoubleClick(v)) {
                        return;
                    }
                    try {
                        // This panel finishes first. Share info and target are then stored, and
                        // the share runs against the game activity rather than this one; the
                        // platform's answer reports the result. Any exception is only printed.
                        finish();
                        ShareManager.getInstance().setShareInfo(shareInfo);
                        ShareManager.getInstance().setWhere(where);
                        ShareManager.getInstance().shareToWhere(SDKActivityManager.getInstance().getGameActivity(), shareInfo, where);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The logo is looked up by exact, case-sensitive key, and a fresh map is built for
            // every icon.
            imageView.setImageResource(getSharePlatformRes().get(where));
            linearLayout.addView(imageView);
        }
    }

    /**
     * Maps the five supported platform keys to their logo drawables.
     */
    private HashMap<String, Integer> getSharePlatformRes() {
        HashMap<String, Integer> map = new HashMap<>();
        map.put("Weibo", R.drawable.sina_logo);
        map.put("WeiXin", R.drawable.wechat_logo);
        map.put("PengYouQuan", R.drawable.wechat_zone_logo);
        map.put("QQ", R.drawable.qq_logo);
        map.put("Qzone", R.drawable.qq_zone_logo);
        return map;
    }

    /**
     * 设置窗口位于底部及底部间距
     */
    public void changeWindowSize() {
        // The panel sits at the bottom of the screen, with bottom padding of the dp54 dimension
        // in pixels.
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            View decorView = window.getDecorView();
            decorView.setPadding(0, 0, 0, (int) ResourceUtils.getDimenId(this, R.dimen.dp54));//设置分享的高度
        }
    }


}
