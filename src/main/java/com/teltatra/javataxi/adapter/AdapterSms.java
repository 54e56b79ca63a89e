/*
 * Builds the rows of a chat-style SMS list backed by ArrayAdapter. getView reuses the recycled row
 * or inflates layout_adapter_sms. It hides both the passenger and the driver text views, then
 * shows only one, chosen by the item's 사용자구분 value. That view gets the message body and an h:m:s
 * time line.
 */
package com.teltatra.javataxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.teltatra.javataxi.R;
import com.teltatra.javataxi.item.http.ItemSmsPush;
import com.teltatra.javataxi.util.UI;

import org.apache.commons.lang3.StringUtils;

import util.Logging;

public class AdapterSms extends ArrayAdapter<ItemSmsPush> {

    private final LayoutInflater mInflater;

    public AdapterSms(Context context) {
        // The simple_list_item_1 layout given to the base class is not used for drawing, because
        // getView always inflates its own layout.
        super(context, android.R.layout.simple_list_item_1);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as a ViewGroup, and only a missing one is inflated, with no
        // parent attached.
        ViewGroup layout = (ViewGroup) convertView;
        if (layout == null) {
            layout = (ViewGroup) mInflater.inflate(R.layout.layout_adapter_sms, null);
        }

        final ItemSmsPush item = getItem(position);

        // The time joins 시, 분 and 초 with colons, for example "14:05:09". If building it throws,
        // the error is only logged and time stays null.
        String time = null;
        try{
            time = String.format("%s:%s:%s", item.get시(), item.get분(), item.get초());
        }catch (Exception e){
            Logging.TraceLog(getClass(), "Except " + e.getMessage());
        }

        // Both bubbles are hidden first so that a recycled row never keeps the bubble from its
        // previous item.
        UI.bindTypePaceArray(layout, R.id.textViewPassengerSms, R.id.textViewDriverSms);
        UI.bindViewVisibility(layout, R.id.textViewPassengerSms, View.GONE);
        UI.bindViewVisibility(layout, R.id.textViewDriverSms, View.GONE);

        // StringUtils.equalsIgnoreCase returns false for null, so only the value "1" picks the
        // passenger view. Any other value, including null, picks the driver view.
        if (StringUtils.equalsIgnoreCase("1", item.get사용자구분())){
            UI.bindViewVisibility(layout, R.id.textViewPassengerSms, View.VISIBLE);
            UI.bindText(layout, R.id.textViewPassengerSms, String.format("%s\n%s", item.get내용(), time));
        }
        else{
            UI.bindViewVisibility(layout, R.id.textViewDriverSms, View.VISIBLE);
            UI.bindText(layout, R.id.textViewDriverSms, String.format("%s\n%s", item.get내용(), time));
        }

        return layout;
    }

}
