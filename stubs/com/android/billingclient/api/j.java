/* Stand-in for the billing client's SKU details (library not served here): d() is the SKU. */
package com.android.billingclient.api;

public final class j {
    private final String sku;

    public j(String sku) {
        this.sku = sku;
    }

    public String d() {
        return sku;
    }
}
