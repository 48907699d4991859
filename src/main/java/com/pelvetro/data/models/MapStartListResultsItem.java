/*
 * Holds one place result for the map's start list and stores it through ActiveAndroid in a table
 * whose rows are grouped by a key-type tag. An instance is filled from a NearestPlacesItem, tagged
 * and saved through saveToDB, then read back by tag with getAllCurrent or getAllSearch, or deleted
 * by tag with removeInDB. It can also be passed as a Parcelable, but the parcel carries only nine
 * of the fields: the tag and the currentPlaces flag are not written.
 */
package com.pelvetro.data.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.pelvetro.util.SaveToDBWithStringKey;

import java.util.List;

/**
 * Card Pojo class that can store information about restaurants. Essentially holds
 * a single search result for a restaurant.
 */
@Table(name = MapStartListResultsItem.TABLE_NAME)
public class MapStartListResultsItem extends Model implements Parcelable,
        SaveToDBWithStringKey {


    /**
     * One constant names both the annotated column and the column in every query's where clause,
     * so reads, deletes and saves always use the same column.
     */
    public static final String KEY_COLUMN_TYPE_ITEM = "key_type";

    /**
     * Tag value that saveToDB callers can pass and that getAllCurrent matches.
     */
    public static final String KEY_PLACE_CURRENT = "KEY_PLACE_CURRENT";

    /**
     * Tag value that getAllSearch matches, kept apart from the current-place rows in the same
     * table.
     */
    public static final String KEY_PLACE_SEARCH = "KEY_PLACE_SEARCH";

    public static final String TABLE_NAME = "map_start_list_results";

    @Column(name = KEY_COLUMN_TYPE_ITEM)
    private String keyType;

    private boolean currentPlaces;

    @Column(name = "list_results_restaurant_string")
    private String restaurantName;

    @Column(name = "list_results_restaurant_distance")
    private long distance;

    @Column(name = "list_results_restaurant_google_id")
    private String googleId;

    @Column(name = "list_results_restaurant_currency")
    private String currency;

    @Column(name = "list_results_restaurant_wine_rating")
    private int wineRating;

    @Column(name = "list_results_restaurant_wine_count")
    private int wineCount;

    @Column(name = "list_results_restaurant_place_rating")
    private int placeRating;

    @Column(name = "list_results_restaurant_image_url")
    private String imageUrl;

    @Column(name = "list_results_review_count")
    private int reviewCount;


    public MapStartListResultsItem() {
        super();
    }

    /**
     * Reads must follow writeToParcel's order exactly (String, long, three Strings and ints
     * interleaved as written); keyType and currentPlaces are left null and false.
     */
    protected MapStartListResultsItem(Parcel in) {
        this.restaurantName = in.readString();
        this.distance = in.readLong();
        this.googleId  = in.readString();
        this.currency  = in.readString();
        this.wineRating  = in.readInt();
        this.wineCount  = in.readInt();
        this.placeRating  = in.readInt();
        this.imageUrl = in.readString();
        this.reviewCount = in.readInt();

    }

    /**
     * Constructor that initializes the object with the Models
     * data object.
     */
    public MapStartListResultsItem(NearestPlacesItem item) {
        this();

        NearestPlacesItem.WpInfo wpInfo = item.getWpInfo();
        if (wpInfo != null) {
            // A geog item skips every copy, so its numbers stay 0 and its strings null, unlike the
            // missing wp_info case below, which sets -1.
            if (!wpInfo.isGeogObject()) {

                NearestPlacesItem.Geometry geometry = item.getGeometry();
                if (geometry != null) {
                    long distance = geometry.getDistance();

                    // -1 from the geometry means no distance is known; the field then keeps its
                    // default of 0.
                    if (distance != -1) {
                        setDistance(distance);
                    }
                }

                String name = item.getName();
                if (!TextUtils.isEmpty(name)) {
                    setRestaurantName(name);
                }

                String gId = item.getgPlaceId();
                if (!TextUtils.isEmpty(gId)) {
                    setGoogleId(gId);
                }

                // Unlike name and Google id, currency and the wp_info values are copied with no
                // empty check, so nulls pass straight through.
                setCurrency(item.getCurrency());

                setWineRating(wpInfo.getWineRating());
                setWineCount(wpInfo.getWineCount());

                setPlaceRating(wpInfo.getPlaceRating());
                setReviewCount(wpInfo.getReviewCount());
                setImageUrl(wpInfo.getImageUrl());

            } // it is a geog object and has no Wp or Google Place data

        } else {
            // there is no wp_info object which means this has no Wp or Google
            // data associated with it

            setWineRating(-1);
            // -1 marks the ratings and counts as absent, while distance stays 0 and all strings
            // null.
            setPlaceRating(-1);
            setWineCount(-1);
            setReviewCount(-1);

        }
    }

    public static List<MapStartListResultsItem> getAllCurrent() {
        // Builds key_type = "KEY_PLACE_CURRENT"; SQLite reads a double-quoted token that names no
        // column as a string literal, so this compares against the tag text.
        String whereClause = KEY_COLUMN_TYPE_ITEM + " = \"" + KEY_PLACE_CURRENT + "\"";
        return new Select()
                .from(MapStartListResultsItem.class)
                .where(whereClause)
                .execute();
    }

    /**
     * Same query as getAllCurrent but for the search tag; an empty list comes back when nothing
     * was saved under it.
     */
    public static List<MapStartListResultsItem> getAllSearch() {

        String whereClause = KEY_COLUMN_TYPE_ITEM + " = \"" + KEY_PLACE_SEARCH + "\"";
        return new Select()
                .from(MapStartListResultsItem.class)
                .where(whereClause)
                .execute();
    }

    /**
     * The tag is bound as a parameter, and every row carrying it is removed. For example,
     * removeInDB(KEY_PLACE_SEARCH) clears the search results and leaves current-place rows in
     * place.
     */
    public static void removeInDB(String keyType) {
        new Delete().from(MapStartListResultsItem.class)
                .where(KEY_COLUMN_TYPE_ITEM + " = ? ",keyType).execute();
    }

    public String getKeyType() {
        return keyType;
    }

    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }

    public boolean isCurrentPlaces() {
        return currentPlaces;
    }

    public void setCurrentPlaces(boolean currentPlaces) {
        this.currentPlaces = currentPlaces;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public long getDistance() {
        return distance;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public String getGoogleId() {
        return googleId;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getWineRating() {
        return wineRating;
    }

    public void setWineRating(int wineRating) {
        this.wineRating = wineRating;
    }

    public int getWineCount() {
        return wineCount;
    }

    public void setWineCount(int wineCount) {
        this.wineCount = wineCount;
    }

    public int getPlaceRating() {
        return placeRating;
    }

    public void setPlaceRating(int placeRating) {
        this.placeRating = placeRating;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }


    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the contract that the Parcel constructor reads back; adding a field
     * means adding it at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.restaurantName);
        dest.writeLong(this.distance);
        dest.writeString(this.googleId);
        dest.writeString(this.currency);
        dest.writeInt(this.wineRating);
        dest.writeInt(this.wineCount);
        dest.writeInt(this.placeRating);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.reviewCount);
    }

    /**
     * Android's Parcelable contract needs this static field. It rebuilds items through the
     * protected constructor, so the results carry no tag and no database id of their own.
     */
    public static final Parcelable.Creator<MapStartListResultsItem> CREATOR = new Parcelable.Creator<MapStartListResultsItem>() {
        @Override
        public MapStartListResultsItem createFromParcel(Parcel source) {
            return new MapStartListResultsItem(source);
        }

        @Override
        public MapStartListResultsItem[] newArray(int size) {
            return new MapStartListResultsItem[size];
        }
    };

    /**
     * The tag has to be set before save() so the stored row carries it; without it, the getAll
     * queries would never return the row.
     */
    @Override
    public void saveToDB(String typeKey) {
        setKeyType(typeKey);
        save();
    }

    @Override
    public String toString() {
        // Includes currentPlaces and keyType even though neither survives parceling, so a logged
        // copy can differ from the original.
        return "MapStartListResultsItem{" +
                "currentPlaces=" + currentPlaces +
                ", keyType='" + keyType + '\'' +
                ", restaurantName='" + restaurantName + '\'' +
                ", distance=" + distance +
                ", googleId='" + googleId + '\'' +
                ", currency='" + currency + '\'' +
                ", wineRating=" + wineRating +
                ", wineCount=" + wineCount +
                ", placeRating=" + placeRating +
                ", reviewCount=" + reviewCount +
                ", imageUrl='" + imageUrl + '\'' +
                '}';
    }
}
