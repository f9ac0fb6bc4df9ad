/*
 * Shows one product and four payment rows, and turns a tap on a row into a payment through the
 * shared PayManager singleton. initData reads the product from the arguments and copies it into
 * PayManager's PayInfo, while initView shows its price and name and wires the rows. A tap sets
 * PayManager's popPayment flag and calls pay(), which sets up the matching wallet helper, records
 * the pay type and asks PayManager to create an order. On success startPay hands the order's
 * payload to the in-app wallet call or to a QR screen; on failure the response code picks between
 * refreshing the product cache, a real-name check or a plain failure report. onDestroyView reports
 * a cancel only when popPayment is false, so that flag separates a started payment from a plain
 * close.
 */
package com.taltator.airisdk.core.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.airisdk.core.base.AbsFragment;
import com.taltator.airisdk.core.config.ChinaSdkConfig;
import com.taltator.airisdk.core.db.DbManager;
import com.taltator.airisdk.core.http.model.Identity;
import com.taltator.supersdk.model.OrderCreateEntity;
import com.taltator.airisdk.core.http.model.OrderProductsEntity;
import com.taltator.airisdk.core.http.model.RealNameEntity;
import com.taltator.airisdk.core.http.net.CallBack;
import com.taltator.airisdk.core.http.net.ResponseMod;
import com.taltator.airisdk.core.listener.ISDKCheckRealNameListener;
import com.taltator.airisdk.core.manager.PayManager;
import com.taltator.airisdk.core.manager.TraceManager;
import com.taltator.airisdk.core.manager.TaltaTorSDKManager;
import com.taltator.airisdk.core.realname.RNRule;
import com.taltator.airisdk.core.utils.DialogUtils;
import com.taltator.airisdk.core.utils.FUtils;
import com.taltator.airisdk.core.utils.TipUtils;
import com.taltator.alipay.AliPayHelp;
import com.taltator.alisdk.AliNetUtilsHelp;
import com.taltator.common.model.bean.PayInfo;
import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.utils.ButtonUtils;
import com.taltator.common.utils.CommonUtil;
import com.taltator.common.utils.LogUtil;
import com.taltator.common.utils.ResourceUtils;
import com.taltator.common.utils.ThreadUtils;
import com.taltator.core.R;
import com.taltator.wechat.WxPayHelp;

import java.util.concurrent.TimeUnit;

public class PayFragment extends AbsFragment implements View.OnClickListener {
 
    private TextView price;
    private TextView product_desc;
    private ImageView iv_close;
    /**
     * Product being bought: set from the arguments in initData, and replaced in cacheProductItems
     * once the refreshed catalog is searched by game product ID.
     */
    private OrderProductsEntity.ProductItems productItem;

    public PayFragment() {
    }
    //支付宝
    private ViewGroup alipay_layout;
    //微信支付
    private ViewGroup wechat_pay_layout;
    //支付宝扫码
    private ViewGroup alipay_qr_pay_layout;
    //微信扫码
    private ViewGroup wechat_qr_pay_layout;
    /**
     * Holds the PayInfo that PayManager returns; updatePayInfo writes the product fields into that
     * same object.
     */
    private PayInfo payInfo;
    @Override
    protected void closeFragment() {

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_pay;
    }

    @Override
    protected void initView(View view) {
        // Both flags are reset each time the view is built, so a true popPayment left from an
        // earlier screen cannot stop onDestroyView from reporting a cancel.
        PayManager.getInstance().setPopPayment(false);
        PayManager.getInstance().setPayCallBack(false);
        price = view.findViewById(R.id.price);
        iv_close = view.findViewById(R.id.iv_close);
        product_desc = view.findViewById(R.id.product_desc);
        alipay_layout = view.findViewById(R.id.alipay_layout);
        wechat_pay_layout = view.findViewById(R.id.wechat_pay_layout);
        alipay_qr_pay_layout = view.findViewById(R.id.alipay_qr_pay_layout);
        wechat_qr_pay_layout = view.findViewById(R.id.wechat_qr_pay_layout);

        iv_close.setOnClickListener(this);
        alipay_layout.setOnClickListener(this);
        wechat_pay_layout.setOnClickListener(this);
        alipay_qr_pay_layout.setOnClickListener(this);
        wechat_qr_pay_layout.setOnClickListener(this);


        // The text is filled only if productItem is already set when this runs; otherwise both
        // fields are blanked instead of keeping layout text.
        if(productItem!=null) {
            price.setText(CommonUtil.formatMoney(productItem.getPrice()));
            product_desc.setText(productItem.getName());
        } else{
            price.setText("");
            product_desc.setText("");
        }
    }

