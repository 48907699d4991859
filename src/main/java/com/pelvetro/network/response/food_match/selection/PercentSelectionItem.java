/*
 * Stores match values for each dish and grape pair in a local table mapped through ActiveAndroid,
 * and reads them back to list dishes, look up one pair, or average grapes across several dishes.
 * Rows are written through saveToDB, which takes the dish from the caller and lowercases the
 * grape. getItem lowercases its grape argument the same way, so its equality lookup matches stored
 * rows. The static queries build where clauses from dish-name lists, with each value bound as an
 * argument.
 */
package com.pelvetro.network.response.food_match.selection;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.data.models.wineResponse.WineResponseItem;
import com.pelvetro.util.SaveToDBWithStringKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Table(name = PercentSelectionItem.TABLE_NAME)
public class PercentSelectionItem extends Model implements SaveToDBWithStringKey {

    public static final String TABLE_NAME = "food_match_percent_selection";
    public static final String KEY_COLUMN_DISH = "dish";
    public static final String KEY_COLUMN_GRAPE = "grape";
    public static final String KEY_COLUMN_VALUE = "value";

    @JsonProperty("dish")
    @Column(name = KEY_COLUMN_DISH)
    private String mDish;

    @JsonProperty("grape")
    @Column(name = KEY_COLUMN_GRAPE)
    private String mGrape;

    @JsonProperty("value")
    @Column(name = KEY_COLUMN_VALUE)
    private double mValue;

    public static void removeInDB() {

        new Delete().from(PercentSelectionItem.class).execute();
    }

    /**
     * Returns one row per dish, because of the group by on the dish column. The query can keep
     * only dishes containing wildcard and drop every dish named in holderList. Example: wildcard
     * "fish" and holderList ["Salmon","Cod"] give "dish like ? AND dish != ? AND dish != ?" with
     * args "%fish%", "Salmon", "Cod".
     */
    public static List<PercentSelectionItem> getList(String wildcard, ArrayList<String> holderList) {

        From fromClause = new Select()
                .distinct()
                .from(PercentSelectionItem.class)
                .groupBy(KEY_COLUMN_DISH);

        // Values are bound as arguments instead of being concatenated into the SQL
        StringBuilder whereClause = null;
        ArrayList<Object> whereArgs = new ArrayList<>();
        if (!TextUtils.isEmpty(wildcard)) {
            whereClause = new StringBuilder();
            whereClause.append(KEY_COLUMN_DISH + " like ?");
            whereArgs.add("%" + wildcard + "%");
        }

        // The exclusions are joined with AND after the wildcard condition only when that condition
        // exists; otherwise they start a fresh clause.
        if (holderList != null && holderList.size() > 0) {
            if (whereClause == null) {
                whereClause = new StringBuilder();
            } else {
                whereClause.append(" AND ");
            }
            for (int i = 0; i < holderList.size(); i++) {
                whereClause.append(KEY_COLUMN_DISH + " != ?");
                whereArgs.add(String.valueOf(holderList.get(i)));
                if (i < holderList.size() - 1) {
                    whereClause.append(" AND ");
                }
            }
        }

        // With an empty wildcard and a null or empty holderList, no where clause is set and every
        // dish is returned.
        if (whereClause != null) {
            fromClause.where(whereClause.toString(), whereArgs.toArray());
        }

        return fromClause.execute();
    }

    /**
     * A null grape throws on toLowerCase. A null dish becomes the text "null" through
     * String.valueOf. executeSingle yields the first matching row.
     */
    public static PercentSelectionItem getItem(String grape, String dish) {

        grape = grape.toLowerCase();
        StringBuilder whereClause = new StringBuilder();
        whereClause.append(KEY_COLUMN_GRAPE + " == ?");
        whereClause.append(" AND " + KEY_COLUMN_DISH + " == ?");
        return new Select()
                .from(PercentSelectionItem.class)
                .where(whereClause.toString(), grape, String.valueOf(dish))
                .executeSingle();
    }

    /**
     * Sums each grape's value over rows for any listed dish, then divides by the number of
     * requested dishes rather than the number of rows. A grape absent for a dish therefore counts
     * as zero. Example: dishes [A,B] with grape x at 0.8 for A only gives 0.4. Returns null when
     * no rows match.
     */
    public static HashMap<String, Double> getAvgFoodMatchMap(ArrayList<String> dishArrayList, List<WineResponseItem> matchList) {

        int dishAmount = dishArrayList.size();
        StringBuilder whereClause = new StringBuilder();
        ArrayList<Object> whereArgs = new ArrayList<>();

        for (int i = 0; i < dishAmount; i++) {
            whereClause.append(KEY_COLUMN_DISH + " = ?");
            whereArgs.add(String.valueOf(dishArrayList.get(i)));
            if (i < dishAmount - 1) {
                whereClause.append(" OR ");
            }
        }

        List<PercentSelectionItem> list = new Select()
                .from(PercentSelectionItem.class)
                .where(whereClause.toString(), whereArgs.toArray())
                .execute();

        if (list == null || list.isEmpty()) {

            return null;
        }

        HashMap<String, Double> map = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            PercentSelectionItem item = list.get(i);
            String key = item.getGrape();
            Double value = map.get(key);
            if (value == null) {
                map.put(key, item.getValue());
            } else {
                value += item.getValue();
                map.put(key, value);
            }
        }

        // Replacing values of existing keys does not change the map's structure, so the iterator
        // stays valid while each sum is divided.
        Iterator<Map.Entry<String, Double>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Double> pair = it.next();
            double value = pair.getValue();
            value = value / (double) dishAmount;
            map.put(pair.getKey(), value);
        }

        return map;
    }

    public String getDish() {

        return mDish;
    }

    public String getGrape() {

        return mGrape;
    }

    public double getValue() {

        return mValue;
    }

    /**
     * Scales by ten and rounds to the nearest integer, e.g. 0.76 gives 7.6 and then 8.
     */
    public int getIntValue(){

        return (int) Math.round(getValue() * 10.0);
    }

    /**
     * The key overwrites any parsed dish. The grape is lowercased so that getItem and the averaged
     * map keys see one spelling. mGrape must be non-null here.
     */
    @Override
    public void saveToDB(String key) {

        mDish = key;
        mGrape = mGrape.toLowerCase();
        save();
    }

    @Override
    public String toString() {

        return "PercentSelectionItem{" +
                "mDish='" + mDish + '\'' +
                ", mGrape='" + mGrape + '\'' +
                ", mValue=" + mValue +
                '}';
    }
}
