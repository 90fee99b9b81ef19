/*
 * Immutable holder: both values are set once in the constructor and only read afterwards, by
 * DonationAdapter when it binds a row.
 */
package org.obrerio.privafen;

import com.android.billingclient.api.j;

/** A row of the donations screen: a SKU and whether the user has bought it. */
public class DonationItem {
    private final j skuDetails;
    private final boolean purchased;

    public DonationItem(j skuDetails, boolean purchased) {
        this.skuDetails = skuDetails;
        this.purchased = purchased;
    }

    public j getSkuDetails() {
        return skuDetails;
    }

    public boolean isPurchased() {
        return purchased;
    }
}
