package com.norritec.inapp;

/**
 * One in-app item: its store SKU, purchased flag and the store price.
 */
public class IAPData {
    public String sku;
    public boolean purchased;
    public String price = "";

    public IAPData(String title, String sku, String thanksMsg, boolean purchased) {
        this.sku = sku;
        this.purchased = purchased;
    }
}
