/*
 * Recycler view holder for one FAQ row that expands and collapses its answer. It binds the title
 * and detail TextViews and the contents layout, and registers itself as the click handler on the
 * title and the contents layout. The open or closed state lives only in the layout's visibility.
 * No outside listener is told of the click.
 */
package com.teltatra.javataxi.item.http;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltatra.javataxi.R;
import com.teltatra.javataxi.util.UI;

public class ItemFAQDataView extends RecyclerView.ViewHolder implements View.OnClickListener
{
    TextView title, detailcontents;
    View textFaQContentsLayout;

    public ItemFAQDataView(View v)
    {
        super(v);

        title = (TextView)v.findViewById(R.id.textFaQTitle);
        detailcontents = (TextView)v.findViewById(R.id.textFaQContents);

        // This can be null if the row layout has no view with this id. Both onClick branches check
        // for that before touching it.
        textFaQContentsLayout = v.findViewById(R.id.textFaQContentsLayout);

        UI.bindTypePaceArray(v, R.id.textFaQTitle, R.id.textFaQContents);

        UI.bindOnClickEvent(v, R.id.textFaQTitle, this);
        UI.bindOnClickEvent(v, R.id.textFaQContentsLayout, this);
    }

    @Override
    public String toString()
    {
        return super.toString();
    }

    public TextView getTitle()
    {
        return title;
    }

    public TextView getDetailcontents()
    {
        return detailcontents;
    }

    @Override
    public void onClick(View v)
    {
        int resId = v.getId();

        switch (resId)
        {
            // Tapping the title toggles the answer. VISIBLE becomes GONE, and any other state,
            // INVISIBLE included, becomes VISIBLE.
            case R.id.textFaQTitle:
            {
                // toggle the contents
                if(textFaQContentsLayout != null)
                {
                    if(textFaQContentsLayout.getVisibility() == View.VISIBLE)
                    {
                        textFaQContentsLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        textFaQContentsLayout.setVisibility(View.VISIBLE);
                    }
                }

                break;
            }
            // Tapping the answer only collapses it. While it is GONE it receives no clicks, so
            // opening always goes through the title.
            case R.id.textFaQContentsLayout:
            {
                if(textFaQContentsLayout != null)
                {
                    if(textFaQContentsLayout.getVisibility() == View.VISIBLE)
                    {
                        textFaQContentsLayout.setVisibility(View.GONE);
                    }
                }
                break;
            }
        }
    }

}
