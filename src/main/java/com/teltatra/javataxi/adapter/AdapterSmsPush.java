/*
 * Lists ItemFAQ contents through an ArrayAdapter. getView reuses or inflates
 * layout_adapter_pop_backwhite and writes the item's contents into android.R.id.text1, but only
 * when the row's root view is itself a TextView.
 */
package com.teltatra.javataxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teltatra.javataxi.R;
import com.teltatra.javataxi.item.http.ItemFAQ;
import com.teltatra.javataxi.util.UI;

public class AdapterSmsPush extends ArrayAdapter<ItemFAQ> {

    private final LayoutInflater mInflater;

    public AdapterSmsPush(Context context) {
        // The base layout argument is only the ArrayAdapter default; getView inflates its own
        // layout.
        super(context, android.R.layout.simple_list_item_1);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_adapter_pop_backwhite, null);
        }

        final ItemFAQ item = getItem(position);

        // When the root is not a TextView, the row is returned without any text bound.
        if (view != null && view instanceof TextView){
            UI.bindTypePaceArray(view, android.R.id.text1);
            UI.bindText(view, android.R.id.text1, item.getContents());
        }

        return view;
    }

}
