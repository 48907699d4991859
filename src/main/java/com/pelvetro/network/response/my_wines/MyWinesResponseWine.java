/*
 * Maps wine records to an ActiveAndroid table and builds the SQL fragments that the tasting-note
 * and wish-list tables use to filter on their linked wine. Both getWhere variants return a clause
 * starting with AND that limits wine_data to Ids of matching wine rows; callers append it after a
 * my_wines_type condition. getSortedList then reorders the loaded rows in place by a column-name
 * key. getExecute backs the distinct-value lookups for grapes, countries, regions and areas, and
 * getWinesCount tallies rows by the lowercased type name that saveToDB stores.
 */
package com.pelvetro.network.response.my_wines;

import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.R;
import com.pelvetro.fragment.group.cellar.FilterBundleHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

@Table(name = "my_wines_response_wine")
public class MyWinesResponseWine extends MyWinesResponseParentItem {

    public static final String TABLE_NAME = "my_wines_response_wine";

    /**
     * Keys under which getWinesCount stores the red, white and other totals.
     */
    public static final String BUNDLE_COUNT_WINE_RED = "bundle_count_wine_red";
    public static final String BUNDLE_COUNT_WINE_WHITE = "bundle_count_wine_white";
    public static final String BUNDLE_COUNT_WINE_OTHER = "bundle_count_wine_other";

    /**
     * These column names are used in SQL clauses and are also accepted as sortField values by
     * getSortedList.
     */
    public final static String MY_WINES_COLUMN_NAME = "wine_name";
    public final static String MY_WINES_COLUMN_SUBTYPE_NAME = "wine_subtype_name";
    public final static String MY_WINES_COLUMN_YEAR = "wine_year";
    public final static String MY_WINES_COLUMN_WINE_TYPE = "wine_type_name";
    public final static String MY_WINES_COLUMN_COUNTRY = "country_name";
    public final static String MY_WINES_COLUMN_REGION = "region_name";
    public final static String MY_WINES_COLUMN_GRAPE = "wine_grape_name";
    public final static String MY_WINES_COLUMN_AREA = "area_name";
    public final static String MY_WINES_COLUMN_RATING = "overall_rating";

    @Column(name = "wine_id")
    @JsonProperty(value = "wine_id")
    private Long wineId;

    @Column(name = "main_grape")
    @JsonProperty(value = "main_grape")
    private String mainGrape;

    @Column(name = "wine_name")
    @JsonProperty(value = "wine_name")
    private String wineName;

    @Column(name = "wine_producer_name")
    @JsonProperty(value = "wine_producer_name")
    private String wineProducerName;

    @Column(name = "wine_subtype_name")
    @JsonProperty(value = "wine_subtype_name")
    private String wineSubName;

    @Column(name = "wine_year")
    @JsonProperty(value = "wine_year")
    private int year;

    @Column(name = "wine_type_name")
    @JsonProperty(value = "wine_type_name")
    private String wineTypeName;

    @Column(name = "main_view_grape")
    @JsonProperty(value = "main_view_grape")
    private String mainViewGrape;

    @Column(name = "image")
    private String image;

    @Column(name = "overall_rating")
    @JsonProperty(value = "overall_rating")
    private int overallRating;

    /**
     * Nullable, so getStringPrice can show a dash when no price was sent.
     */
    @Column(name = "price")
    @JsonProperty(value = "price")
    private Integer price;

    @Column(name = "country_name")
    @JsonProperty(value = "country_name")
    private String country;

    @Column(name = "region_name")
    @JsonProperty(value = "region_name")
    private String region;

    @Column(name = "wine_grape_name")
    @JsonProperty(value = "wine_grape_name")
    private String grape;

    @Column(name = "area_name")
    @JsonProperty(value = "area_name")
    private String area;

    public static void removeInDB() {
       new Delete()
                .from(MyWinesResponseWine.class)
                .execute();
    }

