/*
 * Plain data holder for one order's number, amount, payment type, payment state, delivery state
 * and first-purchase flag, all kept as strings. The getters and setters do no checking, so any
 * string or null passes through unchanged, and toString prints every field.
 */
package com.taltator.common.model.bean;

/**
 * 订单信息
 */
public class OrderInfo {
    //订单号
    private String OrderNo;
    //金额
    private String Amount = "0";
    //支付类型
    private String PayType;
    //支付状态
    private String PayState;
    //充值状态
    private String DeliveryState;
    //是否首冲
    private String FirstPurchase;


    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    /**
     * Returns "0" when setAmount was never called, because the field starts at that value; every
     * other getter returns null in that case.
     */
    public String getAmount() {
        return Amount;
    }

    /**
     * The amount is stored exactly as given, with no parsing, so a non-numeric string or null is
     * accepted.
     */
    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getPayType() {
        return PayType;
    }

    public void setPayType(String payType) {
        PayType = payType;
    }

    public String getPayState() {
        return PayState;
    }

    public void setPayState(String payState) {
        PayState = payState;
    }

    public String getDeliveryState() {
        return DeliveryState;
    }

    public void setDeliveryState(String deliveryState) {
        DeliveryState = deliveryState;
    }

    public String getFirstPurchase() {
        return FirstPurchase;
    }

    public void setFirstPurchase(String firstPurchase) {
        FirstPurchase = firstPurchase;
    }

    /**
     * Lists all six fields in declaration order, and unset ones print as null.
     */
    @Override
    public String toString() {
        return "OrderInfo{" +
                "OrderNo='" + OrderNo + '\'' +
                ", Amount='" + Amount + '\'' +
                ", PayType='" + PayType + '\'' +
                ", PayState='" + PayState + '\'' +
                ", DeliveryState='" + DeliveryState + '\'' +
                ", FirstPurchase='" + FirstPurchase + '\'' +
                '}';
    }
}
