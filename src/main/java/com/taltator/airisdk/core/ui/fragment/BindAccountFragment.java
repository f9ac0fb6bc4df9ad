/*
 * Lists the logged-in user's bound email and phone, each with a button leading to the next binding
 * step. initView first shows default "unbind" and "bind" texts for email, then updateUI overwrites
 * them from the user's account keys. updateUI runs again each time the fragment is shown after
 * being hidden. A button tap works out from the row's current text whether the action is a first
 * bind or a change, and passes that with "mobile" or "email" to the next fragment.
 */
package com.taltator.airisdk.core.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.airisdk.core.base.AbsFragment;
import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.http.model.UserDetailEntity;
import com.taltator.airisdk.core.manager.DataManager;
import com.taltator.common.utils.ButtonUtils;
import com.taltator.common.utils.ResourceUtils;
import com.taltator.core.R;

import java.util.List;

public class BindAccountFragment  extends AbsFragment implements View.OnClickListener {

   private ImageView iv_back,iv_close;
   private TextView email_change_bind,phone_change_bind,email_number,phone_number;
   private UserConfig userConfig = null;
    /**
     *
     * BIND:绑定
     * CHANGE_BIND:换绑
     */
   private String bindType;
    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_bind_account;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View mRootView) {
        iv_back = mRootView.findViewById(R.id.iv_back);
        iv_close = mRootView.findViewById(R.id.iv_close);
        email_number = mRootView.findViewById(R.id.email_number);
        email_change_bind = mRootView.findViewById(R.id.email_change_bind);
        phone_change_bind = mRootView.findViewById(R.id.phone_change_bind);
        iv_back.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        email_change_bind.setOnClickListener(this);
        phone_change_bind.setOnClickListener(this);
        phone_number = mRootView.findViewById(R.id.phone_number);
        // Defaults for a user with no email key; updateUI replaces them when one exists.
        email_number.setText(ResourceUtils.getString(getActivity(), R.string.unbind));
        email_change_bind.setText(ResourceUtils.getString(getActivity(), R.string.bind));
        updateUI();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            if(ButtonUtils.isFastDoubleClick(R.id.iv_back)){
                return;
            }
            onBackPressed();

        } else if (id == R.id.iv_close) {
            // Close is not debounced, unlike the other buttons.
            finish();
        } else if (id == R.id.phone_change_bind) {
            if(ButtonUtils.isFastDoubleClick( R.id.phone_change_bind)){
                return;
            }
            // bindType must be set before popChangeBind, because the bundle reads the field rather
            // than a parameter.
            bindType(phone_number.getText().toString());
            popChangeBind("mobile");
        } else if (id == R.id.email_change_bind) {
            if(ButtonUtils.isFastDoubleClick( R.id.email_change_bind)){
                return;
            }
             bindType(email_number.getText().toString());
             popChangeBind("email");
        }

    }

    /**
     * Compares the row text with the localized "unbind" string: a row still showing it gives BIND,
     * any other text (an address or number) gives CHANGE_BIND.
     */
    private void bindType(String bindValue){
        bindType = "";
        if(ResourceUtils.getString(getActivity(), R.string.unbind).equals(bindValue)){
            bindType ="BIND";
        }else{
            bindType ="CHANGE_BIND";
        }
    }

    public void updateUI(){
        try {
            userConfig = DataManager.getInstance().getCurrLoginedUser();
            if (userConfig != null) {
                UserDetailEntity userDetailEntity = userConfig.getUserDetailEntity();
                // A null detail entity or key list throws here and is swallowed by the catch
                // below, leaving the default texts on screen.
                List<UserDetailEntity.KeysBean> keysBeans = userDetailEntity.getKeys();
                for (UserDetailEntity.KeysBean keysBean : keysBeans) {
                    if(keysBean.getType().equalsIgnoreCase("email") ){//邮箱绑定
                        email_number.setText(keysBean.getNickName() + "");
                        email_number.setTextColor(ResourceUtils.getColor(getActivity(), R.color.c_6a6a6a));
                        email_change_bind.setText(ResourceUtils.getString(getActivity(), R.string.change_bind));
                    }
                    // Both "mobile" and "onekey" keys fill the phone row, and it shows the login
                    // user name rather than the key's nick name.
                    if(   keysBean.getType().equalsIgnoreCase("mobile") || keysBean.getType().equalsIgnoreCase("onekey")){//手机号绑定
                        phone_number.setText(userConfig.getLoginUserName() + "");
                    }
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void popChangeBind(String fragmentType){
        Bundle bundle = new Bundle();
        // BindAccountNextFragment reads these two keys, falling back to "mobile" and "CHANGE_BIND"
        // when they are absent.
        bundle.putString("type", fragmentType);
        bundle.putString("bindType", bindType);
        FragmentCommonUtils.getInstance().goBindAccountNextFragment(getActivity(), bundle);
    }

    @Override
    protected void closeFragment() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if(!hidden){
            // Refreshes when the fragment becomes visible again, so binding changes made in later
            // steps appear here.
            updateUI();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
