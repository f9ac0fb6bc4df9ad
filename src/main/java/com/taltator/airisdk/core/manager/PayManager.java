/*
 * Runs in-app payment: it loads the product list, creates an order on the server, hands the
 * returned data to Alipay, WeChat Pay or a QR page, then confirms the result either from the
 * payment library's callback or by polling the order-detail endpoint once a second. One shared
 * instance holds the current PayInfo, the chosen product, the created OrderInfo and flags such as
 * isPay, isPolling and isCreateSDKOrder, so calls must follow that order: createOrder has to
 * succeed before polling has an order to query, since confirmOrder() returns early without
 * orderInfo. Results are reported through paySuccess, paySuccessForQR or payFailed, which reset
 * the order state, close pay dialogs and fragments and pass a result map to the SDK callback. The
 * trace event logged depends on isPay and the failure code.
 */
package com.taltator.airisdk.core.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.taltator.airisdk.core.config.ChinaSdkConfig;
import com.taltator.airisdk.core.config.ErrorCode;
import com.taltator.airisdk.core.http.model.BaseResposeEntity;
import com.taltator.airisdk.core.http.model.NoBodyReq;
import com.taltator.supersdk.model.OrderCreateEntity;
import com.taltator.airisdk.core.http.model.OrderCreateReq;
import com.taltator.airisdk.core.http.model.OrderDetailEntity;
import com.taltator.airisdk.core.http.model.OrderDetailReq;
import com.taltator.airisdk.core.http.model.OrderProductsEntity;
import com.taltator.airisdk.core.http.net.CallBack;
import com.taltator.airisdk.core.http.net.HttpCallBack;
import com.taltator.airisdk.core.http.net.NetClientManager;
import com.taltator.airisdk.core.http.net.ResponseMod;
import com.taltator.airisdk.core.http.net.SDKServiceApi;
import com.taltator.airisdk.core.model.OrderAllInfo;
import com.taltator.airisdk.core.third.data.RLevelHelp;
import com.taltator.airisdk.core.ui.fragment.FragmentCommonUtils;
import com.taltator.airisdk.core.utils.DialogUtils;
import com.taltator.airisdk.core.utils.FUtils;
import com.taltator.airisdk.core.utils.TipUtils;
import com.taltator.airisdk.core.utils.ToUnityResult;
import com.taltator.alipay.AliPayHelp;
import com.taltator.common.listener.ISDKPayCallback;
import com.taltator.common.model.bean.OrderInfo;
import com.taltator.common.model.bean.PayInfo;
import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.utils.GsonUtils;
import com.taltator.common.utils.LogUtil;
import com.taltator.common.utils.ResourceUtils;
import com.taltator.core.R;
import com.taltator.wechat.WxPayHelp;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Singleton holding the payment state for one purchase at a time. Each order or poll overwrites
 * the fields of the previous one.
 */
public class PayManager {
    /**
     * Created lazily by getInstance under a class lock.
     */
    private static PayManager payManager;
    /**
     * Read only by confirmOrder(), where "wechat" selects code 201221 for an unpaid result and any
     * other value selects 201223. createOrder takes its own payType parameter and does not set
     * this field.
     */
    private String payType = "";
    /**
     * Set true by a successful createOrder and reset to false by paySuccess, paySuccessForQR and
     * payFailed. startPollPay polls only while it is true.
     */
    private boolean isCreateSDKOrder = false;
    private OrderProductsEntity.ProductItems productItems;
    /**
     * Number of order-detail queries the timer has issued. onTick increments it after calling
     * confirmOrder(), and stop and result paths reset it to 0.
     */
    private int countPolling = 0;
    /**
     * Non-null while polling runs. startPollingPayResult returns early when it is set, so only one
     * timer runs.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by the Alipay and WeChat callbacks. When true, payFailed logs a checkout event instead
     * of a failure, and an unpaid poll result ends as 201180 instead of unpaid.
     */
    private boolean isPay = false;
    private boolean isPopPayment = false;
    private boolean isPayCallBack = false;
    /**
     * True while one order-detail query is in flight. Ticks are skipped until confirmOrder()
     * clears it in its keep-polling branch or stopPollingPayResult resets it.
     */
    private boolean isPolling = false;
    private PayInfo payInfo;
    private OrderInfo orderInfo;

