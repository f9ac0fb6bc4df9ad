/*
 * Holds one OrderNo string in a package-private field with public accessors.
 */
package com.taltator.supersdk.model;

public class OrderDetailReq
{
    String OrderNo;

    public String getOrderNo()
    {
        return OrderNo;
    }

    public void setOrderNo(String orderNo)
    {
        OrderNo = orderNo;
    }
}