    /**
     * Each space-separated token must appear in either the year or the name, and tokens are ANDed.
     * For example "merlot 2015" yields the base clause followed by where ((wine_year LIKE
     * '%merlot%' OR wine_name LIKE '%merlot%') AND (wine_year LIKE '%2015%' OR wine_name LIKE
     * '%2015%'))). A null searchField returns an empty string, so callers filter on type alone.
     */
    public static String getWhere(String searchField) {
        String where = "";
        if (searchField != null) {
            StringBuilder sb = getBaseWhere();
            sb.append(" where (");
            ArrayList<String> includeText = new ArrayList<>();
            List<String> searchValues = includeText;
            // StringTokenizer skips runs of spaces, so no token is empty.
            StringTokenizer str = new StringTokenizer(searchField, " ");
            while(str.hasMoreElements()) {
                // single quotes are doubled so the token stays inside the SQL literal
                includeText.add("'%" + str.nextToken().replace("'", "''") + "%'");
            }
            for(int i = 0; i < searchValues.size(); i++){
                sb.append("(");
                    sb.append(MyWinesResponseWine.MY_WINES_COLUMN_YEAR);
                    sb.append(" LIKE ");
                    sb.append(searchValues.get(i));
                    sb.append(" OR ");
                    sb.append(MyWinesResponseWine.MY_WINES_COLUMN_NAME);
                    sb.append(" LIKE ");
                    sb.append(searchValues.get(i));
                sb.append(")");
                if (i < searchValues.size() - 1) {
                    sb.append(" AND ");
                }
            }
            // The first parenthesis closes the where group and the second closes the subquery
            // opened in getBaseWhere.
            sb.append("))");
            where = sb.toString();
        }
        return where;
    }

    /**
     * Opens the subquery that links a parent row's wine_data column to wine Ids; every caller must
     * append the closing parenthesis.
     */
    private static StringBuilder getBaseWhere() {
        final StringBuilder sb = new StringBuilder();
        sb.append(" AND ")
                .append("wine_data")
                .append(" in ")
                .append("(select ")
                .append("Id")
                .append(" from ")
                .append(TABLE_NAME);
        return sb;
    }

    /**
     * Combines up to three filter groups from the bundle, each added only if present: wine types
     * ORed together, grapes ORed together, and a country, region, area chain. Groups are joined
     * with AND, and open records whether " where (" was emitted so its parenthesis gets closed.
     * With no filters the result is just the subquery over every wine Id. Red wine plus other with
     * country France gives where ((wine_type_name = "red wine" OR (wine_type_name != "red wine"
     * AND wine_type_name != "white wine")) AND country_name = 'France')).
     */
    public static String getWhere(final Bundle data) {
        String where = "";
        if (data != null) {
            final StringBuilder sb = getBaseWhere();
            ArrayList<String> wineTypes = FilterBundleHelper.getFilterBy(data);
            boolean open = false;
            boolean wineTypeIsAdd = false;
            if (wineTypes != null && wineTypes.size() > 0) {
                open = true;
                sb.append(" where (");
                sb.append("(");
                for (int i = 0; i < wineTypes.size(); i++) {
                    String wineType = wineTypes.get(i);
                    // Type names are compared as lowercase literals, matching what saveToDB
                    // stores; other means neither red wine nor white wine.
                    switch (wineType) {
                        case "red wine":
                            sb.append(MyWinesResponseWine.MY_WINES_COLUMN_WINE_TYPE);
                            sb.append(" = \"");
                            sb.append("red wine");
                            sb.append("\"");
                            break;
                        case "white wine":
                            sb.append(MyWinesResponseWine.MY_WINES_COLUMN_WINE_TYPE);
                            sb.append(" = \"");
                            sb.append("white wine");
                            sb.append("\"");
                            break;
                        case "other":
                            sb.append("(");
                            sb.append(MyWinesResponseWine.MY_WINES_COLUMN_WINE_TYPE);
                            sb.append(" != \"");
                            sb.append("red wine");
                            sb.append("\" AND ");

                            sb.append(MyWinesResponseWine.MY_WINES_COLUMN_WINE_TYPE);
                            sb.append(" != \"");
                            sb.append("white wine");
                            sb.append("\")");
                            break;
                    }
                    if (i < wineTypes.size() - 1) {
                        sb.append(" OR ");
                    }
                }
                sb.append(")");

                wineTypeIsAdd = true;
            }

            ArrayList<String> grapes = FilterBundleHelper.getGrapes(data);
            boolean grapeIsAdded = false;
            if (grapes != null && grapes.size() > 0) {
                if (!open) {
                  sb.append(" where (");
                  open = true;
                }

                if (wineTypeIsAdd) {
                    sb.append(" AND ");
                }

                sb.append("(");
                for (int i = 0; i < grapes.size(); i++) {
                    sb.append(MyWinesResponseWine.MY_WINES_COLUMN_GRAPE);
                    sb.append(" = ");
                    // Grape, country, region and area values are quoted with sqlEscapeString
                    // before being spliced into the clause.
                    sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(grapes.get(i))));
                    if (i < grapes.size() - 1) {
                        sb.append(" OR ");
                    }
                }
                sb.append(")");
                grapeIsAdded = true;
            }

