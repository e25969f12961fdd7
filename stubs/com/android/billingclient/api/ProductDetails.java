/*
 * Stand-in for Google Play Billing (com.android.billingclient, not served by Maven Central).
 * Written from this app's callers only; it has no network and sells nothing.
 */
package com.android.billingclient.api;

/**
 * The stand-in returns no product details, so no instance is ever made.
 */
public class ProductDetails {
    private String productId;
    private OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;

    private ProductDetails() {
    }

    public String getProductId() {
        return productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    public static class OneTimePurchaseOfferDetails {
        private String formattedPrice;

        private OneTimePurchaseOfferDetails() {
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }
}
