/*
 * Stand-in for Play Billing's product details (see BillingClient.java).
 */
package com.android.billingclient.api;

/**
 * Built from products.txt rows, not Play's JSON.
 */
public class SkuDetails {

    private final String sku;
    final String type;
    private final String price;

    SkuDetails(String sku, String type, String price) {
        this.sku = sku;
        this.type = type;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
