package com.pelvetro.util;

/**
 * Maps a wine type name to a wine type label by the first key it contains.
 */
public class FoodMatchChangeGrapeOnType {
    public static final String VALUE_RED_WINE = "Red wine";
    public static final String KEY_RED = "red";
    public static final String VALUE_WHITE_WINE = "White wine";
    public static final String KEY_WHITE = "white";
    public static final String VALUE_SPARKLING_WINE = "Sparkling wine";
    public static final String KEY_SPARKLING = "sparkling";
    public static final String VALUE_ROSE_WINE = "Rose wine";
    public static final String KEY_ROSE = "rose";
    public static final String VALUE_DESSERT_WINE = "Dessert wine";
    public static final String KEY_DESSERT = "dessert";
    public static final String VALUE_OTHER = "Other wine";

    /**
     * This method detect string contains key value and return string value based on key value
     */
    public static String getType (String wineTypeName) {
        // Checks are case-sensitive and run in this order: "red white" gives "Red wine", while
        // "Red" matches nothing and gives "Other wine". A null wineTypeName throws.
        if (wineTypeName.contains(KEY_RED)) {
            return VALUE_RED_WINE;
        } else if (wineTypeName.contains(KEY_WHITE)) {
            return VALUE_WHITE_WINE;
        } else if (wineTypeName.contains(KEY_SPARKLING)) {
            return VALUE_SPARKLING_WINE;
        } else if (wineTypeName.contains(KEY_ROSE)) {
            return VALUE_ROSE_WINE;
        } else if (wineTypeName.contains(KEY_DESSERT)) {
            return VALUE_DESSERT_WINE;
        }
        return VALUE_OTHER;
    }
}
