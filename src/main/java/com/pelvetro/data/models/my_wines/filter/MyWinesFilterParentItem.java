package com.pelvetro.data.models.my_wines.filter;

import com.b.a.b.a_2;

/**
 * Base for filter list rows; the type is set once at construction and only read.
 */
public abstract class MyWinesFilterParentItem implements a_2 {
    private int mType;
    public MyWinesFilterParentItem(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
