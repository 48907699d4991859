/*
 * ActiveAndroid table model, also filled by Jackson, for food-to-wine pairings arranged as a
 * five-level path: main category, sub category one, sub category two, dish and dish name. getList
 * reads a FoodToWineBundle whose count says how many levels are already chosen. It filters on
 * those levels through getWhere and groups by the next level, listing the choices one step deeper.
 * getDishNamesList serves substring search, getFoodToWineItem does exact lookup by dish name,
 * removeInDB clears the whole table, and saveToDB trims values before each insert.
 */
package com.pelvetro.network.response.food_match.food_to_wine;

import android.provider.BaseColumns;
import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.adapters.food_match.food_to_wine.FoodToWineBundle;
import com.pelvetro.util.SaveToDB;

import java.util.List;

@Table(name = FoodToWineItem.TABLE_NAME, id = BaseColumns._ID)
public class FoodToWineItem extends Model implements SaveToDB {

    public static final String KEY_DISH_NAME = "dish_name";
    public static final String KEY_DISH = "dish";
    public static final String KEY_SUB_CAT_2 = "sub_cat_2";
    public static final String KEY_SUB_CAT_1 = "sub_cat_1";
    public static final String KEY_MAIN_CATEGORY = "main_cathegory";
    public static final String KEY_HEADER = "header";
    public static final String KEY_TEXT = "text";
    /**
     * Both wine type keys hold the same text, so the JSON key and the column name match.
     */
    public static final String KEY_WINE_TYPE_ADDED_A_THE_END = "wine_type";
    public static final String KEY_TABLE_WINE_TYPE = "wine_type";
    /**
     * Unlike the wine type, the JSON key for the wine list differs from its column name below.
     */
    public static final String KEY_LIST_OF_WINES_I_WILL_MAKE_IT_AUTOMATIC = "list_of_wines_(i_will_make_it_automatic)";
    public static final String KEY_TABLE_LIST_OF_WINES = "list_of_wines";


    public static final String TABLE_NAME = "food_match_food_to_wine";

    @Column(name = KEY_MAIN_CATEGORY)
    @JsonProperty(KEY_MAIN_CATEGORY)
    private String mainCategory;
    @Column(name = KEY_SUB_CAT_1)
    @JsonProperty(KEY_SUB_CAT_1)
    private String subCategoryOne;
    @Column(name = KEY_SUB_CAT_2)
    @JsonProperty(KEY_SUB_CAT_2)
    private String subCategoryTwo;
    @Column(name = KEY_DISH)
    @JsonProperty(KEY_DISH)
    private String dish;
    @Column(name = KEY_DISH_NAME)
    @JsonProperty(KEY_DISH_NAME)
    private String dishName;
    @Column(name = KEY_HEADER)
    @JsonProperty(KEY_HEADER)
    private String header;
    @Column(name = KEY_TEXT)
    @JsonProperty(KEY_TEXT)
    private String text;
    @Column(name = KEY_TABLE_WINE_TYPE)
    @JsonProperty(KEY_WINE_TYPE_ADDED_A_THE_END)
    private String whiteType;
    @Column(name = KEY_TABLE_LIST_OF_WINES)
    @JsonProperty(KEY_LIST_OF_WINES_I_WILL_MAKE_IT_AUTOMATIC)
    private List<String> listOfWines;

    /**
     * Deletes every row of the table in one statement.
     */
    public static void removeInDB() {
        new Delete().from(FoodToWineItem.class).execute();
    }

    public static List<FoodToWineItem> getList(
            final FoodToWineBundle foodToWineBundle) {

        // Count is the number of levels already fixed. Example: count 2 means main category and
        // sub category one are chosen, so rows are filtered on both and grouped by sub_cat_2,
        // giving one row per distinct sub category two. Counts outside 0 to 4 leave groupBy null.
        final int count = foodToWineBundle.getCount();
        String groupBy = null;

        // group by the next level below the selected depth
        switch (count) {
            case 4:
                groupBy = FoodToWineItem.KEY_DISH_NAME;
                break;
            case 3:
                groupBy = FoodToWineItem.KEY_DISH;
                break;
            case 2:
                groupBy = FoodToWineItem.KEY_SUB_CAT_2;
                break;
            case 1:
                groupBy = FoodToWineItem.KEY_SUB_CAT_1;
                break;
            case 0:
                groupBy = FoodToWineItem.KEY_MAIN_CATEGORY;
                break;
        }
        final StringBuilder where = getWhere(foodToWineBundle);

        From from = new Select()
                .distinct()
                .from(FoodToWineItem.class)
                .orderBy(BaseColumns._ID)
                .groupBy(groupBy);

        final String whereString = where.toString();

        // With count 0 the filter is empty and no where clause is added, so every row takes part
        // and results are grouped by main category.
        if (!TextUtils.isEmpty(whereString)) {
            from.where(whereString);
        }
        return from.execute();
    }

