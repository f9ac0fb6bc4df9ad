/*
 * Builds the signed-in user's account center screen. It shows the UID, nickname, phone or account
 * ID, region label and real-name status, and sends each tapped row to another screen, a dialog or
 * an SDK call. updateUI reads the logged-in user from DataManager and refreshes the labels; it
 * runs at the end of initView, each time the fragment is shown again, and after a successful
 * nickname change. The userConfig field is shared by these paths and by the nickname dialog, which
 * prefills from it and writes the new name back to it. Each click handler acts only when
 * ButtonUtils.isFastDoubleClick returns false for its view, and the unread-ticket marker is
 * queried from the server on every resume.
 */
package com.taltator.airisdk.core.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.taltator.airisdk.core.base.AbsFragment;
import com.taltator.airisdk.core.config.ChinaSdkConfig;
import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.http.model.RedPointEntity;
import com.taltator.airisdk.core.http.model.UserInfoEntity;
import com.taltator.airisdk.core.http.net.CallBack;
import com.taltator.airisdk.core.http.net.ResponseMod;
import com.taltator.airisdk.core.manager.CommonManager;
import com.taltator.airisdk.core.manager.DataManager;
import com.taltator.airisdk.core.manager.DialogManager;
import com.taltator.airisdk.core.manager.TraceManager;
import com.taltator.airisdk.core.manager.UserManager;
import com.taltator.airisdk.core.manager.TaltaTorSDKManager;
import com.taltator.airisdk.core.utils.DialogUtils;
import com.taltator.airisdk.core.utils.TipUtils;
import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.utils.ButtonUtils;
import com.taltator.common.utils.CommonUtil;
import com.taltator.common.utils.ResourceUtils;
import com.taltator.core.R;

/**
 * The content view comes from fragment_user_center, and this fragment is the single click listener
 * for every clickable row; onClick tells the rows apart by view id.
 */
public class UserCenterFragment extends AbsFragment implements View.OnClickListener {

