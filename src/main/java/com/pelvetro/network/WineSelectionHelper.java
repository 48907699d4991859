/*
 * Ranks the wines stored in the local wine_response_item table for a chosen set of wine types, a
 * price range and, optionally, dishes, and returns up to five fully loaded wines ordered by rank.
 * Every score is scaled onto 50..100 by getRefittedValue. saveRefittedRatingPrice does this for a
 * rating-to-price ratio on in-memory items, and the ranking reads that score back from the
 * refitted_rating_price column. getSelectionWines gathers food-match averages per key when dishes
 * are given and refits them. calculateFinishAverage then blends both scores, filters by type and
 * price, derives a cutoff from the whole table, turns scores into ranks of 2 to 10 and loads the
 * top rows.
 */
package com.pelvetro.network;

import android.database.Cursor;

import androidx.collection.LongSparseArray;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.pelvetro.data.models.wineResponse.WineResponseItem;
import com.pelvetro.network.response.food_match.selection.PercentSelectionItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WineSelectionHelper {
    public static final int MIN_RANK = 1;
    public static final int MAX_RANK = 10;
    /**
     * Serves two roles: the smallest pool used for the cutoff, and the price floor at or below
     * which no lower price bound applies.
     */
    public static final int TOP_5_MIN_SIZE = 10;
    /**
     * Without dishes the cutoff pool is 90% of all wines, but at least TOP_5_MIN_SIZE; with dishes
     * it is 0.2 plus 0.1 per dish.
     */
    public static final double TOP_5_CUTOFF = 0.9;
    public static final double TOP_5_CUTOFF_PAIRING = 0.2;
    public static final double TOP5CUTOFF_ADD_PAIRING = 0.1;
    /**
     * Weights of the two scores in the blended average; they also sum to 1.0, the top of the refit
     * range, with CUT_OFF as its bottom.
     */
    public static final double AVERAGE_COEFFICIENT_ONE = 0.5;
    public static final double AVERAGE_COEFFICIENT_TWO = 0.5;
    public static final double CUT_OFF = 0.5;
    /**
     * Scale factor for refitted values, the value returned when min equals max, and the price
     * ceiling at or above which no upper bound applies.
     */
    public static final int CUT_OFF_ONE_HUNDRED = 100;

    /**
     * Needs a non-empty list, since the first item seeds the bounds and get(0) throws on an empty
     * one. Items are changed in place and the same list is returned.
     */
    public static ArrayList<WineResponseItem> saveRefittedRatingPrice(ArrayList<WineResponseItem> list) {

        WineResponseItem item = list.get(0);
        int ratingMax = item.getRatingToSelection();
        int ratingMin = item.getRatingToSelection();
        int priceMax = item.getPriceToBottle();
        int priceMin = item.getPriceToBottle();

        // First pass: the ranges of rating and price per bottle across the list.
        for (int i = 1; i < list.size(); i++) {
            WineResponseItem WineResponseItem =  list.get(i);

            int rating = WineResponseItem.getRatingToSelection();
            int price = WineResponseItem.getPriceToBottle();
            ratingMax = rating > ratingMax ? rating : ratingMax;
            ratingMin = rating < ratingMin ? rating : ratingMin;
            priceMax = price > priceMax ? price : priceMax;
            priceMin = price < priceMin ? price : priceMin;
        }

        double ratingPriceMax = 0;
        double ratingPriceMin = 0;
        double ratingPrice;

        for (int i = 0; i < list.size(); i++) {
            WineResponseItem wineItem = list.get(i);

            int rating = wineItem.getRatingToSelection();
            int price = wineItem.getPriceToBottle();

            // Rating and price are each mapped into 50..100, so the denominator is never below 50
            // and the ratio stays within 0.5..2.0; a top-rated wine at the lowest price gives 100
            // / 50 = 2.0, and the reverse gives 0.5.
            int refittedRating = getRefittedValue(rating, ratingMin, ratingMax);
            int refittedPrice = getRefittedValue(price, priceMin, priceMax);

            ratingPrice = (double) refittedRating / (double) refittedPrice;
            // The first item seeds both bounds; leaving them at 0 would pin the minimum at 0,
            // because every ratio is at least 0.5.
            if (i != 0) {
                ratingPriceMax = ratingPrice > ratingPriceMax ? ratingPrice : ratingPriceMax;
                ratingPriceMin = ratingPrice < ratingPriceMin ? ratingPrice : ratingPriceMin;
            } else {
                ratingPriceMax = ratingPriceMin = ratingPrice;
            }
            wineItem.setRatingPrice(ratingPrice);
        }

        // This third pass needs the bounds from the whole second pass, so it cannot be merged into
        // it; each ratio is refitted to 50..100 and stored.
        for (int i = 0; i < list.size(); i++) {
            WineResponseItem WineResponseItem =  list.get(i);
            WineResponseItem.setRefittedRatingPrice(getRefittedValue(WineResponseItem.getRatingPrice(), ratingPriceMin, ratingPriceMax));
        }
        return list;
    }

    // Maps a value from [min, max] onto the range 50..100
    public static int getRefittedValue(double old, double min, double max) {
        // The upper end is the sum of the two weights, 1.0. Example: old 3, min 1, max 5 gives (2
        // / 4) * 0.5 + 0.5 = 0.75, returned as 75; old equal to min gives 50 and equal to max
        // gives 100, and values outside [min, max] land outside 50..100.
        double newMin = CUT_OFF;
        double newMax = AVERAGE_COEFFICIENT_ONE + AVERAGE_COEFFICIENT_TWO;
        double difference = max - min;

        // A zero spread would divide by zero, so every value in a flat range counts as the top
        // score, 100.
        if (difference == 0) {
            return CUT_OFF_ONE_HUNDRED;
        }
        double newValue = (old - min) / (max - min) * (newMax - newMin) + newMin;

        return (int) Math.round(newValue * CUT_OFF_ONE_HUNDRED);
    }

    /**
     * Without dishes the food-match step is skipped, and ranking uses the rating-price score alone
     * with a dish count of 0.
     */
    public static List<WineResponseItem> getSelectionWines(
            boolean red,
            boolean white,
            boolean other,
            int priceFrom,
            int priceTo,
            ArrayList<String> selectArrayDishAndWine
    ) {
        if (selectArrayDishAndWine == null || selectArrayDishAndWine.isEmpty()) {
            return calculateFinishAverage(red, white, other, priceFrom, priceTo, null, null, 0);
        }

        // The WHERE clause limits which rows feed the food-match averages; the ranking query in
        // calculateFinishAverage does not use it and filters in Java instead.
        StringBuilder stringBuilder = getWhereSelection(red, white, other, priceFrom, priceTo);
        List<WineResponseItem> selection = WineResponseItem.getGrapesListInSelection(stringBuilder.toString());

        if (selection == null || selection.isEmpty()) return new ArrayList<>();


        // The scan below lowers min and raises max from these seeds, and the resulting bounds are
        // what setRefittedAvgFoodMatch maps onto 50..100.
        double min = 1;
        double max = 0;

        HashMap<String, Double> avgFoodMatchMap = PercentSelectionItem.getAvgFoodMatchMap(selectArrayDishAndWine, selection);
        if (avgFoodMatchMap == null || avgFoodMatchMap.isEmpty()) return new ArrayList<>();

        for (Map.Entry<String, Double> item : avgFoodMatchMap.entrySet()) {
            double value = item.getValue();
            min = value < min ? value : min;
            max = value > max ? value : max;
        }

        HashMap<String, Double> refittedAvgFoodMatchMap = setRefittedAvgFoodMatch(min, max, avgFoodMatchMap);

        // The number of dishes is passed on because it widens the cutoff pool.
        return calculateFinishAverage(red, white, other, priceFrom, priceTo, avgFoodMatchMap, refittedAvgFoodMatchMap, selectArrayDishAndWine.size());
    }

    /**
     * The two maps are either both null or both set; when set, the raw average is looked up only
     * for keys found in the refitted map, which is built from the raw one, so the lookup succeeds.
     */
    private static ArrayList<WineResponseItem> calculateFinishAverage(
            boolean red,
            boolean white,
            boolean other,
            int priceFrom,
            int priceTo,
            HashMap<String, Double> avgFoodMatchMap,
            HashMap<String, Double> refittedAvgFoodMatchMap,
            int size
    ) {
        StringBuilder wineItemsQuery = getWineItemsRawQuery();
        List<WineResponseItem> clientItems = new ArrayList<>();

        // try-with-resources closes the cursor on every exit, including the early returns.
        try (Cursor cursor = ActiveAndroid.getDatabase().rawQuery(wineItemsQuery.toString(), null)) {
            if (cursor != null && cursor.moveToFirst()) {
                List<WineResponseItem> clientItemArrayList = new ArrayList<>();
                // Column indexes are looked up once, and the names must match those selected in
                // getWineItemsRawQuery.
                final int cursorWineID = cursor.getColumnIndex("wine_id");
                final int cursorMainGrape = cursor.getColumnIndex("main_grape");
                final int cursorAverage = cursor.getColumnIndex("refitted_rating_price");
                final int cursorWineTypeName = cursor.getColumnIndex("wine_type_name");
                final int cursorPrice = cursor.getColumnIndex("price");
                final int cursorOverallRating = cursor.getColumnIndex("overall_rating");

                int maxAverage = 0;

                // The loop only reads. The transaction is ended in finally whether or not it was
                // marked successful, and an exception inside returns an empty list.
                ActiveAndroid.beginTransaction();
                try {
                    do {
                        int price = cursor.getInt(cursorPrice);
                        String wineTypeName = cursor.getString(cursorWineTypeName);
                        String mainGrape = cursor.getString(cursorMainGrape);
                        int refittedRatingPrice = cursor.getInt(cursorAverage);
                        long wineId = cursor.getLong(cursorWineID);
                        int overAllRating = cursor.getInt(cursorOverallRating);

                        WineResponseItem clientItem;
                        // If the food-match map has an entry for the wine's main grape, the score
                        // is the rounded equal-weight blend, e.g. food match 90 and rating-price
                        // 70 give 80. Otherwise the rating-price score is used unchanged with a
                        // food match of 0. The raw, unrefitted average is what is kept as the food
                        // match.
                        if (refittedAvgFoodMatchMap != null) {
                            Double doubleAvgFoodMatch = refittedAvgFoodMatchMap.get(mainGrape);
                            if (doubleAvgFoodMatch == null) {
                                clientItem = new WineResponseItem(wineId, refittedRatingPrice, 0, overAllRating);
                            } else {
                                int avgFoodMatch = doubleAvgFoodMatch.intValue();
                                double avg = avgFoodMatchMap.get(mainGrape);
                                int average = (int) Math.round(avgFoodMatch * AVERAGE_COEFFICIENT_TWO + refittedRatingPrice * AVERAGE_COEFFICIENT_ONE);

                                clientItem = new WineResponseItem(wineId, average, avg, overAllRating);
                            }
                        } else {
                            clientItem = new WineResponseItem(wineId, refittedRatingPrice, 0, overAllRating);
                        }
                        // maxAverage and clientItems cover every wine in the table before any
                        // filter, so the cutoff and the rank scale are relative to the whole
                        // table.
                        maxAverage = Math.max(maxAverage, clientItem.getAverage());
                        clientItems.add(clientItem);

                        // A priceFrom of 10 or less and a priceTo of 100 or more mean no bound,
                        // the same thresholds getWhereSelection uses. Type matching compares the
                        // whole stored name with "red wine" or "white wine", whereas
                        // getWhereSelection matches substrings with LIKE; "other" takes names that
                        // are neither.
                        boolean filterPrice = (priceFrom <= TOP_5_MIN_SIZE || price >= priceFrom) && (priceTo >= CUT_OFF_ONE_HUNDRED || price <= priceTo);
                        boolean filterType = (red && "Red wine".toLowerCase().equals(wineTypeName))
                                || (white && "White wine".toLowerCase().equals(wineTypeName))
                                || (other && !"Red wine".toLowerCase().equals(wineTypeName) && !"White wine".toLowerCase().equals(wineTypeName));
                        if (!filterPrice || !filterType) continue;

                        clientItemArrayList.add(clientItem);
                    } while (cursor.moveToNext());
                    ActiveAndroid.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    return new ArrayList<>();
                } finally {
                    ActiveAndroid.endTransaction();
                }
                if (clientItemArrayList.isEmpty()) return new ArrayList<>();

                Collections.sort(clientItemArrayList);

                // Pool size for the cutoff, truncated to int: without dishes max(0.9n, min(n,
                // 10)), so n = 50 gives 45 and n = 5 gives 5; with k dishes max(n * (0.2 + 0.1k),
                // min(n, 10)), so n = 50 and k = 2 gives 20.
                int top5SizeAfterFiltering = (int) (avgFoodMatchMap == null ?
                        Math.max(clientItems.size() * TOP_5_CUTOFF, Math.min(clientItems.size(), TOP_5_MIN_SIZE))
                        : Math.max(clientItems.size() * (TOP_5_CUTOFF_PAIRING + TOP5CUTOFF_ADD_PAIRING * size), Math.min(clientItems.size(), TOP_5_MIN_SIZE)));

                Collections.sort(clientItems);
                // The average at that position of the full sorted list becomes the cutoff, and
                // wines at or below it get a ranged rank of 0.
                int averageCutoff = clientItems.get(top5SizeAfterFiltering - 1).getAverage();

                for (WineResponseItem clientItem : clientItemArrayList) {
                    // Scores are spread onto 0..10 between the cutoff and the top score; if the
                    // two coincide, the step is all or nothing.
                    float currentRangedRank = maxAverage == averageCutoff
                            ? (clientItem.getAverage() >= averageCutoff ? 10f : 0f)
                            : Math.max(((float) clientItem.getAverage() - averageCutoff) / (maxAverage - averageCutoff) * 10f, 0);
                    // rank = floor(r + 3^((10 - r) / 10) - 1), which lifts low scores: r = 10
                    // gives 10, r = 5 gives floor(5.73) = 5 and r = 0 gives 2, so ranks run from 2
                    // to 10.
                    int rank = (int) Math.floor(currentRangedRank + Math.exp(Math.abs(currentRangedRank - 10f) / 10f * Math.log(3)) - 1);
                    clientItem.setRank(rank);
                }

                // Highest rank first, so the first five taken below are the best.
                Collections.sort(clientItemArrayList, (item, clientItem) -> {
                    int rank1 = item.getRank();
                    int rank2 = clientItem.getRank();
                    return Integer.compare(rank2, rank1);
                });

                StringBuilder filterForAnotherQuerySB = new StringBuilder();
                filterForAnotherQuerySB.append("(");
                int size1 = clientItemArrayList.size();
                // Each entry holds the average, food match and rank of one wine, so they can be
                // copied onto the rows loaded by the next query.
                final LongSparseArray mapIdAverage = new LongSparseArray<>(5);

                // only the first five ranked wines are queried in full
                for (int i = 0; i < size1; i++) {
                    WineResponseItem ritem = clientItemArrayList.get(i);
                    long wineId = ritem.getWineId();
                    int rankLocal = ritem.getRank();
                    // The casts below expect slots 0 and 2 to unbox as Integer and slot 1 as
                    // Double.
                    mapIdAverage.put(wineId, new Number[]{
                            ritem.getAverage(),
                            ritem.getAvgFoodMatch(),
                            rankLocal
                    });
                    filterForAnotherQuerySB
                            .append("(")
                            .append("wine_id")
                            .append(" = \"")
                            .append(wineId)
                            .append("\"")
                            .append(")");
                    // Breaking after the fifth id and before the separator keeps a trailing OR out
                    // of the clause; with fewer than five wines the i < size1 - 1 check does the
                    // same. Example with three ids: ((wine_id = "7") OR (wine_id = "9") OR
                    // (wine_id = "4")).
                    if (i == 4) {
                        break;
                    }
                    if (i < size1 - 1) {
                        filterForAnotherQuerySB.append(" OR ");
                    }
                }
                filterForAnotherQuerySB.append(")");

                // groupBy keeps one row per wine id.
                List<WineResponseItem> fullWineResponseList = new Select()
                        .from(WineResponseItem.class)
                        .where(filterForAnotherQuerySB.toString())
                        .groupBy("wine_id")
                        .execute();

                if (fullWineResponseList == null || fullWineResponseList.isEmpty()) {
                    return new ArrayList<>();
                }

                // Every loaded row matches one of the ids put in mapIdAverage, so the lookup finds
                // its data.
                for (WineResponseItem wImage : fullWineResponseList) {
                    Number[] data = (Number[]) mapIdAverage.get(wImage.getWineId());
                    wImage.setAverage((int) data[0]);
                    wImage.setAvgFoodMatch((double) data[1]);
                    wImage.setRank((int) data[2]);
                }

                // Final order is rank descending, then price per bottle ascending among equal
                // ranks.
                Collections.sort(fullWineResponseList, (item, clientItem) -> {
                    int rank1 = item.getRank();
                    int rank2 = clientItem.getRank();
                    int compare = Integer.compare(rank2, rank1);
                    if (compare == 0) {
                        int price1 = item.getPriceToBottle();
                        int price2 = clientItem.getPriceToBottle();
                        return Integer.compare(price1, price2);
                    }
                    return compare;
                });

                return new ArrayList<>(fullWineResponseList);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
        // Reached when the cursor is null or has no rows.
        return new ArrayList<>();
    }

    /**
     * Returns 10 when current equals min. Otherwise it returns 9 divided by the distance from min,
     * times the spread, plus 1, rounded: current 3, min 1 and max 5 give 9 / 2 * 4 + 1 = 19.
     */
    private static int calculateRank(int current, int min, int max) {
        int deltaFromMin = current - min;
        if (deltaFromMin == 0) {
            return 10;
        }
        return Math.round(9f / deltaFromMin * (max - min) + 1f);
    }

    /**
     * One row per wine_id over the whole table, with no WHERE clause; type and price are filtered
     * afterwards in calculateFinishAverage.
     */
    private static StringBuilder getWineItemsRawQuery() {
        return new StringBuilder()
                .append("SELECT ")
                .append("wine_id")
                .append(", ")
                .append("main_grape")
                .append(", ")
                .append("refitted_rating_price")
                .append(", ")
                .append("wine_type_name")
                .append(", ")
                .append("overall_rating")
                .append(", ")
                .append("price")
                .append(" FROM ")
                .append("wine_response_item")
                .append(" GROUP BY ")
                .append("wine_id");
    }

    /**
     * Each food-match average is mapped onto 50..100 with the shared bounds and stored back as a
     * double; a map whose values are all equal maps every key to 100.
     */
    private static HashMap<String, Double> setRefittedAvgFoodMatch(double min, double max, HashMap<String, Double> avgFoodMatch) {
        HashMap<String, Double> refittedFoodMatch = new HashMap<>(avgFoodMatch.size());
        for (Map.Entry<String, Double> entry : avgFoodMatch.entrySet()) {
            Double foodMatchDouble = entry.getValue();
            int refittedValueInt = getRefittedValue(foodMatchDouble, min, max);
            double refittedValueDouble = (double) refittedValueInt;
            refittedFoodMatch.put(entry.getKey(), refittedValueDouble);
        }
        return refittedFoodMatch;
    }

    /**
     * The opening parenthesis of the type group comes from the red branch or from the first
     * getStringBuilderWithOr call, and the closing one is added only when some type was chosen.
     * Example with red and white, priceFrom 20 and priceTo 100: ((wine_type_name like "%red%") OR
     * (wine_type_name like "%white%")) AND (price >= 20) AND (key_type == "key_restaurant").
     */
    private static StringBuilder getWhereSelection(
            boolean red,
            boolean white,
            boolean other,
            int priceFrom,
            int priceTo
    ) {
        StringBuilder sb = null;

        if (red) {
            sb = new StringBuilder();
            sb.append("(")
                    .append("(")
                    .append("wine_type_name")
                    .append(" like \"%")
                    .append("red")
                    .append("%\"")
                    .append(")");
        }

        if (white) {
            sb = getStringBuilderWithOr(sb);
            sb.append("(")
                    .append("wine_type_name")
                    .append(" like \"%")
                    .append("white")
                    .append("%\"")
                    .append(")");
        }

        if (other) {
            sb = getStringBuilderWithOr(sb);
            sb.append("(")
                    .append("wine_type_name")
                    .append(" not like \"%")
                    .append("red")
                    .append("%\"")
                    .append(" AND ")
                    .append("wine_type_name")
                    .append(" not like \"%")
                    .append("white")
                    .append("%\"")
                    .append(")");
        }
        if (sb != null) {
            sb.append(")");
        }

        // Price bounds are added only past the same thresholds that mean no bound in
        // calculateFinishAverage.
        if (priceFrom > TOP_5_MIN_SIZE) {
            sb = getStringBuilderWithAnd(sb);
            sb.append("(")
                    .append("price")
                    .append(" >= ")
                    .append(priceFrom)
                    .append(")");
        }

        if (priceTo < CUT_OFF_ONE_HUNDRED) {
            sb = getStringBuilderWithAnd(sb);
            sb.append("(")
                    .append("price")
                    .append(" <= ")
                    .append(priceTo)
                    .append(")");
        }

        // The key_type condition is always added, so the method never returns null; with no type
        // and no price bound it forms the whole clause.
        sb = getStringBuilderWithAnd(sb);
        sb.append("(")
                .append("key_type")
                .append(" == \"")
                .append("key_restaurant")
                .append("\")");
        return sb;
    }

    /**
     * A new builder starts with the opening parenthesis of the type group; an existing one gets an
     * OR.
     */
    private static StringBuilder getStringBuilderWithOr(StringBuilder sb) {
        if (sb == null) {
            sb = new StringBuilder();
            sb.append("(");
        } else {
            sb.append(" OR ");
        }
        return sb;
    }

    /**
     * A new builder starts empty, so the first condition carries no leading AND.
     */
    private static StringBuilder getStringBuilderWithAnd(StringBuilder sb) {
        if (sb == null) {
            sb = new StringBuilder();
        } else {
            sb.append(" AND ");
        }
        return sb;
    }
}
