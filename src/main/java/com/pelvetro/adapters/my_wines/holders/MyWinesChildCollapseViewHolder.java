/*
 * Child row of an expandable list whose title, when tapped, collapses its parent group through the
 * parent adapter. It then reports the collapsed index to an optional listener.
 */
package com.pelvetro.adapters.my_wines.holders;

import android.view.View;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.pelvetro.R;
import com.pelvetro.network.response.my_wines.MyWinesResponseCollapseItem;

public class MyWinesChildCollapseViewHolder extends ChildViewHolder {

    private TextView title;

    public MyWinesChildCollapseViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.title_collapse);
    }

    public void onBindChildViewHolder(final MyWinesResponseCollapseItem item, final ExpandableRecyclerAdapter parentAdapter, final boolean isDisplayParent, final ExpandableRecyclerAdapter.ExpandCollapseListener callback) {
        title.setOnClickListener(view -> {
            if (parentAdapter != null) {
                int parentIndexToCollapse = item.getParentPosition();
                // When the parent row is not displayed, indexes from 2 up are shifted down by one.
                // For example, parent position 3 collapses index 2, while 0 and 1 pass unchanged.
                // The listener gets the shifted index.
                if (!isDisplayParent && parentIndexToCollapse >= 2) {
                    parentIndexToCollapse -= 1;
                }
                parentAdapter.collapseParent(parentIndexToCollapse);
                if (callback != null) {
                    callback.onListItemCollapsed(parentIndexToCollapse);
                }
            }
        });
    }

}
