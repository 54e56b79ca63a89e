/*
 * Recycler view holder for one message row. It finds the title, contents and type TextViews and a
 * RelativeLayout exposed through getBackLayout, and applies UI.bindTypePaceArray to the three text
 * views. The holder registers itself for short clicks on the title and the row, and for long
 * clicks on the row. Both click paths hand the clicked view and the row's ItemMsgData to the
 * adapter's listener. setItemData must be called while binding, or the listener receives null.
 */
package com.teltatra.javataxi.item.http;

import android.log.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltatra.javataxi.R;
import com.teltatra.javataxi.adapter.AdapterRecycleMsgList;
import com.teltatra.javataxi.util.UI;

public class ItemMsgView extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemLongClickListener
{
    TextView question, answer;
    TextView type;
    private RelativeLayout ll_logLayout;
    ItemMsgData itemData;

    public ItemMsgView(View v, AdapterRecycleMsgList.OnEventAdapterMsgListener onEventAdapterMsgListener)
    {
        super(v);
        this.onEventAdapterMsgListener = onEventAdapterMsgListener;

        question = (TextView)v.findViewById(R.id.textFaQTitle);
        answer = (TextView)v.findViewById(R.id.textFaQContents);
        type = (TextView)v.findViewById(R.id.textMsgType);

        // The cast throws ClassCastException if the view with this id is not a RelativeLayout.
        ll_logLayout = (RelativeLayout)v.findViewById(R.id.ll_logLayout);

        UI.bindTypePaceArray(v, R.id.textFaQTitle, R.id.textFaQContents, R.id.textMsgType);

        UI.bindOnClickEvent(v, R.id.textFaQTitle, this);

        // The title click from the line above and this row click both reach onClick; the listener
        // can tell them apart by view id.
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
    }

    @Override
    public String toString()
    {
        return super.toString();
    }

    public TextView getQuestion()
    {
        return question;
    }

    public TextView getAnswer()
    {
        return answer;
    }


    public RelativeLayout getBackLayout(){ return ll_logLayout;}

    public ItemMsgData getItemData()
    {
        return itemData;
    }

    public void setItemData(ItemMsgData itemData)
    {
        this.itemData = itemData;
    }

    public TextView getType()
    {
        return type;
    }

    @Override
    public void onClick(View v)
    {
        Log.log(getClass(), "111 v.getId(): "+ v.getId());

        AdapterRecycleMsgList.OnEventAdapterMsgListener listener = onEventAdapterMsgListener;
        if (listener != null)
        {
            // The item is null if the holder was clicked before setItemData ran.
            listener.OnEventAskClickItemListener(v, getItemData());
        }
    }

    /**
     * The constructor never registers this holder as an AdapterView listener. If other code does,
     * this only logs and returns true, which consumes the long click.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        Log.log(getClass(), "onItemLongClick v.getId(): "+ view.getId());
        return true;
    }

    @Override
    public boolean onLongClick(View v)
    {
        Log.log(getClass(), "onLongClick v.getId(): "+ v.getId());

        AdapterRecycleMsgList.OnEventAdapterMsgListener listener = onEventAdapterMsgListener;
        if (listener != null)
        {
            listener.OnEventAskLongClickItemListener(v, getItemData());
        }
        // Returning true marks the long press as handled, so the platform does not also deliver a
        // normal click to onClick after it.
        return true;
    }

    /**
     * Set only in the constructor; if it is null, both click kinds are logged and then ignored.
     */
    AdapterRecycleMsgList.OnEventAdapterMsgListener onEventAdapterMsgListener;

}
