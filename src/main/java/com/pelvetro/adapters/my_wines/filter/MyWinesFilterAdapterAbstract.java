package com.pelvetro.adapters.my_wines.filter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.b.a.c.a_2;
import com.b.a.c.b_2;
import com.pelvetro.data.models.my_wines.filter.MyWinesFilterParentItem;

import java.util.List;

/**
 * Dispatches creation by view type. Parent rows take their type from
 * MyWinesFilterParentItem.getType(), and every other entry is a child.
 */
public abstract class MyWinesFilterAdapterAbstract<PVH extends b_2, CVH extends a_2> extends com.b.a.a.a_2<PVH, CVH> {

    /**
     * These values must stay distinct, since both creation and binding switch on them.
     */
    public static final int TYPE_PARENT_HEADER = 0;
    public static final int TYPE_PARENT_CATEGORY = 1;
    public static final int TYPE_PARENT_APPLY = 2;
    public static final int TYPE_CHILD_ITEM = 3;


    public MyWinesFilterAdapterAbstract(List<? extends com.b.a.b.a_2> parentList) {
        super(parentList);
    }

    public abstract PVH onCreateParentViewHolderCategory(ViewGroup parentViewGroup);

    public abstract PVH onCreateParentViewHolderApply(ViewGroup parentViewGroup);

    @Override
    public RecyclerView.v onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case TYPE_PARENT_HEADER:
                return onCreateParentViewHolder(viewGroup);
            case TYPE_PARENT_CATEGORY:
                PVH pvh = onCreateParentViewHolderCategory(viewGroup);
                // Only category rows get the expand/collapse listener, so header and apply rows
                // can never open or close.
                pvh.setParentListItemExpandCollapseListener(this);
                return pvh;
            case TYPE_PARENT_APPLY:
                return onCreateParentViewHolderApply(viewGroup);
            case TYPE_CHILD_ITEM:
                return onCreateChildViewHolder(viewGroup);
            default:
                // Reached when getType() returns a value outside 0 to 2.
                throw new IllegalStateException("Incorrect ViewType found");
        }
    }


    @Override
    public int getItemViewType(int position) {

        Object listItem = getListItem(position);

        // A null entry fails here, before any bind-time cast.
        if (listItem == null) {
            throw new IllegalStateException("Null object added");
        }

        // For a com.b.a.b.b_2 entry, ls() must return a MyWinesFilterParentItem. Any other entry
        // is treated as a child row.
        if (listItem instanceof com.b.a.b.b_2) {
            MyWinesFilterParentItem itemHeader = (MyWinesFilterParentItem) ((com.b.a.b.b_2) listItem).ls();
            return itemHeader.getType();
        }
        return TYPE_CHILD_ITEM;
    }

}
