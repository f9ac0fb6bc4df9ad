/*
 * Base activity that sets the subclass layout, runs initDatas before initViews, and ignores the
 * back key except in SdkWebviewActivity. It also provides a click listener that drops repeated
 * clicks within one second.
 */
package com.taltator.airisdk.core.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.taltator.airisdk.core.ui.activity.SdkWebviewActivity;
import com.taltator.common.ui.CommonActivity;

public abstract class BaseActivity extends CommonActivity {

    public abstract static class OnSingleClickListener implements View.OnClickListener {
        /**
         * With clicks at 0, 600 and 1000 ms, the first and last fire; the 600 ms click does not
         * move lastClickTime.
         */
        private static final int MIN_CLICK_DELAY_TIME = 1000;
        private long lastClickTime;

        public abstract void onSingleClick(View v);

        @Override
        public void onClick(View v) {
            long curClickTime = System.currentTimeMillis();
            if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
                lastClickTime = curClickTime;
                onSingleClick(v);
            }
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayoutId());
        initDatas();
        initViews();
    }

    protected abstract int getContentLayoutId();

    protected abstract void initViews();

    protected abstract void initDatas();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key here, so the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this instanceof SdkWebviewActivity) {
                return super.onKeyDown(keyCode, event);
            } else {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
