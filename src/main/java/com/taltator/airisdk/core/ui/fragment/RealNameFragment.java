/*
 * Shows the logged-in user's real-name record, meaning the name, ID number and document type,
 * taken from DataManager's current user. The record's state picks the background and the result
 * text. State 2 opens the real-name entry form with its back behaviour switched to account
 * switching. The back and close buttons ignore rapid repeat taps and either go back or finish.
 */
package com.taltator.airisdk.core.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.airisdk.core.base.AbsFragment;
import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.http.model.Identity;
import com.taltator.airisdk.core.manager.DataManager;
import com.taltator.common.utils.ButtonUtils;
import com.taltator.common.utils.LogUtil;
import com.taltator.common.utils.ResourceUtils;
import com.taltator.core.R;

/**
 * 实名信息
 */
public class RealNameFragment extends AbsFragment implements View.OnClickListener {
    private TextView real_name, id_card_number;

    private TextView real_name_result, id_card_type;


    private ViewGroup content_layout;


    /**
     * Both type and state stay 0 if reading the identity fails, so such a screen looks like a
     * state-0 record.
     */
    private int idCard_type;
    private int idCard_state;
    private ImageView iv_back,iv_close;
    Identity identity;

    private String idCard = "";
    private String realName = "";


    UserConfig userConfig;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_real_name_auth_result;
    }

    @Override
    protected void initView(View mRoot) {

        iv_back = mRoot.findViewById(R.id.iv_back);
        iv_close = mRoot.findViewById(R.id.iv_close);

        real_name = mRoot.findViewById(R.id.real_name);
        id_card_number = mRoot.findViewById(R.id.id_card_number);
        iv_back.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        real_name_result = mRoot.findViewById(R.id.real_name_result);
        content_layout = mRoot.findViewById(R.id.content_layout);
        id_card_type=mRoot.findViewById(R.id.id_card_type);
        // A null anywhere along the user, detail and identity chain is caught and logged; fields
        // not yet assigned keep "" and 0.
        try {
            userConfig = DataManager.getInstance().getCurrLoginedUser();
            identity = userConfig.getUserDetailEntity().getIdentity();
            idCard=identity.getIDCard();
            realName=identity.getRealName();
            idCard_type=identity.getType();
            idCard_state =identity.getState();
        }catch (Exception e){
            LogUtil.d(e.getMessage());
        }
        // Only states 0, 1 and 2 are handled; any other value leaves the layout's own background
        // and text unchanged.
        switch (idCard_state){
            case 0:
                content_layout.setBackground(ResourceUtils.getDrawable(mContext, R.drawable.real_name_result_auth));
                real_name_result.setText(ResourceUtils.getString(mContext,R.string.real_name_result_auth));
                break;
            case 1:
                content_layout.setBackground(ResourceUtils.getDrawable(mContext, R.drawable.real_name_result_bg));
                real_name_result.setText(ResourceUtils.getString(mContext,R.string.real_name_result));
                break;
            // isHaveBackBtn false makes the form's back arrow call switchAccount; the labels below
            // are still filled in on this screen.
            case 2: Bundle bundle = new Bundle();
                bundle.putBoolean("isHaveBackBtn",false);
                FragmentCommonUtils.getInstance().goRealNameAuthFragment(mContext,bundle); break;
        }

        id_card_type.setText(convertType(idCard_type));
        id_card_number.setText(idCard);
        real_name.setText(realName);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void closeFragment() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            if (ButtonUtils.isFastDoubleClick(iv_back)) {
                return;
            }
            // Back uses onBackPressed, while close finishes the fragment directly.
            onBackPressed();
        } else if (id == R.id.iv_close) {
            if (ButtonUtils.isFastDoubleClick(iv_close)) {
                return;
            }
            finish();
        }
    }

    /**
     * Maps type 0 to 3 to their labels; any other value keeps the id_card label set first, so for
     * example 7 shows the same text as 0.
     */
    public String convertType(int type){
        String string = ResourceUtils.getString(mContext,R.string.id_card);
        switch (type){
            case 0:
                string = ResourceUtils.getString(mContext,R.string.id_card);
                break;
            case 1:
                string = ResourceUtils.getString(mContext,R.string.gat_id_card);
                break;
            case 2:
                string = ResourceUtils.getString(mContext,R.string.gat_PASS_id_card);
                break;
            case 3:
                string = ResourceUtils.getString(mContext,R.string.tw_id_card);
                break;
        }
        return string;
    }

}
