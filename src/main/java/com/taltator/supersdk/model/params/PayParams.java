/*
 * Plain holder for a pay request built by the game through its setters. Unset fields stay null,
 * and toString prints them as the text null next to the others for logs.
 */
package com.taltator.supersdk.model.params;

/**
 * The game's pay request: product, notify URL and extra data.
 */
public class PayParams {
    private String productId;
    private String payNotifyUrl;
    /**
     * Carried as opaque text; this class neither checks nor parses it.
     */
    private String extraData;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    @Override
    public String toString() {
        return "PayParams{productId='" + productId + "', payNotifyUrl='" + payNotifyUrl + "', extraData='" + extraData + "'}";
    }
}
