/*
 * Singleton holding the SDK's helper calls. Several methods send Retrofit requests asynchronously:
 * the GEO province, the client IP, the ticket state and the text check. Each one turns the HTTP
 * result into a ResponseMod for the caller's CallBack, except the GEO call, which writes the
 * province into ChinaSdkConfig. Other methods build text and links: a hex color string, HTML links
 * turned into spans that open the in-SDK web view, a customer-service URL carrying a Base64 JSON
 * head and an RSA signature, and an agreement page opened by an ACTION_VIEW intent. Two methods
 * pick the customer-service base URL the same way: the channel's AiHelp ServiceURL first, then the
 * SdkConfig cs_url.
 */
package com.taltator.airisdk.core.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Base64;
import android.view.View;

import com.taltator.airisdk.core.config.ChinaSdkConfig;
import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.config.ErrorCode;
import com.taltator.airisdk.core.http.model.BaseResposeEntity;
import com.taltator.airisdk.core.http.model.CheckTextEntity;
import com.taltator.airisdk.core.http.model.CheckTextReq;
import com.taltator.airisdk.core.http.model.GEOIpEntity;
import com.taltator.airisdk.core.http.model.IPEntity;
import com.taltator.airisdk.core.http.model.NoBodyReq;
import com.taltator.airisdk.core.http.model.RedPointEntity;
import com.taltator.airisdk.core.http.model.SettingEntity;
import com.taltator.airisdk.core.http.net.CallBack;
import com.taltator.airisdk.core.http.net.HttpCallBack;
import com.taltator.airisdk.core.http.net.HttpCallBackNoErrorCode;
import com.taltator.airisdk.core.http.net.NetClientManager;
import com.taltator.airisdk.core.http.net.ResponseMod;
import com.taltator.airisdk.core.http.net.SDKServiceApi;
import com.taltator.airisdk.core.listener.ISDKNetWorkStateListener;
import com.taltator.airisdk.core.utils.ApkUtils;
import com.taltator.airisdk.core.utils.NetWorkUtils;
import com.taltator.airisdk.core.utils.emulatortools.EmulatorCheckCallback;
import com.taltator.airisdk.core.utils.emulatortools.EmulatorCheckUtil;
import com.taltator.common.config.SdkConfig;
import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.utils.CommonUtil;
import com.taltator.common.utils.DeviceUtils;
import com.taltator.common.utils.GsonUtils;
import com.taltator.common.utils.LogUtil;
import com.taltator.common.utils.RSAUtils;
import com.taltator.common.utils.ResourceUtils;
import com.taltator.core.R;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommonManager {
    /**
     * Created on the first getInstance call and shared by every later caller.
     */
    private static CommonManager instance ;

    /**
     * Only stored and returned through the accessors below; no method in this class reads it.
     */
    private ISDKNetWorkStateListener isdkNetWorkStateListener ;

    public ISDKNetWorkStateListener getIsdkNetWorkStateListener() {
        return isdkNetWorkStateListener;
    }

    public void setIsdkNetWorkStateListener(ISDKNetWorkStateListener isdkNetWorkStateListener) {
        this.isdkNetWorkStateListener = isdkNetWorkStateListener;
    }

    /**
     * Builds the instance lazily on the first call; every later call returns that same object.
     */
    public static CommonManager getInstance() {
        if (instance == null){
            instance = new CommonManager() ;
        }
        return instance ;
    }

    /**
     * 获取 GEO IP 所在省份并设置到 ChinaSdkConfig 的 prov，失败时置空
     */
    public void setGEOIpNoErrorCode(){
        SDKServiceApi sdkServiceApi = NetClientManager.getInstance().getSDKServiceApi();
        NoBodyReq noBodyReq = new NoBodyReq();
        // The JSON of the empty request is handed to getHeaderAuth, and the same NoBodyReq object
        // is sent as the body, so the header and the body come from one object.
        String reqJson = GsonUtils.gsonToString(noBodyReq);
        Call<BaseResposeEntity<GEOIpEntity>> call = sdkServiceApi.getGEOIp(NetClientManager.getInstance().getHeaderAuth(reqJson),noBodyReq);
        call.enqueue(new Callback<BaseResposeEntity<GEOIpEntity>>() {
            @Override
            public void onResponse(Call<BaseResposeEntity<GEOIpEntity>> call, Response<BaseResposeEntity<GEOIpEntity>> response) {
                try {
                    BaseResposeEntity<GEOIpEntity> body = response.body();
                    // A null body leaves prov as it was, while every other failure path below sets
                    // it to the empty string. Retrofit returns a null body for non-2xx responses.
                    if (body != null){
                        // Both the HTTP status and the body's Code must be 200. If Data is null,
                        // getProv throws, and the catch below clears prov.
                        if (response.code()==200 && body.Code == 200){
                            ChinaSdkConfig.getInstance().setProv(body.Data.getProv());
                        }else {
                            ChinaSdkConfig.getInstance().setProv("");
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    ChinaSdkConfig.getInstance().setProv("");
                }
            }

            @Override
            public void onFailure(Call<BaseResposeEntity<GEOIpEntity>> call, Throwable t) {
                LogUtil.d("getGEOIp failed");
                ChinaSdkConfig.getInstance().setProv("");
            }
        });
    }

    /**
     * 通过客服接口获取客户端的ip
     * @param callBack 返回ip
     */
    public void getIP(final CallBack<IPEntity> callBack){
        // A non-empty AiHelp ServiceURL in the channel config wins; otherwise the cs_url from the
        // Android settings of SdkConfig is used.
        SettingEntity.ChannelConfig channelConfig = ChinaSdkConfig.getInstance().getChannelConfig();
        String cs_url ;
        if (channelConfig != null && channelConfig.getAiHelp() != null && !TextUtils.isEmpty(channelConfig.getAiHelp().ServiceURL)){
            cs_url = channelConfig.getAiHelp().ServiceURL;
        }else {
            cs_url = SdkConfig.getInstance().getSdkConfigSettings().getAndroid().getCs_url();
        }
        // cs_url is passed as the base address for the customer-service API, and getIp is sent
        // there instead of to the SDK server.
        Call<BaseResposeEntity<IPEntity>> call = NetClientManager.getInstance().getCustomerServiceApi(cs_url).getIp();
        call.enqueue(new Callback<BaseResposeEntity<IPEntity>>() {
            @Override
            public void onResponse(Call<BaseResposeEntity<IPEntity>> call, Response<BaseResposeEntity<IPEntity>> response) {
                try {
                    BaseResposeEntity<IPEntity> body = response.body();
                    // A null body or null Data is reported as -1 "unknown error" before any code
                    // is checked, so a non-200 reply without Data never reaches queryErrorMsg.
                    if (body == null){
                        callBack.onFail(new ResponseMod<>(-1,"unknown error",null));
                        return;
                    }else if (body.Data == null){
                        callBack.onFail(new ResponseMod<>(-1,"unknown error",null));
                        return;
                    }else if (response.code() == 200 && body.Code==200){
                        callBack.onSuccess(new ResponseMod<>(body.Code,
                                " success ",
                                body.Data));
                    }else{
                        // For a non-200 code, the body's Code is kept as the error code, and the
                        // message is looked up through queryErrorMsg with the current foreground
                        // activity.
                        int errorCode = body.Code ;
                        callBack.onFail(new ResponseMod<>(
                                errorCode,
                                  TaltaTorSDKManager.getInstance().queryErrorMsg(SDKActivityManager.getInstance().getForgroundActivity(),errorCode),
                                null));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    callBack.onFail(new ResponseMod<>(-1,"unknown error",null));
                }
            }

            @Override
            public void onFailure(Call<BaseResposeEntity<IPEntity>> call, Throwable t) {
                // Transport failures such as timeouts or no network map to ERROR_NET_REQUEST, with
                // the localized net_error string read through the game activity.
                callBack.onFail(new ResponseMod<>(
                        ErrorCode.ERROR_NET_REQUEST,
                        ResourceUtils.getString(SDKActivityManager.getInstance().getGameActivity(), R.string.net_error),//网络异常，请检查您的网络状态
                        null));
            }
        });
    }

    /**
     * 获取用户点击查看工单后的回调
     */
    public void queryCSTicket(String gameTicket, final CallBack<RedPointEntity> callBack) {
        SettingEntity.ChannelConfig channelConfig = ChinaSdkConfig.getInstance().getChannelConfig();
        String cs_url ;
        // The same precedence as in getIP, written as the inverse test: the SdkConfig cs_url is
        // used only when the channel has no usable ServiceURL.
        if (channelConfig == null || channelConfig.getAiHelp() == null || TextUtils.isEmpty(channelConfig.getAiHelp().ServiceURL)){
            cs_url = SdkConfig.getInstance().getSdkConfigSettings().getAndroid().getCs_url();
        }else {
            cs_url = channelConfig.getAiHelp().ServiceURL;
        }
        // Checked before any request is made. For an empty URL or one without an "http" prefix,
        // onFail runs at once on the caller's thread. The prefix test lets "https" through too.
        if (TextUtils.isEmpty(cs_url) || !cs_url.startsWith("http")){
            callBack.onFail(new ResponseMod<RedPointEntity>(-1,"url 格式不对",null));
            return;
        }
        // With no user in memory, the uid parameter is sent as an empty string; otherwise the
        // login uid is turned into text.
        UserConfig currLoginedUser = DataManager.getInstance().getCurrLoginedUser();
        Call<BaseResposeEntity<RedPointEntity>> baseResposeEntityCall = NetClientManager.getInstance().getCustomerServiceApi(cs_url).queryCSTicket(gameTicket,
                SdkConfig.getInstance().getPID(),
                currLoginedUser != null ? currLoginedUser.getLoginUid()+"" : "",
                DeviceUtils.getDeviceId(SDKActivityManager.getInstance().getGameActivity()));
        baseResposeEntityCall.enqueue(new HttpCallBack<BaseResposeEntity<RedPointEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity result) {
                try {
                    int code = result.Code;
                    // Body code 200 is reported to the caller as ResponseMod code 0, not 200.
                    if (code == 200){
                        callBack.onSuccess(new ResponseMod<RedPointEntity>(0," success ",(RedPointEntity)result.Data));
                    }else {
                        onFailure(code,result.Msg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // If building the success result throws, the body's own Code goes out with the
                    // exception message.
                    onFailure(result.Code,e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                callBack.onFail(new ResponseMod(code,msg,null));
            }
        });
    }

    /**
     * Each channel becomes two uppercase hex digits; for example, (255, 128, 0) gives "#FF8000".
     * Values are not clamped, so 256 would print as "100".
     */
    public String rgb2Hex(int r, int g, int b) {
        return String.format("#%02X%02X%02X",r,g,b);
    }

    // 将 html 中的链接替换为在 SDK 内置 WebView 中打开的可点击文本
    public SpannableStringBuilder setTextLink(String aboutApp) {
        try {
            if (!TextUtils.isEmpty(aboutApp)) {
                LogUtil.d("api>24");
                int i = 0;
                // Turns the HTML into styled text, with each <a href> becoming a URLSpan.
                Spanned aboutAppSpanned = Html.fromHtml(aboutApp,0);
                // Only a SpannableStringBuilder result is rewritten. Any other Spanned type falls
                // through to the final return, which wraps the raw HTML source.
                if (aboutAppSpanned instanceof SpannableStringBuilder) {
                    SpannableStringBuilder spanBuilder = (SpannableStringBuilder) aboutAppSpanned;
                    URLSpan[] spans = spanBuilder.getSpans(0, spanBuilder.length(), URLSpan.class);
                    if (spans != null && spans.length != 0) {
                        int len = spans.length;

                        while (i < len) {
                            Object styleSpan = spans[i];
                            // Start and end are read before removeSpan, because a span that has
                            // been removed no longer reports its position.
                            int spanStart = spanBuilder.getSpanStart(styleSpan);
                            int spanEnd = spanBuilder.getSpanEnd(styleSpan);
                            if (styleSpan instanceof URLSpan) {
                                final String url = ((URLSpan) styleSpan).getURL();
                                // The URLSpan is removed so that its default click handling cannot
                                // run. A ClickableSpan on the same range then opens the URL in the
                                // SDK web view, titled "查看协议", on the foreground activity.
                                spanBuilder.removeSpan(styleSpan);
                                spanBuilder.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        TaltaTorSDKManager.getInstance().showWebView(SDKActivityManager.getInstance().getForgroundActivity(),
                                                false,
                                                0,
                                                "查看协议",
                                                url);
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        super.updateDrawState(ds);
                                    }
                                }, spanStart, spanEnd, 34);
                                // Adds blue link color over the same range.
                                spanBuilder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(SDKActivityManager.getInstance().getForgroundActivity(),R.color.c_0000ff)), spanStart, spanEnd, 34);
                            }

                            ++i;
                        }
                    }

                    // The builder is returned even when the HTML held no links; it then contains
                    // only the parsed text.
                    return spanBuilder;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached for empty input, a parse exception or a non-builder result. Null input becomes
        // an empty builder.
        return new SpannableStringBuilder(aboutApp == null ? "" : aboutApp);
    }

    /**
     * 拼接客服页面地址，参数以 Base64 编码的 head 传递并附带 RSA 签名
     *
     * @return 客服页面地址
     */
    public String getCustomerServiceUrl(Activity context, String url, String ip, String player_name, String player_uid, long player_create_time) {
        // A null context yields an empty string, and no URL is built.
        if (context == null) {
            return "";
        } else {
            UserConfig userConfig = DataManager.getInstance().getLastLoginedUser(context);
            StringBuilder csUrlBuilder = new StringBuilder();
            // "?" is appended directly to url, so url is expected to carry no query string of its
            // own.
            csUrlBuilder.append(url + "?");
            // A HashMap is used, so the key order in the serialized JSON is not fixed. The
            // signature is computed over whatever order comes out.
            Map<String, String> headerBuilder = new HashMap();
            headerBuilder.put("game_pid", SdkConfig.getInstance().getPID());
            headerBuilder.put("player_name", player_name);
            headerBuilder.put("player_uid", player_uid + "");
            headerBuilder.put("player_create_time", player_create_time + "");
            // With no last selected account stored, the pass-card and SDK uid fields are empty
            // strings.
            headerBuilder.put("pass_card_id", userConfig == null ? "" : userConfig.getTaltatorID() + "");
            headerBuilder.put("pass_card_name", userConfig == null ? "" : userConfig.getYoustarNickName() + "");
            headerBuilder.put("sdk_uid", userConfig == null ? "" : userConfig.getLoginUid() + "");
            headerBuilder.put("system", "1");
            // Device details are collected only once privacy consent is given; until then each one
            // is the literal "UNKNOW".
            headerBuilder.put("systemVersion", ChinaSdkConfig.isAgreeUserPrivacy() ? DeviceUtils.getSystemVersion() : "UNKNOW");
            headerBuilder.put("factory", ChinaSdkConfig.isAgreeUserPrivacy() ? DeviceUtils.getDeviceBrand() : "UNKNOW");
            headerBuilder.put("type", DeviceUtils.getDeviceType(context));
            headerBuilder.put("model", ChinaSdkConfig.isAgreeUserPrivacy() ? DeviceUtils.getSystemModel() : "UNKNOW");
            headerBuilder.put("network_type", ChinaSdkConfig.isAgreeUserPrivacy() ? NetWorkUtils.getNetworkType(context) + "" : "UNKNOW");
            headerBuilder.put("operator", ChinaSdkConfig.isAgreeUserPrivacy() ? NetWorkUtils.getSimOperatorName(context) : "UNKNOW");
            headerBuilder.put("ip_address", ip);


            headerBuilder.put("app_name", CommonUtil.getAppName(context) + "");
            headerBuilder.put("app_package", context.getPackageName());
            headerBuilder.put("app_version", ApkUtils.getVersionName(context));
            headerBuilder.put("sdk_version", "1.10.0");
            headerBuilder.put("device_id", DeviceUtils.getUUIDDeviceId());

            String simulatorInfo = "UNKNOW";
            if (ChinaSdkConfig.isAgreeUserPrivacy()){

                // 在模拟器上显示模拟器名称，其他情况为 UNKNOW
                boolean b = EmulatorCheckUtil.getSingleInstance().readSysProperty(context, new EmulatorCheckCallback() {
                    @Override
                    public void findEmulator(String emulatorInfo) {
                        LogUtil.d("emulatorInfo:  "+emulatorInfo);
                    }
                });

                // When a system property marks an emulator, the name is first read from the
                // hardware; if that gives null or "UN_KNOW", it is read from installed packages.
                if (b){
                    simulatorInfo = EmulatorCheckUtil.getSingleInstance().getEmulatorByHardware();
                    if (simulatorInfo == null || "UN_KNOW".equals(simulatorInfo)){
                        simulatorInfo = EmulatorCheckUtil.getSingleInstance().getEmulatorNameByPackage(context);
                    }
                }

            }

            headerBuilder.put("simulator_name", "" +simulatorInfo);
            // Unix time in seconds; for example, 1,700,000,000,123 ms becomes "1700000000".
            headerBuilder.put("ts", System.currentTimeMillis() / 1000L + "");
            String jsonStr = GsonUtils.gsonToString(headerBuilder);

            LogUtil.d("CustomerServiceUrl: jsonStr  " + jsonStr);
            // The signature at the next step is computed over these Base64 bytes, not over the raw
            // JSON.
            jsonStr = Base64.encodeToString(jsonStr.getBytes(), 2);
            StringBuilder sb = new StringBuilder();

            try {
                sb.append("head=" + URLEncoder.encode(jsonStr, "utf-8") + "&");
                // Spaces, tabs and line breaks are stripped from the key string before it is
                // passed to signByPrivateKey.
                String sign = RSAUtils.signByPrivateKey(jsonStr.getBytes(), "YOUR_RSA_PRIVATE_KEY".replaceAll("\\s*|\r|\n|\t", ""));
                sb.append("sign=" + URLEncoder.encode(sign, "utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            csUrlBuilder.append(sb);
            LogUtil.d("CustomerServiceUrl:  " + csUrlBuilder.toString());
            return csUrlBuilder.toString();
        }
    }


    /**
     * @param activity  context
     * @param url       url
     * @param isFullUrl  为 true 时拼接协议地址后打开，否则直接打开 url
     */
    public void openAgreementUrl(Activity activity, String url,boolean isFullUrl) {
        if (activity == null) return;
        try {
            String httpUrl ;
            // One trailing slash is trimmed from the SDK URL. An empty sdk_url throws at charAt,
            // and the catch below swallows it.
            String domain = SdkConfig.getInstance().getSdkConfigSettings().getSdk_url();
            char datalast = domain.charAt(domain.length() - 1);
            if (datalast == '/') {
                domain = domain.substring(0, domain.length() - 1);
            }
            // For example, url "p.html" gives "<sdk_url>/common/agreement/<PID>/p.html". This
            // address is built every time but used only when isFullUrl is true.
            httpUrl = domain + "/common/agreement/" + SdkConfig.getInstance().getPID() + "/" + url;
            Uri uri = null;
            if (isFullUrl){
                uri = Uri.parse(httpUrl);
            }else {
                uri = Uri.parse(url);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // If no installed app can handle the URI, nothing opens and the caller is not told.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 查询敏感字的合法性
    public void queryTextLegality(String text,final CallBack<CheckTextEntity> callBack){
        SDKServiceApi sdkServiceApi = NetClientManager.getInstance().getSDKServiceApi();
        CheckTextReq checkTextReq = new CheckTextReq();
        checkTextReq.Text = text ;
        String req = GsonUtils.gsonToString(checkTextReq);
        // As in setGEOIpNoErrorCode, getHeaderAuth receives the JSON of the same CheckTextReq that
        // is sent as the body.
        Call<BaseResposeEntity<CheckTextEntity>> call = sdkServiceApi.queryTextLegality(NetClientManager.getInstance().getHeaderAuth(req),checkTextReq);
        call.enqueue(new HttpCallBackNoErrorCode<BaseResposeEntity<CheckTextEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity result) {
                try {
                    int code = result.Code;
                    // A 200 result is reported as ResponseMod code 0, and the body's Data is cast
                    // to CheckTextEntity.
                    if (code == 200){
                        callBack.onSuccess(new ResponseMod<CheckTextEntity>(0," success ",(CheckTextEntity)result.Data));
                    }else {
                        onFailure(code,result.Msg);
                    }}catch (Exception e){
                    // An exception while reading the body is reported as -1 with the exception's
                    // message.
                    onFailure(-1,e.getMessage());
                }
            }
            @Override
            public void onFailure(int code, String msg) {
                callBack.onFail(new ResponseMod(code,msg,null));
            }
        });
    }

}
