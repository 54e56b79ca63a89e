/*
 * Renders ItemASK entries in a list, showing each item's contents in text1 plus an answerflag
 * marker. The marker is visible only when the item's answer flag is exactly the string "0"; any
 * other value, including null, hides it.
 */
package com.teltatra.javataxi.adapter;

import android.content.Context;
import android.log.Log;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.teltatra.javataxi.R;
import com.teltatra.javataxi.item.http.ItemASK;
import com.teltatra.javataxi.util.UI;

public class AdapterCusAsk extends ArrayAdapter<ItemASK> {

    private final LayoutInflater mInflater;

    public AdapterCusAsk(Context context)
    {
        super(context , android.R.layout.simple_list_item_1);

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;

        if(view == null)
        {
            view = mInflater.inflate(R.layout.layout_adapter_pop_backwhile_faq, null);
        }

        // The selector background is reapplied on every bind, for new and recycled rows alike.
        view.setBackgroundResource(R.drawable.bg_list_select_yellow_white);
        final ItemASK item = getItem(position);
        if(view != null)
        {

            UI.bindTypePaceArray(view, android.R.id.text1, R.id.answerflag);

            UI.bindText(view, android.R.id.text1, item.getContents());

            Log.log(getClass(), " item.getAnswerflag() "+ item.getAnswerflag());
            // Both branches set visibility, so a recycled row never keeps the marker from a
            // previous item. For example, "0" shows it, while "1" or null hides it.
            if(item.getAnswerflag() != null && TextUtils.equals(item.getAnswerflag(), "0")){
                UI.bindViewVisibility(view, R.id.answerflag, View.VISIBLE);
            } else {
                UI.bindViewVisibility(view, R.id.answerflag, View.GONE);
            }
        }

        return view;
    }
}