    @Override
    protected void initData() {
        PayManager.getInstance().init(mContext);
        Bundle bundle = getArguments();
        // The pay type is cleared first, so a type left from an earlier payment is not kept when
        // the arguments carry no product.
        PayManager.getInstance().setPayType("");
        if(bundle != null) {
            //商品信息
            OrderProductsEntity.ProductItems productItem1 = (OrderProductsEntity.ProductItems) bundle.getSerializable("ORDERID_PRODUCTS");
            this.productItem=productItem1;
            if (productItem1 != null) {
                // The product is stored both in PayManager and in this fragment.
                PayManager.getInstance().setProductItems(productItem1);
                updatePayInfo(productItem1);
            }
        }

    }
    /**
     * Copies the product into PayManager's PayInfo, doing nothing for a null product or a null
     * PayInfo; the price string is parsed as a whole number, so "600" becomes 600 while "6.00"
     * throws inside the try, leaving StoreProductID set but price, description, game product ID
     * and name unchanged.
     */
    public void updatePayInfo(OrderProductsEntity.ProductItems productItem){
        if(productItem==null){
            return;
        }
        try {
            payInfo = PayManager.getInstance().getPayInfo();
            if (payInfo != null) {
                payInfo.setStoreProductID(productItem.getStoreProductID());
                payInfo.setPrice(Integer.parseInt(productItem.getPrice()));
                payInfo.setProductDesc(productItem.getName());
                payInfo.setGameProductID(productItem.getGameProductID());
                payInfo.setName(productItem.getName());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clears the createSDKOrder and pay flags, then initializes only the helper whose pair of
     * types matches; any other type still creates an order, and startPay's default branch reports
     * it as a failure.
     */
    public void pay(String payType) {
        PayManager.getInstance().setCreateSDKOrder(false);
        PayManager.getInstance().setPay(false);
        if("wechat".equals(payType) || "wechat_qrcode".equals(payType)) {
            WxPayHelp.getInstance().init(getActivity());

        } else if("alipay".equals(payType) || "alipay_qrcode".equals(payType)) {
            AliPayHelp.getInstance().init(getActivity());
        }

        PayManager.getInstance().setPayType(payType);
        createOrder(payType);
    }
    private void createOrder(final String payType){
        // The progress view stays up until a failure callback or startPay dismisses it.
        tipUtil.showProcessView(mContext);
        AliNetUtilsHelp.getInstance().runAll(System.currentTimeMillis()+"");
        PayManager.getInstance().createOrder(payType, new CallBack<OrderCreateEntity>() {

            @Override
            public void onSuccess(ResponseMod<OrderCreateEntity> result) {
                OrderCreateEntity orderCreateEntity = result.data;
                startPay(orderCreateEntity,payType);
                // The intention event is sent on both success and failure, after startPay has
                // already routed the order.
                TraceManager.getInstance().eventUserPayIntention();
            }
            @Override
            public void onFail(final ResponseMod<OrderCreateEntity> result) {
                tipUtil.dismissProcessView(mContext);
                TraceManager.getInstance().eventUserPayIntention();
                // For 200404 the product list is refreshed in the background while the failure is
                // reported at once, so the refresh completes after payFailed has already run.
                if(result.code==200404){
                    cacheProductItems();
                    PayManager.getInstance().payFailed(result.code,result.msg, true);
                }else if (result.code == 110150 || result.code == 110120 || result.code == 110180) {
                    ISDKCheckRealNameListener<RealNameEntity> checkRealNameListener = new ISDKCheckRealNameListener<RealNameEntity>() {
                        @Override
                        public void onCheckSuccess(ResponseMod<RealNameEntity> mod) {
                            // On a passed check the identity is saved in ChinaSdkConfig and every
                            // fragment is closed; the payment is then reported as failed with
                            // 201110 and the order's original message, and for an underage
                            // identity RNRule starts its rule.
                            Identity identity = mod.data.getIdentity();
                            ChinaSdkConfig.getInstance().setIdCard(identity.getIDCard());
                            ChinaSdkConfig.getInstance().setRealName(identity.getRealName());
                            ChinaSdkConfig.getInstance().setIdCardType(identity.getType());
                            FUtils.getInstance().getFragmentUtils().closeAllFragment();
                            TipUtils.showToast(SDKActivityManager.getInstance().getForgroundActivity(),"认证成功");
                            PayManager.getInstance().payFailed(201110,result.msg, true);
                            if (identity.getUnderage()) {
                                RNRule.getInstance().startRule();
                            }
                        }

                        @Override
                        public void onCheckFailed(ResponseMod<RealNameEntity> mod) {
                           TipUtils.showTipsFailed(SDKActivityManager.getInstance().getForgroundActivity(),mod.code,mod.msg);
                        }
                    };

                    // The listener is registered before the screen is opened, so it is in place
                    // when the screen reports its result.
                    FragmentCommonUtils.getInstance().setCheckRealNameListener(checkRealNameListener);
                    // If the player closes the real-name screen instead, the pay screen closes
                    // with it and onDestroyView reports the cancel.
                    PayManager.getInstance().setPopPayment(false);

                    // The real-name screen is shown with a close button, no back button, and the
                    // error code plus the message PayManager looks up for that code.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isHaveBackBtn", false);
                    bundle.putBoolean("isHaveCloseBtn", true);
                    bundle.putInt("code",result.code);
                    bundle.putString("msg", TaltaTorSDKManager.getInstance().queryErrorMsg(SDKActivityManager.getInstance().getGameActivity(),result.code));
                    FragmentCommonUtils.getInstance().goRealNameAuthFragment(SDKActivityManager.getInstance().getGameActivity(),bundle);
                } else {
                    PayManager.getInstance().payFailed(result.code,result.msg, true);
                }
            }
        });
    }
    /**
     * Fetches the product list, replaces the stored products with it, then finds the entry whose
     * game product ID matches PayInfo and copies it into PayManager and PayInfo; a null PayInfo or
     * null data throws inside the try and is only printed.
     */
    public void cacheProductItems(){
        PayManager.getInstance().getOrderProducts(new CallBack<OrderProductsEntity>(){
            @Override
            public void onSuccess(ResponseMod<OrderProductsEntity> result) {
                try {
                    DbManager.getInstance().replaceSdkProductItems(SDKActivityManager.getInstance().getGameActivity(),result.data.getProduct());
                    productItem = PayManager.getInstance().getProductItemsForGameProductID(result.data.getProduct(), PayManager.getInstance().getPayInfo().getGameProductID());
                    if(productItem!=null){
                        PayManager.getInstance().setProductItems(productItem);
                        updatePayInfo(productItem);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onFail(ResponseMod<OrderProductsEntity> result) {
                // A failed refresh is only logged; productItem and PayInfo keep their old values.
                LogUtil.d("cacheProductItems:  "+result.msg);
            }
        });
    }

    /**
     * 调起支付
     */

    private void startPay(OrderCreateEntity orderCreateEntity, final String payType){
        OrderCreateEntity.Alipay alipayInfo = orderCreateEntity.getAlipay();
        OrderCreateEntity.Wechat wechatInfo = orderCreateEntity.getWechat();
        OrderCreateEntity.AlipayQRCode alipayQrCodeInfo = orderCreateEntity.getAlipayQRCode();
        OrderCreateEntity.WechatQRCode wechatpayQrCodeInfo = orderCreateEntity.getWechatQRCode();

        // QR types drop the progress view at once because a QR screen follows; wallet types keep
        // it for 1500 ms, then close all fragments, and show the completion dialog right away on
        // the game activity's UI thread.
        if ("alipay_qrcode".equals(payType) || "wechat_qrcode".equals(payType)) {
            tipUtil.dismissProcessView(SDKActivityManager.getInstance().getGameActivity());
        } else {
            ThreadUtils.getScheduledSingleThreadPool().schedule(new Runnable() {
                @Override
                public void run() {
                    tipUtil.dismissProcessView(SDKActivityManager.getInstance().getGameActivity());
                    //关闭pay界面
                    FUtils.getInstance().getFragmentUtils().closeAllFragment();
                }
            }, 1500, TimeUnit.MILLISECONDS);
            SDKActivityManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPayDialog();
                }
            });
        }
        // Each type pulls its own part of the order, and a missing part is reported as payFailed
        // with code -1 and a message naming that part.
        switch (payType) {
            case "alipay":
                if (alipayInfo != null) {
                    PayManager.getInstance().alipay(getActivity(),alipayInfo.getPayParam());
                } else {
                    PayManager.getInstance().payFailed(-1, "alipayInfo is null", true);
                }
                break;
            case "wechat":
                if (wechatInfo != null) {
                    PayManager.getInstance().wxpay(getActivity(),wechatInfo);
                } else {
                    PayManager.getInstance().payFailed(-1, "wechatInfo is null", true);
                }
                break;
            case "alipay_qrcode":
                if (alipayQrCodeInfo != null) {
                    PayManager.getInstance().goPayQrFragment(payType, alipayQrCodeInfo.getPayParam());
                } else {
                    PayManager.getInstance().payFailed(-1, "alipayQRCode is null", true);
                }
                break;
            case "wechat_qrcode":
                if (wechatpayQrCodeInfo != null) {
                    PayManager.getInstance().goPayQrFragment(payType, wechatpayQrCodeInfo.getPayParam());
                } else {
                    PayManager.getInstance().payFailed(-1, "wechatpayQRCode is null", true);
                }
                break;

            default:
                PayManager.getInstance().payFailed(-1, "未找到支付方式", true);
                break;
        }
    }
    /**
     * Asks the player to confirm leaving; the first listener reports code 201224 with false as the
     * last argument, while the second only dismisses, leaving the pay screen open.
     */
    public void close() {
        String tip = ResourceUtils.getString(SDKActivityManager.getInstance().getGameActivity(), R.string.pay_confirm_result);
        String cancel = ResourceUtils.getString(SDKActivityManager.getInstance().getGameActivity(), R.string.pay_confirm_cancel);
        String ok = ResourceUtils.getString(SDKActivityManager.getInstance().getGameActivity(), R.string.pay_confirm_ok);
        DialogUtils.showDialog(getActivity(), tip, cancel, ok, false,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PayManager.getInstance().payFailed(201224, "pay cancel", false);
                    }

                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }
    /**
     * Starts status polling from either button of the completion dialog: the first listener sets
     * clickOk false and the poll count to 8 before polling, while the second starts polling first
     * and only then sets clickOk true.
     */
    public void showPayDialog() {
        String tip = ResourceUtils.getString(SDKActivityManager.getInstance().getGameActivity(), R.string.confirm_pay_result);
        String cancel = ResourceUtils.getString(SDKActivityManager.getInstance().getGameActivity(), R.string.pay_confirm_cancel);
        String ok = ResourceUtils.getString(SDKActivityManager.getInstance().getGameActivity(), R.string.pay_complete);
        DialogUtils.showPayDialog(SDKActivityManager.getInstance().getGameActivity(), tip, cancel, ok, false,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PayManager.getInstance().setClickOk(false);
                        PayManager.getInstance().setCountPolling(8);
                        PayManager.getInstance().startPollPay();
                    }

                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PayManager.getInstance().startPollPay();
                        PayManager.getInstance().setClickOk(true);
                    }
                });
    }

