/*
 * Gathers the SDK's shared user-facing services behind one lazily created instance: age-rating
 * text and dialog, agreement pages, in-app or external web pages, token-backed account pages,
 * surveys, text legality checks and clickable agreement text. Each network method follows the same
 * steps. It builds a request object and serializes it with Gson to compute the auth header. It
 * then enqueues the call through NetClientManager's service API. A response code other than 200,
 * or any exception while handling the response, reaches the caller's onFail; success reaches
 * onSuccess as a ResponseMod with code 0. Several entry points return silently until InitManager
 * reports initialization.
 */
package com.taltator.supersdk.services;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.utils.CommonUtil;
import com.taltator.common.utils.GsonUtils;
import com.taltator.common.utils.LogUtil;
import com.taltator.common.utils.ResourceUtils;
import com.taltator.supersdk.R;
import com.taltator.supersdk.config.BISdkConfig;
import com.taltator.supersdk.data.TraceManager;
import com.taltator.supersdk.model.AgreementEntity;
import com.taltator.supersdk.model.AgreementReq;
import com.taltator.supersdk.model.BaseResposeEntity;
import com.taltator.supersdk.model.CheckTextEntity;
import com.taltator.supersdk.model.CheckTextReq;
import com.taltator.supersdk.model.GetTokenReq;
import com.taltator.supersdk.model.UserSurveyEntity;
import com.taltator.supersdk.model.UserSurveyReq;
import com.taltator.supersdk.model.TaltatorGenTokenEntity;
import com.taltator.supersdk.net.CallBack;
import com.taltator.supersdk.net.HttpCallBack;
import com.taltator.supersdk.net.HttpCallBackNoErrorCode;
import com.taltator.supersdk.net.NetClientManager;
import com.taltator.airisdk.core.http.net.ResponseMod;
import com.taltator.supersdk.net.SDKServiceApi;
import com.taltator.supersdk.ui.activity.SdkWebviewActivity;
import com.taltator.supersdk.ui.fragment.FragmentCommonUtils;
import com.taltator.supersdk.utils.TipUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommonManager {

    /**
     * The single shared instance; it is null until the first getInstance call.
     */
    private static CommonManager commonManager = null;
    private CommonManager() {

    }
    /**
     * The outer null test skips the lock once the instance exists. The inner test stops two
     * threads that both saw null from each creating an instance.
     */
    public static CommonManager getInstance() {
        if (null == commonManager) {
            synchronized (CommonManager.class) {
                if (null == commonManager) {
                    commonManager = new CommonManager();
                }
            }
        }
        return commonManager;
    }

    /**
     * 获取适龄文本
     * @return
     */
    public String getCADPA(){
        // Before initialization the result is an empty string, not JSON.
        if (!InitManager.getInstance().isInit()) {
            return "";
        }

        // Wraps the configured message in a one-entry map, so the result is a JSON object such as
        // {"APPROPRIATE_AGE_MSG": "<message>"}.
        HashMap<String,String> param = new HashMap<>();
        param.put("APPROPRIATE_AGE_MSG", BISdkConfig.getInstance().getAppropriateAge_Msg());
        return GsonUtils.gsonToString(param);
    }

    /**
     * 展示适龄提示窗口
     * @param activity
     */
    public void showCADPA(Activity activity){
        // Does nothing before initialization, and there is no callback to report it.
        if (!InitManager.getInstance().isInit()) {
            return;
        }

        Bundle bundle = new Bundle();
        // The message travels to the fragment in the bundle under the key capda_content.
        bundle.putString("capda_content",BISdkConfig.getInstance().getAppropriateAge_Msg());
        FragmentCommonUtils.getInstance().goCADPAAgreementFragment(activity, bundle);
    }


    /**
     * 显示协议窗口，只有一个非空项时显示单条协议，否则显示多条协议
     * @param activity
     * @param types 协议类型数组
     */
    public void showAgreement(Activity activity, String[] types) {
        // A null activity, a null array or an empty array is ignored without any feedback.
        if (activity == null || types == null || types.length == 0) {
            return;
        }

        if (!InitManager.getInstance().isInit()) {
            return;
        }

        // Counts only non-empty entries, skipping null and "". For example, {"", "a"} counts 1 and
        // takes the single-page path.
        int length = 0;
        for (int index = 0; index < types.length; index++) {
            String param = types[index];
            if(TextUtils.isEmpty(param)){
                continue;
            }
            length++;
        }

        // Exactly one non-empty entry opens a single agreement page. Two or more open the
        // multi-agreement page. An array whose entries are all empty opens nothing.
        if (length == 1) {
            showSingleAreement(activity, types);
        } else if(length!=0){
            showMultipleAreement(activity, types);
        }
    }
    /**
     * 展示单独url协议
     * @param activity
     */
    private void showSingleAreement(Activity activity, String[] types) {
        Bundle bundle = new Bundle();
        // The first non-empty entry is used both as the "action" value and as the page argument; the channel
        // value is fixed.
        String type = types[0];
        // This is reached only when exactly one entry is non-empty, so the loop always finds it;
        // for example, {null, "privacy"} yields "privacy".
        for (String p : types) {
            if (!TextUtils.isEmpty(p)) {
                type = p;
                break;
            }
        }
        bundle.putString("action", type);
        bundle.putString("channel", "bilibili");
        FragmentCommonUtils.getInstance().goAgreementWebFragment(activity, bundle,type);
    }

    /**
     * 查看多个协议页面
     * @param activity
     * @param types
     */
    private void showMultipleAreement(Activity activity, String[] types) {
        Bundle bundle = new Bundle();
        // The whole array is passed as given, without removing its empty entries.
        bundle.putStringArray("typeArray", types);
        bundle.putString("channel", "bilibili");
        FragmentCommonUtils.getInstance().goMultiAgreementFragmentWeb(activity, bundle);
    }
    /**
     * 查询协议
     * @param type 条款ID，为空时按空列表查询
     * @param callBack
     */
    public void getUserAgreement(List<String> type, CallBack<AgreementEntity> callBack) {
        AgreementReq agreementReq = new AgreementReq();
        // A null list is replaced by an empty one, so the request always carries a list.
        if(type == null){
            type = new ArrayList<>();
        }
        // The auth header is derived from the Gson JSON of this same request object, so every
        // field must be set before the call is built.
        agreementReq.setType(type);
        //查询该用户的所有同意协议
        NetClientManager.getInstance().getSDKServiceApi().getUserAgreement(NetClientManager.getInstance().getHeaderAuth(GsonUtils.gsonToString(agreementReq)), agreementReq).enqueue(new HttpCallBack<BaseResposeEntity<AgreementEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity<AgreementEntity> response) {
                try {
                    LogUtil.d("response : " + response);
                    // A non-200 business code goes through this handler's own onFailure, so the
                    // caller receives the server's code and message in onFail.
                    if(response.Code != 200){
                        onFailure(response.Code,response.Msg);
                        return;
                    }
                    AgreementEntity entity = response.Data;
                    // Success is reported with code 0, not the server's 200.
                    callBack.onSuccess(new ResponseMod<>(0," success ",entity));
                } catch (Exception e) {
                  e.printStackTrace();
                  // Any exception while handling the response, such as a null response object,
                  // becomes onFail with code -1 and the exception message.
                  onFailure(-1,e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failures always carry null data.
                callBack.onFail(new ResponseMod<>(code,msg,null));
            }
        });
    }

    /**
     * 弹出显示webview页面,主要用于几个类型的协议
     *
     * @param activity    传入Activity对象
     * @param URL
     */
    public void showWebView(Activity activity, boolean hiddenNavgation,int orientation,int openType,String title,String URL) {
        LogUtil.d("hiddenNavgation: " + hiddenNavgation + " openType: " + openType + " title: " + title + " url: " + URL);
        // A null activity or an empty URL ends the call after only a log line.
        if (activity == null || TextUtils.isEmpty(URL)) {
            LogUtil.d("activity or url is null");
            return;
        }

        // openType 0 opens the in-app web activity. Any other value hands the URL to
        // CommonUtil.openBrowser, and then the title, orientation and navigation flag are not
        // used.
        if(openType == 0) {
            showWebView(activity, hiddenNavgation, orientation, title, URL);
        }else{
            CommonUtil.openBrowser(activity, URL);
        }
    }

    /**
     * 弹出显示webview页面,主要用于几个类型的协议
     *
     * @param activity    传入Activity对象
     * @param URL
     */
    public void showWebView(Activity activity, boolean hiddenNavgation, int orientation, String title,String URL) {
        LogUtil.d("hiddenNavgation: " + hiddenNavgation + " title: " + title + " url: " + URL);
        if (activity == null || TextUtils.isEmpty(URL)) {
            LogUtil.d("activity or url is null");
            return;
        }

        Intent intent = new Intent(activity, SdkWebviewActivity.class);
        // Appending "" turns a null title into the text "null" rather than a null extra.
        intent.putExtra("sdk_title", title+"");
        intent.putExtra("sdk_url", URL);
        intent.putExtra("sdk_hiddenNavgation", hiddenNavgation);
        intent.putExtra("orientation", orientation);
        activity.startActivity(intent);
        // Passing 0,0 turns off the enter and exit transition animations, so the page appears
        // without one.
        activity.overridePendingTransition(0,0);
    }

    /**
     * 弹出显示webview页面,进入Yostar账号页面
     *
     * @param mActivity  传入Activity对象
     * @param url
     * @param authPid
     */
    public void goTaltatorAccount(final Activity mActivity, final boolean hiddenNavgation,final int orientation,final int openType,final String title, final String url, String authPid) {

        // The progress view shown here is dismissed in both onSuccess and onFail, so either
        // outcome of the token request clears it.
        TipUtils.getInstance().showProcessView(mActivity);

        GetTokenReq getToken = new GetTokenReq();
        // The request carries the auth PID and the target URL; the page actually opened is the
        // login URL from the server's reply.
        getToken.AuthPID = authPid;
        getToken.URL = url;
        taltaTorGENToken(new CallBack<TaltatorGenTokenEntity>() {
            @Override
            public void onSuccess(ResponseMod<TaltatorGenTokenEntity> responseMod) {
                TipUtils.getInstance().dismissProcessView(mActivity);
                try {
                    // Opens the response's login URL, not the url argument. If the response data
                    // is null, the resulting NullPointerException is caught and only logged.
                    CommonManager.getInstance().showWebView(mActivity, hiddenNavgation, orientation, openType, title, responseMod.data.getLoginURL());
                } catch (Exception e) {
                    LogUtil.d(e.getMessage());
                    LogUtil.d("goTaltatorAccount failed :  "+e.getMessage());
                }
            }

            @Override
            public void onFail(ResponseMod<TaltatorGenTokenEntity> responseMod) {
                TipUtils.getInstance().dismissProcessView(mActivity);
                // A failure is only logged; the user sees the progress view close and nothing
                // more.
                LogUtil.d("goTaltatorAccount failed : code "+responseMod.code+"  msg : "+responseMod.msg);
            }
        },getToken);
    }

    /**
     * Follows the same pattern as getUserAgreement. Non-200 codes and handling exceptions go to
     * onFail, and a 200 passes the server data to onSuccess with code 0.
     */
    public void taltaTorGENToken(CallBack<TaltatorGenTokenEntity> callBack,GetTokenReq getToken){
        NetClientManager.getInstance().getSDKServiceApi().
                taltaTorGENToken(NetClientManager.getInstance().getHeaderAuth(GsonUtils.gsonToString(getToken)), getToken).enqueue(new HttpCallBack<BaseResposeEntity<TaltatorGenTokenEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity<TaltatorGenTokenEntity> response) {
                try {
                    int code = response.Code;
                    if (code != 200) {
                        onFailure(code, response.Msg);
                        return;
                    }
                    TaltatorGenTokenEntity entity = response.Data;
                    callBack.onSuccess(new ResponseMod<>(0, " success ", entity));
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1,e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                callBack.onFail(new ResponseMod<>(code, msg, null));
            }
        });
    }

    /**
     * 弹出显示webview页面,主要用于问卷调查
     *
     * @param mActivity    传入Activity对象
     * @param activityId
     * @param gameId
     * @param notifyUrl
     */
    public void showSurvey(final Activity mActivity, final String activityId,String gameId, String notifyUrl) {

        // Returns silently when the SDK is not initialized, when the activity is null, or when
        // activityId or gameId is empty; notifyUrl may be empty.
        if (!InitManager.getInstance().isInit()) {
            return;
        }

        if (mActivity == null) {
            return;
        }
        LogUtil.d("activityId: " + activityId + " gameId: " + gameId + " notifyUrl: " + notifyUrl);
        if (TextUtils.isEmpty(activityId) || TextUtils.isEmpty(gameId)) {
            return;
        }

        openUserSurvey(activityId, gameId, notifyUrl, new CallBack<UserSurveyEntity>() {
            @Override
            public void onSuccess(ResponseMod<UserSurveyEntity> responseMod) {
                UserSurveyEntity data = responseMod.data;
                // Shows the survey URL in the in-app web view with navigation visible, orientation
                // 0 and the localized user_survey title. The open event is then traced under
                // activityId.
                CommonManager.getInstance().showWebView(mActivity,false,0, ResourceUtils.getString(mActivity, R.string.user_survey), data.getURL());
                TraceManager.getInstance().eventUserOpenSurvey(activityId);
            }

            @Override
            public void onFail(ResponseMod<UserSurveyEntity> responseMod) {
                // A failure is only logged and the user sees nothing.
                LogUtil.d("打开问卷失败 code: " + responseMod.code + "  msg: " + responseMod.msg);
            }
        });
    }

    /**
     * 打开问卷调查
     * @param activityId
     * @param gameId
     * @param notifyUrl
     * @param callBack
     */
    public void openUserSurvey(String activityId, String gameId, String notifyUrl, CallBack<UserSurveyEntity> callBack) {
        // All fields, including the fixed type below, must be filled before the header is computed
        // from their JSON.
        UserSurveyReq user = new UserSurveyReq();
        user.setActivity(activityId);
        user.setGameUId(gameId);
        //固定wjx
        user.setType("wjx");
        user.setGameNotifyURL(notifyUrl);

        NetClientManager.getInstance().getSDKServiceApi().openUserSurvey(NetClientManager.getInstance().getHeaderAuth(GsonUtils.gsonToString(user)), user).enqueue(new HttpCallBack<BaseResposeEntity<UserSurveyEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity<UserSurveyEntity> response) {
                try {
                    // Same outcome mapping as the other requests: non-200 codes go to onFail, and
                    // a 200 goes to onSuccess with code 0.
                    if(response.Code != 200){
                        onFailure(response.Code,response.Msg);
                        return;
                    }
                    UserSurveyEntity entity = response.Data;
                    callBack.onSuccess(new ResponseMod<>(0," success ",entity));
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1,e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
               callBack.onFail(new ResponseMod<>(code,msg,null));
            }
        });
    }


    /**
     * 文本的合法合规查询，查询后会返回是否非法，和非法提示文案
     * @param message
     * @param callBack
     */
    public void queryTextLegality(String message, CallBack<CheckTextEntity> callBack){
        SDKServiceApi sdkServiceApi = NetClientManager.getInstance().getSDKServiceApi();
        CheckTextReq checkTextReq = new CheckTextReq();
        checkTextReq.Text = message;
        // Uses HttpCallBackNoErrorCode rather than HttpCallBack; inside onResponse the mapping is
        // the same, with non-200 going to onFail and 200 passing response.Data to onSuccess.
        sdkServiceApi.queryTextLegality(NetClientManager.getInstance().getHeaderAuth(GsonUtils.gsonToString(checkTextReq)), checkTextReq).enqueue(new HttpCallBackNoErrorCode<BaseResposeEntity<CheckTextEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity<CheckTextEntity> response) {
                try {
                    int code = response.Code;
                    if (code != 200) {
                        onFailure(code, response.Msg);
                        return;
                    }
                    callBack.onSuccess(new ResponseMod<>(0, " success ", response.Data));
                } catch (Exception e) {
                    // Unlike the other handlers, this one does not print the exception; it only
                    // reports it through onFail with code -1.
                    onFailure(-1,e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                callBack.onFail(new ResponseMod<>(code,msg,null));
            }
        });
    }

    /**
     * 设置公共协议的显示
     * @param html
     * @return
     */
    public SpannableStringBuilder setTextLink(String html) {
        //除了特殊格式以外,可以正常显示文字部分，不做特殊格式更改
        if(!TextUtils.isEmpty(html)){
            // Html.fromHtml turns the markup into spans, and each link becomes a URLSpan that the
            // loop below replaces.
            Spanned spanned = Html.fromHtml(html);
            // Only a SpannableStringBuilder is edited in place. Any other Spanned result falls
            // through to a plain builder holding the raw html string.
            if(spanned instanceof SpannableStringBuilder){
                SpannableStringBuilder strBuilder = (SpannableStringBuilder) spanned;
                int endIndex = strBuilder.length();

                URLSpan[] urls = strBuilder.getSpans(0, endIndex,URLSpan.class);
                // Text without links is returned as parsed, keeping its other formatting.
                if(urls ==null || urls.length ==0){
                    return strBuilder;
                }

                for (int i = 0, count = urls.length; i < count; i++) {
                    Object span = urls[i];
                    // Start and end are read before removeSpan because a detached span has no
                    // position (getSpanStart returns -1). For example, <a href="u">Terms</a> gives
                    // "Terms" with a span covering 0 to 5.
                    int spanStart = strBuilder.getSpanStart(span);
                    int spanEnd = strBuilder.getSpanEnd(span);
                    if(span instanceof URLSpan){
                        String url =((URLSpan) span).getURL();
                        strBuilder.removeSpan(span);
                        // Each link is replaced by a ClickableSpan. On click it calls
                        // YSSuperManager.showWebView with the foreground activity at that moment
                        // and the captured URL, titled 查看协议.
                        strBuilder.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                //打开web页面
                                YSSuperManager.getInstance().showWebView(SDKActivityManager.getInstance().getForgroundActivity(),false,0,0,"查看协议",url,"");
                            }
                        }, spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        // Colors the same range with the c_0000ff resource, resolved against the
                        // foreground activity when the text is built.
                        strBuilder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(SDKActivityManager.getInstance().getForgroundActivity(),R.color.c_0000ff)), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
                return strBuilder;
            }
        }
        // Null or empty input yields an empty builder; null is mapped to "" first.
        return new SpannableStringBuilder(html == null ? "" : html);
    }
}
