/*
 * Bundles a pending order's OrderInfo and PayInfo with the GameRole, the two numeric user ids and
 * the token it belongs to, all in one mutable bean that is read and written field by field.
 */
package com.taltator.airisdk.core.model;

import com.taltator.common.model.bean.OrderInfo;
import com.taltator.common.model.bean.PayInfo;

/**
 * The pending order kept across starts, with the user and role it was made for.
 */
public class OrderAllInfo {
    private OrderInfo orderInfo;
    /**
     * Unlike the other fields it has no setter in this class, so nothing here assigns it and a new
     * instance holds null.
     */
    private PayInfo payInfo;
    private GameRole gameRole;
    /**
     * Both ids are primitive longs and read 0 until their setters run.
     */
    private long sdkuid;
    private long yostarid;
    private String token;

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public GameRole getGameRole() {
        return gameRole;
    }

    public void setGameRole(GameRole gameRole) {
        this.gameRole = gameRole;
    }

    public long getSdkuid() {
        return sdkuid;
    }

    public void setSdkuid(long sdkuid) {
        this.sdkuid = sdkuid;
    }

    public long getYostarid() {
        return yostarid;
    }

    public void setYostarid(long yostarid) {
        this.yostarid = yostarid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
