/*
 * Maps wine-to-food recommendation rows to a local table through ActiveAndroid, with queries by
 * wine type and by main grape, and fills in a body value (the subtype name) for wine results.
 * getBodiedByGrape works in two passes. First it matches each result's main grape against the
 * stored grape column by substring. Results left without a match have their wine type name
 * replaced through FoodMatchChangeGrapeOnType.getType, and that type text is then matched against
 * the same grape column. Each pass builds OR-joined like conditions with bound arguments and
 * collects stored grape to subtype pairs in a map keyed in lowercase.
 */
package com.pelvetro.network.response.food_match.wine_to_food;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.data.models.wineResponse.WineResponseItem;
import com.pelvetro.util.FoodMatchChangeGrapeOnType;
import com.pelvetro.util.SaveToDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Table(id = "_id", name = WineToFoodItem.TABLE_NAME)
public class WineToFoodItem extends Model implements SaveToDB {

    public static final String TABLE_NAME = "food_match_wine_to_food";
    public static final String KEY_RECOMMENDATION_TEXT = "recommendation_text";
    public static final String KEY_MAIN_GRAPE = "grape";
    public static final String KEY_WINE_TYPE = "wine_type";
    public static final String KEY_DISHES = "wine_dishes";
    public static final String KEY_WINE_SUBTYPE_NAME = "wine_subtype_name";
    public static final String KEY_CHILD_GRAPE = "child_grape";

    @Column(name = KEY_RECOMMENDATION_TEXT)
    @JsonProperty(KEY_RECOMMENDATION_TEXT)
    private String recommendationText;

    @Column(name = KEY_MAIN_GRAPE)
    @JsonProperty(KEY_MAIN_GRAPE)
    private String grape;

    @Column(name = KEY_WINE_TYPE)
    @JsonProperty(KEY_WINE_TYPE)
    private String wineType;

    @Column(name = KEY_DISHES)
    private List<String> dishes;

    @Column(name = KEY_WINE_SUBTYPE_NAME)
    @JsonProperty(KEY_WINE_SUBTYPE_NAME)
    private String wineSubtypeName;

    @Column(name = KEY_CHILD_GRAPE)
    @JsonProperty(KEY_CHILD_GRAPE)
    private String childGrape;

    public WineToFoodItem() {
    }

    /**
     * Copies every field from item but takes childGrape from the argument. The dishes field refers
     * to the same list object as item's, so changes through one are seen by the other.
     */
    public WineToFoodItem(WineToFoodItem item, String childGrape) {

        this.recommendationText = item.getRecommendationText();
        this.grape = item.getGrape();
        this.wineType = item.getWineType();
        this.dishes = item.getDishes();
        this.wineSubtypeName = item.getWineSubtypeName();
        this.childGrape = childGrape;
    }

    public static void removeInDB() {

        new Delete().from(WineToFoodItem.class).execute();
    }

    /**
     * Given a type, returns all rows of that type in _id order. Given null, returns one row per
     * wine type through the group by, also in _id order.
     */
    public static List<WineToFoodItem> getCategoryList(String wineType) {

        if (wineType != null) {

            String whereClause = KEY_WINE_TYPE + " = ?";
            return new Select()
                    .from(WineToFoodItem.class)
                    .where(whereClause, wineType)
                    .orderBy(BaseColumns._ID)
                    .execute();
        }

        return new Select()
                .distinct()
                .from(WineToFoodItem.class)
                .groupBy(KEY_WINE_TYPE)
                .orderBy(BaseColumns._ID)
                .execute();
    }

    /**
     * Substring match, so a grape contained in a longer stored name matches that row too, e.g.
     * "noir" matches "pinot noir". Only the first match is returned.
     */
    public static WineToFoodItem getWineToFoodItem(String mainGrape) {

        return new Select()
                .from(WineToFoodItem.class)
                .where(KEY_MAIN_GRAPE + " like ?", "%" + mainGrape + "%")
                .executeSingle();
    }

