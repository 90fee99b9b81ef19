/*
 * Robolectric tests of the donations screen against the billing client's static PURCHASES list and
 * RESPONSE_CODE, which the tests set before building DonationActivity. Every row must show its SKU
 * string as the name, in SkuLists order, and must be checked only for the purchased SKU.
 */
package org.obrerio.privafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.h;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import org.obrerio.privafen.billing.SkuLists;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DonationTest {
    private static final List<String> SKUS = SkuLists.getSkus("inapp");

    /**
     * Clears the static billing state so one test's purchase or failure code does not reach the
     * next.
     */
    @After
    public void resetBillingClient() {
        BillingClient.PURCHASES.clear();
        BillingClient.RESPONSE_CODE = 0;
    }

    private RecyclerView list(DonationActivity activity) {
        // Lets queued work run so the list is filled and laid out before any rows are read.
        ShadowLooper.idleMainLooper();
        return activity.findViewById(R.id.donate_list);
    }

    private void assertRows(RecyclerView list, String purchasedSku) {
        assertEquals(SKUS.size(), list.getAdapter().getItemCount());
        for (int i = 0; i < SKUS.size(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            assertEquals(SKUS.get(i), ((TextView) row.itemView.findViewById(R.id.sku_name)).getText().toString());
            assertEquals(SKUS.get(i).equals(purchasedSku), ((CheckBox) row.itemView.findViewById(R.id.sku_purchased)).isChecked());
        }
    }

    @Test
    public void listsEveryDonationSkuUnpurchased() {
        assertRows(list(Robolectric.buildActivity(DonationActivity.class).setup().get()), null);
    }

    @Test
    public void purchasedSkuIsMarked() {
        BillingClient.PURCHASES.add(new h(SKUS.get(1)));
        assertRows(list(Robolectric.buildActivity(DonationActivity.class).setup().get()), SKUS.get(1));
    }

    @Test
    public void failedQueryLeavesTheListAsItWas() {
        ActivityController<DonationActivity> controller = Robolectric.buildActivity(DonationActivity.class).setup();
        // A nonzero code makes the query on resume fail. The rows built at creation must stay as
        // they were: unpurchased and in order.
        BillingClient.RESPONSE_CODE = 3;
        controller.pause().resume();
        assertRows(list(controller.get()), null);
    }
}
