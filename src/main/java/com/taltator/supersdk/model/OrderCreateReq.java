/*
 * Holds four values: the PayType, ExtraData and NotifyURL strings and an int ProductId, which
 * reads 0 until set.
 */
package com.taltator.supersdk.model;

public class OrderCreateReq
{
    private String PayType;
    private int    ProductId;
    private String ExtraData;

    public String getPayType()
    {
        return PayType;
    }

    public void setPayType(String payType)
    {
        PayType = payType;
    }

    public int getProductId()
    {
        return ProductId;
    }

    public void setProductId(int productId)
    {
        ProductId = productId;
    }

    public String getExtraData()
    {
        return ExtraData;
    }

    public void setExtraData(String extraData)
    {
        ExtraData = extraData;
    }

    public String getNotifyURL()
    {
        return NotifyURL;
    }

    public void setNotifyURL(String notifyURL)
    {
        NotifyURL = notifyURL;
    }

    /**
     * NotifyURL is declared after its accessors; field order has no effect on them.
     */
    private String NotifyURL;
}
