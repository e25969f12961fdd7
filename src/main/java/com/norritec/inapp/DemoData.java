package com.norritec.inapp;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.List;

/**
 * An in-app item in the purchase lists, and the static helpers that read and update such lists.
 */
public class DemoData {
    public IAPData iapData;
    public boolean enabled;

    /** Bit i is set when item i is purchased. */
    public static int getUnlockBits(ArrayList<DemoData> items) {
        int bits = 0;
        for (int i = 0; i < items.size(); i++) {
            IAPData d = items.get(i).iapData;
            if (d != null && d.purchased) bits |= 1 << i;
        }
        return bits;
    }

    /** 1 (PRO) when an item is purchased, else 0 (LITE). */
    public static int getLicenseState(ArrayList<DemoData> items) {
        return getUnlockBits(items) != 0 ? 1 : 0;
    }

    public static String getTitleSuffix(ArrayList<DemoData> items) {
        return getLicenseState(items) == 1 ? "PRO" : "LITE";
    }

    /** A PURCHASED purchase of an item's SKU marks that item purchased. */
    public static void updatePurchaseState(ArrayList<DemoData> items, List<Purchase> purchases) {
        for (Purchase p : purchases) {
            if (p.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
            for (DemoData item : items) {
                if (item.iapData != null && p.getProducts().contains(item.iapData.sku)) {
                    item.iapData.purchased = true;
                }
            }
        }
    }

    /** Copies each product's formatted price to the item of the same SKU. */
    public static void updateProductDetails(List<ProductDetails> details, ArrayList<DemoData> items) {
        for (ProductDetails pd : details) {
            ProductDetails.OneTimePurchaseOfferDetails offer = pd.getOneTimePurchaseOfferDetails();
            if (offer == null) continue;
            for (DemoData item : items) {
                if (item.iapData != null && item.iapData.sku.equals(pd.getProductId())) {
                    item.iapData.price = offer.getFormattedPrice();
                }
            }
        }
    }

    /** One in-app product per item SKU, for the product details query. */
    public static List<QueryProductDetailsParams.Product> getProductList(ArrayList<DemoData> items) {
        List<QueryProductDetailsParams.Product> list = new ArrayList<>();
        for (DemoData item : items) {
            list.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(item.iapData.sku)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        return list;
    }
}
