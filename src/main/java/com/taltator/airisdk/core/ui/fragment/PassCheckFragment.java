/*
 * Asks the logged-in user to confirm or edit a nickname and saves it before letting them continue.
 * The title comes from the passport popup text in the app configuration when that text is
 * non-empty, and the field is prefilled with the current user's default nickname. On the button
 * tap, the value is checked against the configured nickname regex and sent to the server. On
 * success it is cached on the user object read at construction, and the check-pass listener is
 * told to proceed.
 */
package com.taltator.airisdk.core.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taltator.airisdk.core.base.AbsFragment;
import com.taltator.airisdk.core.config.ChinaSdkConfig;
import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.http.model.UserInfoEntity;
import com.taltator.airisdk.core.http.net.CallBack;
import com.taltator.airisdk.core.http.net.ResponseMod;
import com.taltator.airisdk.core.manager.DataManager;
import com.taltator.airisdk.core.manager.UserManager;
import com.taltator.airisdk.core.utils.TipUtils;
import com.taltator.common.utils.ButtonUtils;
import com.taltator.common.utils.CommonUtil;
import com.taltator.core.R;

public class PassCheckFragment extends AbsFragment implements View.OnClickListener {
    /**
     * Logged-in user captured when the fragment is constructed; it may be null, and it is the
     * object whose nickname is updated after a save.
     */
    UserConfig userConfig;
    private TextView pass_check_title;
    private EditText pass_check_et_content;
    private Button enter_game_btn;
    public PassCheckFragment() {
        userConfig = DataManager.getInstance().getCurrLoginedUser();
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_pass_check;
    }

    @Override
    protected void initView(View view) {
        pass_check_title = view.findViewById(R.id.pass_check_title);
        pass_check_et_content = view.findViewById(R.id.pass_check_et_content);
        enter_game_btn = view.findViewById(R.id.enter_game_btn);
        enter_game_btn.setOnClickListener(this);
        String text = ChinaSdkConfig.getInstance().getSettingEntity().getAppConfig().getPassportPopup().getText();
        if (!TextUtils.isEmpty(text))
            pass_check_title.setText(text);
        // A fresh lookup, separate from the field, decides the prefilled text; with no logged-in
        // user the box starts empty.
        UserConfig userConfig = DataManager.getInstance().getCurrLoginedUser();
        if (userConfig != null)
            pass_check_et_content.setText(userConfig.getDefaultNickName());
        else pass_check_et_content.setText("");
    }

    @Override
    protected void initData() {

    }

    /**
     * Validates in order, first empty input and then the configured regex, each failure showing
     * its own toast and stopping before any request.
     */
    public void setUserInfo() {
        String regex = ChinaSdkConfig.getInstance().getSettingEntity().getAppConfig().getNicknameReg();
        final String value = pass_check_et_content.getText().toString();
        if (TextUtils.isEmpty(value)) {
            TipUtils.showToast(mContext, R.string.nickname_no_input);
            return;
        }
        if (!CommonUtil.isNickNameLegal(value, regex)) {
            TipUtils.showToast(mContext, R.string.nickname_legal);
            return;
        }
        TipUtils.getInstance().showProcessView(getActivity());
        // Sent under the nickname key; value is final so the callback caches exactly what was
        // submitted.
        UserManager.getInstance().setUserInfo("nickname", value, new CallBack<UserInfoEntity>() {
            @Override
            public void onSuccess(ResponseMod<UserInfoEntity> res) {
                // The cached name changes only after the server accepts it, and only when a user
                // was captured at construction.
                if (userConfig != null)
                    userConfig.setYoustarNickName(value);
                TipUtils.getInstance().dismissProcessView(getActivity());
                FragmentCommonUtils.getInstance().getCheckPassListener().onCheckPass();
            }

            @Override
            public void onFail(ResponseMod<UserInfoEntity> res) {
                // On failure the screen stays, showing the server's code and message, so the user
                // can edit and retry.
                TipUtils.getInstance().dismissProcessView(getActivity());
                TipUtils.showTipsFailed(getActivity(),res.code, res.msg);
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.enter_game_btn) {
            // Rapid repeat taps are dropped so one press sends one request.
            if (ButtonUtils.isFastDoubleClick(enter_game_btn)) {
                return;
            }
            setUserInfo();
        }
    }
    @Override
    protected void closeFragment() {

    }
}
