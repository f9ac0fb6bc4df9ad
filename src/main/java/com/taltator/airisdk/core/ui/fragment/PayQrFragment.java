/*
 * Shows a payment QR code built from the "pay_qr_param" argument and polls the server for the
 * current order's payment state until it is paid or the screen goes away. initData reads the
 * arguments and the order and product held by PayManager, and initView fills the price texts,
 * spins a loading image and renders the code; in initView, polling starts only after the code
 * renders. The timer's ticks and the confirmOrder callbacks share the isPolling flag, so at most
 * one confirm request is outstanding at a time. On payment the layout switches to a success panel,
 * and onDestroyView reports success or cancellation to PayManager if it has no result yet.
 */
package com.taltator.airisdk.core.ui.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.airisdk.core.base.AbsFragment;
import com.taltator.airisdk.core.config.ChinaSdkConfig;
import com.taltator.airisdk.core.http.model.OrderDetailEntity;
import com.taltator.airisdk.core.http.model.OrderProductsEntity;
import com.taltator.airisdk.core.http.net.CallBack;
import com.taltator.airisdk.core.http.net.ResponseMod;
import com.taltator.airisdk.core.manager.PayManager;
import com.taltator.airisdk.core.manager.TraceManager;
import com.taltator.airisdk.core.utils.DialogUtils;
import com.taltator.common.model.bean.OrderInfo;
import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.utils.ButtonUtils;
import com.taltator.common.utils.CommonUtil;
import com.taltator.common.utils.LogUtil;
import com.taltator.common.utils.ResourceUtils;
import com.taltator.core.R;
import com.taltator.zxing.ZxingHelp;

public class PayQrFragment extends AbsFragment implements View.OnClickListener {
    private ImageView iv_close;
    private Button back_game_btn;
    private String pay_qr_param;
    private String pay_type;
    private ImageView pay_qr_iv;
    private TextView price;

    private OrderInfo orderInfo;//支付订单

    private OrderProductsEntity.ProductItems productItem; //支付商品

    private ViewGroup price_desc_layout;
    private ViewGroup pay_success_layout;
    private TextView product_desc;
    /**
     * Set once the server reports state 1; onDestroyView reads it to choose between reporting
     * success and cancellation.
     */
    private boolean isPaySuccess;
    private ImageView qr_loding_iv;

    private TextView qr_code_tv;

    /**
     * True while a confirm request is outstanding. It is cleared on a failed response, an
     * unreadable response or state 0, so the next tick retries; any other state leaves it set and
     * later ticks send nothing.
     */
    private boolean isPolling = false;

