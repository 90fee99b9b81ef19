/*
 * Stand-in for the billing client library, which no registry here serves. It answers unpaid:
 * every queried SKU comes back under its own id, and there are no purchases unless a test adds
 * one to PURCHASES (or sets RESPONSE_CODE to make the SKU query fail).
 */
package com.android.billingclient.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class BillingClient {
    public static final List<h> PURCHASES = new ArrayList<>();
    public static int RESPONSE_CODE = 0;

    public BillingClient(Context context) {
    }

    /**
     * Unlike the library, whose startConnection reports through a listener, this stub connects at
     * once with code 0.
     */
    public BillingResult startConnection() {
        return new BillingResult(0);
    }

    public List<h> queryPurchases(String type) {
        return new ArrayList<>(PURCHASES);
    }

    public void querySkuDetails(String type, List<String> skus, l listener) {
        List<j> details = new ArrayList<>();
        for (String sku : skus) {
            details.add(new j(sku));
        }
        listener.a(new BillingResult(RESPONSE_CODE), RESPONSE_CODE == 0 ? details : null);
    }
}