            String countryName =  FilterBundleHelper.getCountry(data);
            if (!TextUtils.isEmpty(countryName)) {
                if (!open) {
                    sb.append(" where (");
                    open = true;
                }

                if (grapeIsAdded || wineTypeIsAdd) {
                    sb.append(" AND ");
                }

                sb.append(MyWinesResponseWine.MY_WINES_COLUMN_COUNTRY)
                        .append(" = ")
                        .append(DatabaseUtils.sqlEscapeString(countryName));

                // Region is read only when a country is set, and area only when a region is set,
                // so each narrows the one before it.
                String regionName =  FilterBundleHelper.getRegion(data);
                if (!TextUtils.isEmpty(regionName)) {
                    sb.append(" AND ")
                            .append(MyWinesResponseWine.MY_WINES_COLUMN_REGION)
                            .append(" = ")
                            .append(DatabaseUtils.sqlEscapeString(regionName));

                    String areaName =  FilterBundleHelper.getArea(data);
                    if (!TextUtils.isEmpty(areaName)) {
                        sb.append(" AND ")
                                .append(MyWinesResponseWine.MY_WINES_COLUMN_AREA)
                                .append(" = ")
                                .append(DatabaseUtils.sqlEscapeString(areaName));
                    }
                }
            }

            if (open) {
                sb.append(")");
            }
            sb.append(")");
            where = sb.toString();
        }

        return where;
    }

    /**
     * Runs a selection sort on the passed list itself, which is also returned; each pass finds the
     * best remaining item and swaps it into position i. The year key orders by timestamp newest
     * first, the name key by lowercase wine name ascending, and the rating key highest first. With
     * isTastingNotes true, ratings come from each MyWinesResponseTastingNotesItem, which the list
     * must then hold; otherwise they come from the wine's overall rating. Ratings 2, 5, 3 become
     * 5, 2, 3 after the first pass and 5, 3, 2 after the second. An empty or unknown key leaves
     * the order unchanged.
     */
    public static List<? extends MyWinesResponseParentItem> getSortedList(List<? extends MyWinesResponseParentItem> list,
                                                              String sortField, boolean isTastingNotes) {
        if (!TextUtils.isEmpty(sortField)) {
            int max;
            int len = list.size();
            for (int i = 0; i < len; i++) {
                max = i;
                for (int j = i + 1; j < len; j++) {
                    switch (sortField) {
                        case MyWinesResponseWine.MY_WINES_COLUMN_YEAR: {
                            if (list.get(j).getTimestamp() > list.get(max).getTimestamp()) {
                                max = j;
                            }
                        }
                        break;

                        case MyWinesResponseWine.MY_WINES_COLUMN_NAME: {
                            // The name key needs every item to carry a wine with a non-null name.
                            final String wineNameFirst = list.get(j).getWine().getWineName().toLowerCase();
                            final String wineNameLast = list.get(max).getWine().getWineName().toLowerCase();

                            if (wineNameFirst.compareTo(wineNameLast) < 0) {
                                max = j;
                            }
                        }
                        break;

                        case MyWinesResponseWine.MY_WINES_COLUMN_RATING: {
                            if (isTastingNotes) {
                                MyWinesResponseTastingNotesItem item1 = (MyWinesResponseTastingNotesItem)list.get(j);
                                MyWinesResponseTastingNotesItem item2 = (MyWinesResponseTastingNotesItem)list.get(max);
                                if (item1.getRating() > item2.getRating()) {
                                    max = j;
                                }
                            } else {
                                if (list.get(j).getWine().getOverallRating() > list.get(max).getWine().getOverallRating()) {
                                    max = j;
                                }
                            }

                        }break;
                    }
                }

                // move the selected element to the current position
                Collections.swap(list, max, i);
            }
        }
        return list;
    }

    /**
     * Returns each distinct non-empty, non-null grape name once, in the order the grouped query
     * returns them.
     */
    public static ArrayList<String> getGrapes() {
        List<MyWinesResponseWine> execute = getExecute(new String[] {MyWinesResponseWine.MY_WINES_COLUMN_GRAPE});
        ArrayList<String> grapes = new ArrayList<String>(execute.size());
        for (MyWinesResponseWine item : execute) {
            grapes.add(item.getGrape());
        }
        return grapes;
    }

    public static ArrayList<String> getCountries() {
        List<MyWinesResponseWine> execute = getExecute(new String[] {MyWinesResponseWine.MY_WINES_COLUMN_COUNTRY});
        ArrayList<String> countries = new ArrayList<String>(execute.size());
        for (MyWinesResponseWine item : execute) {
            countries.add(item.getCountry());
        }
        return countries;
    }

    /**
     * Restricts the distinct regions to wines whose country equals selectedCountry.
     */
    public static ArrayList<String> getRegions(String selectedCountry) {
        List<MyWinesResponseWine> execute = getExecute(new String[]{MyWinesResponseWine.MY_WINES_COLUMN_REGION,
                MyWinesResponseWine.MY_WINES_COLUMN_COUNTRY, selectedCountry});
        ArrayList<String> regions = new ArrayList<String>(execute.size());
        for (MyWinesResponseWine item : execute) {
            regions.add(item.getRegion());
        }
        return regions;
    }

    /**
     * Areas are limited to wines matching both the selected country and the selected region.
     */
    public static ArrayList<String> getAreas(String selectedCountry, String selectedRegion) {
        List<MyWinesResponseWine> execute = getExecute(new String[]{MyWinesResponseWine.MY_WINES_COLUMN_AREA,
                MyWinesResponseWine.MY_WINES_COLUMN_COUNTRY,selectedCountry,
                MyWinesResponseWine.MY_WINES_COLUMN_REGION,
                selectedRegion
        });
        ArrayList<String> areas = new ArrayList<String>(execute.size());
        for (MyWinesResponseWine item : execute) {
            areas.add(item.getArea());
        }
        return areas;
    }

    // whereValues: the selected column, then pairs of column and required value
    private static List<MyWinesResponseWine> getExecute(String[] whereValues) {
        final StringBuilder sbWhere = new StringBuilder(whereValues[0] + " != ''");
        final List<Object> args = new ArrayList<>();

        if (whereValues.length > 1) {
            for (int i = 1; i < whereValues.length; i += 2) {
                sbWhere.append(" AND ")
                        .append(whereValues[i])
                        .append(" = ?");
                // String.valueOf turns a null selection into the text null, so it binds as that
                // string rather than as SQL NULL.
                args.add(String.valueOf(whereValues[i + 1]));
            }
        }

        return new Select()
                .distinct()
                .from(MyWinesResponseWine.class)
                .where(sbWhere.toString(), args.toArray())
                .groupBy(whereValues[0])
                .execute();
    }


    /**
     * Counts every wine row regardless of my_wines_type, accepting both short and long forms of
     * red and white and counting all other type names as other. The three totals go into a Bundle
     * under the BUNDLE_COUNT keys, and all are zero when the table is empty.
     */
    public static Bundle getWinesCount() {
        List<MyWinesResponseWine> wineList = new Select()
                .from(MyWinesResponseWine.class)
                .execute();
        int red = 0;
        int white = 0;
        int other = 0;
        if (wineList != null && wineList.size() > 0) {
            for (MyWinesResponseWine wine : wineList) {
                // Lowercasing here lets case variants such as "Red" count as red.
                final String wineTypeName = wine.getWineTypeName().toLowerCase();
                switch (wineTypeName) {
                    case "white":
                    case "white wine":
                        ++white;
                        break;
                    case "red":
                    case "red wine":
                        ++red;
                        break;
                    default:
                        ++other;
                        break;
                }
            }
        }

        Bundle bundle = new Bundle(3);
        bundle.putInt(MyWinesResponseWine.BUNDLE_COUNT_WINE_RED, red);
        bundle.putInt(MyWinesResponseWine.BUNDLE_COUNT_WINE_WHITE, white);
        bundle.putInt(MyWinesResponseWine.BUNDLE_COUNT_WINE_OTHER, other);

        return bundle;
    }

    public long getWineId() {
        return wineId;
    }

    public String getWineName() {
        return wineName;
    }

    public int getYear() {
        return year;
    }

    public String getWineTypeName() {
        return wineTypeName;
    }

    public String getImage() {
        return image;
    }

    public int getOverallRating() {
        return overallRating;
    }

    /**
     * Prefixes the currency string to the price, or returns a dash when no price is stored.
     */
    public String getStringPrice(String currency) {
        return getPrice() == null ? "-" : currency + getPrice();
    }

    /**
     * A year of 0 is treated as unknown and shown with the wine_year_is_null string resource.
     */
    public String getStringYear(Context context) {
        return getYear() != 0 ? String.valueOf(getYear()) : context.getString(R.string.wine_year_is_null);
    }

    private Integer getPrice() {
        return price;
    }

    public String getCountry() {
        return country;
    }

    public String getRegion() {
        return region;
    }

    public String getGrape() {
        return grape;
    }

    public String getArea() {
        return area;
    }

    public String getWineProducerName() {
        return wineProducerName;
    }

    public String getWineSubName() {
        return wineSubName;
    }

    public String getMainGrape() {
        return mainGrape;
    }

    public String getMainViewGrape() {
        return mainViewGrape;
    }

    @Override
    public String toString() {
        return "MyWinesResponseWine{" +
                "wineId=" + wineId +
                ", wineName='" + wineName + '\'' +
                ", wineSubName='" + wineSubName + '\'' +
                ", year=" + year +
                ", wineTypeName='" + wineTypeName + '\'' +
                ", mainGrape='" + mainGrape + '\'' +
                ", image='" + image + '\'' +
                ", overallRating=" + overallRating +
                ", price=" + price +
                ", country='" + country + '\'' +
                ", region='" + region + '\'' +
                ", grape='" + grape + '\'' +
                ", area='" + area + '\'' +
                ", wineProducerName='" + wineProducerName + '\'' +
                ", mainViewGrape='" + mainViewGrape + '\'' +
                '}';
    }

    /**
     * Lowercasing the type name before saving keeps the lowercase comparisons in getWhere and
     * getWinesCount consistent; the type name must be non-null here.
     */
    @Override
    public void saveToDB(int viewType) {
        setViewType(viewType);
        wineTypeName = wineTypeName.toLowerCase();
        save();
    }
}
