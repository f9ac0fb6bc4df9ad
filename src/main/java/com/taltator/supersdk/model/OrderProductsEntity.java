/*
 * Holds a list of ProductItems, each with an int ID plus string name, price, game product id, game
 * money and store product id. Both classes are Serializable, and neither checks its values.
 */
package com.taltator.supersdk.model;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderProductsEntity
        implements Serializable
{
    public static class ProductItems
            implements Serializable
    {
        int    ID;
        String Name;
        /**
         * Price and GameMoney are strings, so any arithmetic on them needs parsing first.
         */
        String Price;
        String GameProductID;
        String GameMoney;

        public String getGameMoney()
        {
            return GameMoney;
        }

        public void setGameMoney(String gameMoney)
        {
            GameMoney = gameMoney;
        }

        public String getGameProductID()
        {
            return GameProductID;
        }

        public void setGameProductID(String gameProductID)
        {
            GameProductID = gameProductID;
        }

        /**
         * StoreProductID is declared between methods but is a package-private field like the
         * others, with its own accessors.
         */
        String StoreProductID;

        public int getID()
        {
            return ID;
        }

        public void setID(int ID)
        {
            this.ID = ID;
        }

        public String getName()
        {
            return Name;
        }

        public void setName(String Name)
        {
            this.Name = Name;
        }

        public String getPrice()
        {
            return Price;
        }

        public void setPrice(String Price)
        {
            this.Price = Price;
        }

        public String getStoreProductID()
        {
            return StoreProductID;
        }

        public void setStoreProductID(String StoreProductID)
        {
            this.StoreProductID = StoreProductID;
        }
    }

    /**
     * Product is null until setProduct is called; getProduct returns the list itself, not a copy.
     */
    private ArrayList<ProductItems> Product;

    public ArrayList<ProductItems> getProduct()
    {
        return Product;
    }

    public void setProduct(ArrayList<ProductItems> Product)
    {
        this.Product = Product;
    }
}
