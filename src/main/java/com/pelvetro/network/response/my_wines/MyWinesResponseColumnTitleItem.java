/*
 * Models a column-title entry for a my-wines category; it carries only its category and is never
 * written to the database.
 */
package com.pelvetro.network.response.my_wines;

import com.activeandroid.annotation.Table;

@Table(name = MyWinesResponseColumnTitleItem.TABLE_NAME)
public class MyWinesResponseColumnTitleItem extends MyWinesResponseParentItem {
    public static final String TABLE_NAME = "my_wines_response_column_title";

    /**
     * Stores the category through setViewType, leaving timestamp at 0 and wine null.
     */
    public MyWinesResponseColumnTitleItem(int myWinesType) {
        this.setViewType(myWinesType);
    }

    @Override
    public void saveToDB(int myWinesType) {
        //not save
    }
}
