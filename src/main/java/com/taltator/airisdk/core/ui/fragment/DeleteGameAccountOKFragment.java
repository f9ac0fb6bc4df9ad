/*
 * Collects the real name and ID number, submits an account destruction request, and acts on how
 * the server schedules it. onClick routes the confirm button to startSubmit, which validates the
 * input, shows a progress view and calls UserManager.destroyUser. The success callback either
 * removes the stored user and switches account at once, or shows a dialog with the scheduled time
 * and waiting days whose confirm button does the switch.
 */
package com.taltator.airisdk.core.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.taltator.airisdk.core.base.AbsFragment;
import com.taltator.airisdk.core.http.model.DestroyUserEntity;
import com.taltator.airisdk.core.http.net.CallBack;
import com.taltator.airisdk.core.http.net.ResponseMod;
import com.taltator.airisdk.core.manager.DataManager;
import com.taltator.airisdk.core.manager.LoginManager;
import com.taltator.airisdk.core.manager.TraceManager;
import com.taltator.airisdk.core.manager.UserManager;
import com.taltator.airisdk.core.manager.TaltaTorSDKManager;
import com.taltator.airisdk.core.utils.DateUtils;
import com.taltator.airisdk.core.utils.TipUtils;
import com.taltator.common.utils.ButtonUtils;
import com.taltator.common.utils.CommonUtil;
import com.taltator.common.utils.ResourceUtils;
import com.taltator.core.R;

/**
 * 确认注销游戏账号
 * */
public class DeleteGameAccountOKFragment extends AbsFragment implements View.OnClickListener {
    private ImageView iv_close, iv_back;
    private Button ok_btn;
    private EditText id_card;
    private EditText real_name;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_delete_account_ok;
    }

    @Override
    protected void initView(View view) {
        iv_close = view.findViewById(R.id.iv_close);
        iv_back = view.findViewById(R.id.iv_back);

        ok_btn = view.findViewById(R.id.ok_btn);

        id_card = view.findViewById(R.id.id_card);
        real_name = view.findViewById(R.id.real_name);

        iv_back.setOnClickListener(this);
        iv_close.setOnClickListener(this);

        ok_btn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    /**
     * Checks in order: empty name, empty ID, then the ID checksum, but only for identity type 0.
     * The first failure shows its toast and stops the submission.
     */
    public void startSubmit() {
        String name = real_name.getText().toString().trim();
        String idCard = id_card.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            TipUtils.showToast(mContext, R.string.please_input_username);
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            TipUtils.showToast(mContext, R.string.id_number_hint);
            return;
        }

        // Any exception while reading the current user's identity, such as a missing user or
        // detail object, is printed and the checksum is skipped, so the request still goes out.
        try {
            if (DataManager.getInstance().getCurrLoginedUser().getUserDetailEntity().getIdentity().getType() == 0) {
                boolean cardCodeVerifyResult = CommonUtil.cardCodeVerify(idCard);
                if (!cardCodeVerifyResult) {
                    TipUtils.showToast(mContext, R.string.illegal_idcard);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        tipUtil.showProcessView(mContext);
        UserManager.getInstance().destroyUser(idCard, name, new CallBack<DestroyUserEntity>() {
            @Override
            public void onSuccess(ResponseMod<DestroyUserEntity> responseMod) {
                tipUtil.dismissProcessView(getActivity());
                // The deletion event is traced before the result is examined.
                TraceManager.getInstance().eventDelAccount();
                final DestroyUserEntity data = responseMod.data;
                String waitDays = data.getWaitDays() + "";
                // destroyAt is in seconds and is multiplied by 1000L for the millisecond
                // formatter; for example, 86400 becomes 86400000.
                long destroyAt = data.getDestroyAt();

                String tipsTitle = ResourceUtils.getString(mContext, R.string.delete_account_ok_tips);
                // The tip template receives the formatted time first and the waiting days second.
                String formatTipsTile = String.format(tipsTitle,
                        DateUtils.formatData(destroyAt * 1000L, "yyyy-MM-dd HH:mm"), waitDays);
                final long uid = LoginManager.getInstance().getUid();

                // When isWaitDestroy is false, the stored user with this uid is removed and the
                // account switches immediately. Otherwise the stored user is kept and the switch
                // waits for the dialog's confirm button.
                if (!data.isWaitDestroy()) {
                    DataManager.getInstance().removeLoginedUserByUid(mContext, uid);
                    TaltaTorSDKManager.getInstance().switchAccount(0, "success");
                } else {
                    FragmentCommonUtils.getInstance().goTipsActivityDialog(getActivity(), false, "提示", formatTipsTile, "", "确定", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TaltaTorSDKManager.getInstance().switchAccount(0, "success");
                        }
                    });
                }
            }

            @Override
            public void onFail(ResponseMod<DestroyUserEntity> responseMod) {
                // Failure only dismisses the progress view; no error message is shown here.
                tipUtil.dismissProcessView(getActivity());
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            if (ButtonUtils.isFastDoubleClick(iv_close)) {
                return;
            }
            finish();
        } else if (id == R.id.iv_back) {
            if (ButtonUtils.isFastDoubleClick(iv_back)) {
                return;
            }
            onBackPressed();
        } else if (id == R.id.ok_btn) {
            if (ButtonUtils.isFastDoubleClick(ok_btn)) {
                return;
            }
            startSubmit();
        }

    }

    @Override
    protected void closeFragment() {

    }
}
