/*
 * Maps each row of the expandable filter list to one of four view types and creates a holder for
 * it. The header and child types reuse the library's own creation methods, while category and
 * apply rows have their own abstract factory methods. Parent items report their own type, so the
 * numbers defined here must match what those items return.
 */
package com.pelvetro.adapters.my_wines.filter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.Model.ParentWrapper;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.pelvetro.data.models.my_wines.filter.MyWinesFilterParentItem;

import java.util.List;

public abstract class MyWinesFilterAdapterAbstract<PVH extends ParentViewHolder, CVH extends ChildViewHolder> extends ExpandableRecyclerAdapter<PVH, CVH> {

    /**
     * Parent items return one of the first three values from getType. The fourth is never read
     * from an item; every non-parent row gets it.
     */
    public static final int TYPE_PARENT_HEADER = 0;
    public static final int TYPE_PARENT_CATEGORY = 1;
    public static final int TYPE_PARENT_APPLY = 2;
    public static final int TYPE_CHILD_ITEM = 3;


    public MyWinesFilterAdapterAbstract(List<? extends ParentListItem> parentList) {
        super(parentList);
    }

    public abstract PVH onCreateParentViewHolderCategory(ViewGroup parentViewGroup);

    public abstract PVH onCreateParentViewHolderApply(ViewGroup parentViewGroup);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case TYPE_PARENT_HEADER:
                return onCreateParentViewHolder(viewGroup);
            case TYPE_PARENT_CATEGORY:
                // Only category holders get this adapter as their expand/collapse listener; header
                // and apply holders are returned without one.
                PVH pvh = onCreateParentViewHolderCategory(viewGroup);
                pvh.setParentListItemExpandCollapseListener(this);
                return pvh;
            case TYPE_PARENT_APPLY:
                return onCreateParentViewHolderApply(viewGroup);
            case TYPE_CHILD_ITEM:
                return onCreateChildViewHolder(viewGroup);
            default:
                // Reached when a parent item reports a type outside 0 to 3.
                throw new IllegalStateException("Incorrect ViewType found");
        }
    }


    @Override
    public int getItemViewType(int position) {

        // Example: a header, a category expanded with two children, then the apply row give types
        // 0, 1, 3, 3, 2 for positions 0 to 4. Collapsing the category removes the two child
        // positions, leaving 0, 1, 2.
        Object listItem = getListItem(position);

        if (listItem == null) {
            throw new IllegalStateException("Null object added");
        }

        // For a ParentWrapper entry, getParentListItem() must return a MyWinesFilterParentItem. Any
        // other entry is treated as a child row.
        if (listItem instanceof ParentWrapper) {
            MyWinesFilterParentItem itemHeader = (MyWinesFilterParentItem) ((ParentWrapper) listItem).getParentListItem();
            return itemHeader.getType();
        }
        return TYPE_CHILD_ITEM;
    }

}
