/*
 * Lists ItemCenter entries, one center name per row, as white text on a fixed dark background.
 */
package com.teltatra.javataxi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teltatra.javataxi.item.ItemCenter;
import com.teltatra.javataxi.util.UI;

public class AdapterCenter extends ArrayAdapter<ItemCenter> {

    private final LayoutInflater mInflater;

    public AdapterCenter(Context context)
    {
        super(context , android.R.layout.simple_list_item_1);
        
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;

        if(view == null)
        {
            // The platform simple_list_item_1 layout's root is a TextView with id text1, so rows
            // inflated here pass the instanceof check below.
            view = mInflater.inflate(android.R.layout.simple_list_item_1, null);
        }

        // A fixed opaque color given as ARGB hex, set on every call so recycled rows look the
        // same.
        view.setBackgroundColor(Color.parseColor("#FF3B352E"));

        final ItemCenter item = getItem(position);
        if(view != null && view instanceof TextView)
        {
            TextView textView = (TextView)view.findViewById(android.R.id.text1);

            textView.setTextColor(Color.WHITE);
            UI.bindTypePaceArray(view, android.R.id.text1);
            UI.bindText(view, android.R.id.text1, item.getCenterName());
        }

        return view;
    }
}
