/*
 * Enforces play-time rules for a logged-in user. Each entry point first stops any local countdown,
 * then asks RealNameManager for the remaining seconds. On success it starts a CountDownTimer for
 * that time, and when the timer runs out a health-tip dialog opens whose confirm button switches
 * account. On failure the server code chooses one of four paths: the real-name auth form, the
 * health tip, ending the countdown, or a toast followed by an account switch. The singleton keeps
 * the countdown, the remaining time and the flag that links a shown tip to its account switch.
 */
package com.taltator.airisdk.core.realname;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import com.taltator.airisdk.core.config.ChinaSdkConfig;
import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.http.model.Identity;
import com.taltator.airisdk.core.http.model.RealNameEntity;
import com.taltator.airisdk.core.http.net.CallBack;
import com.taltator.airisdk.core.http.net.ResponseMod;
import com.taltator.airisdk.core.listener.ISDKCheckRealNameListener;
import com.taltator.airisdk.core.manager.DataManager;
import com.taltator.airisdk.core.manager.LoginManager;
import com.taltator.airisdk.core.manager.RealNameManager;
import com.taltator.airisdk.core.manager.TaltaTorSDKManager;
import com.taltator.airisdk.core.ui.fragment.FragmentCommonUtils;
import com.taltator.airisdk.core.utils.FUtils;
import com.taltator.airisdk.core.utils.TipUtils;
import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.utils.LogUtil;
import com.taltator.common.utils.ResourceUtils;
import com.taltator.core.R;

import java.util.HashMap;

/**
 *  防沉迷规则
 */
public class RNRule {
    /**
     * Created on the first getInstance call and shared by every caller after that.
     */
    private static RNRule rnRule;
    /**
     * The one countdown now running. It is null when none runs, because stopLocalTime cancels it
     * and then clears it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set from the server's DURATION_SURPLUS seconds times 1000. For example, 1800 becomes
     * 1,800,000.
     */
    private long userSurplusTime;//用户剩余时间(ms)
    /**
     * Set to true when the public showHealthTip opens a dialog. switchAccountCallBack clears it,
     * so one shown tip leads to at most one account switch.
     */
    private boolean isPopRN = false;

    private RNRule() {
    }

    /**
     * The second null check runs inside the lock, so two threads that both saw null still create
     * only one instance.
     */
    public static RNRule getInstance() {
        if (rnRule == null) {
            synchronized (RNRule.class) {
                if (rnRule == null) {
                    rnRule = new RNRule();
                }
            }
        }
        return rnRule;
    }

