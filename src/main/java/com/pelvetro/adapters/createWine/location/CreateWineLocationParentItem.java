/*
 * Model for one collapsible location category: a title plus the child entries that the expandable
 * adapter lists under it.
 */
package com.pelvetro.adapters.createWine.location;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

import java.util.ArrayList;
import java.util.List;

public class CreateWineLocationParentItem implements ParentListItem {
    
    private String mTitle;
    private ArrayList<CreateWineLocationChildItem> mCreateWineLocationChildItemArrayList;
    
    public CreateWineLocationParentItem(String title, ArrayList<CreateWineLocationChildItem> childItemArrayList) {
        mTitle = title;
        mCreateWineLocationChildItemArrayList = childItemArrayList;
    }
    
    @Override
    public boolean isInitiallyExpanded() {
        // Every category starts collapsed.
        return false;
    }
    
    public String getTitle() {
        return mTitle;
    }
    
    /**
     * Returns the stored list itself, not a copy, so changes to it or to its items appear on the
     * next bind. It is null if the item was built with null.
     */
    @Override
    public List<?> getChildItemList() {
        return mCreateWineLocationChildItemArrayList;
    }
    
    /**
     * Swapping the list only replaces the field and notifies no adapter.
     */
    public void setCreateWineLocationChildItemArrayList(ArrayList<CreateWineLocationChildItem> childItemArrayList) {
        mCreateWineLocationChildItemArrayList = childItemArrayList;
    }
    
    @Override
    public String toString() {
        return "CreateWineLocationParentItem{" + "mTitle='" + mTitle + '\'' + ", mCreateWineLocationChildItemArrayList=" + mCreateWineLocationChildItemArrayList + '}';
    }
}
