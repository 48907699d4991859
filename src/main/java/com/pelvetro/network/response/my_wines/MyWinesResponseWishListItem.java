/*
 * Stores wish-list entries in an ActiveAndroid table and reloads them through the wine-based
 * filters and sorting that MyWinesResponseWine provides. saveToDB writes the linked wine before
 * the entry, and both load methods read only rows whose my_wines_type is 3.
 */
package com.pelvetro.network.response.my_wines;

import android.os.Bundle;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@Table(name = "my_wines_response_wish_list")
public class MyWinesResponseWishListItem extends MyWinesResponseParentItem {

    public static final String TABLE_NAME = "my_wines_response_wish_list";

    @Column(name = "wish_id")
    @JsonProperty(value = "wish_id")
    private long wishId;

    @Column(name = "wine_id")
    @JsonProperty(value = "wine_id")
    private long wineId;

    public static void removeInDB() {
        new Delete()
                .from(MyWinesResponseWishListItem.class)
                .execute();
    }

    /**
     * Search results come newest timestamp first before any sortField reordering. Passing false
     * makes a rating sort use the linked wine's overall rating, so each item then needs a wine.
     */
    public static List<MyWinesResponseWishListItem> load(String searchField, String sortField) {
        final List<MyWinesResponseWishListItem> items = new Select()
                .from(MyWinesResponseWishListItem.class)
                .where("my_wines_type = ? " + MyWinesResponseWine.getWhere(searchField), 3)
                .orderBy("timestamp DESC")
                .execute();
        return  (List<MyWinesResponseWishListItem>)MyWinesResponseWine.getSortedList(items, sortField, false);
    }

    /**
     * Filter-bundle variant, with no timestamp ordering ahead of the sort.
     */
    public static List<MyWinesResponseWishListItem> load(Bundle bundle, String sortField) {
        final List<MyWinesResponseWishListItem> items = new Select()
                .from(MyWinesResponseWishListItem.class)
                .where("my_wines_type = ? " + MyWinesResponseWine.getWhere(bundle), 3)
                .execute();
        return  (List<MyWinesResponseWishListItem>)MyWinesResponseWine.getSortedList(items, sortField, false);
    }

    /**
     * The wine is saved first so its row exists before this entry's wine reference is written;
     * both get the same view type.
     */
    @Override
    public void saveToDB(int viewType) {
        if (wine != null) {
            wine.saveToDB(viewType);
        }

        setViewType(viewType);
        save();
    }

    public long getWishId() {
        return wishId;
    }

    public long getWineId() {
        return wineId;
    }

    @Override
    public String toString() {
        return "MyWinesResponseWishListItem{" +
                "wishId=" + wishId +
                ", wineId=" + wineId +
                ", wine=" + wine +
                '}';
    }
}
