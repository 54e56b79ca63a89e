/*
 * Renders wait-zone rows from ItemWaitZone items. getView reuses or inflates
 * layout_adapter_waitzone and hides any android.R.id.checkbox in it. It writes the zone name into
 * both text1 and textViewZoneName. The count is written in one of three formats, depending on
 * whether it is a digit string.
 */
package com.teltatra.javataxi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.teltatra.javataxi.R;
import com.teltatra.javataxi.item.ItemWaitZone;
import com.teltatra.javataxi.util.UI;

public class AdapterWaitZone extends ArrayAdapter<ItemWaitZone> {

    private final LayoutInflater mInflater;

    public AdapterWaitZone(Context context) {
        // simple_list_item_single_choice is only the base-class default; the drawn row always
        // comes from layout_adapter_waitzone.
        super(context, android.R.layout.simple_list_item_single_choice);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View layout = convertView;
        if (layout == null) {
            layout = mInflater.inflate(R.layout.layout_adapter_waitzone, null);
        }

        // bindTypePaceArray is applied to the count, name and text1 views every time the row is
        // bound, including on recycled rows.
        UI.bindTypePaceArray(layout, R.id.textViewZoneCount, R.id.textViewZoneName);
        UI.bindTypePaceArray(layout, android.R.id.text1);

        final ItemWaitZone item = getItem(position);
        // The single-choice checkbox is hidden when the layout provides one, so rows show no
        // selection mark.
        CheckBox checkBox = (CheckBox) layout.findViewById(android.R.id.checkbox);
        if (checkBox != null){
            checkBox.setVisibility(View.GONE);
        }

        UI.bindText(layout, android.R.id.text1, item.getName());
        UI.bindText(layout, R.id.textViewZoneName, item.getName());

        // Empty and non-digit values such as a sign are shown bracketed, e.g. "-3" becomes "[-3]".
        if (!item.getCount().isEmpty() && TextUtils.isDigitsOnly(item.getCount())){
            // isDigitsOnly admits only characters 0-9, so the parsed count is never negative here;
            // isEmpty is checked first because an empty string would pass isDigitsOnly.
            int count = Integer.parseInt(item.getCount());
            // Only a count of 0 reaches this branch and prints as "0". A positive count is padded
            // to two digits, so "7" shows "07" while "15" and "123" show unchanged.
            if (0 >= count){
                UI.bindText(layout, R.id.textViewZoneCount, String.format("%d", count));
            }
            else{
                UI.bindText(layout, R.id.textViewZoneCount, String.format("%02d", count));
            }
        }
        else{
            UI.bindText(layout, R.id.textViewZoneCount, String.format("[%s]", item.getCount()));
        }

        return layout;
    }

}
