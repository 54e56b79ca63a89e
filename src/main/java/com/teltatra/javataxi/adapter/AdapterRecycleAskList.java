/*
 * Supplies RecyclerView rows from a list of ItemASKData. Each row shows the item's detail contents
 * as its answer text and, under one condition, a question view. The adapter works on the caller's
 * list directly, and hands the same click listener to every ItemASKView holder it creates. Each
 * holder also receives the item it is currently bound to.
 */
package com.teltatra.javataxi.adapter;

import android.log.Log;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltatra.javataxi.R;
import com.teltatra.javataxi.item.http.ItemASKData;
import com.teltatra.javataxi.item.http.ItemASKView;

import java.util.List;

public class AdapterRecycleAskList extends RecyclerView.Adapter<ItemASKView> {

    /**
     * This is the same list object the constructor received, so both addData and the caller's own
     * changes affect what getItemCount reports.
     */
    List<ItemASKData> dataList;

    public AdapterRecycleAskList(List<ItemASKData> list, OnEventAdapterASKListener onEventAdapterASKListener) {

        this.dataList               = list;
        this.onEventAdapterASKListener = onEventAdapterASKListener;
    }

    @Override
    public ItemASKView onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_layout_ask_list_answer, viewGroup, false);
        return new ItemASKView(view, onEventAdapterASKListener);
    }

    /**
     * Appends in order, duplicates included; null or empty input changes nothing. No notify call
     * is made here, so the caller must notify the adapter for new rows to be drawn.
     */
    public void addData(List<ItemASKData> list) {
        if (list != null && list.size()>0) {
            for (ItemASKData data : list) {
                dataList.add(data);
            }
        }
    }

    @Override
    public void onBindViewHolder(ItemASKView holder, int position) {
        ItemASKData data = dataList.get(position);
        Log.log(getClass(), " position " + position + "\t" + data.getDetailcontents());

        TextView question = holder.getQuestion();

        if(question != null){
            // The question is shown only when the item has an answer flag and its category is
            // exactly "1"; category "2" or a null flag hides it. Setting both states keeps
            // recycled holders consistent.
            if(data.getAnswerflag() != null && TextUtils.equals(data.getCategory(), "1")){
                question.setVisibility(View.VISIBLE);
            } else {
                question.setVisibility(View.GONE);
            }
        }

        holder.getAnswer().setText(data.getDetailcontents());
        // Gives the holder the item now bound to it, replacing any item from a previous bind.
        holder.setItemASKData(data);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /////////////////////////////////////////////////////////////////////////////////////
    // ... Listener of Adapter Message Form Activity
    //---------------------------------------------------------------------------------
    OnEventAdapterASKListener onEventAdapterASKListener;


    ////////////////////////////////////////////////////////////////////////////////////
    // ... Listener of ViewHolder Back
    //--------------------------------------------------------------------------------

    public interface OnEventAdapterASKListener
    {
        /**
         * Implemented by the hosting screen; receives a view together with the ItemASKData it
         * belongs to.
         */
        public void OnEventAskClickItemListener(View view, ItemASKData itemASKData);
    }
}
