/*
 * Drives an expandable two-level location list, where parent rows show a category title and child
 * rows show selectable locations. The library base calls the create methods to inflate each kind
 * of row and the bind methods with the matching model. Those models are cast to
 * CreateWineLocationParentItem or CreateWineLocationChildItem, so the lists passed in must hold
 * only those types. The context and click listener given at construction go to every child row.
 */
package com.pelvetro.adapters.createWine.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.pelvetro.R;

import java.util.List;

public class CreateWineLocationAdapter extends ExpandableRecyclerAdapter<CreateWineLocationParentViewHolder, CreateWineLocationChildViewHolder> {
    
    private final LayoutInflater mLayoutInflater;
    private Context mContext;
    private CreateWineLocationItemClickListener mLocationItemClickListener;
    
    public CreateWineLocationAdapter(Context context, List<? extends ParentListItem> parentItemList, CreateWineLocationItemClickListener listener) {
        super(parentItemList);
        mContext = context;
        mLocationItemClickListener = listener;
        mLayoutInflater = LayoutInflater.from(mContext);
    }
    
    @Override
    public CreateWineLocationParentViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
        return new CreateWineLocationParentViewHolder(mLayoutInflater.inflate(R.layout.default_location_parent_category, parentViewGroup, false));
    }
    
    @Override
    public CreateWineLocationChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
        return new CreateWineLocationChildViewHolder(mLayoutInflater.inflate(R.layout.default_location_child_to_selection_item, childViewGroup, false));
    }
    
    @Override
    public void onBindParentViewHolder(CreateWineLocationParentViewHolder parentViewHolder, int position, ParentListItem parentItem) {
        // The cast assumes every parent is a CreateWineLocationParentItem; any other
        // ParentListItem throws ClassCastException.
        parentViewHolder.onBindParentViewHolder((CreateWineLocationParentItem) parentItem);
    }
    
    @Override
    public void onBindChildViewHolder(CreateWineLocationChildViewHolder childViewHolder, int position, Object childItem) {
        // Children come from each parent's getChildItemList, so those lists must hold
        // CreateWineLocationChildItem objects.
        childViewHolder.onBindChildViewHolder((CreateWineLocationChildItem) childItem, mLocationItemClickListener, mContext);
    }
}
