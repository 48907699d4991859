/*
 * Keeps the create-wine location tree as flat country, region and area rows in an ActiveAndroid
 * table. saveToDB flattens a map of country to region to area list into those rows. The three
 * getters read the tree back one level at a time: countries, then regions for a country, then
 * areas for a country and region. Each getter runs raw SQL on ActiveAndroid's database and returns
 * null, not an empty list, when nothing matches or the query fails. Saving never deletes rows, so
 * removeInDB clears the table before a fresh tree is stored.
 */
package com.pelvetro.network.response.createNewWine;

import android.database.Cursor;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@Table(name = CreateWineLocation.TABLE_NAME, id = "_id")
public class CreateWineLocation extends Model{

    public static final String TABLE_NAME = "create_wine_location";
    public static final String COUNTRY_COLUMN = "country_column";
    public static final String REGION_COLUMN = "region_column";
    public static final String AREA_COLUMN = "area_column";

    @Column(name = COUNTRY_COLUMN)
    private String country;

    @Column(name = REGION_COLUMN)
    private String region;

    @Column(name = AREA_COLUMN)
    private String area;

    /**
     * Region and area may be null; this marks a country or region that has nothing below it.
     */
    public CreateWineLocation(String country, String region, String area) {
        super();
        this.country = country;
        this.region = region;
        this.area = area;
    }

    /**
     * Example: {"France": {"Loire": ["Anjou", ""], "Alsace": []}, "": {...}} saves (France, Loire,
     * Anjou) and (France, Alsace, null). The empty area is skipped and the entry with an empty
     * country is dropped entirely.
     */
    public static void saveToDB(HashMap<String, HashMap<String, ArrayList<String>>> locationHashMap) {
        if(locationHashMap != null && !locationHashMap.isEmpty()) {
            for (Map.Entry<String, HashMap<String, ArrayList<String>>> countryHashMapEntry : locationHashMap.entrySet()){
                String country = countryHashMapEntry.getKey();
                // A null or empty country skips the whole entry, including all of its regions.
                if(TextUtils.isEmpty(country)) {
                    continue;
                }
                HashMap<String, ArrayList<String>> regionList = countryHashMapEntry.getValue();
                if(regionList != null && !regionList.isEmpty()) {
                    for (Map.Entry<String, ArrayList<String>> regionHashMapEntry : regionList.entrySet()){
                        // The region key is not checked, so a null key is saved as a null region.
                        String region = regionHashMapEntry.getKey();
                        ArrayList<String> areaList = regionHashMapEntry.getValue();
                        if(areaList != null && !areaList.isEmpty()) {
                            for (String area : areaList) {
                                if(!TextUtils.isEmpty(area)) {
                                    CreateWineLocation wineLocation = new CreateWineLocation(country, region, area);
                                    wineLocation.save();
                                }
                            }
                        } else {
                            // A region with no areas still gets one row, with a null area, so
                            // getRegionList lists it.
                            CreateWineLocation wineLocation = new CreateWineLocation(country, region, null);
                            wineLocation.save();
                        }
                    }

                } else {
                    // A country with no regions gets a single row with a null region and area;
                    // getCountryList lists it, but getRegionList finds nothing for it.
                    CreateWineLocation wineLocation = new CreateWineLocation(country, null, null);
                    wineLocation.save();
                }
            }
        }
    }

    public static void removeInDB() {
        new Delete().from(CreateWineLocation.class).execute();
    }

