/*
 * Shows a read-only text passed in the fragment arguments and closes the screen from its close
 * button. initData reads the text into cadpa_content and initView copies it into tv_content, so
 * the arguments must be read before the view is set up; without arguments the text stays empty.
 */
package com.taltator.airisdk.core.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.airisdk.core.base.AbsFragment;
import com.taltator.common.utils.ButtonUtils;
import com.taltator.core.R;

public class CADPAFragment extends AbsFragment implements View.OnClickListener{
    private ImageView iv_close;
    private TextView tv_content;
    private String cadpa_content = "";
    private TextView cadpa_title;
    private Activity mActivity;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_cadpa;
    }

    @Override
    protected void initView(View view) {
        iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        tv_content = view.findViewById(R.id.tv_content);
        tv_content.setText(cadpa_content);

    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            cadpa_content = bundle.getString("capda_content", "");
        }

    }

    @Override
    protected void closeFragment() {

    }

    @Override
    public void onClick(View view) {
        // Quick repeated taps on close are ignored, so finish runs once.
        if (view.getId() == R.id.iv_close) {
            if (!ButtonUtils.isFastDoubleClick(iv_close)){
                finish();
            }
        }
    }
}