    private ViewGroup account_bind_layout;
    private ViewGroup privacy_agreement_layout;
    private ViewGroup delete_account_layout;
    private ViewGroup open_customer_service_layout;
    private ViewGroup real_name_auth_layout;
    private ViewGroup update_nickname_layout;
    private ViewGroup manage_login_devices_layout;
    private Button switch_account;
    /**
     * Current logged-in user, reassigned by initData and updateUI; it is null when no user is
     * logged in, so its readers check it first.
     */
    private UserConfig userConfig = null;
    private ImageView iv_close;
    private TextView real_name;
    private TextView versionTV;
    private TextView login_nickname;
    private TextView login_uid;
    private TextView have_new_msg;
    /**
     * The nickname dialog once shown, kept so its close button, a successful save and
     * onDestroyView can dismiss it, and so the progress view can attach to it.
     */
    private Dialog passCheckDialog;
    private TextView phone;
    private TextView provTv;
    /**
     * Shown only when a real name is stored; updateUI toggles these two labels together.
     */
    private TextView left_reg;
    private TextView right_reg;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_user_center;
    }

    @Override
    protected void initView(View view) {
        real_name = view.findViewById(R.id.real_name);
        versionTV = view.findViewById(R.id.sdk_version);
        left_reg = view.findViewById(R.id.left_reg);
        right_reg = view.findViewById(R.id.right_reg);
        // The version label is a fixed literal, so changing the shown version means editing this
        // string.
        versionTV.setText("v1.10.0");
        account_bind_layout = view.findViewById(R.id.account_bind_layout);
        delete_account_layout = view.findViewById(R.id.delete_account_layout);
        privacy_agreement_layout = view.findViewById(R.id.privacy_agreement_layout);
        real_name_auth_layout = view.findViewById(R.id.real_name_auth_layout);
        update_nickname_layout = view.findViewById(R.id.update_nickname_layout);
        manage_login_devices_layout = view.findViewById(R.id.manage_login_devices_layout);
        switch_account = view.findViewById(R.id.switch_account);
        login_uid = view.findViewById(R.id.login_uid);
        login_nickname = view.findViewById(R.id.login_nickname);
        have_new_msg = view.findViewById(R.id.have_new_msg);
        phone = view.findViewById(R.id.phone);

        provTv = view.findViewById(R.id.prov);

        // With no region stored in ChinaSdkConfig, the localized unknown-region string is shown;
        // otherwise the stored value is appended to a fixed label.
        if (TextUtils.isEmpty(ChinaSdkConfig.getInstance().getProv())){
            provTv.setText(ResourceUtils.getString(getActivity(),R.string.unknow_prov));
        }else {
            provTv.setText("IP属地：" + ChinaSdkConfig.getInstance().getProv());
        }

        open_customer_service_layout = view.findViewById(R.id.open_customer_service_layout);
        // Every row below routes to this fragment's onClick.
        switch_account.setOnClickListener(this);
        iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        real_name_auth_layout.setOnClickListener(this);
        account_bind_layout.setOnClickListener(this);
        privacy_agreement_layout.setOnClickListener(this);
        delete_account_layout.setOnClickListener(this);
        update_nickname_layout.setOnClickListener(this);
        open_customer_service_layout.setOnClickListener(this);
        manage_login_devices_layout.setOnClickListener(this);

        // This block runs only if userConfig was already set before initView. Any exception, such
        // as a missing detail entity or layout params that are not ConstraintLayout ones, is
        // printed and ignored so the view still builds.
        try {
            if (userConfig != null) {
                boolean isTest = userConfig.getUserDetailEntity().isTestAccount();
                if (isTest) {
                    // test accounts cannot bind, so the bind entry is hidden
                    account_bind_layout.setVisibility(View.GONE);

                    // With the bind row gone, the real-name row's margins are zeroed; the cast
                    // requires that row to sit in a ConstraintLayout.
                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) real_name_auth_layout.getLayoutParams();
                    lp.setMargins(0, 0, 0, 0);

                    // Test accounts show their taltator ID instead of a login user name;
                    // concatenating with an empty string turns the value into text.
                    phone.setText(""+userConfig.getTaltatorID());
                } else {
                    phone.setText(""+userConfig.getLoginUserName());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // updateUI re-reads the user and sets these same labels again, so it also covers the case
        // where userConfig was still null above.
        updateUI();
    }

    public void updateUI() {
        // The user is read fresh on each call, so changes made elsewhere appear when the fragment
        // is shown again.
        userConfig = DataManager.getInstance().getCurrLoginedUser();
        if(userConfig != null) {
            login_uid.setText("UID: "+userConfig.getLoginUid());
            // The user-set nickname is preferred; the default nickname is used when it is null or
            // empty.
            if (TextUtils.isEmpty(userConfig.getYoustarNickName())) {
                login_nickname.setText(userConfig.getDefaultNickName());
            } else {
                login_nickname.setText(userConfig.getYoustarNickName());
            }


            // Same test-account rule as in initView: the taltator ID for test accounts, the login
            // user name otherwise.
            boolean isTest = userConfig.getUserDetailEntity().isTestAccount();
            if (isTest) {
                phone.setText(""+userConfig.getTaltatorID());
            } else {
                phone.setText(userConfig.getLoginUserName());
            }

        } else {
            // Without a user only the nickname is cleared; the UID and phone labels keep whatever
            // they showed before.
            login_nickname.setText("");
        }

        String real = ChinaSdkConfig.getInstance().getRealName();

        // Both real-name labels are hidden when no real name is stored and shown otherwise; the
        // null checks skip the toggle if the views were not found.
        if (TextUtils.isEmpty(real)){
            if (left_reg != null && right_reg != null){
                left_reg.setVisibility(View.GONE);
                right_reg.setVisibility(View.GONE);
            }

        }else {
            if (left_reg != null && right_reg != null){
                left_reg.setVisibility(View.VISIBLE);
                right_reg.setVisibility(View.VISIBLE);
            }
        }

        // The real name is set even when empty, which clears any earlier value.
        real_name.setText(real);
    }

    public void updateNewMessageUI() {

        // Asks the server whether the current game role has a new customer-service ticket. The
        // marker is visible only on success with NEW_TICKET true, and is set invisible on failure.
        CommonManager.getInstance().queryCSTicket(UserManager.getInstance().getGameRole().getRoleID(), new CallBack<RedPointEntity>() {
            @Override
            public void onSuccess(ResponseMod<RedPointEntity> mod) {
                RedPointEntity data = mod.data;
                if(have_new_msg!=null) {
                    have_new_msg.setVisibility(data.NEW_TICKET ? View.VISIBLE : View.INVISIBLE);
                }
            }

            @Override
            public void onFail(ResponseMod<RedPointEntity> mod) {
                if(have_new_msg!=null) {
                    have_new_msg.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    @Override
    protected void initData() {
        // Without a logged-in user the fragment closes itself at once.
        userConfig = DataManager.getInstance().getCurrLoginedUser();
        if(userConfig==null) {
            finish();
            return;
        }
    }

    @Override
    protected void closeFragment() {

    }

    @Override
    public void onClick(View v) {
        // Each branch matches one id and runs the fast-double-click check for that same view
        // before acting.
        int id = v.getId();
        if (id == R.id.account_bind_layout) {
            if (!ButtonUtils.isFastDoubleClick(account_bind_layout)) {
                Bundle bundle = new Bundle();
                // The bind, real-name and delete-account screens open on the game activity from
                // SDKActivityManager, while the agreement, device and nickname paths use this
                // fragment's own activity.
                FragmentCommonUtils.getInstance().goBindAccountFragment(SDKActivityManager.getInstance().getGameActivity(), bundle);
            }
        } else if (id == R.id.privacy_agreement_layout) {
            if (!ButtonUtils.isFastDoubleClick(privacy_agreement_layout)) {
                goMultiAgreementFragment();
            }
        } else if (id == R.id.delete_account_layout) {
            if (!ButtonUtils.isFastDoubleClick(delete_account_layout)) {
                goDeleteAccountChooseFragment();
            }
        } else if (id == R.id.real_name_auth_layout) {
            if (!ButtonUtils.isFastDoubleClick(real_name_auth_layout)) {
                Bundle bundle = new Bundle();
                FragmentCommonUtils.getInstance().goRealNameFragment(SDKActivityManager.getInstance().getGameActivity(), bundle);
            }
        } else if (id == R.id.iv_close) {
            if (!ButtonUtils.isFastDoubleClick(iv_close)) {
                finish();
            }
        } else if (id == R.id.update_nickname_layout) {
            if (!ButtonUtils.isFastDoubleClick(update_nickname_layout)) {
                popUpdateNickName();
            }
        } else if (id == R.id.switch_account) {
            if (!ButtonUtils.isFastDoubleClick(switch_account)) {
                // Switching asks for confirmation first; the cancel button only dismisses the
                // dialog.
                DialogUtils.showDialog(getActivity(), "您确定要切换账号吗？","取消", "确定", false, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On confirm, the dialog and this fragment close first, then the switch is
                        // traced and handed to TaltaTorSDKManager with code 0 and the message
                        // success.
                        dialog.dismiss();
                        finish();
                        TraceManager.getInstance().eventUserSwitchAccount();
                        TaltaTorSDKManager.getInstance().switchAccount(0, "success");
                    }
                });
            }
        } else if (id == R.id.open_customer_service_layout) {
            if (!ButtonUtils.isFastDoubleClick(open_customer_service_layout)) {
                openCustomerService();
            }
        } else if (id == R.id.manage_login_devices_layout) {
            if (!ButtonUtils.isFastDoubleClick(manage_login_devices_layout)){
                manageLoginDevices();
            }
        }
    }

    private void manageLoginDevices() {
        Bundle bundle = new Bundle();
        FragmentCommonUtils.getInstance().goManageLoginDevicesFragment(getActivity(),bundle);
    }

    public void openCustomerService() {
        // Passes the current game role's name, ID and creation time; getGameRole() is dereferenced
        // directly, so UserManager must already hold a role.
        TaltaTorSDKManager.getInstance().openCustomerService(getActivity(), UserManager.getInstance().getGameRole().getRoleName(),UserManager.getInstance().getGameRole().getRoleID(),UserManager.getInstance().getGameRole().getCreateTime());
    }

    private void goMultiAgreementFragment() {
        // The agreement screen receives all three agreement type keys under typeArray, in this
        // order.
        String[] typeArray = new String[]{"user_agreement", "privacy_agreement", "child_privacy_agreement"};
        Bundle bundle = new Bundle();
        bundle.putStringArray("typeArray", typeArray);

        FragmentCommonUtils.getInstance().goMultiAgreementFragmentWeb(getActivity(), bundle);
    }

    private void goDeleteAccountChooseFragment() {
        Bundle bundle = new Bundle();
        // The chooser screen receives action set to user_destroy, marking this as the account
        // deletion flow.
        bundle.putString("action", "user_destroy");
        FragmentCommonUtils.getInstance().goDeleteAccountChooseFragment(SDKActivityManager.getInstance().getGameActivity(), bundle);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // A fragment switched by hide and show keeps its view, so the labels are refreshed each
        // time this one becomes visible again.
        if (!hidden) {
            updateUI();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ticket marker is queried again on each resume, for example after returning from
        // customer service.
        updateNewMessageUI();
    }

    private void popUpdateNickName() {
        // The dialog view is inflated fresh on every open, so listeners and typed text never carry
        // over between openings.
        View view = View.inflate(getActivity(), R.layout.view_dia_update_nickname, null);
        EditText pass_check_et_content = view.findViewById(R.id.pass_check_et_content);
        if (userConfig != null) {
            // The prefill follows the same nickname rule as updateUI, and the cursor is placed at
            // the end of the text; a null name puts it at 0.
            if (TextUtils.isEmpty(userConfig.getYoustarNickName())) {
                pass_check_et_content.setText(userConfig.getDefaultNickName());
                pass_check_et_content.setSelection(userConfig.getDefaultNickName() == null ? 0 : userConfig.getDefaultNickName().length());
            } else {
                pass_check_et_content.setText(userConfig.getYoustarNickName());
                pass_check_et_content.setSelection(userConfig.getYoustarNickName() == null ? 0 : userConfig.getYoustarNickName().length());
            }
        }
        Button ok_btn = view.findViewById(R.id.ok_btn);
        ImageView closeView = view.findViewById(R.id.iv_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(passCheckDialog!=null) {
                    passCheckDialog.dismiss();
                }
            }
        });

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUserInfo(pass_check_et_content.getText().toString());
            }
        });
        // Stored so other paths can dismiss it; each open replaces the field with the new dialog.
        passCheckDialog = DialogManager.showDialog(getActivity(), view, false, (int) ResourceUtils.getDimenId(getActivity(), R.dimen.dp376), (int) ResourceUtils.getDimenId(getActivity(), R.dimen.dp240));

    }

    public void setUserInfo(String content) {
        // Empty input, and names that fail the nickname pattern from the app settings, are
        // rejected with a toast before any request; the dialog stays open so the user can edit the
        // text.
        if(TextUtils.isEmpty(content)) {
            TipUtils.showToast(mContext, R.string.nickname_no_input);
            return;
        }
        if(!CommonUtil.isNickNameLegal(content, ChinaSdkConfig.getInstance().getSettingEntity().getAppConfig().getNicknameReg())) {
            TipUtils.showToast(mContext, R.string.nickname_legal);
            return;
        }
        // The progress view is shown over the dialog and is dismissed on both success and failure.
        TipUtils.getInstance().showProcessView(getActivity(), passCheckDialog);
        UserManager.getInstance().setUserInfo("nickname", content, new CallBack<UserInfoEntity>() {
            @Override
            public void onSuccess(ResponseMod<UserInfoEntity> mod) {
                // The new nickname is written to userConfig before updateUI refreshes the labels;
                // the dialog is closed only on this success path.
                if(userConfig!=null) {
                    userConfig.setYoustarNickName(content);
                }
                updateUI();
                TipUtils.showToast(getActivity(), "修改成功");
                if(passCheckDialog!=null) {
                    passCheckDialog.dismiss();
                }
                TipUtils.getInstance().dismissProcessView(getActivity());
            }

            @Override
            public void onFail(ResponseMod<UserInfoEntity> mod) {
                TipUtils.getInstance().dismissProcessView(getActivity());
                // On failure the dialog stays open with the typed text, and the server's code and
                // message are shown.
                TipUtils.showTipsFailed(getActivity(), mod.code, mod.msg);
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here keeps the nickname dialog from staying on screen after this fragment's
        // view is gone.
        if(passCheckDialog!=null) {
            passCheckDialog.dismiss();
        }
    }
}
