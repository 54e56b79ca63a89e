/*
 * Feeds message rows to a RecyclerView from a list the adapter keeps and can append to through
 * addData. Each holder is built with the shared OnEventAdapterMsgListener, so click and long-click
 * events reach the owner. onBindViewHolder fills the type label, category and message text from
 * the item at that position. It also stores the item in the holder, which gives the holder the
 * item that row currently shows.
 */
package com.teltatra.javataxi.adapter;

import android.graphics.Color;
import android.log.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.teltatra.javataxi.R;
import com.teltatra.javataxi.item.http.ItemMsgData;
import com.teltatra.javataxi.item.http.ItemMsgView;

import java.util.List;

public class AdapterRecycleMsgList extends RecyclerView.Adapter<ItemMsgView> {

    private List<ItemMsgData> dataList;
    /**
     * Passed unchanged into every holder created in onCreateViewHolder; the adapter itself never
     * calls it.
     */
    private OnEventAdapterMsgListener onEventAdapterMsgListener;

    public AdapterRecycleMsgList(List<ItemMsgData> dataList, OnEventAdapterMsgListener onEventAdapterMsgListener) {
        this.dataList = dataList;
        this.onEventAdapterMsgListener = onEventAdapterMsgListener;
    }

    @Override
    public ItemMsgView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_layout_msg_list, parent, false);
        return new ItemMsgView(view, onEventAdapterMsgListener);
    }

    /**
     * Appends items in their given order and ignores a null or empty list. It does not notify the
     * RecyclerView itself, so the caller must do that for the new rows to be drawn.
     */
    public void addData(List<ItemMsgData> list){
        if(list != null && list.size() > 0){
            for(ItemMsgData data : list)
                dataList.add(data);
        }
    }

    /**
     * Delegates to the base class, so every row has the same view type and shares one holder
     * layout.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(ItemMsgView holder, int position) {
        final ItemMsgData data = dataList.get(position);

        Log.log(getClass(), "0x65 position " + position + "\t" + data.getMessage());

        // A row without a type hides the label a recycled holder may still show.
        if (data.getType() != null){
            holder.getType().setText(data.getType());
            holder.getType().setVisibility(View.VISIBLE);
        }
        else
            holder.getType().setVisibility(View.GONE);

        // With a null category, the question text is left as the holder last had it.
        if (data.getCategory() != null)
            holder.getQuestion().setText(data.getCategory());

        if (data.getMessage() != null) {
            holder.getAnswer().setText(data.getMessage());
            holder.getBackLayout().setBackgroundColor(Color.WHITE);
        }
        else{
            holder.getBackLayout().setBackgroundColor(Color.WHITE);
        }

        //홀더에 데이터 저장하기
        holder.setItemData(data);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Callback pair given to each ItemMsgView; each method receives the touched view and an
     * ItemMsgData.
     */
    public interface OnEventAdapterMsgListener{
        void OnEventAskClickItemListener(View v, ItemMsgData data);
        void OnEventAskLongClickItemListener(View view, ItemMsgData data);
    }

}
