/*
 * A mutable purchase bean filled field by field through setters; the game's fields and the store
 * product's fields are set separately, so any of them may still be null or 0 when read.
 */
package com.taltator.common.model.bean;

/**
 * The purchase the game asked for: its product, notify URL and extra data, and the product's store
 * data once the pay screen has found it.
 */
public class PayInfo {
    private String gameProductID;
    private String storeProductID;
    private String name;
    private String productDesc;
    /**
     * Stays 0 until setPrice runs, so a read cannot tell an unset price from a price of 0.
     */
    private int price;
    private String notifyUrl;
    /**
     * Held as an opaque string; nothing in this class parses it.
     */
    private String extraData;

    public String getGameProductID() {
        return gameProductID;
    }

    public void setGameProductID(String gameProductID) {
        this.gameProductID = gameProductID;
    }

    public void setStoreProductID(String storeProductID) {
        this.storeProductID = storeProductID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}
