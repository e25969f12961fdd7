/*
 * Stand-in for Google Play Billing (com.android.billingclient, not served by Maven Central).
 * Written from this app's callers only; it has no network and sells nothing.
 * For tests only: new Purchase(productId, state), given to BillingClient.addTestPurchase.
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * Made only by a test (see BillingClient.addTestPurchase): one product id and a purchase state.
 */
public class Purchase {

    public interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String productId;
    private final int purchaseState;
    boolean acknowledged;

    /** For tests only. */
    public Purchase(String productId, int purchaseState) {
        this.productId = productId;
        this.purchaseState = purchaseState;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return "test:" + productId;
    }
}