    /**
     *  防沉迷 玩家时间规则
     */
    public void startRule(long userSurplusTime) {
        // Runs for the whole remaining time and ticks every 5 seconds, but the ticks only log.
        // This method does not cancel an earlier timer itself; the callers in this class run
        // stopLocalTime before they query. With zero or negative time, Android's CountDownTimer
        // finishes at once, so the tip appears straight away.
        countDownTimer = new CountDownTimer(userSurplusTime, 5 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                LogUtil.d("==============RNRule startPollingPayResult  onTick =======");

            }

            @Override
            public void onFinish() {
                LogUtil.d("==============RNRule startPollingPayResult  onFinish =======");
                // When time runs out, the tip shows code 110160 and the message that queryErrorMsg
                // looks up for that code.
                showHealthTip(110160, TaltaTorSDKManager.getInstance().queryErrorMsg(SDKActivityManager.getInstance().getGameActivity(),110160));
            }
        }.start();
    }

    /**
     *  未成年人玩法规则
     */
    public void underAgeStartRule() {
        // Cancels the old countdown first, so a new query never leaves two timers running.
        stopLocalTime();
        // Read before the async query, so the callback works with the user who was logged in when
        // the call was made. It may be null.
        UserConfig userConfig = DataManager.getInstance().getCurrLoginedUser();
        RealNameManager.getInstance().querySurplusTime(new CallBack<HashMap<String, Object>>() {
            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> baseMod) {
                try {
                    // The value must be boxed as a Long. A missing key throws on unboxing, and
                    // another number type throws on the cast. Either way the catch below swallows
                    // it, so no countdown starts.
                    long durationSurplus = (long) baseMod.data.get("DURATION_SURPLUS");
                    // 用户当前剩余时间（精度,ms）
                    userSurplusTime = durationSurplus * 1000;
                    // The login-success callback is sent only if time is left and a user was
                    // captured. With zero seconds it is skipped, but the countdown below still
                    // starts and finishes at once.
                    if (userSurplusTime > 0 && userConfig != null) {
                        LoginManager.getInstance().loginSuccessCallBack(userConfig.getLoginUid(),
                                userConfig.getLoginUserName(),
                                userConfig.getYoustarNickName(),
                                userConfig.getTaltatorID(),
                                userConfig.getLoginToken(), false);
                    }
                    RNRule.this.startRule(userSurplusTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> baseMod) {
                // Every failure first closes all open SDK fragments, whatever the code.
                FUtils.getInstance().getFragmentUtils().closeAllFragment();
                // Three codes open the real-name form, 110140 and 110160 show the health tip,
                // 110170 ends the countdown and completes login, and any other code shows a toast
                // and then switches account.
                switch (baseMod.code) {
                    case 110120:
                    case 110150:
                    case 110180:
                        // The listener is set before the form opens, so the auth result comes back
                        // here. On success the identity is stored in ChinaSdkConfig and the
                        // fragments are closed. An underage result then re-queries through the
                        // no-argument startRule, which does not send the login callback again.
                        FragmentCommonUtils.getInstance().setCheckRealNameListener(new ISDKCheckRealNameListener<RealNameEntity>() {
                            @Override
                            public void onCheckFailed(ResponseMod<RealNameEntity> response) {
                                TipUtils.showTipsFailed(SDKActivityManager.getInstance().getForgroundActivity(), response.code, response.msg);
                            }

                            @Override
                            public void onCheckSuccess(ResponseMod<RealNameEntity> response) {
                                Identity identity = response.data.getIdentity();
                                ChinaSdkConfig.getInstance().setIdCard(identity.getIDCard());
                                ChinaSdkConfig.getInstance().setRealName(identity.getRealName());
                                ChinaSdkConfig.getInstance().setIdCardType(identity.getType());
                                FUtils.getInstance().getFragmentUtils().closeAllFragment();
                                if (identity.getUnderage()) {
                                    RNRule.getInstance().startRule();
                                }
                            }

                        });
                        // The form opens without a back button, so the user cannot leave it. It is
                        // given the code and the message looked up for that code, not the server's
                        // own msg.
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isHaveBackBtn", false);
                        bundle.putInt("code", baseMod.code);
                        bundle.putString("msg", TaltaTorSDKManager.getInstance().queryErrorMsg(SDKActivityManager.getInstance().getGameActivity(),baseMod.code));
                        FragmentCommonUtils.getInstance().goRealNameAuthFragment(SDKActivityManager.getInstance().getGameActivity(), bundle);
                        break;
                    case 110140:
                    case 110160:
                        showHealthTip(baseMod.code, TaltaTorSDKManager.getInstance().queryErrorMsg(SDKActivityManager.getInstance().getGameActivity(),baseMod.code));
                        break;
                    case 110170:
                        // For 110170 no countdown is started. Login completes at once when a user
                        // was captured.
                        stopLocalTime();
                        if (userConfig != null) {
                            LoginManager.getInstance().loginSuccessCallBack(userConfig.getLoginUid(),
                                    userConfig.getLoginUserName(),
                                    userConfig.getYoustarNickName(),
                                    userConfig.getTaltatorID(),
                                    userConfig.getLoginToken(), false);
                        }
                        break;
                    default:
                        // The toast uses the message looked up for the code, while switchAccount
                        // gets the server's raw msg.
                        TipUtils.showToast(SDKActivityManager.getInstance().getGameActivity(), TaltaTorSDKManager.getInstance().queryErrorMsg(SDKActivityManager.getInstance().getGameActivity(), baseMod.code));
                        TaltaTorSDKManager.getInstance().switchAccount(baseMod.code, baseMod.msg);
                        break;
                }

            }
        });
    }

    /**
     *  其他防沉迷规则
     */
    public void startRule() {
        // Works like underAgeStartRule with three differences: it never sends the login-success
        // callback, it does not close fragments before handling a failure, and for 110170 it only
        // stops the countdown.
        stopLocalTime();
        RealNameManager.getInstance().querySurplusTime(new CallBack<HashMap<String, Object>>() {
            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> baseMod) {
                try {
                    long durationSurplus = (long) baseMod.data.get("DURATION_SURPLUS");
                    // 用户当前剩余时间
                    userSurplusTime = durationSurplus * 1000;
                    // The countdown starts even when the remaining time is zero, and then the tip
                    // shows at once through onFinish.
                    RNRule.this.startRule(userSurplusTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> baseMod) {
                // 110170 only cancels the local countdown, and nothing is shown to the user.
                if (baseMod.code == 110170) {
                    stopLocalTime();
                } else if (baseMod.code == 110150 ||
                        baseMod.code == 110180 ||
                        baseMod.code == 110120) {
                    // This does the same as the auth branch in underAgeStartRule: it stores the
                    // identity on success and re-queries the time when the user is underage.
                    FragmentCommonUtils.getInstance().setCheckRealNameListener(new ISDKCheckRealNameListener<RealNameEntity>() {
                        @Override
                        public void onCheckFailed(ResponseMod<RealNameEntity> response) {
                            TipUtils.showTipsFailed(SDKActivityManager.getInstance().getForgroundActivity(), response.code, response.msg);
                        }

                        @Override
                        public void onCheckSuccess(ResponseMod<RealNameEntity> response) {
                            Identity identity = response.data.getIdentity();
                            ChinaSdkConfig.getInstance().setIdCard(identity.getIDCard());
                            ChinaSdkConfig.getInstance().setRealName(identity.getRealName());
                            ChinaSdkConfig.getInstance().setIdCardType(identity.getType());
                            FUtils.getInstance().getFragmentUtils().closeAllFragment();
                            if (identity.getUnderage()) {
                                RNRule.getInstance().startRule();
                            }
                        }

                    });
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isHaveBackBtn", false);
                    bundle.putInt("code", baseMod.code);
                    bundle.putString("msg", TaltaTorSDKManager.getInstance().queryErrorMsg(SDKActivityManager.getInstance().getGameActivity(),baseMod.code));
                    FragmentCommonUtils.getInstance().goRealNameAuthFragment(SDKActivityManager.getInstance().getGameActivity(), bundle);
                } else if (baseMod.code == 110160) {
                    // Both health-tip codes look up their message by code, so the two branches
                    // differ only in which code they pass.
                    showHealthTip(baseMod.code, TaltaTorSDKManager.getInstance().queryErrorMsg(SDKActivityManager.getInstance().getGameActivity(),110160));
                }  else if (baseMod.code == 110140) {
                    showHealthTip(baseMod.code, TaltaTorSDKManager.getInstance().queryErrorMsg(SDKActivityManager.getInstance().getGameActivity(),110140));
                }  else {
                    // This branch also covers any code not handled above: a toast first, then an
                    // account switch.
                    TipUtils.showToast(SDKActivityManager.getInstance().getGameActivity(), TaltaTorSDKManager.getInstance().queryErrorMsg(SDKActivityManager.getInstance().getGameActivity(), baseMod.code));
                    TaltaTorSDKManager.getInstance().switchAccount(baseMod.code, baseMod.msg);
                }
            }
        });
    }

    /**
     *  停止local计时
     */
    public void stopLocalTime() {
        // The field is cleared after cancel, so later calls do nothing until a new timer is
        // created. Any exception is printed and then ignored.
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  弹出防沉迷时间提示框
     * @param code 防沉迷错误码
     * @param msg  防沉迷描述
     */
    public void showHealthTip(int code, String msg) {
        // The flag is set before the dialog opens, so the confirm click can switch account.
        isPopRN = true;
        showHealthTip(code, msg, "", null,"确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FUtils.getInstance().getFragmentUtils().closeAllFragment();
                // The code and msg passed to this method are captured and handed to the account
                // switch when the user confirms.
                switchAccountCallBack(code,msg);
            }
        });
    }

    /**
     * Switches account only while a tip is pending, then clears the flag. A second call, from a
     * repeated click or from other code, does nothing until the next tip is shown.
     */
    public void switchAccountCallBack(int code,String msg){
        if (isPopRN) {
            TaltaTorSDKManager.getInstance().switchAccount(code, msg);
        }
        isPopRN = false;
    }

    private void showHealthTip(int code, String content, String extra, View.OnClickListener cancelListener,String okBtnTitle, View.OnClickListener confirmListener) {
        // A null or empty message is replaced with the default health-tip text from resources.
        if (TextUtils.isEmpty(content)) {
            content = ResourceUtils.getString(SDKActivityManager.getInstance().getGameActivity(), R.string.health_tips_content);
        }
        String title = ResourceUtils.getString(SDKActivityManager.getInstance().getGameActivity(), R.string.health_tips_title);
        // The strings are read through the game activity, but the dialog opens on the foreground
        // activity. The public overload passes an empty extra and no cancel listener.
        FragmentCommonUtils.getInstance().goRNRuleTipsActivityDialog(SDKActivityManager.getInstance().getForgroundActivity(),false, title, code, content, extra, okBtnTitle, cancelListener, confirmListener);
    }

}
