/*
 * Keeps OrderCmd entries in a plain ArrayAdapter, so each row uses simple_list_item_1 showing the
 * item's toString() text.
 */
package com.teltatra.javataxi.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.teltatra.javataxi.item.OrderCmd;

public class AdapterOrders extends ArrayAdapter<OrderCmd> {
    
    public AdapterOrders(Context context)
    {
        super(context , android.R.layout.simple_list_item_1);
    }
}
