/*
 * Runs the identity check that comes before binding or changing a mobile number or email. initData
 * reads what is being bound and the bind mode from the arguments, and builds the verification
 * options from the user's keys. The user can switch option in a dropdown, request a code (through
 * a captcha page first when one is enabled), then enter an ID card number and a 6-digit code.
 * authVerifyCode validates these and asks UserManager to verify; on success the same type and bind
 * mode are forwarded to the bind-ok fragment. currChooseType is shared by initData, the dropdown
 * and both auth calls, and it decides which channel the code goes through.
 */
package com.taltator.airisdk.core.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.airisdk.core.base.AbsFragment;
import com.taltator.airisdk.core.config.ChinaSdkConfig;
import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.http.model.AuthVerifyCodeEntity;
import com.taltator.airisdk.core.http.model.UserDetailEntity;
import com.taltator.airisdk.core.http.net.CallBack;
import com.taltator.airisdk.core.http.net.ResponseMod;
import com.taltator.airisdk.core.listener.ISDKTencentCodeCallback;
import com.taltator.airisdk.core.listener.ISmsCodeCallback;
import com.taltator.airisdk.core.manager.DataManager;
import com.taltator.airisdk.core.manager.UserManager;
import com.taltator.airisdk.core.ui.fragment.adapter.BindVerifyTypeAdapter;
import com.taltator.airisdk.core.utils.TipUtils;
import com.taltator.common.utils.ButtonUtils;
import com.taltator.common.utils.CommonUtil;
import com.taltator.common.utils.ResourceUtils;
import com.taltator.core.R;

import java.util.ArrayList;
import java.util.List;

