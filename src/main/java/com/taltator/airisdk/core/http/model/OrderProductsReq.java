/*
 * Wraps one text StoreType, reachable directly as a public field and also through its accessors.
 */
package com.taltator.airisdk.core.http.model;

public class OrderProductsReq {
    public String StoreType;
    
    public String getStoreType(){
        return this.StoreType;
    }

    public void setStoreType(String storeType){
        this.StoreType = storeType;
    }
}
