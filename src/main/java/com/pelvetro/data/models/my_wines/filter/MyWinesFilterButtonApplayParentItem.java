package com.pelvetro.data.models.my_wines.filter;

import java.util.List;

/**
 * Last row of the filter list, the Apply button. It has no child rows and never expands.
 */
public class MyWinesFilterButtonApplayParentItem extends MyWinesFilterParentItem {

    public MyWinesFilterButtonApplayParentItem(int type) {
        super(type);
    }

    @Override
    public List<?> getChildItemList() {
        // The button row has no child rows, so this is null rather than a list.
        return null;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