    @Override
    public void onClick(View v) {

        // Each row is guarded by a fast double click check and sets popPayment to true before
        // pay(), so closing this screen after a payment starts does not also report a cancel.
        int i = v.getId();
        if (i == R.id.iv_close) {
            if (!ButtonUtils.isFastDoubleClick(iv_close))
                close();

        } else if (i == R.id.alipay_layout) {
            if (!ButtonUtils.isFastDoubleClick(alipay_layout)) {
                PayManager.getInstance().setPopPayment(true);
                pay("alipay");
            }

        } else if (i == R.id.wechat_pay_layout) {
            if (!ButtonUtils.isFastDoubleClick(wechat_pay_layout)) {
                PayManager.getInstance().setPopPayment(true);
                pay("wechat");
            }

        } else if (i == R.id.alipay_qr_pay_layout) {
            if (!ButtonUtils.isFastDoubleClick(alipay_qr_pay_layout)) {
                PayManager.getInstance().setPopPayment(true);
                pay("alipay_qrcode");
            }

        } else if (i == R.id.wechat_qr_pay_layout) {
            if (!ButtonUtils.isFastDoubleClick(wechat_qr_pay_layout)) {
                PayManager.getInstance().setPopPayment(true);
                pay("wechat_qrcode");
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A cancel is reported only if no payment row was tapped, or if the real-name path set the
        // flag back to false.
        if(!PayManager.getInstance().isPopPayment()){
            PayManager.getInstance().payFailed(-1,"pay cancel", true);

        }
    }

    /**
     * True between onResume and onStop; isRealVisible reads it.
     */
    private boolean mResume;

    @Override
    public void onResume() {
        super.onResume();
        mResume = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        mResume = false;
    }


    /**
     * Visible only when the fragment is both hinted visible to the user and currently resumed.
     */
    public boolean isRealVisible() {
        return getUserVisibleHint() && mResume;
    }
}
