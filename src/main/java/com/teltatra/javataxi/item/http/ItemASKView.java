/*
 * Recycler view holder for one inquiry row. The constructor finds the title and contents
 * TextViews, applies UI.bindTypePaceArray to both, and registers itself as the click handler on
 * the title and on the whole row. A click hands the clicked view and the current ItemASKData to
 * the adapter's listener. setItemASKData must be called while binding, before any click, or the
 * listener receives null.
 */
package com.teltatra.javataxi.item.http;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltatra.javataxi.R;
import com.teltatra.javataxi.adapter.AdapterRecycleAskList;
import com.teltatra.javataxi.util.UI;

public class ItemASKView extends RecyclerView.ViewHolder implements View.OnClickListener
{
    TextView question, answer;
    ItemASKData itemASKData;

    public ItemASKView(View v, AdapterRecycleAskList.OnEventAdapterASKListener onEventAdapterASKListener)
    {
        super(v);
        this.onEventAdapterASKListener = onEventAdapterASKListener;

        question = (TextView)v.findViewById(R.id.textFaQTitle);
        answer = (TextView)v.findViewById(R.id.textFaQContents);

        UI.bindTypePaceArray(v, R.id.textFaQTitle, R.id.textFaQContents);

        // The title and the row root both route to onClick, so the listener can tell which one was
        // tapped from the view's id.
        UI.bindOnClickEvent(v, R.id.textFaQTitle, this);

        v.setOnClickListener(this);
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

    public ItemASKData getItemASKData()
    {
        return itemASKData;
    }

    public void setItemASKData(ItemASKData itemASKData)
    {
        this.itemASKData = itemASKData;
    }

    @Override
    public void onClick(View v)
    {
        AdapterRecycleAskList.OnEventAdapterASKListener listener = onEventAdapterASKListener;
        if (listener != null)
        {
            // This is null if the row was clicked before setItemASKData ran for this holder.
            listener.OnEventAskClickItemListener(v, getItemASKData());
        }
    }

    /**
     * Set only in the constructor; if it is null, clicks are silently ignored.
     */
    AdapterRecycleAskList.OnEventAdapterASKListener onEventAdapterASKListener;

}
