/*
 * Base for the SDK's activities. onCreate sets the subclass layout, then calls initDatas followed
 * by initViews, so data is ready before views are set up. The back key is consumed except in
 * SdkWebviewActivity. The inner listener throttles repeated clicks.
 */
package com.taltator.supersdk.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.taltator.common.ui.CommonActivity;
import com.taltator.supersdk.ui.activity.SdkWebviewActivity;

public abstract class BaseActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设定视图
        setContentView(getContentLayoutId());

        initDatas();
        initViews();
    }

    protected abstract void initDatas();
    /**
     * 初始化layout
     *
     */
    protected abstract void initViews();
    /**
     * 设定layout id
     *
     * @return int id
     */
    protected abstract int getContentLayoutId();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true swallows the back key, so only SdkWebviewActivity gets default back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (this instanceof SdkWebviewActivity){
                return super.onKeyDown(keyCode, event);
            }else {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 防重复点击监听器
     */
    public abstract class OnSingleClickListener implements View.OnClickListener {
        // 两次点击按钮之间的点击间隔不能少于 1000ms
        private static final int MIN_CLICK_DELAY_TIME = 1000;
        /**
         * Starts at 0, so the first click always passes. Clicks at t, t+400 and t+1200 fire only
         * at t and t+1200, because the gap is measured from the last accepted click.
         */
        private long lastClickTime;

        @Override
        public void onClick(View v) {
            long curClickTime = System.currentTimeMillis();
            if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
                // 超过点击间隔后再将lastClickTime重置为当前点击时间
                lastClickTime = curClickTime;
                onSingleClick(v);
            }
        }

        // 抽对外暴露的抽象方法，供调用者实现逻辑
        public abstract void onSingleClick(View v);
    }
}
