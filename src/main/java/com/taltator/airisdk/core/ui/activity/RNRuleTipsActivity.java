/*
 * Shows a configurable tips screen whose title, content, button labels and close icon come from
 * intent extras, with button actions supplied by listeners stored in FragmentCommonUtils.
 * initViews relies on the fields initDatas reads, hiding each empty element and wiring the
 * buttons. OK runs the shared OK listener and, when isRequest is set, keeps the screen open until
 * the ISDKProcessCallback registered here gets onProcessNext; cancel runs its listener and closes.
 * Whatever closes it, onDestroy reports code and content to RNRule and clears the process
 * callback.
 */
package com.taltator.airisdk.core.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.airisdk.core.base.BaseActivity;
import com.taltator.airisdk.core.realname.RNRule;
import com.taltator.airisdk.core.ui.fragment.FragmentCommonUtils;
import com.taltator.common.listener.ISDKProcessCallback;
import com.taltator.common.utils.ResourceUtils;
import com.taltator.core.R;

public class RNRuleTipsActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_tips_cancel;
    private Button btn_tips_ok;
    private TextView tv_tips_title;
    private TextView tv_tips_content;
    private ImageView iv_close;

    private String cancel;
    private String content;
    private String title;
    private String ok;

    /**
     * Defaults to false, so without the extra the close icon is invisible but still takes its
     * layout space.
     */
    private boolean isHaveCloseBtn = false;
    /**
     * Passed to RNRule on destroy; 0 when the extra is absent.
     */
    private int code;
    /**
     * When true, OK does not close the screen itself but waits for onProcessNext.
     */
    private boolean isRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initDatas() {
        Intent intent = getIntent();
        // Without an intent every field keeps its default, so initViews hides all texts and
        // buttons and the close icon.
        if (intent != null) {
            cancel = intent.getStringExtra("SDK_TIPS_CANCEL");
            isHaveCloseBtn = intent.getBooleanExtra("SDK_TIPS_IS_HAVE_CLOSE_BTN", false);
            ok = intent.getStringExtra("SDK_TIPS_OK");
            title = intent.getStringExtra("SDK_TIPS_TITLE");
            content = intent.getStringExtra("SDK_TIPS_CONTENT");
            isRequest = intent.getBooleanExtra("SDK_TIPS_IS_REQUEST", false);
            code = intent.getIntExtra("SDK_TIPS_CODE", 0);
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

        if (isHaveCloseBtn)
            iv_close.setVisibility(View.VISIBLE);
        else{
            iv_close.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(cancel)) {
            btn_tips_cancel.setVisibility(View.VISIBLE);
            btn_tips_cancel.setText(cancel);
            // Labels longer than three characters get the narrower dp20 side padding, shorter ones
            // dp26; e.g. a two-character label gets dp26, a four-character one dp20.
            if (cancel.length() > 3) {
                btn_tips_cancel.setPadding((int) ResourceUtils.getDimenId(this, R.dimen.dp20), 0, (int) ResourceUtils.getDimenId(this, R.dimen.dp20), 0);
            } else {
                btn_tips_cancel.setPadding((int) ResourceUtils.getDimenId(this, R.dimen.dp26), 0, (int) ResourceUtils.getDimenId(this, R.dimen.dp26), 0);
            }
        } else
            btn_tips_cancel.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(ok)) {
            btn_tips_ok.setVisibility(View.VISIBLE);
            btn_tips_ok.setText(ok);
            if (ok.length() > 3) {
                btn_tips_ok.setPadding((int) ResourceUtils.getDimenId(this, R.dimen.dp20), 0, (int) ResourceUtils.getDimenId(this, R.dimen.dp20), 0);
            } else {
                btn_tips_ok.setPadding((int) ResourceUtils.getDimenId(this, R.dimen.dp26), 0, (int) ResourceUtils.getDimenId(this, R.dimen.dp26), 0);
            }
        } else
            btn_tips_ok.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(content)) {
            tv_tips_content.setVisibility(View.VISIBLE);
            tv_tips_content.setText(content);
        } else
            tv_tips_content.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(title)) {
            tv_tips_title.setVisibility(View.VISIBLE);
            tv_tips_title.setText(title);
        } else
            tv_tips_title.setVisibility(View.GONE);

        // Without a stored OK listener the button still shows but does nothing on tap; the same
        // holds for cancel below.
        if (FragmentCommonUtils.getInstance().getOkOnClick() != null) {
            btn_tips_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentCommonUtils.getInstance().getOkOnClick().onClick(v);
                    if (!isRequest) {
                        finish();
                    } else {
                        // The screen closes only when whoever holds the FragmentCommonUtils
                        // callback calls onProcessNext.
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
        // The close icon finishes without running any stored listener, though onDestroy still
        // reports to RNRule.
        if (v.getId() == R.id.iv_close) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every close path, including back, close icon and both buttons, so RNRule
        // receives the code and content each time.
        RNRule.getInstance().switchAccountCallBack(code,content);
        // Clearing stops a later onProcessNext from reaching this destroyed screen through a stale
        // callback.
        FragmentCommonUtils.getInstance().setIsdkProcessCallback(null);
    }

}
