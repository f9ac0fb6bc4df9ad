/*
 * Groups the data returned for a new order: a snake-case block with a trade number, fee, game
 * money, notify URL and signature; an Order block with number, amount, state flags and pay type;
 * and four pay blocks. Only the first two blocks have setters. The pay blocks have getters only,
 * so nothing in this class fills them. The two QR blocks add nothing to Alipay and carry just its
 * PayParam string.
 */
package com.taltator.supersdk.model;

/**
 * Result of creating an order. It holds a Bilibili block with snake_case fields and an Order block
 * with capitalized ones. Either block is null until set. Of the pay blocks (Alipay, Wechat,
 * AlipayQRCode, WechatQRCode) only the one of the order's PayType comes filled.
 */
public class OrderCreateEntity
{
    private Bilibili Bilibili;
    private Order    Order;
    /**
     * These four fields have no setters and read null unless written directly, for example through
     * reflection.
     */
    private Alipay       Alipay;
    private Wechat       Wechat;
    private AlipayQRCode AlipayQRCode;
    private WechatQRCode WechatQRCode;

    public OrderCreateEntity.Alipay getAlipay()
    {
        return Alipay;
    }

    public OrderCreateEntity.Wechat getWechat()
    {
        return Wechat;
    }

    public OrderCreateEntity.AlipayQRCode getAlipayQRCode()
    {
        return AlipayQRCode;
    }

    public OrderCreateEntity.WechatQRCode getWechatQRCode()
    {
        return WechatQRCode;
    }

    public OrderCreateEntity.Bilibili getBilibili()
    {
        return Bilibili;
    }

    public void setBilibili(OrderCreateEntity.Bilibili bilibili)
    {
        Bilibili = bilibili;
    }

    public OrderCreateEntity.Order getOrder()
    {
        return Order;
    }

    public void setOrder(OrderCreateEntity.Order order)
    {
        Order = order;
    }

    public static class Bilibili {

        /**
         * game_money and total_fee are ints and read 0 until set, while the string fields read
         * null.
         */
        private int game_money;

        public int getGame_money() {
            return game_money;
        }

        public void setGame_money(int game_money) {
            this.game_money = game_money;
        }

        /**
         * These fields are declared after the game_money accessors but belong to the same block.
         */
        private String out_trade_no;
        private int total_fee;
        private String notify_url;
        private String order_sign;

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public void setOut_trade_no(String out_trade_no) {
            this.out_trade_no = out_trade_no;
        }

        public int getTotal_fee() {
            return total_fee;
        }

        public void setTotal_fee(int total_fee) {
            this.total_fee = total_fee;
        }

        public String getNotify_url() {
            return notify_url;
        }

        public void setNotify_url(String notify_url) {
            this.notify_url = notify_url;
        }

        public String getOrder_sign() {
            return order_sign;
        }

        public void setOrder_sign(String order_sign) {
            this.order_sign = order_sign;
        }
    }

    public static class Order
    {
        private String OrderNo;
        private int    Amount;
        /**
         * PayState, DeliveryState and FirstPurchase are plain ints with no meaning given to their
         * values here; all read 0 until set.
         */
        private int    PayState;
        private int    DeliveryState;
        private int    FirstPurchase;
        /**
         * PayType is a string here, while OrderDetailEntity.Order carries no pay type at all.
         */
        private String PayType;

        public String getPayType() {
            return PayType;
        }

        public void setPayType(String payType) {
            PayType = payType;
        }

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

    /**
     * The order string the Alipay app is started with.
     */
    public static class Alipay
    {
        /**
         * Only a getter exists, so this reads null unless the field is written directly.
         */
        private String PayParam;

        public String getPayParam()
        {
            return PayParam;
        }
    }

    /**
     * The page whose address the QR code shows.
     */
    public static class AlipayQRCode extends Alipay
    {
    }

    /**
     * Adds nothing to Alipay; it inherits PayParam and getPayParam.
     */
    public static class WechatQRCode extends Alipay
    {
    }

    /**
     * The fields of WeChat's PayReq, named as WeChat names them.
     */
    public static class Wechat
    {
        /**
         * All seven fields are strings, timestamp included, and have getters only, so each reads
         * null unless written directly.
         */
        private String appid;
        private String partnerid;
        private String prepayid;
        private String packageValue;
        private String noncestr;
        private String timestamp;
        private String sign;

        public String getAppid()
        {
            return appid;
        }

        public String getPartnerid()
        {
            return partnerid;
        }

        public String getPrepayid()
        {
            return prepayid;
        }

        public String getPackageValue()
        {
            return packageValue;
        }

        public String getNoncestr()
        {
            return noncestr;
        }

        public String getTimestamp()
        {
            return timestamp;
        }

        public String getSign()
        {
            return sign;
        }
    }
}
