/* Stand-in for the billing client's SKU details listener (library not served here). */
package com.android.billingclient.api;

import java.util.List;

public interface l {
    void a(BillingResult billingResult, List<j> list);
}