    public static ArrayList<WineResponseItem> getBodiedByGrape(ArrayList<WineResponseItem> matchArrayList) {

        // Bodied by grapes
        StringBuilder whereClause = new StringBuilder();
        ArrayList<String> whereArgs = new ArrayList<>();
        whereClause.append("SELECT ")
                .append(KEY_MAIN_GRAPE).append(", ")
                .append(KEY_WINE_SUBTYPE_NAME).append(" FROM ")
                .append(TABLE_NAME).append(" WHERE ")
                .append("(");

        // Each result adds "(grape like ?)" joined by OR, e.g. two results give "((grape like ?)
        // OR (grape like ?))" with args such as "%merlot%" and "%syrah%".
        int count = matchArrayList.size();
        for (int i = 0; i < count; i++) {

            WineResponseItem item = matchArrayList.get(i);
            whereClause.append("(")
                    .append(KEY_MAIN_GRAPE).append(" like ?")
                    .append(")");
            whereArgs.add("%" + item.getMainGrape() + "%");
            if (i < count - 1) {
                whereClause.append(" OR ");
            }
        }
        whereClause.append(")");
        HashMap<String, String> map = new HashMap<>();

        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(whereClause.toString(), whereArgs.toArray(new String[0]));
        if (cursor != null) {

            int indexColumnGrape = cursor.getColumnIndex(KEY_MAIN_GRAPE);
            int indexColumnBodied = cursor.getColumnIndex(KEY_WINE_SUBTYPE_NAME);

            try {
                if (cursor.moveToFirst()) {
                    do {
                        String key = cursor.getString(indexColumnGrape);
                        String value = cursor.getString(indexColumnBodied);
                        // Keys are the stored grape names in lowercase, not the query patterns.
                        // The lookup below uses the main grape unchanged, so it finds only exact
                        // lowercase equals of a stored name.
                        map.put(key.toLowerCase(), value);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {

                e.printStackTrace();
                // If reading the cursor fails, the list is returned with no bodies set by the
                // second pass.
                return matchArrayList;
            } finally {

                if (cursor != null)
                    cursor.close();
            }
        }

        // Created only when at least one result has no first-pass match, which decides whether the
        // second pass runs.
        ArrayList<String> wineTypes = null;
        String type;
        for (WineResponseItem item : matchArrayList) {

            String value = map.get(item.getMainGrape());
            if (value != null) {

                // A stored empty subtype is still set here, and the second pass will try that item
                // again because its body counts as empty.
                item.setBodied(value);
            } else {

                if (wineTypes == null) {
                    wineTypes = new ArrayList<>();
                }
                // The caller's item keeps the mapped type name even if the second pass finds
                // nothing for it.
                type = FoodMatchChangeGrapeOnType.getType(item.getWineTypeName());
                item.setWineTypeName(type);
                wineTypes.add(type);
            }
        }

        if (wineTypes != null && !wineTypes.isEmpty()) {

            // Bodied by type
            whereClause = new StringBuilder();
            whereArgs = new ArrayList<>();
            whereClause.append("SELECT ")
                    .append(KEY_MAIN_GRAPE).append(", ")
                    .append(KEY_WINE_SUBTYPE_NAME).append(" FROM ")
                    .append(TABLE_NAME).append(" WHERE ")
                    .append("(");
            count = wineTypes.size();
            for (int i = 0; i < count; i++) {

                String typeName = wineTypes.get(i);
                whereClause.append("(")
                        .append(KEY_MAIN_GRAPE).append(" like ?")
                        .append(")");
                whereArgs.add("%" + typeName + "%");
                if (i < count - 1) {
                    whereClause.append(" OR ");
                }
            }
            whereClause.append(")");

            cursor = ActiveAndroid.getDatabase().rawQuery(whereClause.toString(), whereArgs.toArray(new String[0]));
            // With no rows, the list returns with only the bodies found in the first pass.
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {

                if (cursor != null)
                    cursor.close();
                return matchArrayList;
            }

            int indexColumnGrape = cursor.getColumnIndex(KEY_MAIN_GRAPE);
            int indexColumnBodied = cursor.getColumnIndex(KEY_WINE_SUBTYPE_NAME);

            map = new HashMap<>();

            try {

                do {
                    String key = cursor.getString(indexColumnGrape);
                    String value = cursor.getString(indexColumnBodied);
                    map.put(key.toLowerCase(), value);
                } while (cursor.moveToNext());
            } catch (Exception e) {

                e.printStackTrace();
                return matchArrayList;
            } finally {

                if (cursor != null)
                    cursor.close();
            }

            for (WineResponseItem item : matchArrayList) {

                // Only items still without a body are filled. Lookup uses the lowercased type
                // name, so it matches when a stored grape equals that type text.
                if (TextUtils.isEmpty(item.getBodied())) {

                    String value = map.get(item.getWineTypeName().toLowerCase());
                    if (!TextUtils.isEmpty(value)) {
                        item.setBodied(value);
                    }
                }
            }
        }

        return matchArrayList;
    }

    public String getRecommendationText() {

        return this.recommendationText;
    }

    public String getGrape() {

        return this.grape;
    }

    public String getWineType() {

        return this.wineType;
    }

    public List<String> getDishes() {

        return this.dishes;
    }

    public String getWineSubtypeName() {

        return this.wineSubtypeName;
    }

    public String getChildGrape() {

        return this.childGrape;
    }

    public void setChildGrape(String childGrape) {

        this.childGrape = childGrape;
    }

    /**
     * Saves the row as parsed, with no normalisation of fields, unlike
     * PercentSelectionItem.saveToDB.
     */
    @Override
    public void saveToDB() {

        save();
    }

    @Override
    public String toString() {

        return "WineToFoodItem{" +
                "recommendationText='" + recommendationText + '\'' +
                ", grape='" + grape + '\'' +
                ", wineType='" + wineType + '\'' +
                ", dishes=" + dishes +
                '}';
    }
}
