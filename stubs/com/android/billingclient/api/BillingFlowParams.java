/*
 * Stand-in for Google Play Billing (com.android.billingclient, not served by Maven Central).
 * Written from this app's callers only; it has no network and sells nothing.
 */
package com.android.billingclient.api;

import java.util.List;

/** The stand-in's purchase flow ends without a purchase, so the chosen products are not kept. */
public class BillingFlowParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }

    public static class ProductDetailsParams {

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            public Builder setProductDetails(ProductDetails productDetails) {
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams();
            }
        }
    }
}