    /**
     * Passed as showTip to payFailed on confirmOrder()'s unpaid and failure paths, so it decides
     * between the failed and cancel trace events.
     */
    private boolean isClickOk;

    private PayManager() {
    }

    public boolean isClickOk() {
        return isClickOk;
    }

    public void setClickOk(boolean clickOk) {
        isClickOk = clickOk;
    }

    public boolean isPayCallBack() {
        return isPayCallBack;
    }

    public void setPayCallBack(boolean payCallBack) {
        isPayCallBack = payCallBack;
    }

    public void setCountPolling(int countPolling) {
        this.countPolling = countPolling;
    }

    public boolean isPopPayment() {
        return isPopPayment;
    }

    public void setPopPayment(boolean popPayment) {
        isPopPayment = popPayment;
    }

    public boolean isPay() {
        return isPay;
    }

    public void setPay(boolean pay) {
        isPay = pay;
    }

    public boolean isCreateSDKOrder() {
        return isCreateSDKOrder;
    }

    public void setCreateSDKOrder(boolean createSDKOrder) {
        isCreateSDKOrder = createSDKOrder;
    }

    public OrderProductsEntity.ProductItems getProductItems() {
        return productItems;
    }

    public void setProductItems(OrderProductsEntity.ProductItems productItems) {
        this.productItems = productItems;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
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

    /**
     * Double-checked: the unsynchronised test skips the lock once the instance exists, and the
     * second test inside the lock stops two threads from both creating one.
     */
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

    public void init(Activity activity) {
    }

    /**
     * Passes the order string unchanged to AliPayHelp. Success sets isPay and reports with showTip
     * true, which also fires the paid-level event. Failure reports the library's code with a fixed
     * Alipay cancel-or-fail message.
     */
    public void alipay(Activity activity, String payInfo) {
        AliPayHelp.getInstance().alipay(activity, payInfo, new ISDKPayCallback() {
            @Override
            public void paySuccess() {
                PayManager.getInstance().setPay(true);//最少的事件统计
                PayManager.getInstance().paySuccess("alipay success ", true);
            }

            @Override
            public void payFailed(int code, String R_MSG) {
                PayManager.getInstance().setPay(false);//最少的事件统计
                PayManager.getInstance().payFailed(code, "阿里支付取消或失败", true);
            }
        });
    }

    /**
     * Unpacks the WeChat fields from the create-order response into the WxPayHelp call. The
     * callbacks mirror alipay, except that the library's failure message is passed through.
     */
    public void wxpay(Activity activity, OrderCreateEntity.Wechat wechatinfo) {
        WxPayHelp.getInstance().wxpay(
                wechatinfo.getAppid(),
                wechatinfo.getPartnerid(),
                wechatinfo.getPrepayid(),
                wechatinfo.getPackageValue(),
                wechatinfo.getNoncestr(),
                wechatinfo.getTimestamp(),
                wechatinfo.getSign(), new ISDKPayCallback() {
                    @Override
                    public void paySuccess() {
                        PayManager.getInstance().setPay(true);//最少的事件统计
                        PayManager.getInstance().paySuccess("wechat pay success", true);//最少的事件统计
                    }

                    @Override
                    public void payFailed(int code, String msg) {
                        PayManager.getInstance().setPay(false);//最少的事件统计
                        PayManager.getInstance().payFailed(code, msg, true);
                    }
                });
    }

    /**
     * Opens the QR payment page on the game activity, passing payType and the QR parameter under
     * the keys "pay_type" and "pay_qr_param".
     */
    public void goPayQrFragment(String payType, String pay_qr_param) {
        Bundle bundle = new Bundle();
        bundle.putString("pay_type", payType);
        bundle.putString("pay_qr_param", pay_qr_param);
        FragmentCommonUtils.getInstance().goPayQrFragment(SDKActivityManager.getInstance().getGameActivity(), bundle);
    }

    /**
     * Returns without calling callBack when no PayInfo is set, so the caller then gets no answer.
     * Server Code 200 becomes onSuccess with code 0. Any other code, or an exception such as a
     * failed cast of Data, becomes onFail, with -1 used for exceptions.
     */
    public void getOrderProducts(CallBack<OrderProductsEntity> callBack) {
        if (payInfo == null) {
            return;
        }
        SDKServiceApi sdkServiceApi = NetClientManager.getInstance().getSDKServiceApi();
        NoBodyReq req = new NoBodyReq();
        Call<BaseResposeEntity<OrderProductsEntity>> call = sdkServiceApi.getOrderProducts(NetClientManager.getInstance().getHeaderAuth(GsonUtils.gsonToString(req)), req);
        call.enqueue(new HttpCallBack<BaseResposeEntity<OrderProductsEntity>>() {

            @Override
            public void onResponse(BaseResposeEntity response) {
                try {
                    LogUtil.d("response : " + response);
                    int code = response.Code;
                    if (code == 200) {
                        OrderProductsEntity productsEntity = (OrderProductsEntity) response.Data;
                        callBack.onSuccess(new ResponseMod<OrderProductsEntity>(0, " success ", productsEntity));
                    } else {
                        // Non-200 business codes go through the same onFailure as network errors,
                        // so both reach callBack.onFail in one form.
                        onFailure(code, response.Msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                callBack.onFail(new ResponseMod<>(code, msg, null));
            }
        });
    }

    /**
     * Returns false for an empty id or a null or empty list. Null entries are skipped, and a match
     * means an equal game product id.
     */
    public boolean checkProducts(List<OrderProductsEntity.ProductItems> lists, String gameProductID) {
        if (TextUtils.isEmpty(gameProductID) || lists == null || lists.isEmpty()) {
            return false;
        }
        for (OrderProductsEntity.ProductItems productItems : lists) {
            if (productItems != null && gameProductID.equals(productItems.getGameProductID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same lookup as checkProducts, but it returns the item; with duplicate ids the first in list
     * order wins, and null means no match.
     */
    public OrderProductsEntity.ProductItems getProductItemsForGameProductID(List<OrderProductsEntity.ProductItems> lists, String gameProductID) {
        if (TextUtils.isEmpty(gameProductID) || lists == null || lists.isEmpty()) {
            return null;
        }
        for (OrderProductsEntity.ProductItems productItems : lists) {
            if (productItems != null && gameProductID.equals(productItems.getGameProductID())) {
                return productItems;
            }
        }
        return null;
    }

    /**
     * Guards against the same extraData being submitted twice in a row. A value equal to the
     * stored one (two nulls also count as equal under TextUtils.equals) dismisses the progress
     * view, reports failure 201370 and returns true. Any other value is stored and false is
     * returned, so calling again with that same value is rejected.
     */
    public boolean checkExtra(Activity loginActivity, String extra) {
        if (TextUtils.equals(extra, ChinaSdkConfig.getExtraData())) {//同样的extraData重复进入
            TipUtils.getInstance().dismissProcessView((Activity) getContext());
            PayManager.getInstance().payFailed(201370, "appstorepay Repeat", true);
            return true;
        }
        ChinaSdkConfig.setExtraData(extra);
        return false;
    }

    /**
     * Polls only after an order has been created: it shows the waiting progress view on the game
     * activity and starts the timer. Any exception stops polling so the progress view does not
     * stay up.
     */
    public void startPollPay() {
        try {
            if (PayManager.getInstance().isCreateSDKOrder()) {
                TipUtils.getInstance().showProcessView(SDKActivityManager.getInstance().getGameActivity(), ResourceUtils.getString(SDKActivityManager.getInstance().getGameActivity(), R.string.pay_confirm_wait) + "  ");
                PayManager.getInstance().startPollingPayResult();
            }
        } catch (Exception e) {
            e.printStackTrace();
            stopPollingPayResult();
        }
    }

    /**
     * The timer ticks once a second, and a tick sends a query only when none is in flight, so a
     * slow reply delays the next query. The 3-day limit is 1000 × 3600 × 24 × 3 = 259,200,000 ms,
     * which fits in an int; in practice polling ends through stopPollingPayResult.
     */
    public void startPollingPayResult() {
        if (countDownTimer != null) {
            return;
        }
        countDownTimer = new CountDownTimer(1000 * 3600 * 24 * 3, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                LogUtil.d("==============payManager startPollingPayResult=======" + isPolling);
                if (!isPolling) {
                    isPolling = true;
                    confirmOrder();
                    // Incremented after the query is sent, so a reply sees the count including its
                    // own query: the first reply sees 1 and the eighth sees 8.
                    countPolling++;
                }
            }

            @Override
            public void onFinish() {
                LogUtil.d("==============payManager startPollingPayResult  onFinish =======");
            }
        }.start();
    }

    /**
     * Resets the counter and in-flight flag, dismisses the progress view on the foreground
     * activity, and cancels and nulls the timer so a later startPollingPayResult can start a new
     * one. Exceptions are only printed.
     */
    public void stopPollingPayResult() {
        try {
            countPolling = 0;
            isPolling = false;
            TipUtils.getInstance().dismissProcessView(SDKActivityManager.getInstance().getForgroundActivity());
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns without calling callBack when payInfo or productItems is missing, so setProductItems
     * must come first. The payType argument is sent in the request; the field of the same name is
     * untouched. On Code 200 it builds an OrderInfo from the server order and stores it both here
     * and in ChinaSdkConfig. A null order or Data throws into the catch and reports -1.
     */
    public void createOrder(String payType, CallBack<OrderCreateEntity> callBack) {
        if (payInfo == null || productItems == null) {
            return;
        }
        SDKServiceApi sdkServiceApi = NetClientManager.getInstance().getSDKServiceApi();
        OrderCreateReq req = new OrderCreateReq();
        req.setExtraData(payInfo.getExtraData());
        req.setNotifyURL(payInfo.getNotifyUrl());
        req.setProductId(productItems.getID());
        req.setPayType(payType);
        Call<BaseResposeEntity<OrderCreateEntity>> call = sdkServiceApi.createOrder(NetClientManager.getInstance().getHeaderAuth(GsonUtils.gsonToString(req)), req);
        call.enqueue(new HttpCallBack<BaseResposeEntity<OrderCreateEntity>>() {

            @Override
            public void onResponse(BaseResposeEntity response) {
                try {
                    LogUtil.d("response : " + response);
                    if (response.Code == 200) {
                        setCreateSDKOrder(true);
                        OrderCreateEntity orderCreateEntity = (OrderCreateEntity) response.Data;
                        OrderCreateEntity.Order order = orderCreateEntity.getOrder();
                        OrderInfo orderInfo = new OrderInfo();
                        // The numeric order fields are turned into strings by concatenating with
                        // "", since OrderInfo takes strings here.
                        orderInfo.setAmount(order.getAmount() + "");
                        orderInfo.setOrderNo(order.getOrderNo());
                        orderInfo.setDeliveryState(order.getDeliveryState() + "");
                        orderInfo.setFirstPurchase(order.getFirstPurchase() + "");
                        orderInfo.setPayType(order.getPayType());
                        orderInfo.setPayState(order.getPayState() + "");
                        setOrderInfo(orderInfo);
                        // Mirrored into ChinaSdkConfig; each result path clears it to null again.
                        ChinaSdkConfig.setCurSDKOrder(orderInfo);
                        callBack.onSuccess(new ResponseMod<OrderCreateEntity>(0, " success ", orderCreateEntity));
                    } else {
                        onFailure(response.Code, response.Msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                callBack.onFail(new ResponseMod<>(code, msg, null));
            }
        });
    }

    /**
     * Foreground activity, which may differ from the game activity used elsewhere; checkExtra
     * casts it to Activity.
     */
    public Context getContext() {
        return SDKActivityManager.getInstance().getForgroundActivity();
    }

    /**
     * Resets the polling count and order state, then sends a result map with R_MSG and R_CODE.
     * EXTRA_DATA and PAY_AMOUNT are added only with a PayInfo, and ORDER_ID only with an
     * OrderInfo. UI is closed before the callback fires. Exactly one trace event follows: checkout
     * if isPay is set or the code is 201180/201190, otherwise failed when showTip is true and
     * cancel when false. Example: an unpaid poll with isClickOk false logs cancel.
     */
    public void payFailed(int code, String R_MSG, boolean showTip) {//事件统计
        countPolling = 0;
        isPayCallBack = true;
        setCreateSDKOrder(false);
        ChinaSdkConfig.setCurSDKOrder(null);
        HashMap hashMap = ToUnityResult.buildPayResult();
        hashMap.put("R_MSG", R_MSG);
        hashMap.put("R_CODE", code);
        if (payInfo != null) {
            hashMap.put("EXTRA_DATA", payInfo.getExtraData());
            hashMap.put("PAY_AMOUNT", payInfo.getPrice() + "");
        }
        if (orderInfo != null) {
            hashMap.put("ORDER_ID", orderInfo.getOrderNo());
        }
        DialogUtils.closePayDialog();
        getInstance().setPopPayment(true);
        FUtils.getInstance().getFragmentUtils().closeAllFragment();
        SdkCallBackManager.getCallBack().onCallBack(hashMap);
        if (getInstance().isPay()) {
            TraceManager.getInstance().eventUserPayCheckout();//最少的事件统计
        } else {
            if (201180 == code || 201190 == code) {//发货中或发货失败
                TraceManager.getInstance().eventUserPayCheckout();//最少的事件统计
            } else {
                if (showTip) {
                    TraceManager.getInstance().eventUserPayFailed();//最少的事件统计
                } else {
                    TraceManager.getInstance().eventUserPayCancel();//最少的事件统计
                }
            }
        }
    }

    /**
     * showTip is true from the library callbacks and fires the paid-level event for the order
     * number. Polling passes false because confirmOrder() already logged the paid level. State is
     * reset regardless, but the result map and checkout event are sent only when both orderInfo
     * and payInfo are set.
     */
    public void paySuccess(String R_MSG, boolean showTip) {
        DialogUtils.closePayDialog();
        isPayCallBack = true;
        if (orderInfo != null) {
            if (showTip) {
                RLevelHelp.getInstance().eventUserPaidLevel(orderInfo.getOrderNo());
            }
        }

        countPolling = 0;
        setCreateSDKOrder(false);
        ChinaSdkConfig.setCurSDKOrder(null);
        getInstance().setPopPayment(true);
        FUtils.getInstance().getFragmentUtils().closeAllFragment();
        if (orderInfo != null && payInfo != null) {
            HashMap hashMap = ToUnityResult.buildPayResult();
            hashMap.put("R_MSG", "success");
            hashMap.put("R_CODE", 0);
            hashMap.put("ORDER_ID", orderInfo.getOrderNo());
            hashMap.put("EXTRA_DATA", payInfo.getExtraData());
            hashMap.put("PAY_AMOUNT", payInfo.getPrice() + "");
            SdkCallBackManager.getCallBack().onCallBack(hashMap);
            TraceManager.getInstance().eventUserPayCheckout();//最少的事件统计
        }
    }

    /**
     * Same reset and success map as paySuccess. It does not close the pay dialog and logs neither
     * the paid-level nor the checkout event.
     */
    public void paySuccessForQR() {
        countPolling = 0;
        setCreateSDKOrder(false);
        isPayCallBack = true;
        ChinaSdkConfig.setCurSDKOrder(null);
        getInstance().setPopPayment(true);
        FUtils.getInstance().getFragmentUtils().closeAllFragment();
        if (orderInfo != null && payInfo != null) {
            HashMap hashMap = ToUnityResult.buildPayResult();
            hashMap.put("R_MSG", "success");
            hashMap.put("R_CODE", 0);
            hashMap.put("ORDER_ID", orderInfo.getOrderNo());
            hashMap.put("EXTRA_DATA", payInfo.getExtraData());
            hashMap.put("PAY_AMOUNT", payInfo.getPrice() + "");
            SdkCallBackManager.getCallBack().onCallBack(hashMap);
        }
    }

    /**
     * Order-detail query through HttpCallBack. Code 200 becomes onSuccess with code 0, and any
     * other code goes to onFailure with the server's message. Unlike getOrderProducts, there is no
     * catch around the cast.
     */
    public void confirmOrder(String orderNo, CallBack<OrderDetailEntity> callBack) {
        SDKServiceApi sdkServiceApi = NetClientManager.getInstance().getSDKServiceApi();
        OrderDetailReq req = new OrderDetailReq();
        req.setOrderNo(orderNo);
        Call<BaseResposeEntity<OrderDetailEntity>> call = sdkServiceApi.getOrderDetail(NetClientManager.getInstance().getHeaderAuth(GsonUtils.gsonToString(req)), req);
        call.enqueue(new HttpCallBack<BaseResposeEntity<OrderDetailEntity>>() {

            @Override
            public void onResponse(BaseResposeEntity response) {
                if (response.Code == 200) {
                    OrderDetailEntity orderDetailEntity = (OrderDetailEntity) response.Data;
                    callBack.onSuccess(new ResponseMod<OrderDetailEntity>(0, " success ", orderDetailEntity));
                } else {
                    onFailure(response.Code, response.Msg);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                callBack.onFail(new ResponseMod<OrderDetailEntity>(code, msg, null));
            }
        });
    }

    /**
     * Uses a plain Retrofit Callback, so it checks both HTTP status and body Code. A null body or
     * an exception gives -1 "unknown error". A business error gives the body code with a message
     * from queryErrorMsg. A transport failure gives ERROR_NET_REQUEST with the net_error string.
     */
    public void confirmOrderNoErrorCode(String orderNo, CallBack<OrderDetailEntity> callBack) {
        SDKServiceApi sdkServiceApi = NetClientManager.getInstance().getSDKServiceApi();
        OrderDetailReq req = new OrderDetailReq();
        req.setOrderNo(orderNo);
        Call<BaseResposeEntity<OrderDetailEntity>> call = sdkServiceApi.getOrderDetail(NetClientManager.getInstance().getHeaderAuth(GsonUtils.gsonToString(req)), req);
        call.enqueue(new Callback<BaseResposeEntity<OrderDetailEntity>>() {

            @Override
            public void onResponse(Call<BaseResposeEntity<OrderDetailEntity>> call, Response<BaseResposeEntity<OrderDetailEntity>> response) {
                try {
                    BaseResposeEntity body = response.body();
                    if (body == null) {
                        callBack.onFail(new ResponseMod<OrderDetailEntity>(-1, "unknown error", null));
                        return;
                    }
                    if (response.code() == 200 && body.Code == 200) {
                        OrderDetailEntity orderDetailEntity = (OrderDetailEntity) body.Data;
                        callBack.onSuccess(new ResponseMod<OrderDetailEntity>(0, " success ", orderDetailEntity));
                    } else {
                        callBack.onFail(new ResponseMod<OrderDetailEntity>(body.Code, TaltaTorSDKManager.getInstance().queryErrorMsg(getContext(), body.Code), null));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onFail(new ResponseMod<OrderDetailEntity>(-1, "unknown error", null));
                }
            }

            @Override
            public void onFailure(Call<BaseResposeEntity<OrderDetailEntity>> call, Throwable t) {
                callBack.onFail(new ResponseMod<OrderDetailEntity>(ErrorCode.ERROR_NET_REQUEST, ResourceUtils.getString(SDKActivityManager.getInstance().getGameActivity(), R.string.net_error), null));
            }
        });
    }

    /**
     * One polling step. Paid orders end polling and are reported by delivery state. Unpaid
     * (payState 0) replies retry until the eighth reply. Any other pay state, or a failed request,
     * ends polling with the unpaid code.
     */
    public void confirmOrder() {
        if (orderInfo == null) {
            return;
        }
        // Only reached if more than 8 queries were counted; it stops the timer but still sends
        // this query.
        if (countPolling > 8) {
            stopPollingPayResult();
        }
        String orderNo = orderInfo.getOrderNo();
        confirmOrderNoErrorCode(orderNo, new CallBack<OrderDetailEntity>() {
            @Override
            public void onSuccess(ResponseMod<OrderDetailEntity> datas) {
                OrderDetailEntity orderDetailEntity;
                OrderDetailEntity.Order order;
                try {
                    orderDetailEntity = datas.data;
                    // A null Data or order throws here; that is reported as failure -1 after
                    // polling stops.
                    order = orderDetailEntity.getOrder();
                } catch (Exception e) {
                    e.printStackTrace();
                    stopPollingPayResult();
                    PayManager.getInstance().payFailed(-1, "返回值错误", true);
                    return;
                }
                if (order.getPayState() == 1) {//支付成功
                    stopPollingPayResult();
                    TraceManager.getInstance().eventUserPaidLevel(orderDetailEntity.getLevel());//最少的事件统计
                    // Delivery states 2 and 3 report 201180 and state 4 reports 201190. payFailed
                    // then logs checkout for both, since payment itself went through. Any other
                    // state counts as success.
                    if (order.getDeliveryState() == 2 || order.getDeliveryState() == 3) {//发货中
                        PayManager.getInstance().payFailed(201180, "发货中或重试中", true);
                    } else if (order.getDeliveryState() == 4) {//失败
                        PayManager.getInstance().payFailed(201190, "发货失败", true);
                    } else {
                        PayManager.getInstance().paySuccess("支付成功", false);
                    }
                } else {//未支付
                    if (order.getPayState() == 0) {//未支付
                        // Example: the eighth query is sent with countPolling 7, its reply sees 8
                        // > 7 and polling ends, so an unpaid order is queried at most 8 times, at
                        // least a second apart.
                        if (countPolling > 7) {
                            stopPollingPayResult();
                            // If the payment library already reported success, the paid-level
                            // event is logged and the order is treated as still being delivered
                            // rather than unpaid.
                            if (isPay()) {
                                RLevelHelp.getInstance().eventUserPaidLevel(orderNo);
                                PayManager.getInstance().payFailed(201180, "发货中或重试中", true);
                            } else {
                                PayManager.getInstance().payFailed("wechat".equals(payType) ? 201221 : 201223, "未支付", isClickOk);
                            }
                        } else {
                            // The only branch that keeps polling: clearing the flag lets the next
                            // tick send another query.
                            isPolling = false;//继续轮询
                        }
                    } else {
                        stopPollingPayResult();
                        PayManager.getInstance().payFailed("wechat".equals(payType) ? 201221 : 201223, "未支付", isClickOk);
                    }
                }
            }

            @Override
            public void onFail(ResponseMod<OrderDetailEntity> datas) {
                stopPollingPayResult();
                PayManager.getInstance().payFailed("wechat".equals(payType) ? 201221 : 201223, datas.msg, isClickOk);
            }
        });
    }

    /**
     * Checks an OrderInfo taken from the given OrderAllInfo, signing the request with that
     * object's sdkuid and token rather than the current auth. It returns quietly when the info or
     * order number is missing. Only a paid order has an effect: it logs the start-game paid-level
     * and checkout events. Every other reply or failure is dropped or only logged.
     */
    public void confirmOrderStartGame(OrderAllInfo orderAllInfo) {
        if (orderAllInfo == null) {
            return;
        }
        com.taltator.common.model.bean.OrderInfo orderInfo = orderAllInfo.getOrderInfo();
        if (orderInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(orderInfo.getOrderNo())) {
            return;
        }
        SDKServiceApi sdkServiceApi = NetClientManager.getInstance().getSDKServiceApi();
        OrderDetailReq req = new OrderDetailReq();
        req.setOrderNo(orderInfo.getOrderNo());
        Call<BaseResposeEntity<OrderDetailEntity>> call = sdkServiceApi.getOrderDetail(NetClientManager.getInstance().getHeaderAuth(orderAllInfo.getSdkuid(), orderAllInfo.getToken(), GsonUtils.gsonToString(req)), req);
        call.enqueue(new Callback<BaseResposeEntity<OrderDetailEntity>>() {

            @Override
            public void onResponse(Call<BaseResposeEntity<OrderDetailEntity>> call, Response<BaseResposeEntity<OrderDetailEntity>> response) {
                try {
                    BaseResposeEntity body = response.body();
                    if (body == null) {
                        return;
                    }
                    if (response.code() == 200 && body.Code == 200) {
                        OrderDetailEntity orderDetailEntity = (OrderDetailEntity) body.Data;
                        OrderDetailEntity.Order order = orderDetailEntity.getOrder();
                        if (order.getPayState() == 1) {//支付成功
                            TraceManager.getInstance().eventUserPaidLevelStartGame(orderDetailEntity.getLevel(), orderAllInfo);//最少的事件统计
                            TraceManager.getInstance().eventUserPayCheckoutStartGame(orderAllInfo);//最少的事件统计
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResposeEntity<OrderDetailEntity>> call, Throwable t) {
                LogUtil.d("confirmOrder2Begin ： " + t.getMessage());
            }
        });
    }
}
