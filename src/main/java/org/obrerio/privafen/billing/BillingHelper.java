/*
 * All the work starts in the constructor: it connects, records the response code once and loads
 * the in-app purchases. Later refresh calls reload the purchases but never update the status. SKU
 * detail queries pass straight through to the client, and their results go to the listener rather
 * than the caller.
 */
package org.obrerio.privafen.billing;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.h;
import com.android.billingclient.api.l;

import java.util.List;

/** Connects to the billing client and keeps the user's in-app purchases. */
public class BillingHelper {
    private final BillingClient client;
    private final int status;
    private List<h> purchases;

    public BillingHelper(Context context) {
        client = new BillingClient(context);
        status = client.startConnection().getResponseCode();
        refresh();
    }

    /** 0 once the billing client is connected. */
    public int getStatus() {
        return status;
    }

    public void refresh() {
        purchases = client.queryPurchases("inapp");
    }

    public List<h> getPurchases() {
        return purchases;
    }

    public void querySkuDetails(String type, List<String> skus, l listener) {
        client.querySkuDetails(type, skus, listener);
    }
}