    public static ArrayList<String> getCountryList() {
        // DISTINCT folds the one-row-per-area layout down to one entry per country, sorted
        // ascending.
        StringBuilder sqlSelectDistinct = new StringBuilder()
                .append("SELECT").append(" DISTINCT ")
                .append(COUNTRY_COLUMN)
                .append(" FROM ").append(TABLE_NAME)
                .append(" ORDER BY ").append(COUNTRY_COLUMN).append(" ASC");
        ArrayList<String> countryList = null;
        Cursor cursor = null;
        try {
            cursor = ActiveAndroid.getDatabase().rawQuery(sqlSelectDistinct.toString(), null);
            // moveToNext steps onto the first row, so the do-while reads that row before
            // advancing; an empty result leaves the list null.
            if (null != cursor && cursor.moveToNext() && (cursor.getCount() != 0)) {
                countryList = new ArrayList<>(cursor.getCount());
                final int countryIndex = cursor.getColumnIndex(COUNTRY_COLUMN);
                do {
                    final String country = cursor.getString(countryIndex);
                    countryList.add(country);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any error is printed and the result becomes null, so null means either failure or no
            // rows.
            e.printStackTrace();
            countryList = null;
        } finally {
            // Closing the cursor in finally releases it on success, on an empty result and after
            // an exception.
            if(cursor != null) {
                cursor.close();
            }
        }
        return countryList;
    }

    public static ArrayList<String> getRegionList(String country) {
        // Selects each non-null region of the given country once, sorted ascending; the NOT NULL
        // test leaves out the row saved for a country with no regions.
        StringBuilder sqlSelectDistinct = new StringBuilder()
                .append("SELECT").append(" DISTINCT ").append(REGION_COLUMN)
                .append(" FROM ").append(TABLE_NAME)
                .append(" WHERE ")
                    .append("(")
                    .append(COUNTRY_COLUMN).append(" == ?")
                    .append(" AND ")
                    .append(REGION_COLUMN).append(" NOT NULL ")
                    .append(")")
                .append(" ORDER BY ").append(REGION_COLUMN).append(" ASC");
        ArrayList<String> regionList = null;
        Cursor cursor = null;
        try {
            // The country is bound to the ? instead of being written into the SQL; String.valueOf
            // turns a null country into the text "null".
            cursor = ActiveAndroid.getDatabase().rawQuery(sqlSelectDistinct.toString(),
                    new String[]{String.valueOf(country)});
            if (null != cursor && cursor.moveToNext() && (cursor.getCount() != 0)) {
                regionList = new ArrayList<>(cursor.getCount());
                final int regionIndex = cursor.getColumnIndex(REGION_COLUMN);
                do {
                    final String region = cursor.getString(regionIndex);
                    regionList.add(region);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            regionList = null;
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return regionList;
    }

    public static ArrayList<String> getAreaList(String country, String region) {
        // Uses the same pattern one level down: distinct non-null areas for an exact country and
        // region pair, sorted ascending.
        StringBuilder sqlSelectDistinct = new StringBuilder()
                .append("SELECT").append(" DISTINCT ").append(AREA_COLUMN)
                .append(" FROM ").append(TABLE_NAME)
                .append(" WHERE ")
                    .append("(")
                    .append(COUNTRY_COLUMN).append(" == ?")
                    .append(" AND ")
                    .append(REGION_COLUMN).append(" == ?")
                    .append(" AND ")
                    .append(AREA_COLUMN).append(" NOT NULL ")
                    .append(")")
                .append(" ORDER BY ").append(AREA_COLUMN).append(" ASC");
        ArrayList<String> areaList = null;
        Cursor cursor = null;
        try {
            // The two values are bound in the order of the two ? marks, country first and then
            // region.
            cursor = ActiveAndroid.getDatabase().rawQuery(sqlSelectDistinct.toString(),
                    new String[]{String.valueOf(country), String.valueOf(region)});
            if (null != cursor && cursor.moveToNext() && (cursor.getCount() != 0)) {
                areaList = new ArrayList<>(cursor.getCount());
                final int areaIndex = cursor.getColumnIndex(AREA_COLUMN);
                do {
                    final String area = cursor.getString(areaIndex);
                    areaList.add(area);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            areaList = null;
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return areaList;
    }

    @Override
    public String toString() {
        return "CreateWineLocation{" +
                "country='" + country + '\'' +
                ", region='" + region + '\'' +
                ", area='" + area + '\'' +
                '}';
    }
}
