/*
 * Builds and binds the rows of an expandable filter list: a header row, category rows whose
 * children are option rows, and an apply row. The base class maps each position to a view type and
 * asks for a holder. This subclass inflates one layout per type and hands each row's data to the
 * matching holder. The context from the constructor is kept for the header and category holders,
 * which use it for strings and drawables. The apply listener is passed to every apply holder
 * created.
 */
package com.pelvetro.adapters.my_wines.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.pelvetro.R;
import com.pelvetro.adapters.my_wines.filter.holders.MyWinesFilterChildViewHolder;
import com.pelvetro.adapters.my_wines.filter.holders.MyWinesFilterParentButtonApplyViewHolder;
import com.pelvetro.adapters.my_wines.filter.holders.MyWinesFilterParentCategoryViewHolder;
import com.pelvetro.adapters.my_wines.filter.holders.MyWinesFilterParentHeaderViewHolder;
import com.pelvetro.data.models.my_wines.filter.MyWinesFilterCategoryParentItem;
import com.pelvetro.data.models.my_wines.filter.MyWinesFilterChildItem;
import com.pelvetro.data.models.my_wines.filter.MyWinesFilterHeaderParentItem;
import com.pelvetro.data.models.my_wines.filter.MyWinesFilterParentItem;

import java.util.List;

public class MyWinesFilterAdapter extends MyWinesFilterAdapterAbstract<ParentViewHolder, MyWinesFilterChildViewHolder> {

    /**
     * Created once from the constructor's context and reused for every row that is inflated.
     */
    private final LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Shared by every apply holder; that holder checks it for null before calling it, so null is
     * accepted here.
     */
    private MyWinesFilterParentButtonApplyViewHolder.MyWinesFilterApplyButtonListener mApplyButtonListener;

    public MyWinesFilterAdapter(Context context, List<? extends ParentListItem> parentList, MyWinesFilterParentButtonApplyViewHolder.MyWinesFilterApplyButtonListener buttonListener) {
        super(parentList);
        mContext = context;
        mApplyButtonListener = buttonListener;
        mLayoutInflater = LayoutInflater.from(context);
    }


    /**
     * Serves TYPE_PARENT_HEADER, because the base class routes that view type to the library's own
     * parent-creation method.
     */
    @Override
    public ParentViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
        View addressView = mLayoutInflater.inflate(R.layout.item_my_wines_filter_parent_header, parentViewGroup, false);
        return new MyWinesFilterParentHeaderViewHolder(addressView, mContext);
    }

    @Override
    public ParentViewHolder onCreateParentViewHolderCategory(ViewGroup parentViewGroup) {
        View addressView = mLayoutInflater.inflate(R.layout.item_my_wines_filter_parent_category, parentViewGroup, false);
        return new MyWinesFilterParentCategoryViewHolder(addressView, mContext);
    }

    @Override
    public ParentViewHolder onCreateParentViewHolderApply(ViewGroup parentViewGroup) {
        View addressView = mLayoutInflater.inflate(R.layout.item_my_wines_filter_parent_applay, parentViewGroup, false);
        return new MyWinesFilterParentButtonApplyViewHolder(addressView, mApplyButtonListener);
    }

    @Override
    public MyWinesFilterChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
        // The holder casts this inflated view to a StateButton, so the child layout's root must be
        // one.
        View childAddressView = mLayoutInflater.inflate(R.layout.item_my_wines_filter_child, childViewGroup, false);
        return new MyWinesFilterChildViewHolder(childAddressView);
    }

    /**
     * Each holder cast holds only because getItemViewType chose the holder from the same getType
     * value read here. A header-typed item must be a MyWinesFilterHeaderParentItem and a
     * category-typed one a MyWinesFilterCategoryParentItem, or a ClassCastException follows. Apply
     * items match no case, so apply rows get no per-item binding.
     */
    @Override
    public void onBindParentViewHolder(ParentViewHolder parentViewHolder, int position, ParentListItem parentListItem) {
        MyWinesFilterParentItem parentItemHeader = (MyWinesFilterParentItem) parentListItem;
        switch (parentItemHeader.getType()) {
            case TYPE_PARENT_HEADER:
                ((MyWinesFilterParentHeaderViewHolder) parentViewHolder).onBindParentViewHolder((MyWinesFilterHeaderParentItem) parentItemHeader);
                break;
            case TYPE_PARENT_CATEGORY:
                ((MyWinesFilterParentCategoryViewHolder) parentViewHolder).onBindParentViewHolder((MyWinesFilterCategoryParentItem) parentItemHeader);
                break;
        }
    }

    /**
     * The position argument is unused; the holder reports the child position stored in the item
     * itself. Child objects must be MyWinesFilterChildItem.
     */
    @Override
    public void onBindChildViewHolder(MyWinesFilterChildViewHolder childViewHolder, int position, Object object) {
        MyWinesFilterChildItem childItem = (MyWinesFilterChildItem) object;
        childViewHolder.onBindChildViewHolder(childItem);
    }

}
