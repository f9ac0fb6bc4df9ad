/*
 * Shows a dialog-style tip whose title, content, button labels, close icon and request mode come
 * from intent extras. Empty text hides the matching view. The button actions come from the
 * FragmentCommonUtils singleton rather than from this activity. OK runs the shared OK handler and
 * then either finishes or, in request mode, waits for a process callback to finish it. Cancel runs
 * the shared cancel handler and finishes. The close icon runs the OK handler and finishes, and
 * onDestroy clears the process callback.
 */
package com.taltator.airisdk.core.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taltator.airisdk.core.base.BaseActivity;
import com.taltator.airisdk.core.ui.fragment.FragmentCommonUtils;
import com.taltator.common.listener.ISDKProcessCallback;
import com.taltator.common.utils.ResourceUtils;
import com.taltator.core.R;

public class TipsActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_tips_cancel, btn_tips_ok;
    private TextView tv_tips_content, tv_tips_title;
    private boolean isHaveCloseBtn = false;
    private ImageView iv_close;
    private String cancel, ok, title, content;
    /**
     * When true, OK does not close the activity directly; it waits for onProcessNext.
     */
    private boolean isRequest;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initDatas() {
        Intent intent = getIntent();
        if (intent != null) {
            cancel = intent.getStringExtra("SDK_TIPS_CANCEL");
            isHaveCloseBtn = intent.getBooleanExtra("SDK_TIPS_IS_HAVE_CLOSE_BTN", false);
            ok = intent.getStringExtra("SDK_TIPS_OK");
            title = intent.getStringExtra("SDK_TIPS_TITLE");
            content = intent.getStringExtra("SDK_TIPS_CONTENT");
            isRequest = intent.getBooleanExtra("SDK_TIPS_IS_REQUEST", false);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_tips;
    }

    @Override
    public void initViews() {
        btn_tips_cancel = findViewById(R.id.btn_tips_cancel);
        btn_tips_ok = findViewById(R.id.btn_tips_ok);
        iv_close = findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        tv_tips_content = findViewById(R.id.tv_tips_content);
        tv_tips_title = findViewById(R.id.tv_tips_title);
        if (isHaveCloseBtn) {
            iv_close.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space in the layout, unlike GONE.
            iv_close.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(cancel)) {
            btn_tips_cancel.setVisibility(View.VISIBLE);
            btn_tips_cancel.setText(cancel);
            // Labels longer than 3 characters get 20dp of side padding, shorter ones 26dp; for
            // example "OK" gets 26dp and "Confirm" gets 20dp.
            if (cancel.length() > 3) {
                btn_tips_cancel.setPadding((int) ResourceUtils.getDimenId(this, R.dimen.dp20), 0, (int) ResourceUtils.getDimenId(this, R.dimen.dp20), 0);
            } else {
                btn_tips_cancel.setPadding((int) ResourceUtils.getDimenId(this, R.dimen.dp26), 0, (int) ResourceUtils.getDimenId(this, R.dimen.dp26), 0);
            }
        } else {
            // A null or empty label removes the button from the layout.
            btn_tips_cancel.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(ok)) {
            btn_tips_ok.setVisibility(View.VISIBLE);
            btn_tips_ok.setText(ok);
            if (ok.length() > 3) {
                btn_tips_ok.setPadding((int) ResourceUtils.getDimenId(this, R.dimen.dp20), 0, (int) ResourceUtils.getDimenId(this, R.dimen.dp20), 0);
            } else {
                btn_tips_ok.setPadding((int) ResourceUtils.getDimenId(this, R.dimen.dp26), 0, (int) ResourceUtils.getDimenId(this, R.dimen.dp26), 0);
            }
        } else {
            btn_tips_ok.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(content)) {
            tv_tips_content.setVisibility(View.VISIBLE);
            tv_tips_content.setText(content);
        } else {
            tv_tips_content.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(title)) {
            tv_tips_title.setVisibility(View.VISIBLE);
            tv_tips_title.setText(title);
        } else {
            tv_tips_title.setVisibility(View.GONE);
        }
        // With no OK handler registered, the OK button gets no listener and tapping it does
        // nothing.
        if (FragmentCommonUtils.getInstance().getOkOnClick() != null) {
            btn_tips_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentCommonUtils.getInstance().getOkOnClick().onClick(v);
                    if (!isRequest) {
                        finish();
                    } else {
                        // The callback is installed only after the OK handler returns, so only a
                        // later onProcessNext call closes the activity.
                        FragmentCommonUtils.getInstance().setIsdkProcessCallback(new ISDKProcessCallback() {
                            @Override
                            public void onProcessNext() {
                                finish();
                            }
                        });
                    }
                }
            });
        }
        // The cancel button likewise stays inert unless a cancel handler is registered.
        if (FragmentCommonUtils.getInstance().getCancelOnClick() != null) {
            btn_tips_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentCommonUtils.getInstance().getCancelOnClick().onClick(v);
                    finish();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            // The close icon runs the OK handler, not the cancel handler, and finishes even when
            // no handler exists.
            if (FragmentCommonUtils.getInstance().getOkOnClick() != null) {
                FragmentCommonUtils.getInstance().getOkOnClick().onClick(v);
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the callback means a later onProcessNext no longer reaches this finished
        // activity.
        FragmentCommonUtils.getInstance().setIsdkProcessCallback(null);
    }
}
