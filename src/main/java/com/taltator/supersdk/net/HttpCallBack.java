/*
 * Adapts Retrofit's Callback to two abstract hooks and screens the server's business code before
 * the subclass sees a result. An HTTP 200 body is read as a BaseResposeEntity, and its Code is
 * turned into a localized message through YSSuperManager, with a generic string as fallback. Two
 * listed groups of codes are handled here with a toast: one group switches to login and the other
 * reports a failed payment. Every other code that carries Data reaches onResponse(T). Non-200
 * statuses, missing Data and exceptions end in onFailure(int, String).
 */
package com.taltator.supersdk.net;

import android.app.Activity;
import android.text.TextUtils;

import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.utils.ResourceUtils;
import com.taltator.supersdk.R;
import com.taltator.supersdk.data.TraceManager;
import com.taltator.supersdk.model.BaseResposeEntity;
import com.taltator.supersdk.services.SDKCallBackManager;
import com.taltator.supersdk.services.YSSuperManager;
import com.taltator.supersdk.utils.TipUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class HttpCallBack<T> implements Callback<T> {
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        try {
            // Every UI step below uses this foreground activity: the message lookup, the toast,
            // dismissing the progress view and the login switch.
            Activity curActivity = SDKActivityManager.getInstance().getForgroundActivity();
            int httpResposeCode = response.code();
            if (httpResposeCode == 200) {
                // The cast assumes every T is a BaseResposeEntity; a null body makes the next line
                // throw, which the catch reports as code -1.
                BaseResposeEntity entity = (BaseResposeEntity) response.body();
                int errCode = entity.Code;

                String failMsg = YSSuperManager.getInstance().queryErrorMsg(curActivity, errCode);
                if (TextUtils.isEmpty(failMsg)) {
                    failMsg = ResourceUtils.getString(curActivity, R.string.UN_KNOW_ERROR);
                }

                // Codes are only inspected when Data is present; an error code without Data goes
                // straight to onFailure with that code, and no toast is shown.
                if (null != entity.Data) {
                    switch (errCode) {
                        case 502:
                        case 100401:
                        case 100403:
                        case 102120:
                        case 102403:
                        case 300204:
                        case 500100:
                        case 500110:
                        case 500403:
                        case 500404:
                        case 510404:
                            // These cases call neither abstract hook, so the subclass never hears
                            // about them; the toast reads, for example, "100401:  <message>".
                            TipUtils.getInstance().dismissProcessView(curActivity);
                            TipUtils.showToast(curActivity, errCode + ":  " + failMsg);
                            // 带错误码的弹框处理，然后切换至登录界面
                            // switch login
                            YSSuperManager.getInstance().switchLogin(curActivity);
                            break;

                        // payment errors: report the failure to the game
                        case 200130:
                        case 200131:
                        case 200132:
                        case 200133:
                        case 200134:
                            // Payment failures go to SDKCallBackManager rather than to the
                            // abstract hooks, again leaving the subclass uncalled.
                            TipUtils.getInstance().dismissProcessView(curActivity);
                            TipUtils.showToast(curActivity, errCode + ":  " + failMsg);
                            SDKCallBackManager.getInstance().payFailed(errCode, failMsg);
                            break;

                        default:
                            // A success code and any unlisted error code both land here, so the
                            // subclass must check Code itself.
                            onResponse(response.body());
                            break;
                    }
                } else {
                    onFailure(errCode, "unknown error");
                }
            } else {
                onFailure(httpResposeCode, "unknown error");
            }
        } catch (Exception e) {
            onFailure(-1, e.getMessage());
        }

    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        try {
            // Transport failures map to the fixed code 101404 and are then logged to TraceManager;
            // the catch stops a subclass exception from escaping this callback.
            onFailure(101404, t.getMessage());
            TraceManager.getInstance().eventErr(t.getMessage());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public abstract void onResponse(T entity);
    public abstract void onFailure(int errCode, String failMsg);
}