    /**
     * 72 hours (72*60*60*1000 = 259,200,000 ms) of one-second ticks. A tick only sends a request
     * when none is pending, so a slow response skips ticks instead of stacking requests.
     * stopPollingPayResult nulls this field, so polling cannot restart in the same fragment
     * instance.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(72 * 60 * 60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            LogUtil.d ("==============" + pay_type + " startPollingPayResult======="  + isPolling);

            if (!isPolling) {
                isPolling = true;
                confirmOrder();
            }
        }

        @Override
        public void onFinish() {
            LogUtil.d ("==============" +pay_type +" startPollingPayResult  onFinish =======" );
        }
    };



    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_pay_qr;
    }

    @Override
    protected void closeFragment() {

    }

    @Override
    protected void initView(View view) {
        iv_close = view.findViewById(R.id.iv_close);
        back_game_btn = view.findViewById(R.id.back_game_btn);
        iv_close.setOnClickListener(this);
        back_game_btn.setOnClickListener(this);

        product_desc = view.findViewById(R.id.product_desc);
        price_desc_layout = view.findViewById(R.id.price_desc_layout);
        pay_success_layout = view.findViewById(R.id.pay_success_layout);
        qr_code_tv = view.findViewById(R.id.qr_code_tv);

        price_desc_layout.setOnClickListener(this);
        pay_success_layout.setOnClickListener(this);


        price = view.findViewById(R.id.price);

        pay_qr_iv = view.findViewById(R.id.pay_qr_iv);
        qr_loding_iv = view.findViewById(R.id.qr_loding);

        // Instruction text depends on pay_type; any other value keeps the layout's own text.
        if (TextUtils.equals(pay_type, "alipay_qrcode")){
            qr_code_tv.setText (R.string.alipay_qr_desc);
        } else if (TextUtils.equals(pay_type, "wechat_qrcode")){
            qr_code_tv.setText (R.string.wechat_qr_desc);
        }

        // productItem comes from PayManager in initData; without it both labels are cleared.
        if (productItem != null) {
            price.setText (CommonUtil.formatMoney (productItem.getPrice()));
            product_desc.setText (productItem.getName());
        } else {
            price.setText ("");
            product_desc.setText ("");
        }


        // The spinner runs until the code is shown; both failure branches below stop it through
        // stopAnim, which also swaps in the failure drawable.
        startAnim();

        // pay_qr_param defaults to "" when the key or the arguments are missing, which lands in
        // the failure branch.
        if (!TextUtils.isEmpty (pay_qr_param)) {
            Bitmap qrCode = ZxingHelp.getInstance().createQrCodeNoMargin (pay_qr_param);
            if (qrCode != null) {
                showQrCode (qrCode);
            } else {
                stopAnim();
                // 生成二维码失败,提示失败
                qr_code_tv.setText (ResourceUtils.getString(getActivity(),R.string.qr_code_failed));
                LogUtil.d ("生成二维码失败");
            }
        } else {
            stopAnim();
            qr_code_tv.setText (ResourceUtils.getString(getActivity(),R.string.qr_code_failed));
            LogUtil.d ("pay_qr_param is null");
        }

    }

    // 展示qr code
    public void showQrCode(Bitmap qrcode) {

        // stopAnim also sets the failure background, but the loader is hidden right after, so only
        // the QR image is visible.
        stopAnim();
        qr_loding_iv.setVisibility(View.GONE);

        pay_qr_iv.setImageBitmap (qrcode);

        startPollingPayResult();
    }

    private RotateAnimation rotateAnimation;
    private void startAnim() {
        //设置动画重复次数
        //设置动画时长
        rotateAnimation=new RotateAnimation(0,360, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnimation.setDuration(1000);

        qr_loding_iv.startAnimation(rotateAnimation);

    }

    private void stopAnim() {
        //清除动画效果
        if (qr_loding_iv != null) {
            qr_loding_iv.clearAnimation();
            qr_loding_iv.setBackground (ResourceUtils.getDrawable(getActivity(),R.drawable.qr_loding_failed));
        }
    }


    @Override
    protected void initData() {
        // Fills the fields that initView reads: pay type, QR content, order and product.
        Bundle  arguments = getArguments();

        if (arguments != null) {
            pay_qr_param = arguments.getString("pay_qr_param","");
            pay_type = arguments.getString("pay_type","");
        }

        orderInfo = PayManager.getInstance().getOrderInfo();
        productItem = PayManager.getInstance().getProductItems();
    }
    /**
     * Confirming stops polling and reports a cancel with code 201223 and flag false; the other
     * button only dismisses the dialog and polling goes on.
     */
    private void close() {
        String title = ResourceUtils.getString(SDKActivityManager.getInstance().getGameActivity(), R.string.pay_cancel_desc);
        String cancel = ResourceUtils.getString(SDKActivityManager.getInstance().getGameActivity(), R.string.cancel_btn);
        String ok = ResourceUtils.getString(SDKActivityManager.getInstance().getGameActivity(), R.string.ok_btn);

        DialogUtils.showDialog(getActivity(), title, ok, cancel, false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // Polling stops before the cancel is reported, so a later confirm response cannot
                // show the success panel after the cancel.
                stopPollingPayResult();
                PayManager.getInstance().payFailed(201223, "pay cancel", false);

            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }


    public void startPollingPayResult() {
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    /**
     * Without an order no request is sent and isPolling stays true, so later ticks send nothing
     * either.
     */
    private void confirmOrder() {
        if(orderInfo==null){
            return;
        }
        String orderNo= orderInfo.getOrderNo();
        PayManager.getInstance().confirmOrderNoErrorCode(orderNo, new CallBack<OrderDetailEntity>() {
            @Override
            public void onSuccess(ResponseMod<OrderDetailEntity> responseMod) {
                OrderDetailEntity data;
                OrderDetailEntity.Order order;
                // A missing data or order throws here; clearing isPolling lets the next tick
                // retry.
                try{
                    data = responseMod.data;
                    order = data.getOrder();
                }catch (Exception e){
                    e.printStackTrace();
                    isPolling = false;
                    return;
                }

                // State 1 (paid) stops the timer, sends the two trace events with the returned
                // level and shows the success panel; state 0 (paying) frees the flag for the next
                // tick.
                if (order.getPayState() == 1){//支付成功
                    stopPollingPayResult();
                    TraceManager.getInstance().eventUserPaidLevel(data.getLevel());

                    TraceManager.getInstance().eventUserPayCheckout ();
                    showPaySuccess ();
                } else if (order.getPayState() == 0){ //支付中
                    isPolling = false;
                }

            }

            @Override
            public void onFail(ResponseMod<OrderDetailEntity> responseMod) {
                LogUtil.d ("confirmOrder : code : " + responseMod.code + " msg: " + responseMod.msg );
                isPolling = false;
            }

        });

    }


    // 支付成功  显示成功界面
    private void showPaySuccess() {

        isPaySuccess = true;

        // The paid order is no longer the current SDK order.
        ChinaSdkConfig.setCurSDKOrder (null);

        // View changes are posted to the foreground activity's UI thread; the null checks skip
        // them if the views were never bound.
        SDKActivityManager.getInstance().getForgroundActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.closeDialog ();
                if (price_desc_layout != null && iv_close != null && pay_success_layout != null) {
                    price_desc_layout.setVisibility (View.GONE);
                    iv_close.setVisibility (View.INVISIBLE);
                    pay_success_layout.setVisibility (View.VISIBLE);
                }
            }
        });


    }


    @Override
    public void onClick(View v) {
        int id=v.getId ();
        if (id==R.id.iv_close) {
            if (ButtonUtils.isFastDoubleClick(iv_close)) {
                return;
            }

            close();

        } else if (id == R.id.back_game_btn) {
            if (ButtonUtils.isFastDoubleClick(back_game_btn)) {
                return;
            }
            // Leaving from the success panel closes the fragment and then reports the QR payment
            // as successful.
            finish();
            PayManager.getInstance().paySuccessForQR();

        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        stopPollingPayResult();

        // Reports only when PayManager says no result was delivered: success if state 1 was seen,
        // otherwise a cancel with code 201223 and flag true, where close() passes false.
        if (!PayManager.getInstance().isPayCallBack()) { // 支付回调结果没有返回
            if (isPaySuccess) {
                PayManager.getInstance().paySuccessForQR();
            } else {
                PayManager.getInstance().payFailed(201223, "pay cancel", true);
            }
        }

    }

    /**
     * Cancels and drops the timer; the null check makes later calls, for example close() followed
     * by onDestroyView, do nothing more than clear the flag.
     */
    public void stopPollingPayResult(){
        isPolling = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
