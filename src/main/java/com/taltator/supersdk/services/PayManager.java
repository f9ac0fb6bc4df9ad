/*
 * Handles the purchase flow. getOrderProducts fetches the product list, and checkProducts or
 * getProductItemsForGameProductID matches a game product id against it. createOrder posts an order
 * built from the stored PayInfo and, on success, stores an OrderInfo with its values turned into
 * strings. confirmOrderNoErrorCode asks for the order detail and checks both the HTTP status and
 * the body code itself. checkExtra refuses a second payment that carries the same extra data as
 * the last one. setPayInfo must run before createOrder, and orderInfo holds the most recently
 * created order.
 */
package com.taltator.supersdk.services;

import android.app.Activity;
import android.text.TextUtils;

import com.taltator.common.model.bean.OrderInfo;
import com.taltator.common.model.bean.PayInfo;
import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.utils.GsonUtils;
import com.taltator.common.utils.LogUtil;
import com.taltator.common.utils.ResourceUtils;
import com.taltator.supersdk.R;
import com.taltator.supersdk.config.BISdkConfig;
import com.taltator.supersdk.model.BaseResposeEntity;
import com.taltator.supersdk.model.NoBodyReq;
import com.taltator.supersdk.model.OrderCreateEntity;
import com.taltator.supersdk.model.OrderCreateReq;
import com.taltator.supersdk.model.OrderDetailEntity;
import com.taltator.supersdk.model.OrderDetailReq;
import com.taltator.supersdk.model.OrderProductsEntity;
import com.taltator.supersdk.net.CallBack;
import com.taltator.supersdk.net.HttpCallBack;
import com.taltator.supersdk.net.NetClientManager;
import com.taltator.airisdk.core.http.net.ResponseMod;
import com.taltator.supersdk.net.SDKServiceApi;
import com.taltator.supersdk.utils.TipUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayManager {

    private static PayManager payManager;
    private PayInfo payInfo;
    private OrderInfo orderInfo;
    /**
     * Starts empty and is used only through its accessors. createOrder sends a fixed pay-type
     * literal, not this field.
     */
    private String payType = "";

    public static PayManager getInstance() {
        if (payManager == null) {
            synchronized (PayManager.class) {
                if (payManager == null) {
                    payManager = new PayManager();
                }
            }
        }
        return payManager;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    /**
     * Fetches the product list with an empty signed request. A body Code of 200 gives the
     * OrderProductsEntity; anything else gives onFail with null data.
     */
    public void getOrderProducts(final CallBack<OrderProductsEntity> callBack) {
        SDKServiceApi sdkServiceApi = NetClientManager.getInstance().getSDKServiceApi();

        NoBodyReq noBodyReq = new NoBodyReq();

        Call<BaseResposeEntity<OrderProductsEntity>> initAiriSdkCall = sdkServiceApi.getOrderProducts(NetClientManager.getInstance().getHeaderAuth(GsonUtils.gsonToString(noBodyReq)), noBodyReq);

        initAiriSdkCall.enqueue(new HttpCallBack<BaseResposeEntity<OrderProductsEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity baseResposeEntity) {
                try {
                    LogUtil.d("response : " + baseResposeEntity);

                    int code = baseResposeEntity.Code;
                    if (code == 200) {
                        OrderProductsEntity orderProductsEntity = (OrderProductsEntity) baseResposeEntity.Data;
                        callBack.onSuccess(new ResponseMod<>(0, " success ", orderProductsEntity));
                    } else {
                        onFailure(code, baseResposeEntity.Msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, e.getMessage());
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callBack.onFail(new ResponseMod<OrderProductsEntity>(errorCode, errorMsg, null));
            }
        });
    }

    public void createOrder(OrderProductsEntity.ProductItems productItems, final CallBack<OrderCreateEntity> callBack) {
        SDKServiceApi sdkServiceApi = NetClientManager.getInstance().getSDKServiceApi();
        OrderCreateReq orderCreateReq = new OrderCreateReq();
        // payInfo must already be set, because this code runs before the enqueue and outside any
        // try. A null payInfo throws to the caller instead of reaching onFail.
        orderCreateReq.setExtraData(payInfo.getExtraData());
        orderCreateReq.setNotifyURL(payInfo.getNotifyUrl());
        // The order uses the server-side product ID of the chosen item, not the game's product id.
        orderCreateReq.setProductId(productItems.getID());
        orderCreateReq.setPayType("bilibili");

        Call<BaseResposeEntity<OrderCreateEntity>> loginCall = sdkServiceApi.createOrder(NetClientManager.getInstance().getHeaderAuth(GsonUtils.gsonToString(orderCreateReq)), orderCreateReq);

        loginCall.enqueue(new HttpCallBack<BaseResposeEntity<OrderCreateEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity baseResposeEntity) {
                try {
                    LogUtil.d("response : " + baseResposeEntity);
                    int code = baseResposeEntity.Code;
                    if (code == 200) {
                        OrderCreateEntity orderCreateEntity = (OrderCreateEntity) baseResposeEntity.Data;
                        OrderCreateEntity.Order order = orderCreateEntity.getOrder();

                        OrderInfo info = new OrderInfo();
                        // Numeric fields are turned into strings by concatenation; for example, an
                        // amount of 600 is stored as "600".
                        info.setAmount(order.getAmount() + "");
                        info.setOrderNo(order.getOrderNo());
                        info.setDeliveryState(order.getDeliveryState() + "");
                        info.setFirstPurchase(order.getFirstPurchase() + "");
                        info.setPayType(order.getPayType());
                        info.setPayState(order.getPayState() + "");
                        // orderInfo is replaced only after a successful create, so a failed create
                        // leaves the previous order in place.
                        setOrderInfo(info);
                        callBack.onSuccess(new ResponseMod<>(0, " success ", orderCreateEntity));
                    } else {
                        onFailure(code, baseResposeEntity.Msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, e.getMessage());
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callBack.onFail(new ResponseMod<OrderCreateEntity>(errorCode, errorMsg, null));
            }
        });
    }

    /**
     * Returns false for an empty id or a null or empty list. Otherwise it returns true on the
     * first item whose game product id equals the given id exactly, with case counted.
     */
    public boolean checkProducts(List<OrderProductsEntity.ProductItems> purchaseProducts, String gamePurchaseID) {
        if (TextUtils.isEmpty(gamePurchaseID) || purchaseProducts == null || purchaseProducts.isEmpty()) {
            return false;
        }
        for (OrderProductsEntity.ProductItems items : purchaseProducts) {
            if (items.getGameProductID().equals(gamePurchaseID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same match as checkProducts but returns the first matching item, or null when
     * nothing matches or the inputs are empty.
     */
    public OrderProductsEntity.ProductItems getProductItemsForGameProductID(List<OrderProductsEntity.ProductItems> purchaseProducts, String gamePurchaseID) {

        if (TextUtils.isEmpty(gamePurchaseID) || purchaseProducts == null || purchaseProducts.isEmpty()) {
            return null;
        }

        for (OrderProductsEntity.ProductItems items : purchaseProducts) {
            if (items.getGameProductID().equals(gamePurchaseID)) {
                return items;
            }
        }
        return null;
    }

    public void confirmOrderNoErrorCode(String serialNo, final CallBack<OrderDetailEntity> callBack) {

        SDKServiceApi sdkServiceApi = NetClientManager.getInstance().getSDKServiceApi();

        OrderDetailReq orderDetailReq = new OrderDetailReq();
        orderDetailReq.setOrderNo(serialNo);

        // The order number given as serialNo is sent as OrderNo, with the header signed over this
        // request's JSON.
        Call<BaseResposeEntity<OrderDetailEntity>> orderDetailCall = sdkServiceApi.getOrderDetail(NetClientManager.getInstance().getHeaderAuth(GsonUtils.gsonToString(orderDetailReq)), orderDetailReq);

        orderDetailCall.enqueue(new Callback<BaseResposeEntity<OrderDetailEntity>>() {
            @Override
            public void onResponse(Call<BaseResposeEntity<OrderDetailEntity>> call, Response<BaseResposeEntity<OrderDetailEntity>> response) {
                try {
                    BaseResposeEntity<OrderDetailEntity> respose = response.body();

                    // A raw Retrofit callback is used here, so the HTTP status and the body code
                    // are both checked. If either is not 200, onFail gets the body code and the
                    // message stored for that code.
                    if (response.code() != 200 || respose.Code != 200) {
                        callBack.onFail(new ResponseMod<OrderDetailEntity>(respose.Code, YSSuperManager.getInstance().queryErrorMsg(SDKActivityManager.getInstance().getGameActivity(), respose.Code), null));
                        return;
                    }

                    callBack.onSuccess(new ResponseMod<>(0, " success ", respose.Data));

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception here, including one from a missing body, is reported as -1
                    // with a fixed message.
                    callBack.onFail(new ResponseMod<OrderDetailEntity>(-1, "查询订单详情失败", null));
                }
            }

            @Override
            public void onFailure(Call<BaseResposeEntity<OrderDetailEntity>> call, Throwable t) {
                // A transport failure is reported as 101404, with the text from the net_error
                // string resource.
                callBack.onFail(new ResponseMod<OrderDetailEntity>(101404, ResourceUtils.getString(SDKActivityManager.getInstance().getGameActivity(), R.string.net_error), null));
            }
        });
    }

    /**
     * Returns true and reports payFailed(201370) when extra equals the stored extra data.
     * Otherwise it stores extra and returns false. For example, calling with "a" twice gives false
     * and then true. Only the latest value is remembered, so the sequence "a", "b", "a" is never
     * treated as a repeat.
     */
    public boolean checkExtra(Activity act, String extra) {

        //判断是否是同一笔订单
        if (TextUtils.equals(extra, BISdkConfig.getExtraData())) {
            TipUtils.getInstance().dismissProcessView(act);
            SDKCallBackManager.getInstance().payFailed(201370, "appstorepay Repeat");
            return true;
        }
        BISdkConfig.setExtraData(extra);
        return false;
    }
}
