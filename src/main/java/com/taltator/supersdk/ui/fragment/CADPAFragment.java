/*
 * Shows a text notice whose content comes from the "capda_content" argument, with a close icon
 * that finishes the screen after a fast-tap check.
 */
package com.taltator.supersdk.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.common.utils.ButtonUtils;
import com.taltator.supersdk.R;
import com.taltator.supersdk.base.AbsFragment;

public class CADPAFragment extends AbsFragment implements View.OnClickListener {
    private ImageView iv_close;
    private TextView tv_content;
    private TextView cadpa_title;
    private Activity mActivity;

    /**
     * Filled by initData and copied into tv_content by initView, so initData must run first or the
     * text view shows an empty string.
     */
    private String cadpa_content = "";

    @Override
    protected int getContentLayoutId() {
        return R.layout.agg_fragment_cadpa;
    }

    @Override
    protected void initView(View layout) {
        iv_close = layout.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        tv_content = layout.findViewById(R.id.tv_content);
        tv_content.setText(cadpa_content);
    }


    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            cadpa_content = bundle.getString("capda_content","");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            if (!ButtonUtils.isFastDoubleClick(iv_close)) {
                finish();
            }
        }
    }

    @Override
    protected void closeFragment() {

    }
}
