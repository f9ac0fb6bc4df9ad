/*
 * Declares the Retrofit service contract the SDK uses to reach its backend: configuration, SMS,
 * email and captcha checks, login, account binding and deletion, identity checks, orders, devices,
 * heartbeat and surveys. Each method only builds an unexecuted retrofit2 Call whose payload sits
 * inside BaseResposeEntity. The caller must execute or enqueue that Call, and a Call runs once, so
 * a retry needs clone(). Most endpoints are JSON POSTs that carry a token in the Authorization
 * header and a request object as the body. Two GET endpoints use query parameters or nothing, and
 * one uploads a multipart file.
 */
package com.taltator.airisdk.core.http.net;

import com.taltator.airisdk.core.http.model.AgreementEntity;
import com.taltator.airisdk.core.http.model.AgreementReq;
import com.taltator.airisdk.core.http.model.AuthSendCodeEntity;
import com.taltator.airisdk.core.http.model.AuthSendCodeReq;
import com.taltator.airisdk.core.http.model.AuthVerifyCodeEntity;
import com.taltator.airisdk.core.http.model.AuthVerifyCodeReq;
import com.taltator.airisdk.core.http.model.BaseResposeEntity;
import com.taltator.airisdk.core.http.model.BindAccountEntity;
import com.taltator.airisdk.core.http.model.BindAccountReq;
import com.taltator.airisdk.core.http.model.CancelDestroyUserEntity;
import com.taltator.airisdk.core.http.model.CheckCaptChaEntity;
import com.taltator.airisdk.core.http.model.CheckCaptChaReq;
import com.taltator.airisdk.core.http.model.CheckTextEntity;
import com.taltator.airisdk.core.http.model.CheckTextReq;
import com.taltator.airisdk.core.http.model.DestroyUserEntity;
import com.taltator.airisdk.core.http.model.DestroyUserReq;
import com.taltator.airisdk.core.http.model.DeviceListEntity;
import com.taltator.airisdk.core.http.model.DeviceListReq;
import com.taltator.airisdk.core.http.model.DurationEntity;
import com.taltator.airisdk.core.http.model.ErrorCodeEntity;
import com.taltator.airisdk.core.http.model.GEOIpEntity;
import com.taltator.airisdk.core.http.model.GetTokenReq;
import com.taltator.airisdk.core.http.model.HeartBeatPulseEntity;
import com.taltator.airisdk.core.http.model.HeartbeatPulseReq;
import com.taltator.airisdk.core.http.model.IPEntity;
import com.taltator.airisdk.core.http.model.LoginEntity;
import com.taltator.airisdk.core.http.model.LoginReq;
import com.taltator.airisdk.core.http.model.NoBodyReq;
import com.taltator.supersdk.model.OrderCreateEntity;
import com.taltator.airisdk.core.http.model.OrderCreateReq;
import com.taltator.airisdk.core.http.model.OrderDetailEntity;
import com.taltator.airisdk.core.http.model.OrderDetailReq;
import com.taltator.airisdk.core.http.model.OrderProductsEntity;
import com.taltator.airisdk.core.http.model.RealNameEntity;
import com.taltator.airisdk.core.http.model.RealNameReq;
import com.taltator.airisdk.core.http.model.RedPointEntity;
import com.taltator.airisdk.core.http.model.RemoveDeviceEntity;
import com.taltator.airisdk.core.http.model.RemoveDeviceReq;
import com.taltator.airisdk.core.http.model.SendEmailEntity;
import com.taltator.airisdk.core.http.model.SendEmailReq;
import com.taltator.airisdk.core.http.model.SendSMSEntity;
import com.taltator.airisdk.core.http.model.SendSMSReq;
import com.taltator.airisdk.core.http.model.SettingEntity;
import com.taltator.airisdk.core.http.model.UploadIdCardEntity;
import com.taltator.airisdk.core.http.model.UserDetailEntity;
import com.taltator.airisdk.core.http.model.UserInfoEntity;
import com.taltator.airisdk.core.http.model.UserInfoReq;
import com.taltator.airisdk.core.http.model.UserSurveyEntity;
import com.taltator.airisdk.core.http.model.UserSurveyReq;
import com.taltator.airisdk.core.http.model.TaltatorGenTokenEntity;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Retrofit builds the implementation at runtime from these annotations. Relative paths resolve
 * against the base URL of the Retrofit instance that creates it.
 */
