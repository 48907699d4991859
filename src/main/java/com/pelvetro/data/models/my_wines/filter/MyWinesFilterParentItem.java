/*
 * Abstract base for filter list parents that stores an int type given at construction, read back
 * through getType.
 */
package com.pelvetro.data.models.my_wines.filter;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

public abstract class MyWinesFilterParentItem implements ParentListItem {
    private int mType;
    public MyWinesFilterParentItem(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
