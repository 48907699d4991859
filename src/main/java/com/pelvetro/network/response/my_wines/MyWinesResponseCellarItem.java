/*
 * Models one wine in the user's cellar, both as JSON bound by Jackson and as an ActiveAndroid row
 * whose my_wines_type is always 2. The two load methods read those rows back, filtered by a search
 * string or by a filter Bundle, and pass them to MyWinesResponseWine.getSortedList. saveToDB
 * writes the linked wine before the row itself, and removeInDB clears the whole table.
 */
package com.pelvetro.network.response.my_wines;

import android.os.Bundle;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@Table(name = MyWinesResponseCellarItem.TABLE_NAME)
public class MyWinesResponseCellarItem extends MyWinesResponseParentItem {
    public static final String TABLE_NAME = "my_wines_response_cellar";

    @Column(name = "rating")
    private int rating;
    /**
     * cell_id maps to the camelCase field for JSON and keeps the snake_case name for the database
     * column.
     */
    @Column(name = "cell_id")
    @JsonProperty("cell_id")
    private int cellId;
    @Column(name = "bottles")
    private int bottles;
    @Column(name = "year_from")
    @JsonProperty("year_from")
    private int yearFrom;
    /**
     * A boxed Integer so a missing price stays null, which getStringPaid shows as a dash instead
     * of 0.
     */
    @Column(name = "paid")
    private Integer paid;
    @Column(name = "user_id")
    @JsonProperty("user_id")
    private int userId;
    @Column(name = "year_to")
    @JsonProperty("year_to")
    private int yearTo;

    /**
     * Deletes every cellar row, with no filter on my_wines_type.
     */
    public static void removeInDB() {
        new Delete().from(MyWinesResponseCellarItem.class).execute();
    }

    /**
     * Builds my_wines_type = ? followed by MyWinesResponseWine.getWhere's text, binds 2 to the
     * placeholder, orders newest first by timestamp, and then hands the rows to getSortedList for
     * orderColumn.
     */
    public static List<MyWinesResponseCellarItem> load(String searchString, String orderColumn) {
        // my wines type 2: cellar
        List<MyWinesResponseCellarItem> cellarItems = new Select().
                from(MyWinesResponseCellarItem.class)
                .where(WHERE + MyWinesResponseWine.getWhere(searchString), Integer.valueOf(2))
                .orderBy(KEY_COLUMN_TIMESTAMP + " DESC")
                .execute();
        return (List<MyWinesResponseCellarItem>) MyWinesResponseWine.getSortedList(cellarItems, orderColumn, false);
    }

    /**
     * Same as the search variant, except the clause comes from the filter Bundle and there is no
     * timestamp ordering before getSortedList.
     */
    public static List<MyWinesResponseCellarItem> load(Bundle bundle, String orderColumn) {
        List<MyWinesResponseCellarItem> cellarItems = new Select().
                from(MyWinesResponseCellarItem.class)
                .where(WHERE + MyWinesResponseWine.getWhere(bundle), Integer.valueOf(2))
                .execute();
        return (List<MyWinesResponseCellarItem>) MyWinesResponseWine.getSortedList(cellarItems, orderColumn, false);
    }

    public int getRating() {
        return rating;
    }

    public int getCellId() {
        return cellId;
    }

    public int getBottles() {
        return bottles;
    }

    public int getYearFrom() {
        return yearFrom;
    }

    public Integer getPaid() {
        return paid;
    }

    /**
     * Examples: if paid is null the result is "-"; if paid is 25 and the symbol is "$" the result
     * is "$25", with no formatting or decimals.
     */
    public String getStringPaid(String currencySymbol) {
        if (paid == null) {
            return "-";
        } else {
            return currencySymbol + paid;

        }
    }

    public int getUserId() {
        return userId;
    }

    public int getYearTo() {
        return yearTo;
    }

    @Override
    public String toString() {
        return "MyWinesResponseCellarItem{" +
                "rating=" + rating +
                ", cellId=" + cellId +
                ", bottles=" + bottles +
                ", timestamp=" + timestamp +
                ", yearFrom=" + yearFrom +
                ", paid=" + paid +
                ", userId=" + userId +
                ", yearTo=" + yearTo +
                ", wine=" + wine +
                '}';
    }

    @Override
    public void saveToDB(int myWinesType) {
        if (wine != null) {
            wine.saveToDB(myWinesType);
        }
        setViewType(myWinesType);
        save();
    }
}