    public static List<FoodToWineItem> getDishNamesList(
            final String stringForQuery) {

        // The search text is bound as a parameter inside % wildcards, so any dish name containing
        // it matches. A % or _ in the search text also acts as a wildcard.
        final From from = new Select()
                .from(FoodToWineItem.class)
                .where(FoodToWineItem.KEY_DISH_NAME + " like ?", "%" + stringForQuery + "%");
        return from.execute();
    }

    /**
     * Doubles each double quote so the value stays inside the double-quoted literal built by
     * getWhere; for example, Say "Hi" becomes Say ""Hi"". A null stays null, and StringBuilder
     * then appends the text null.
     */
    private static String escapeQuotes(String value) {
        return value == null ? null : value.replace("\"", "\"\"");
    }

    /**
     * Adds one equality per chosen level, in hierarchy order, and returns as soon as count levels
     * are in. For example, count 3 with values A, B and C gives main_cathegory = "A" AND sub_cat_1
     * = "B" AND sub_cat_2 = "C". Values are inlined rather than bound, which is why they pass
     * through escapeQuotes.
     */
    private static StringBuilder getWhere(
            FoodToWineBundle foodToWineBundle) {

        final StringBuilder where = new StringBuilder();
        final int count = foodToWineBundle.getCount();

        if(0 == count){
            return where;
        }

        where.append(FoodToWineItem.KEY_MAIN_CATEGORY)
                .append(" = \"")
                .append(escapeQuotes(foodToWineBundle.getMainCategory()))
                .append("\"");

        if(1 == count){
            return where;
        }

        where.append(" AND ")
                .append(FoodToWineItem.KEY_SUB_CAT_1)
                .append(" = \"")
                .append(escapeQuotes(foodToWineBundle.getSubCategoryOne()))
                .append("\"");

        if(2 == count){
            return where;
        }

        where.append(" AND ")
                .append(FoodToWineItem.KEY_SUB_CAT_2)
                .append(" = \"")
                .append(escapeQuotes(foodToWineBundle.getSubCategoryTwo()))
                .append("\"");

        if(3 == count){
            return where;
        }

        where.append(" AND ")
                .append(FoodToWineItem.KEY_DISH)
                .append(" = \"")
                .append(escapeQuotes(foodToWineBundle.getDish()))
                .append("\"");

        if(4 == count){
            return where;
        }

        where.append(" AND ")
                .append(FoodToWineItem.KEY_DISH_NAME)
                .append(" = \"")
                .append(escapeQuotes(foodToWineBundle.getDishName()))
                .append("\"");

       // Reached for a count above 4 or below 0, since none of the early returns matched; the
       // filter then holds all five levels.
       return where;
    }

    /**
     * Exact match on dish_name, bound as a parameter; executeSingle returns one row even when
     * several rows share the name.
     */
    public static FoodToWineItem getFoodToWineItem(final String dishName) {
        From from = new Select()
                .from(FoodToWineItem.class)
                .where(FoodToWineItem.KEY_DISH_NAME + " = ? ", dishName);
        return (FoodToWineItem) from.executeSingle();
    }

    public String getMainCategory() {
        return mainCategory;
    }

    public String getSubCategoryOne() {
        return subCategoryOne;
    }

    public String getSubCategoryTwo() {
        return subCategoryTwo;
    }

    public void setSubCategoryTwo(String subCategoryTwo) {
        this.subCategoryTwo = subCategoryTwo;
    }

    public String getDish() {
        return dish;
    }

    public String getDishName() {
        return dishName;
    }

    public void setDishName(String dishName) {
        this.dishName = dishName;
    }

    public String getHeader() {
        return header;
    }

    public String getText() {
        return text;
    }

    public String getWhiteType() {
        return whiteType;
    }

    public List<String> getListOfWines() {
        return listOfWines;
    }

    @Override
    public void saveToDB() {
        // Trimming keeps stored values equal to the exact filters in getWhere and
        // getFoodToWineItem. A null sub_cat_2 throws NullPointerException here; a null dish_name
        // (a branch that ends above the dish level) is saved as it is.
        setSubCategoryTwo(getSubCategoryTwo().trim());
        if (getDishName() != null) setDishName(getDishName().trim());
        save();
    }

    @Override
    public String toString() {
        return "FoodWineItem{" +
                "mainCategory='" + mainCategory + '\'' +
                ", subCategoryOne='" + subCategoryOne + '\'' +
                ", subCategoryTwo='" + subCategoryTwo + '\'' +
                ", dish='" + dish + '\'' +
                ", dishName='" + dishName + '\'' +
                ", header='" + header + '\'' +
                ", text='" + text + '\'' +
                ", whiteType='" + whiteType + '\'' +
                ", listOfWines='" + listOfWines + '\'' +
                '}';
    }
}
