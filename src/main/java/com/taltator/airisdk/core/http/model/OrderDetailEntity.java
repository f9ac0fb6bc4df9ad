/*
 * Holds one nested Order record plus a text Level. Order keeps its order number and pay type as
 * text and its amount and three state values as ints, all read and written through plain accessors
 * with no checks.
 */
package com.taltator.airisdk.core.http.model;

public class OrderDetailEntity {
    /**
     * Public as well as exposed by accessors, so callers can bypass getOrder and setOrder; the
     * fully qualified type names the nested Order class, not this field of the same name.
     */
    public com.taltator.airisdk.core.http.model.OrderDetailEntity.Order Order;
    public String Level;

    public com.taltator.airisdk.core.http.model.OrderDetailEntity.Order getOrder() {
        return Order;
    }

    public void setOrder(com.taltator.airisdk.core.http.model.OrderDetailEntity.Order order) {
        Order = order;
    }

    public String getLevel() {
        return Level;
    }

    public void setLevel(String level) {
        Level = level;
    }

    public static class Order{
        /**
         * These fields are package-private, so code outside this package reaches them only through
         * the accessors below. Every int field reads 0 until set, so an unset PayState,
         * DeliveryState or FirstPurchase cannot be told apart from a real 0.
         */
        String OrderNo;
        int Amount;
        String PayType;
        int PayState;
        int DeliveryState;
        int FirstPurchase;

        public String getOrderNo() {
            return OrderNo;
        }

        public void setOrderNo(String orderNo) {
            OrderNo = orderNo;
        }

        public int getAmount() {
            return Amount;
        }

        public void setAmount(int amount) {
            Amount = amount;
        }

        public String getPayType() {
            return PayType;
        }

        public void setPayType(String payType) {
            PayType = payType;
        }

        public int getPayState() {
            return PayState;
        }

        public void setPayState(int payState) {
            PayState = payState;
        }

        public int getDeliveryState() {
            return DeliveryState;
        }

        public void setDeliveryState(int deliveryState) {
            DeliveryState = deliveryState;
        }

        public int getFirstPurchase() {
            return FirstPurchase;
        }

        public void setFirstPurchase(int firstPurchase) {
            FirstPurchase = firstPurchase;
        }
    }


}
