/*
 * Shows FAQ entries in a RecyclerView. Each row is inflated from adapter_layout_faq_list and
 * wrapped in an ItemFAQDataView holder. onBindViewHolder copies the title and detail text of the
 * item at that position from the list given to the constructor.
 */
package com.teltatra.javataxi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.teltatra.javataxi.R;
import com.teltatra.javataxi.item.http.ItemFAQData;
import com.teltatra.javataxi.item.http.ItemFAQDataView;

import java.util.List;

public class AdapterRecycleFAQList extends RecyclerView.Adapter<ItemFAQDataView> {
    /**
     * Holds the list passed in, not a copy, so changes the caller makes to it show up after the
     * RecyclerView is notified.
     */
    List<ItemFAQData> dataList;

    public AdapterRecycleFAQList(List<ItemFAQData> dataList) {
        this.dataList = dataList;
    }
    @Override
    public ItemFAQDataView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_layout_faq_list, parent, false);
        return new ItemFAQDataView(view);
    }

    @Override
    public void onBindViewHolder(ItemFAQDataView holder, int position) {
        // Position comes from the RecyclerView and stays below getItemCount, which is the current
        // size of dataList.
        final ItemFAQData data = dataList.get(position);
        holder.getTitle().setText(data.getTitle());
        holder.getDetailcontents().setText(data.getDetailcontents());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
