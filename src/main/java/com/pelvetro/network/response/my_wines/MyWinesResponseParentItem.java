/*
 * Forms the shared base of every my-wines list entry: an ActiveAndroid model with the category
 * column, the timestamp and the linked wine. The WHERE fragment and column-name constants let
 * subclasses build queries that filter by category and sort by timestamp, and each subclass
 * decides in saveToDB whether and how it is stored.
 */
package com.pelvetro.network.response.my_wines;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.util.SaveToDBWithIntKey;

public abstract class MyWinesResponseParentItem extends Model implements SaveToDBWithIntKey {
    public static final String MY_WINES_TYPE_COLUMN = "my_wines_type";
    /**
     * A clause with one placeholder for the category code, meant to be followed by further
     * conditions and bound to a single value such as 2 for cellar.
     */
    protected static final String WHERE = MY_WINES_TYPE_COLUMN + " = ? ";
    /**
     * The field is named viewType but is stored in the my_wines_type column, so queries must use
     * MY_WINES_TYPE_COLUMN and not the field name.
     */
    @Column(name = "my_wines_type")
    protected int viewType;
    @Column(name = "timestamp")
    @JsonProperty("timestamp")
    protected long timestamp;
    /**
     * ActiveAndroid stores a Model field as a reference to that model's row, which is why saveToDB
     * in the cellar item saves the wine first.
     */
    @Column(name = "wine_data")
    @JsonProperty("wine_data")
    protected MyWinesResponseWine wine;
    /**
     * Used by the loaders for ORDER BY, as in timestamp DESC.
     */
    public static final String KEY_COLUMN_TIMESTAMP = "timestamp";
    public static final String WINE_DATA = "wine_data";

    public MyWinesResponseParentItem() {
    }

    public MyWinesResponseParentItem(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public MyWinesResponseWine getWine() {
        return wine;
    }
}
