/*
 * Models a placeholder entry shown when a my-wines category has no rows; it carries only its
 * category and is never saved.
 */
package com.pelvetro.network.response.my_wines;

import com.activeandroid.annotation.Table;

@Table(name = MyWinesResponseNoDataItem.TABLE_NAME)
public class MyWinesResponseNoDataItem extends MyWinesResponseParentItem {
    public static final String TABLE_NAME = "my_wines_response_no_data";

    /**
     * Stores the category through setViewType; timestamp stays 0 and wine stays null.
     */
    public MyWinesResponseNoDataItem(int myWinesType) {
        this.setViewType(myWinesType);
    }

    @Override
    public void saveToDB(int myWinesType) {
        //not save
    }
}
