/*
 * Wraps a single text OrderNo, null until setOrderNo is called.
 */
package com.taltator.airisdk.core.http.model;

public class OrderDetailReq {
    String OrderNo;

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }
}
