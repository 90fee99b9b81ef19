/* Stand-in for the billing client's purchase (library not served here): d() is the bought SKU. */
package com.android.billingclient.api;

public final class h {
    private final String sku;

    public h(String sku) {
        this.sku = sku;
    }

    public String d() {
        return sku;
    }
}
