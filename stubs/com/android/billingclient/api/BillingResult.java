/*
 * Stand-in for Google Play Billing (com.android.billingclient, not served by Maven Central).
 * Written from this app's callers only; it has no network and sells nothing.
 */
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