public interface SDKServiceApi {
    /**
     * A leading slash makes Retrofit treat the path as absolute from the host root and drop any
     * path in the base URL. Relative paths such as user/send-sms are appended to the base URL. So
     * with a base URL ending in /v1/, this call goes to /common/config while user/send-sms goes to
     * /v1/user/send-sms, and both styles share a prefix only when the base URL has no path.
     */
    @POST("/common/config")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<SettingEntity>> initAiriSdk(@Header("Authorization") String authorization,
                                                       @Body NoBodyReq noBodyReq);
    /**
     * Uses an absolute path like initAiriSdk, so it is also unaffected by any path in the base
     * URL.
     */
    @POST("/common/client-code")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<ErrorCodeEntity>> getClientCode(@Header("Authorization")String authorization,
                                                          @Body NoBodyReq noBodyReq);
    /**
     * Relative path, so it resolves under the base URL's path. This holds for every endpoint
     * without a leading slash.
     */
    @POST("user/send-sms")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<SendSMSEntity>> sendSMS(@Header("Authorization") String authorization,
                                                   @Body SendSMSReq sendSMSReq);
    @POST("user/check-text")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<CheckTextEntity>> queryTextLegality(@Header("Authorization") String authorization,
                                                               @Body CheckTextReq checkTextReq);
    /**
     * Same request shape as sendSMS, with an email-specific request object and result.
     */
    @POST("user/send-email")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<SendEmailEntity>> sendEmail(@Header("Authorization") String authorization,
                                                       @Body SendEmailReq sendEmailReq);
    /**
     * Absolute path again, unlike the neighbouring user/ endpoints, so any base URL path is
     * dropped here and in userDetail.
     */
    @POST("/user/set-info")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<UserInfoEntity>> setUserInfo(@Header("Authorization") String authorization,
                                                        @Body UserInfoReq infoReq);
    @POST("/user/detail")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<UserDetailEntity>> userDetail(@Header("Authorization") String authorization,
                                                         @Body NoBodyReq noBodyReq);
    /**
     * The parameter is named durationReq, but its type is the shared NoBodyReq, so only the token
     * varies between calls.
     */
    @POST("health-game/duration")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<DurationEntity>> getDuration(@Header("Authorization")String authorization,
                                             @Body NoBodyReq durationReq);
    /**
     * Sends a RealNameReq as JSON. uploadIdCard below posts to a sub-path of this endpoint, but as
     * multipart data.
     */
    @POST("health-game/identity-auth")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<RealNameEntity>> authRealName(@Header("Authorization") String authorization,
                                                         @Body RealNameReq realNameReq);

    /**
     * bindAccount and reBindAccount take the same request and result types and differ only in
     * path, so one BindAccountReq can feed either.
     */
    @POST("user/link")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<BindAccountEntity>> bindAccount(@Header("Authorization") String authorization,
                                                           @Body BindAccountReq bindAccountReq);
    @POST("user/relink")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<BindAccountEntity>> reBindAccount(@Header("Authorization") String authorization,
                                                           @Body BindAccountReq bindAccountReq);
    /**
     * Paired with cancelDestroyUser below, which takes no request data of its own.
     */
    @POST("user/destroy")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<DestroyUserEntity>> destroyUser(@Header("Authorization") String authorization,
                                                           @Body DestroyUserReq destroyUserReq);
    @POST("user/check-captcha")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<CheckCaptChaEntity>> checkCaptCha(@Header("Authorization") String authorization,
                                                             @Body CheckCaptChaReq checkCaptChaReq);
    /**
     * Only the Authorization value identifies what to cancel, because the body is the
     * empty-argument NoBodyReq.
     */
    @POST("user/cancel-destroy")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<CancelDestroyUserEntity>> cancelDestroyUser(@Header("Authorization") String authorization,
                                                                             @Body NoBodyReq noBodyReq);
    /**
     * The result type is the only model here imported from com.taltator.supersdk.model rather than
     * the http.model package. Changing that class changes how this response is deserialised.
     */
    @POST("order/create")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<OrderCreateEntity>> createOrder(@Header("Authorization") String authorization,
                                                           @Body OrderCreateReq orderCreateReq);
    /**
     * Looks up a single order from the fields in OrderDetailReq, while getOrderProducts takes no
     * arguments beyond the token.
     */
    @POST("order/detail")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<OrderDetailEntity>> getOrderDetail(@Header("Authorization") String authorization,
                                                              @Body OrderDetailReq orderDetailReq);
    @POST("order/products")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<OrderProductsEntity>> getOrderProducts(@Header("Authorization") String authorization,
                                                              @Body NoBodyReq noBodyReq);
    /**
     * Unlike the POST endpoints, this GET sends no Authorization header. Its four values travel as
     * URL query parameters under the given snake_case names. Retrofit leaves out a query parameter
     * whose value is null, so a null device_id simply disappears from the URL.
     */
    @GET("api/open/red_point")
    Call<BaseResposeEntity<RedPointEntity>> queryCSTicket(@Query("player_uid") String player_uid,
                                                          @Query("game_pid")String game_pid,
                                                          @Query("sdk_uid")String sdk_uid,
                                                          @Query("device_id")String device_id);
    @Multipart
    @POST("health-game/identity-auth/upload")
    Call<BaseResposeEntity<UploadIdCardEntity>> uploadIdCard(@Header("Authorization") String authorization,
                                                             @Part MultipartBody.Part file);
    /**
     * The only method with no arguments at all, so it sends neither a token nor a body.
     */
    @GET("api/open/ip")
    Call<BaseResposeEntity<IPEntity>> getIp();

