/*
 * Holds four values for one order, text PayType, ExtraData and NotifyURL plus an int ProductId,
 * each behind a plain getter and setter.
 */
package com.taltator.airisdk.core.http.model;

public class OrderCreateReq {
    private String PayType;
    /**
     * An int, like ProductItems.ID in OrderProductsEntity; never set, it reads 0 rather than null.
     */
    private int ProductId;
    private String ExtraData;
    private String NotifyURL;
    
    public String getPayType() {
        return PayType;
    }

    public void setPayType(String payType) {
        PayType = payType;
    }

    public int getProductId() {
        return ProductId;
    }

    public void setProductId(int productId) {
        ProductId = productId;
    }

    public String getExtraData() {
        return ExtraData;
    }

    public void setExtraData(String extraData) {
        ExtraData = extraData;
    }

    public String getNotifyURL() {
        return NotifyURL;
    }

    public void setNotifyURL(String notifyURL) {
        NotifyURL = notifyURL;
    }
}
