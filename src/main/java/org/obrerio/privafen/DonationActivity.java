/*
 * Shows a list of donation items built from a billing query and marks which ones the billing
 * helper already lists as purchased. onCreate attaches an empty adapter to the RecyclerView and
 * gets the helper from the application. onStart and onResume then call querySkus, whose callback
 * builds DonationItem objects and hands the whole list to the adapter. The adapter and helper
 * fields are shared between the lifecycle methods and the callback, so querySkus relies on
 * onCreate having set them first.
 */
package org.obrerio.privafen;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.h;
import com.android.billingclient.api.j;
import com.android.billingclient.api.l;

import org.obrerio.privafen.billing.BillingHelper;
import org.obrerio.privafen.billing.SkuLists;

import java.util.ArrayList;
import java.util.List;

public class DonationActivity extends AppCompatActivity {
    private static final String TAG = DonationActivity.class.getSimpleName();

    private DonationAdapter adapter;
    private BillingHelper billingHelper;

    /**
     * Asks the helper for details of the given names and rebuilds the list in the callback. Only a
     * zero response code with a non-empty list replaces the adapter's items. A null or empty list
     * leaves the previous items on screen, and any other code is only logged.
     */
    private void querySkus(final String type, List<String> skuNames) {
        billingHelper.querySkuDetails(type, skuNames, new l() {
            @Override
            public void a(BillingResult billingResult, List<j> list) {
                Log.d(TAG, "in callback");
                List<DonationItem> donationItems = new ArrayList<>();
                if(billingResult.getResponseCode() == 0) {
                    if (list != null && list.size() > 0) {
                        for (j skuDetails : list) {
                            // An item counts as purchased when any entry from getPurchases gives
                            // an equal d() value; the loop does not stop at the first match, so
                            // duplicate matches change nothing.
                            boolean purchased = false;
                            List<h> purchases = billingHelper.getPurchases();
                            for(h purchase : purchases) {
                                if(skuDetails.d().equals(purchase.d())) {
                                    purchased = true;
                                }
                            }
                            donationItems.add(new DonationItem(skuDetails, purchased));
                        }
                        adapter.setItems(donationItems);
                        adapter.notifyItemsChanged();
                    }
                }
                else {
                    Log.d(TAG, "Unsuccessful query for type: "+type+". Error code: "+billingResult.getResponseCode());
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donation);
        RecyclerView recyclerView = findViewById(R.id.donate_list);

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter = new DonationAdapter(new ArrayList<DonationItem>(), R.layout.row_donation));
        billingHelper = ((PrivaFen)getApplication()).getBillingHelper(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only when the helper exists and its status is 0, and calls refresh before the
        // query.
        if(billingHelper!=null && billingHelper.getStatus() == 0) {
            billingHelper.refresh();
            querySkus("inapp", SkuLists.getSkus("inapp"));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Queries without the status check that onResume makes; since onResume follows onStart, a
        // normal start can run the query twice when the status is 0.
        querySkus("inapp", SkuLists.getSkus("inapp"));
    }
}
