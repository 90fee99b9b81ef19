/*
 * Shows donation rows in a RecyclerView, one per DonationItem, each with a name text and a
 * purchased check box. The caller chooses the row layout, and it must contain sku_name and
 * sku_purchased. A new list takes effect through setItems followed by notifyItemsChanged.
 */
package org.obrerio.privafen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class DonationAdapter extends RecyclerView.Adapter<DonationAdapter.ViewHolder> {
    private List<DonationItem> items;
    private final int rowLayout;

    public DonationAdapter(List<DonationItem> items, int rowLayout) {
        this.items = items;
        this.rowLayout = rowLayout;
    }

    /**
     * Replaces the list without redrawing; call notifyItemsChanged afterwards so the rows are
     * rebound.
     */
    public void setItems(List<DonationItem> items) {
        this.items = items;
    }

    public void notifyItemsChanged() {
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without attaching it, because RecyclerView adds it to the parent
        // itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DonationItem item = items.get(position);
        holder.name.setText(item.getSkuDetails().d());
        holder.purchased.setChecked(item.isPurchased());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final CheckBox purchased;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.sku_name);
            purchased = view.findViewById(R.id.sku_purchased);
        }
    }
}
