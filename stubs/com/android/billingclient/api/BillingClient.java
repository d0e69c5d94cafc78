/*
 * Stand-in for Google Play Billing 3.x (a store service, not rebuilt here): a local store that
 * sells the products listed in products.txt beside this file. It owns no purchase until a test's
 * own call makes one: buy, or completeFlow for the purchase flow that is open. A flow that
 * nothing completes ends cancelled on the main looper's next turn.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Answers arrive synchronously on the caller's thread, while Play Billing delivers
 * startConnection, querySkuDetailsAsync and acknowledgePurchase results asynchronously.
 */
public class BillingClient {

    /**
     * Only SUBS is defined here, while Play Billing also has INAPP.
     */
    public static final class SkuType {
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    private static final List<Purchase> PURCHASES = new ArrayList<>();
    private static BillingClient flowClient;
    private static SkuDetails flowProduct;

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds even without a listener or a call to enablePendingPurchases, both of which Play
         * Billing's build requires.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : PURCHASES)
            if (purchase.type.equals(skuType))
                owned.add(purchase);
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), owned);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails product : products())
            if (product.type.equals(params.type) && params.skus.contains(product.getSku()))
                found.add(product);
        listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
    }

    /**
     * No purchase screen opens here, unlike Play Billing.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        flowClient = this;
        flowProduct = params.skuDetails;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (flowClient != this)
                return;
            flowClient = null;
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        for (Purchase purchase : PURCHASES)
            if (purchase.getPurchaseToken().equals(params.purchaseToken))
                purchase.acknowledged = true;
        listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
    }

    /**
     * A test's call: the user owns sku, bought elsewhere and not yet acknowledged.
     */
    public static Purchase buy(String sku) {
        for (SkuDetails product : products()) {
            if (product.getSku().equals(sku)) {
                Purchase purchase = new Purchase(sku, product.type, "token-" + sku + "-" + PURCHASES.size());
                PURCHASES.add(purchase);
                return purchase;
            }
        }
        throw new IllegalArgumentException("No such product: " + sku);
    }

    /**
     * A test's call: the user pays in the open purchase flow, whose listener hears of it.
     */
    public static Purchase completeFlow() {
        BillingClient client = flowClient;
        if (client == null)
            throw new IllegalStateException("No purchase flow is open");
        flowClient = null;
        Purchase purchase = buy(flowProduct.getSku());
        client.listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
        return purchase;
    }

    /**
     * A test's call: the store forgets every purchase and open flow.
     */
    public static void reset() {
        PURCHASES.clear();
        flowClient = null;
    }

    private static List<SkuDetails> products() {
        List<SkuDetails> products = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                BillingClient.class.getResourceAsStream("products.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] columns = line.split("\t");
                if (columns.length == 3)
                    products.add(new SkuDetails(columns[0], columns[1], columns[2]));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return products;
    }
}