    /**
     * A POST with the token and an empty-argument body, whereas getIp is an unauthenticated GET.
     */
    @POST("common/geo-ip")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<GEOIpEntity>> getGEOIp(@Header("Authorization") String authorization,
                                                               @Body NoBodyReq noBodyReq);

    /**
     * authSendCode and authVerifyCode are a pair, with separate request and result types for
     * sending the code and for checking it.
     */
    @POST("user/identity-auth/send")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<AuthSendCodeEntity>> authSendCode(@Header("Authorization") String authorization,
                                                             @Body AuthSendCodeReq authSendCodeReq);
    @POST("user/identity-auth/verify")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<AuthVerifyCodeEntity>> authVerifyCode(@Header("Authorization") String authorization,
                                                                 @Body AuthVerifyCodeReq authVerifyCodeReq);
    /**
     * mobileLogin and sessionLogin both yield a LoginEntity. mobileLogin posts a LoginReq, while
     * sessionLogin posts only NoBodyReq, so the token is the only per-call input.
     */
    @POST("user/login")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<LoginEntity>> mobileLogin(@Header("Authorization") String authorization, @Body LoginReq mobileReq);
    @POST("user/quick-login")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<LoginEntity>> sessionLogin(@Header("Authorization") String authorization, @Body NoBodyReq sessionLoginReq);
    /**
     * The AgreementReq body selects what is fetched, and the result comes back as an
     * AgreementEntity.
     */
    @POST("common/agreement")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<AgreementEntity>> getUserAgreement(@Header("Authorization") String authorization, @Body AgreementReq agreementReq);
    /**
     * Each pulse is a separate POST, and since a Call runs once, every repeat must call this
     * method again or clone the Call.
     */
    @POST("heartbeat/pulse")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<HeartBeatPulseEntity>> heartbeatPulse(@Header("Authorization") String authorization,  @Body HeartbeatPulseReq heartbeatPulseReq);

    /**
     * Exchanges a GetTokenReq for a TaltatorGenTokenEntity, and like the other POSTs it also sends
     * the Authorization header.
     */
    @POST("taltator/gen-token")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<TaltatorGenTokenEntity>> taltaTorGENToken(@Header("Authorization") String authorization,  @Body GetTokenReq tokenReq);
    @POST("user/survey")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<UserSurveyEntity>> openUserSurvey(@Header("Authorization") String authorization,  @Body UserSurveyReq userSurveyReq);

    /**
     * getDeviceList and removeDevice share the user/device/ prefix, each with its own request and
     * result types.
     */
    @POST("user/device/list")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<DeviceListEntity>> getDeviceList(@Header("Authorization") String authorization, @Body DeviceListReq req);

    @POST("user/device/remove")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<RemoveDeviceEntity>> removeDevice(@Header("Authorization") String authorization, @Body RemoveDeviceReq req);
}
