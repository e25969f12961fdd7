package com.norritec.inapp;

/**
 * One in-app item: its title, store SKU, thank-you text, purchased flag and the store price.
 */
public class IAPData {
    public String title;
    public String sku;
    public String thanksMsg;
    public boolean purchased;
    public String price = "";

    public IAPData(String title, String sku, String thanksMsg, boolean purchased) {
        this.title = title;
        this.sku = sku;
        this.thanksMsg = thanksMsg;
        this.purchased = purchased;
    }
}
