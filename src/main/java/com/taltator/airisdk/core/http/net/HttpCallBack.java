/*
 * Turns Retrofit replies into the SDK's two abstract callbacks after checking the server's own
 * result code. An HTTP 200 body is read as a BaseResposeEntity whose Code replaces the HTTP
 * status. The message and display type for that code are then looked up. Listed codes are handled
 * here: loading views are hidden, a toast or dialog is shown, and for some codes the stored login
 * is removed and the account is switched. Any other code with non-null Data goes to
 * onResponse(BaseResposeEntity). Everything else, including thrown exceptions and transport
 * failures, goes to onFailure(int, String).
 */
package com.taltator.airisdk.core.http.net;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.taltator.airisdk.core.config.ErrorCode;
import com.taltator.airisdk.core.http.model.BaseResposeEntity;
import com.taltator.airisdk.core.manager.DataManager;
import com.taltator.airisdk.core.manager.LoginManager;
import com.taltator.airisdk.core.manager.TraceManager;
import com.taltator.airisdk.core.manager.TaltaTorSDKManager;
import com.taltator.airisdk.core.third.login.AliOneKeyLoginHelp;
import com.taltator.airisdk.core.ui.fragment.FragmentCommonUtils;
import com.taltator.airisdk.core.utils.TipUtils;
import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.utils.LogUtil;
import com.taltator.common.utils.ResourceUtils;
import com.taltator.core.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class HttpCallBack<T> implements Callback<T> {


    /**
     * Receives the decoded body only when Data is non-null and the code is not one handled by the
     * switch below.
     */
    public abstract void onResponse(BaseResposeEntity t) ;




    /**
     * Receives a server Code, an HTTP status or ErrorCode.ERROR_NET_REQUEST, together with a
     * message.
     */
    public abstract void onFailure(int code,String msg) ;

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        try {
            // Read once, so the lookups, toasts and dialogs below all use the same foreground
            // activity.
            Activity activity = SDKActivityManager.getInstance().getForgroundActivity();
            int code = response.code();
            if (code == 200) {
                // The cast assumes T is a BaseResposeEntity; a null body throws here and ends up
                // in the catch below.
                BaseResposeEntity baseResposeEntity = (BaseResposeEntity) response.body();
                // From here on, code holds the server's result code rather than the HTTP status,
                // so the null-Data failure below reports the server code.
                code = baseResposeEntity.Code;
                String errorMsg = TaltaTorSDKManager.getInstance().queryErrorMsg(activity,code);
                // The type decides how the cases below present the error: "toast", "none" (silent)
                // or anything else, which means a dialog.
                String errorType = TaltaTorSDKManager.getInstance().queryErrorType(activity, code);

                // Falls back to the localized unknown-error text when no message is found for this
                // code.
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = ResourceUtils.getString(activity, R.string.UN_KNOW_ERROR);
                }
                // A copy that is never reassigned, because the dialog lambdas need an effectively
                // final variable.
                String finalErrorMsg = errorMsg;
                if (baseResposeEntity.Data!=null) {
                    switch (code) {
                        // For these three codes the stored login for the current uid is removed.
                        // The subclass gets neither callback, so a caller waiting for a result is
                        // not notified.
                        case 100403:
                        case 100401:
                        case 102115:
                            // drop the stored login, then switch account
                        AliOneKeyLoginHelp.getInstance().hideLoginLoading();
                        TipUtils.getInstance().dismissProcessView(activity);
                            // Captured now, so a dialog click made later still removes the user
                            // who was logged in at this point.
                            long uid = LoginManager.getInstance().getUid();
                            if ("toast".equalsIgnoreCase(errorType)){
                                TipUtils.showTipsFailed(activity,code,finalErrorMsg);
                                DataManager.getInstance().removeLoginedUserByUid(activity,uid);
                                TaltaTorSDKManager.getInstance().switchAccount(code,
                                        TaltaTorSDKManager.getInstance().queryErrorMsg(activity,code));
                            }else if ("none".equalsIgnoreCase(errorType)){
                                DataManager.getInstance().removeLoginedUserByUid(activity,uid);
                                TaltaTorSDKManager.getInstance().switchAccount(code,
                                        TaltaTorSDKManager.getInstance().queryErrorMsg(activity,code));
                            }else {
                                // The click handler looks up the message again for
                                // baseResposeEntity.Code, which equals code here, before switching
                                // account.
                                FragmentCommonUtils.getInstance().goTipsActivityDialog(activity,false, "提示",code+":  "+ finalErrorMsg, "","确定", null,  v -> {
                                    DataManager.getInstance().removeLoginedUserByUid(activity,uid);
                                    TaltaTorSDKManager.getInstance().switchAccount(baseResposeEntity.Code,
                                            TaltaTorSDKManager.getInstance().queryErrorMsg(activity, baseResposeEntity.Code));
                                });
                            }
                            break;
                        // Same three display paths as above, but the stored login is kept. For
                        // example, Code 102110 with type "none" only hides the loading views and
                        // calls switchAccount(102110, msg).
                        case 102403:
                        case 102110:
                        case 102120:
                        case 500403:
                        case 500404:
                        case 510404:
                        case 500100:
                        case 500110:
                        case 502:
                            AliOneKeyLoginHelp.getInstance().hideLoginLoading();
                            TipUtils.getInstance().dismissProcessView(activity);
                            if ("toast".equalsIgnoreCase(errorType)){
                                TipUtils.showTipsFailed(activity,code,finalErrorMsg);
                                TaltaTorSDKManager.getInstance().switchAccount(code,
                                        TaltaTorSDKManager.getInstance().queryErrorMsg(activity,code));
                            }else if ("none".equalsIgnoreCase(errorType)){
                                TaltaTorSDKManager.getInstance().switchAccount(code,
                                        TaltaTorSDKManager.getInstance().queryErrorMsg(activity,code));
                            }else {
                                // code was reassigned earlier, so the lambda needs this final
                                // copy.
                                int finalCode = code;
                                FragmentCommonUtils.getInstance().goTipsActivityDialog(activity,true, "提示",code+":  "+ finalErrorMsg, "","确定", null,  v -> {
                                    TaltaTorSDKManager.getInstance().switchAccount(finalCode, finalErrorMsg);
                                });
                            }
                            break;
                        // These codes only show the message, or nothing when the type is "none";
                        // no account switch and no subclass callback follow.
                        case 200130:
                        case 200131:
                        case 200132:
                        case 200133:
                        case 200134:
                        case 300204:
                            AliOneKeyLoginHelp.getInstance().hideLoginLoading();
                            TipUtils.getInstance().dismissProcessView(activity);
                            if ("toast".equalsIgnoreCase(errorType)){
                                TipUtils.showTipsFailed(activity,code,finalErrorMsg);
                            }else if (!"none".equalsIgnoreCase(errorType)){
                                // The click handler is empty, so confirming triggers no further
                                // action.
                                FragmentCommonUtils.getInstance().goTipsActivityDialog(activity,true, "提示",finalErrorMsg, "","确定", null,  new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                            }
                            break;
                        default:
                            onResponse(baseResposeEntity);
                            break;
                    }
                }else {
                    // Null Data is treated as a failure for any server Code, including the codes
                    // listed in the switch.
                    onFailure(code,"unknown error");
                }
            } else {
                // For a non-200 HTTP status, the status itself is reported with a fixed English
                // message.
                onFailure(code,"unknown error");
            }
        } catch (Exception e) {
            // Any exception is reported here with the HTTP status and the game activity's
            // unknown-error text. This includes an exception thrown by the subclass's own
            // onResponse, so a subclass can receive onResponse and then onFailure.
            onFailure(response.code(),ResourceUtils.getString(SDKActivityManager.getInstance().getGameActivity(),R.string.UN_KNOW_ERROR));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable throwable) {
        LogUtil.d("msg: "+throwable.getMessage());
        // Used when no reply arrived at all; the subclass is notified before the trace event is
        // recorded.
        onFailure(ErrorCode.ERROR_NET_REQUEST, ResourceUtils.getString(SDKActivityManager.getInstance().getGameActivity(),R.string.net_error));
        TraceManager.getInstance().eventErr(throwable.getMessage());
    }
}