public class BindAccountNextFragment extends AbsFragment implements View.OnClickListener {
    private ImageView iv_back, iv_close, down_arrow;
    private Button btn_next;
    private TextView tv_get_code, bind_account_days, choose_type_content;
    /**
     * The verification channel, which may differ from currType, the item being bound that comes
     * from the arguments.
     */
    private String currChooseType = "mobile";//mobile手机 email邮箱
    private String defaultChooseTypeValue = "";
    private EditText et_code, et_realname;
    private ViewGroup showDownView;
    private UserConfig userConfig = null;
    /**
     * Dropdown labels, one per mobile or email key, kept in key order.
     */
    List<String> bindTypes = new ArrayList<>();
    private int modifyDays = 0;
    /**
     * Time of the last popup dismissal, used to ignore a tap that lands just after it.
     */
    private long lastDismissTime = 0;
    private String currType;
    /**
     *
     * BIND:绑定
     * CHANGE_BIND:换绑
     */
    private String bindType;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_bind_account_next;
    }

    @Override
    protected void initData() {

        userConfig = DataManager.getInstance().getCurrLoginedUser();
        if(userConfig == null){
            // The method keeps running after finish(); the null check below stops the key loop
            // from running with no user.
            finish();
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            // If there is no bundle, currType and bindType stay null, and no modify-days value is
            // read in initView.
            currType =   bundle.getString("type", "mobile");
            bindType =  bundle.getString("bindType", "CHANGE_BIND");
        }
        if (userConfig != null) {//重置当前验证项
        List<UserDetailEntity.KeysBean> KeyBeans = userConfig.getUserDetailEntity().getKeys();
            for (UserDetailEntity.KeysBean keysBean : KeyBeans) {
                if (TextUtils.equals(keysBean.getType(), "mobile")) {
                    // A mobile key takes precedence for the initial label and sets
                    // currChooseType to "mobile".
                    defaultChooseTypeValue = ResourceUtils.getString(getActivity(), R.string.verify_phone) + "  (" + keysBean.getNickName() + ")";
                    currChooseType = "mobile";
                    bindTypes.add(defaultChooseTypeValue);
                } else if (TextUtils.equals(keysBean.getType(), "email")) {
                    String emailValue = ResourceUtils.getString(getActivity(), R.string.verify_email) + "  (" + keysBean.getNickName() + ")";
                    // An email becomes the default only when no mobile came before it, and a later
                    // mobile overrides it. For keys [email, mobile], email is chosen first and
                    // then replaced by mobile.
                    if (TextUtils.isEmpty(defaultChooseTypeValue)) {
                        defaultChooseTypeValue = emailValue;
                        currChooseType = "email";
                    }
                    bindTypes.add(emailValue);
                }
            }
        }

    }

    @Override
    protected void initView(View mRootView) {
        iv_back = mRootView.findViewById(R.id.iv_back);
        iv_close = mRootView.findViewById(R.id.iv_close);
        iv_back.setOnClickListener(this);
        iv_close.setOnClickListener(this);

        bind_account_days = mRootView.findViewById(R.id.bind_account_days);
        choose_type_content = mRootView.findViewById(R.id.choose_type_content);
        down_arrow = mRootView.findViewById(R.id.down_arrow);
        tv_get_code = mRootView.findViewById(R.id.get_code);
        et_code = mRootView.findViewById(R.id.et_code);
        btn_next = mRootView.findViewById(R.id.btn_next);
        showDownView = mRootView.findViewById(R.id.change_bind_type_layout);
        btn_next.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        showDownView.setOnClickListener(this);
        et_realname = mRootView.findViewById(R.id.et_realname);
        //bind_account_days 公共配置
        try {
            if (TextUtils.equals(currType, "mobile")) {
                // Any failure while reading the passport config leaves modifyDays at 0.
                modifyDays = ChinaSdkConfig.getInstance().getPassport().getModifyMobileDays();
            } else if (TextUtils.equals(currType, "email")) {
                modifyDays = ChinaSdkConfig.getInstance().getPassport().getModifyEmailDays();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A value of 0 is shown as "--", so an unset or failed config never reads as zero days.
        String changeText = String.format(ResourceUtils.getString(getActivity(), R.string.bind_account_days), modifyDays == 0 ? "--" : modifyDays);
        bind_account_days.setText(changeText);
        et_realname.setHint(ResourceUtils.getString(getActivity(), R.string.please_input_realname) + " " + ChinaSdkConfig.getInstance().getIdCard());
        choose_type_content.setText(defaultChooseTypeValue);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            if (ButtonUtils.isFastDoubleClick(R.id.iv_back)) {
                return;
            }
            onBackPressed();

        } else if (id == R.id.iv_close) {
            finish();
        } else if (id == R.id.change_bind_type_layout) {
            if (ButtonUtils.isFastDoubleClick(showDownView)) {
                return;
            }
            // An outside touch on the anchor dismisses the popup, and the same tap then reaches
            // this listener. Ignoring clicks within 200 ms of a dismissal stops the popup from
            // reopening at once.
            if (lastDismissTime > 0 && System.currentTimeMillis() - lastDismissTime < 200) {
                return;
            }
            showChooseTypeWindow(bindTypes);

        } else if (id == R.id.get_code) {
            // The ticket is cleared before the debounce check, so even an ignored double tap
            // clears it.
            UserManager.getInstance().clearTicket();
            if (ButtonUtils.isFastDoubleClick(tv_get_code)) {
                return;
            }
            try {
                // With the captcha enabled, the code is sent only from the captcha page's success
                // callback. If reading the config throws, the catch sends the code directly.
                if (ChinaSdkConfig.getInstance().getAppConfig().getCaptcha().isEnable()) {
                    FragmentCommonUtils.getInstance().goCodeWebviewActivity(getActivity(), new ISDKTencentCodeCallback() {
                        @Override
                        public void onSuccess() {
                            authSendCode();
                        }
                    });
                } else {
                    authSendCode();
                }
            } catch (Exception e) {
                e.printStackTrace();
                authSendCode();
            }

        } else if (id == R.id.btn_next) {//执行手机换绑
            if (ButtonUtils.isFastDoubleClick(btn_next)) {
                return;
            }
            authVerifyCode();
        }

    }

    public void authSendCode() {
        TipUtils.getInstance().showProcessView(getActivity());
        // Sends through currChooseType, the channel picked in the dropdown. Success and failure
        // both only dismiss the progress view.
        UserManager.getInstance().authSendCode(getActivity(), currChooseType, et_code, tv_get_code, new ISmsCodeCallback() {
            @Override
            public void onSuccess() {
                TipUtils.getInstance().dismissProcessView(getActivity());
            }

            @Override
            public void onFailed(String message) {
                TipUtils.getInstance().dismissProcessView(getActivity());
            }
        });
    }

    public void authVerifyCode() {
        String code = et_code.getText().toString().trim();
        String idCard = et_realname.getText().toString().trim();
        // The ID card field is required, but its format is checked only when the identity type is
        // 0; if reading the identity throws, the check is skipped and the flow goes on.
        if (TextUtils.isEmpty(idCard)) {//必填
            TipUtils.showToast(mContext, R.string.please_input_idcard);
            return;
        } else {
            try {
                if (userConfig.getUserDetailEntity().getIdentity().getType() == 0) {
                    if (!CommonUtil.cardCodeVerify(idCard)) {
                        TipUtils.showToast(mContext, R.string.illegal_idcard);
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(code)) {
            TipUtils.showToast(mContext, R.string.please_input_phone_code);
            return;
        } else {
            // The code must be exactly six characters; for example "12345" is rejected here before
            // any request is made.
            if (code.length() != 6) {
                TipUtils.showToast(mContext, R.string.illegal_phone_code);
                return;
            }
        }


        TipUtils.getInstance().showProcessView(getActivity());
        // The chosen channel is sent, not currType.
        UserManager.getInstance().authVerifyCode(currChooseType, Integer.parseInt(code), idCard, new CallBack<AuthVerifyCodeEntity>() {
            @Override
            public void onSuccess(ResponseMod<AuthVerifyCodeEntity> responseMod) {
                TipUtils.getInstance().dismissProcessView(getActivity());
                goBindAccountOkFragment();
            }

            @Override
            public void onFail(ResponseMod<AuthVerifyCodeEntity> responseMod) {
                // A failure only dismisses the progress view; the user stays on this page.
                TipUtils.getInstance().dismissProcessView(getActivity());
            }
        });
    }

    public void goBindAccountOkFragment(){
        Bundle bundle = new Bundle();
        // currType and bindType are passed on unchanged from this fragment's arguments.
        bundle.putString("type", currType);
        bundle.putString("bindType", bindType);
        FragmentCommonUtils.getInstance().goBindAccountOkFragment(getActivity(), bundle);
    }


    /**
     * Returns an empty list instead of null when no user is logged in.
     */
    public List<UserDetailEntity.KeysBean> getKeyBeans() {
        if (userConfig != null) {
            return userConfig.getUserDetailEntity().getKeys();
        }
        return new ArrayList<UserDetailEntity.KeysBean>();
    }

    /**
     * Toggles between the open and closed looks: an arrow at 180 degrees means open, so it is
     * reset to 0 with the normal background. showChooseTypeWindow and the dismiss listener each
     * call this once, which keeps the two looks paired.
     */
    private void rotate(View view, ImageView imageView) {
        float rotation = imageView.getRotation();
        if (rotation == 180) {
            view.setBackground(ResourceUtils.getDrawable(getActivity(), R.drawable.login_edit_bg_fragment));
            imageView.setRotation(0);
        } else {
            view.setBackground(ResourceUtils.getDrawable(getActivity(), R.drawable.login_edit_pop_bg_fragment));
            imageView.setRotation(180);
        }
    }


    public void showChooseTypeWindow(List<String> dataSources) {
        rotate(showDownView, down_arrow);
        BindVerifyTypeAdapter adapter = new BindVerifyTypeAdapter(getActivity(), dataSources);
        View view = View.inflate(getActivity(), R.layout.choose_user_pop, null);
        // The popup is as wide as the anchor row.
        PopupWindow popupWindow = new PopupWindow(view, showDownView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lastDismissTime = System.currentTimeMillis();
                rotate(showDownView, down_arrow);
            }
        });
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setClippingEnabled(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAsDropDown(showDownView, (int) ResourceUtils.getDimenId(getActivity(), R.dimen.dp0), (int) ResourceUtils.getDimenId(getActivity(), R.dimen.dp0));
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.setItemClick(new BindVerifyTypeAdapter.OnItemClick() {
            @Override
            public void onLoadBindTypes(String type) {
                popupWindow.dismiss();
                // Each label starts with the verify_phone or verify_email string, as built in
                // initData, so a prefix match maps it back to the channel. A label matching
                // neither leaves currChooseType as it was.
                if (type.startsWith(ResourceUtils.getString(getActivity(), R.string.verify_phone))) {
                    currChooseType = "mobile";
                } else if (type.startsWith(ResourceUtils.getString(getActivity(), R.string.verify_email))) {
                    currChooseType = "email";
                }
                choose_type_content.setText(type);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * 重置页面，为换绑做准备
     */
    public void clearData() {
        // Clears the code and ID card input and restores the hint; the chosen channel and its
        // label are kept.
        et_code.setText("");
        et_realname.setText("");
        et_realname.setHint(ResourceUtils.getString(getActivity(), R.string.please_input_realname) + " " + ChinaSdkConfig.getInstance().getIdCard());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if(!hidden){//清空数据
            clearData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void closeFragment() {

    }
}
