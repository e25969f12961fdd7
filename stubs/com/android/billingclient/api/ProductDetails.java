/*
 * Stand-in for Google Play Billing (com.android.billingclient, not served by Maven Central).
 * Written from this app's callers only; it has no network and sells nothing.
 */
package com.android.billingclient.api;

/**
 * The stand-in returns no product details; only a test makes one (see the test constructor).
 */
public class ProductDetails {
    private String productId;
    private OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;

    /** For tests only: a one-time product with this id and formatted price. */
    public ProductDetails(String productId, String formattedPrice) {
        this.productId = productId;
        this.oneTimePurchaseOfferDetails = new OneTimePurchaseOfferDetails();
        this.oneTimePurchaseOfferDetails.formattedPrice = formattedPrice;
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
