/*
 * Retrofit declaration of the SDK backend's POST endpoints. Each takes an Authorization header
 * string and a request object that the Gson converter serializes as a JSON body. Each returns a
 * Call whose result is a BaseResposeEntity wrapping the endpoint's data type, the shape
 * HttpCallBack casts to. Requests with nothing to send still pass a NoBodyReq, so every endpoint
 * has a body.
 */
package com.taltator.supersdk.net;

import com.taltator.supersdk.model.AgreementEntity;
import com.taltator.supersdk.model.AgreementReq;
import com.taltator.supersdk.model.BaseResposeEntity;
import com.taltator.supersdk.model.CheckTextEntity;
import com.taltator.supersdk.model.CheckTextReq;
import com.taltator.supersdk.model.DestroyChannelUserEntity;
import com.taltator.supersdk.model.DestroyChannelUserReq;
import com.taltator.supersdk.model.ErrorCodeEntity;
import com.taltator.supersdk.model.GetTokenReq;
import com.taltator.supersdk.model.LoginEntity;
import com.taltator.supersdk.model.LoginReq;
import com.taltator.supersdk.model.NoBodyReq;
import com.taltator.supersdk.model.OrderCreateEntity;
import com.taltator.supersdk.model.OrderCreateReq;
import com.taltator.supersdk.model.OrderDetailEntity;
import com.taltator.supersdk.model.OrderDetailReq;
import com.taltator.supersdk.model.OrderProductsEntity;
import com.taltator.supersdk.model.SettingEntity;
import com.taltator.supersdk.model.UserSurveyEntity;
import com.taltator.supersdk.model.UserSurveyReq;
import com.taltator.supersdk.model.TaltatorGenTokenEntity;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The form of the path decides the final URL. Paths that begin with a slash (/common/config,
 * /common/client-code and /channel-user/destroy) replace the base URL's path and resolve from the
 * host root. Paths without one, such as user/login, are appended to the base URL. For a base
 * ending in /api/, user/login becomes .../api/user/login, while /common/config drops the api
 * segment. Changing the base path therefore moves only the relative endpoints.
 */
public interface SDKServiceApi {

    /**
     * 获取SDK配置
     */
    @Headers({"Content-Type: application/json"})
    @POST("/common/config")
    Call<BaseResposeEntity<SettingEntity>> initAiriSdk(@Header("Authorization") String header, @Body NoBodyReq entity);

    /**
     * 获取输入框内容合法性
     */
    @Headers({"Content-Type: application/json"})
    @POST("user/check-text")
    Call<BaseResposeEntity<CheckTextEntity>> queryTextLegality(@Header("Authorization") String header, @Body CheckTextReq entity);

    /**
     * 登录
     */
    @Headers({"Content-Type: application/json"})
    @POST("user/login")
    Call<BaseResposeEntity<LoginEntity>> mobileLogin(@Header("Authorization") String header, @Body LoginReq entity);

    /**
     * 获取用户问卷信息
     */
    @Headers({"Content-Type: application/json"})
    @POST("user/survey")
    Call<BaseResposeEntity<UserSurveyEntity>> openUserSurvey(@Header("Authorization") String header, @Body UserSurveyReq entity);


    /**
     * 创建订单
     */
    @Headers({"Content-Type: application/json"})
    @POST("order/create")
    Call<BaseResposeEntity<OrderCreateEntity>> createOrder(@Header("Authorization") String header, @Body OrderCreateReq entity);


    /**
     * 查询内购商品
     */
    @Headers({"Content-Type: application/json"})
    @POST("order/products")
    Call<BaseResposeEntity<OrderProductsEntity>> getOrderProducts(@Header("Authorization") String header, @Body NoBodyReq entity);


    /**
     * 查询订单详情
     */
    @Headers({"Content-Type: application/json"})
    @POST("order/detail")
    Call<BaseResposeEntity<OrderDetailEntity>> getOrderDetail(@Header("Authorization") String header, @Body OrderDetailReq entity);


    /**
     * 获取用户协议与隐私政策
     */
    @Headers({"Content-Type: application/json"})
    @POST("common/agreement")
    Call<BaseResposeEntity<AgreementEntity>> getUserAgreement(@Header("Authorization") String header, @Body AgreementReq entity);


    /**
     * 获取客户端错误码
     */
    @Headers({"Content-Type: application/json"})
    @POST("/common/client-code")
    Call<BaseResposeEntity<ErrorCodeEntity>> getClientCode(@Header("Authorization") String header, @Body NoBodyReq entity);


    /**
     * 注销渠道用户
     */
    @Headers({"Content-Type: application/json"})
    @POST("/channel-user/destroy")
    Call<BaseResposeEntity<DestroyChannelUserEntity>> destroyChannelUser(@Header("Authorization") String header, @Body DestroyChannelUserReq entity);


    /**
     * YoStar接口-通用获取GEN TOKEN
     */
    @Headers({"Content-Type: application/json"})
    @POST("taltator/gen-token")
    Call<BaseResposeEntity<TaltatorGenTokenEntity>> taltaTorGENToken(@Header("Authorization") String header, @Body GetTokenReq entity);
}
