/*
 * Holds an order's detail as an Order block and a Level string, both public fields that also have
 * accessors. RLevelHelp reads getOrder().getPayState(), treats 1 as paid, and then passes the
 * Level field to TraceManager.
 */
package com.taltator.supersdk.model;

public class OrderDetailEntity
{
    /**
     * RLevelHelp dereferences this without a check on a successful query, so a reply must carry
     * it.
     */
    public Order Order;                     //订单
    public String Level;                 //充值档位

    public OrderDetailEntity.Order getOrder()
    {
        return Order;
    }

    public void setOrder(OrderDetailEntity.Order order)
    {
        Order = order;
    }

    public String getLevel()
    {
        return Level;
    }

    public void setLevel(String level)
    {
        Level = level;
    }

    public static class Order
    {
        /**
         * These fields are package-private and reachable outside the package only through the
         * accessors. The ints read 0 until set, so a missing pay state reads 0, not 1.
         */
        String OrderNo;
        int Amount;
        /**
         * StoreType exists only in this order block; OrderCreateEntity.Order has no StoreType.
         */
        String StoreType;
        int PayState;
        int DeliveryState;
        int FirstPurchase;

        public String getOrderNo()
        {
            return OrderNo;
        }

        public void setOrderNo(String OrderNo)
        {
            this.OrderNo = OrderNo;
        }

        public int getAmount()
        {
            return Amount;
        }

        public void setAmount(int Amount)
        {
            this.Amount = Amount;
        }

        public String getStoreType()
        {
            return StoreType;
        }

        public void setStoreType(String StoreType)
        {
            this.StoreType = StoreType;
        }

        public int getPayState()
        {
            return PayState;
        }

        public void setPayState(int PayState)
        {
            this.PayState = PayState;
        }

        public int getDeliveryState()
        {
            return DeliveryState;
        }

        public void setDeliveryState(int DeliveryState)
        {
            this.DeliveryState = DeliveryState;
        }

        public int getFirstPurchase()
        {
            return FirstPurchase;
        }

        public void setFirstPurchase(int FirstPurchase)
        {
            this.FirstPurchase = FirstPurchase;
        }
    }
}
