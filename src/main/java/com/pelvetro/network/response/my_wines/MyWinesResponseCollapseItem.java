/*
 * Models a collapse entry in the my-wines list. It records its category and the position of its
 * parent entry, and saveToDB does nothing, so it is never written to the database.
 */
package com.pelvetro.network.response.my_wines;

import com.activeandroid.annotation.Table;

@Table(name = MyWinesResponseCollapseItem.TABLE_NAME)
public class MyWinesResponseCollapseItem extends MyWinesResponseParentItem {
    public static final String TABLE_NAME = "my_wines_response_collapse";

    /**
     * Not a column, so it would not be persisted even if saved.
     */
    private int parentPosition;

    /**
     * Sets viewType through the parent constructor, unlike the column-title and no-data items,
     * which call setViewType.
     */
    public MyWinesResponseCollapseItem(int myWinesType, int parentPosition) {
        super(myWinesType);
        this.parentPosition = parentPosition;
    }

    public int getParentPosition() {
        return parentPosition;
    }

    @Override
    public void saveToDB(int myWinesType) {
        //not save
    }
}
