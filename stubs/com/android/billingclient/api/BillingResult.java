/* Stand-in for the billing client's result (library not served here): its response code, 0 for OK. */
package com.android.billingclient.api;

/**
 * Lacks the library's debug message.
 */
public final class BillingResult {
    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
