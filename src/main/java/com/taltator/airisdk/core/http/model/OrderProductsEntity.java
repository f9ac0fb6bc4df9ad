/*
 * Holds a list of product records, each with an int ID and text game product id, game money, name,
 * price and store product id. Both the outer class and ProductItems implement Serializable, so the
 * whole list can pass through Java serialization.
 */
package com.taltator.airisdk.core.http.model;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderProductsEntity implements Serializable {

    /**
     * The declared ArrayList type is itself Serializable, unlike List. getProduct returns this
     * same list, so changes made through it change the entity, and the field is null until set.
     */
    private ArrayList<ProductItems> Product;

    public ArrayList<ProductItems> getProduct() {
        return Product;
    }

    public void setProduct(ArrayList<ProductItems> product) {
        this.Product = product;
    }

    public static class ProductItems implements Serializable {

        String GameProductID; //游戏内的产品id
        String GameMoney;
        int ID; //商品id
        String Name; //商品名称
        /**
         * Kept as text, so arithmetic or comparison on prices needs parsing first; for example
         * "6.00" and "6" are unequal as strings.
         */
        String Price; //商品标价
        String StoreProductID;

        public String getGameMoney() {
            return GameMoney;
        }

        public void setGameMoney(String gameMoney) {
            GameMoney = gameMoney;
        }

        public String getGameProductID() {
            return GameProductID;
        }

        public void setGameProductID(String gameProductID) {
            GameProductID = gameProductID;
        }

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getPrice() {
            return Price;
        }

        public void setPrice(String price) {
            Price = price;
        }

        public String getStoreProductID() {
            return StoreProductID;
        }

        public void setStoreProductID(String storeProductID) {
            StoreProductID = storeProductID;
        }
    }


}
