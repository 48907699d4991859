/*
 * Represents one wine as a row of an ActiveAndroid table, filled from JSON by Jackson and passed
 * between Android components as a Parcelable. Rows from different sources share the table and are
 * told apart by the key_type column, which saveToDB or saveToDBInRestaurant sets just before
 * saving. The static queries read and delete rows by key_type and compare wine type and main grape
 * with lowercase text. That match depends on the save methods lowercasing those values first.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, and compareTo
 * gives a sort order built on the ranking fields.
 */
package com.pelvetro.data.models.wineResponse;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.R;
import com.pelvetro.network.response.my_wines.MyWinesResponseWine;
import com.pelvetro.network.response.wallResponse.WallResponseData;
import com.pelvetro.util.FoodMatchChangeGrapeOnType;
import com.pelvetro.util.ObjectCastToPrimitive;
import com.pelvetro.util.SaveToDBWithStringKey;

import java.util.List;

@Table(name = WineResponseItem.TABLE_NAME)
public class WineResponseItem extends Model implements Parcelable, SaveToDBWithStringKey, Comparable<WineResponseItem> {

    public static final String TABLE_NAME = "wine_response_item";

    public static final String KEY_COLUMN_WINE_ID = "wine_id";
    public static final String KEY_COLUMN_TYPE_ITEM = "key_type";
    public static final String KEY_COLUMN_RANK = "rank";
    public static final String KEY_COLUMN_WINE_TYPE_NAME = "wine_type_name";
    public static final String KEY_COLUMN_PRICE = "price";
    public static final String KEY_COLUMN_OVERALL_RATING = "overall_rating";
    public static final String KEY_COLUMN_AVERAGE = "average";
    public static final String KEY_COLUMN_AVG_FOOD_MATCH = "key_column_avg_food_match";
    public static final String KEY_COLUMN_REFITTED_RATING_PRICE = "refitted_rating_price";
    public static final String KEY_COLUMN_PRICE_TO_BOTTLE = "price_to_bottle";
    public static final String KEY_COLUMN_MAIN_GRAPE = "main_grape";

    /**
     * Values stored in the key_type column to mark which source a row came from. removeInDB treats
     * KEY_RESTAURANT as a special case.
     */
    public static final String KEY_WALL = "key_wall";
    public static final String KEY_RESTAURANT = "key_restaurant";

    /**
     * Has no column. saveToDBInRestaurant copies its grape list into grapesList, and that copy is
     * what gets stored.
     */
    @JsonProperty("wine_grapes")
    private WineGrapes wineGrapesObject;

    @Column(name = KEY_COLUMN_PRICE)
    @JsonProperty("price")
    private Integer price;

    @Column(name = "nb_rev")
    @JsonProperty("nb_rev")
    private Integer nbRev;

    @Column(name = KEY_COLUMN_RANK)
    private Integer rank;

    @Column(name = "wine_area_name")
    @JsonProperty("wine_area_name")
    private String wineAreaName;

    @Column(name = "wine_name")
    @JsonProperty("wine_name")
    private String wineName;

    @Column(name = "wine_grape_name")
    @JsonProperty("wine_grape_name")
    private String wineGrapeName;

    /**
     * Primitive int, so an unknown year is 0 instead of null. getStringYear treats 0 as missing.
     */
    @Column(name = "wine_year")
    @JsonProperty("wine_year")
    private int year;

    @Column(name = "review_count")
    @JsonProperty("review_count")
    private Integer reviewCount;

    @Column(name = "wine_producer_name")
    @JsonProperty("wine_producer_name")
    private String wineProducerName;

    @Column(name = "wine_producer_rating")
    @JsonProperty("wine_producer_rating")
    private Integer producerRating;

    @Column(name = KEY_COLUMN_WINE_TYPE_NAME)
    @JsonProperty("wine_type_name")
    private String wineTypeName;

    @Column(name = "wine_subtype_name")
    @JsonProperty("wine_subtype_name")
    private String wineSubtypeName;

    @Column(name = KEY_COLUMN_WINE_ID)
    @JsonProperty(KEY_COLUMN_WINE_ID)
    private Long wineId;

    @Column(name = "image")
    @JsonProperty("image")
    private String image;

    @Column(name = "area_name")
    @JsonProperty("area_name")
    private String areaName;

    @Column(name = "image_w")
    @JsonProperty("image_w")
    private Integer imageWidth;

    @Column(name = "image_h")
    @JsonProperty("image_h")
    private Integer imageHeight;

    /**
     * Holds a KEY_WALL or KEY_RESTAURANT style marker. It is written only by setKeyType, which
     * both save methods call, and every static query filters on it.
     */
    @Column(name = KEY_COLUMN_TYPE_ITEM)
    private String keyType;

    /**
     * saveToDBInRestaurant stores the Description itself before this row. removeInDB clears
     * Descriptions only when restaurant rows are deleted.
     */
    @Column(name = "descr")
    @JsonProperty("description")
    private Description description;

    @Column(name = KEY_COLUMN_OVERALL_RATING)
    @JsonProperty(KEY_COLUMN_OVERALL_RATING)
    private Integer overallRating;

    @Column(name = KEY_COLUMN_PRICE_TO_BOTTLE)
    @JsonProperty(KEY_COLUMN_PRICE_TO_BOTTLE)
    private Integer priceToBottle;

    /**
     * Not persisted. It survives only within this object and through the Parcel.
     */
    private Integer uglyPosition;

    @Column(name = "country_name")
    @JsonProperty("country_name")
    private String countryName;

    @Column(name = "rank_text_subtitle")
    @JsonProperty("rank_text_subtitle")
    private String rankSubTitle;

    @Column(name = "rank_text_title")
    @JsonProperty("rank_text_title")
    private String rankTitle;

    @Column(name = "country_flag")
    @JsonProperty("country_flag")
    private String countryFlag;

    @Column(name = "wine_response_rating_histogram_table_name")
    @JsonProperty("wine_histogram")
    private WineHistogram wineHistogram;

    /**
     * Not persisted. It is filled only by JSON and restored by the Parcel constructor.
     */
    @JsonProperty("top_reviews")
    private List<TopReviews> topReviews;

    @Column(name = "url")
    @JsonProperty("url")
    private String producerUrl;

    @Column(name = "winery_reviews_count")
    @JsonProperty("winery_reviews_count")
    private Integer producerReviewCount;

    /**
     * Lowercased by saveToDBInRestaurant, or derived from the wine type there when missing. It is
     * the grouping key of getGrapesListInSelection.
     */
    @Column(name = KEY_COLUMN_MAIN_GRAPE)
    @JsonProperty(KEY_COLUMN_MAIN_GRAPE)
    private String mainGrape;

    @Column(name = "region_name")
    @JsonProperty("region_name")
    private String regionName;

    /**
     * Has no JSON source. saveToDBInRestaurant fills it from wineGrapesObject, so it stays null
     * when that object is absent.
     */
    @Column(name = "grapes_list")
    private List<String> grapesList;

    /**
     * Not persisted, unlike refittedRatingPrice below, which has a column.
     */
    private double ratingPrice;

    @Column(name = KEY_COLUMN_REFITTED_RATING_PRICE)
    private int refittedRatingPrice;

    /**
     * Second sort key in compareTo. getIntAvgFoodMatch scales it to a rounded integer.
     */
    @Column(name = KEY_COLUMN_AVG_FOOD_MATCH)
    private double avgFoodMatch;

    /**
     * First sort key in compareTo. It has no JSON source and is set by setAverage or the
     * four-argument constructor.
     */
    @Column(name = KEY_COLUMN_AVERAGE)
    private int average;

    /**
     * Not persisted and has no JSON source. It is set only through setBodied.
     */
    private String mBodied;

    @Column(name = "main_view_grape")
    @JsonProperty("main_view_grape")
    private String mainViewGrape;

    /**
     * Jackson and ActiveAndroid both create instances through this no-argument constructor before
     * filling the fields.
     */
    public WineResponseItem() {
    }

    /**
     * Builds a partial item from a my-wines entry with only id, name, type, producer, country and
     * image. Every other field keeps its default. saveToDB calls toLowerCase on wineTypeName, so
     * the entry must supply a type before this item is saved.
     */
    public WineResponseItem(MyWinesResponseWine wine) {
        this.wineId = wine.getWineId();
        this.wineName = wine.getWineName();
        this.wineTypeName = wine.getWineTypeName();
        this.wineProducerName = wine.getWineProducerName();
        this.countryName = wine.getCountry();
        this.image = wine.getImage();
    }

    /**
     * Deletes every row whose key_type equals keyType, with keyType bound as a query argument.
     * When restaurant rows are removed, all Description rows are cleared as well.
     */
    public static void removeInDB(String keyType) {
        new Delete().from(WineResponseItem.class).where("key_type = ? ", keyType).execute();
        if (KEY_RESTAURANT.equals(keyType)) {
            Description.removeInDB();
        }
    }

    /**
     * Sets exactly the four fields that compareTo reads, so the result can be ranked against full
     * items.
     */
    public WineResponseItem(long wineId, int average, double avgFoodMatch, int overallRating) {
        this.wineId = wineId;
        this.average = average;
        this.avgFoodMatch = avgFoodMatch;
        this.overallRating = overallRating;
    }

    /**
     * Returns restaurant rows whose type is not "other wine". Because the save methods lowercase
     * wineTypeName, a wine sent as "Other Wine" is stored as "other wine" and excluded here.
     */
    public static List<WineResponseItem> getAllInRestaurant() {
        String otherWineType = "Other wine".toLowerCase();
        return new Select().from(WineResponseItem.class).where(KEY_COLUMN_TYPE_ITEM + " = \"" + KEY_RESTAURANT + "\" AND " + KEY_COLUMN_WINE_TYPE_NAME + " != \"" + otherWineType + "\"").execute();
    }

    /**
     * Finds a row by wine id alone, whatever its key_type. executeSingle returns the first match,
     * or null when no row has this id.
     */
    public static WineResponseItem getWineById(long wineId) {
        return new Select().from(WineResponseItem.class).where(KEY_COLUMN_WINE_ID + "=" + wineId).executeSingle();
    }

    /**
     * extraWhere is appended verbatim as an extra WHERE condition, not bound as a value, so it
     * must be a complete SQL clause. Null or empty adds nothing.
     */
    public static List<WineResponseItem> getGrapesListInSelection(String extraWhere) {
        // The base condition keeps restaurant rows whose main grape is not "other wine".
        // saveToDBInRestaurant lowercases mainGrape, which makes that comparison hold.
        StringBuilder where = new StringBuilder();
        String otherWineType = "Other wine".toLowerCase();
        where.append(KEY_COLUMN_MAIN_GRAPE).append(" != \"").append(otherWineType).append("\"").append(" AND ").append(KEY_COLUMN_TYPE_ITEM).append(" == \"").append(KEY_RESTAURANT).append("\"");
        if (!TextUtils.isEmpty(extraWhere)) {
            where.append(" AND ").append(extraWhere);
        }
        // Grouping by main grape returns one item per grape. For example, restaurant rows with
        // grapes merlot, merlot and syrah yield two items, and which merlot row represents its
        // group is left to the database.
        return new Select().distinct().from(WineResponseItem.class).groupBy(KEY_COLUMN_MAIN_GRAPE).where(where.toString()).execute();
    }

    public List<String> getGrapesList() {
        return grapesList;
    }

    public String getRegionName() {
        return regionName;
    }

    /**
     * Converts the nullable wrapper through ObjectCastToPrimitive.getValue, like the other int and
     * long getters here.
     */
    public int getProducerReviewCount() {
        return ObjectCastToPrimitive.getValue(producerReviewCount);
    }

    public int getProducerRating() {
        return ObjectCastToPrimitive.getValue(producerRating);
    }

    public String getProducerUrl() {
        return producerUrl;
    }

    public List<TopReviews> getTopReviews() {
        return topReviews;
    }

    public WineHistogram getWineHistogram() {
        return wineHistogram;
    }

    public int getReviewCount() {
        return ObjectCastToPrimitive.getValue(reviewCount);
    }

    public WineGrapes getWineGrapesObject() {
        return wineGrapesObject;
    }

    public String getCountryFlag() {
        return countryFlag;
    }

    public String getRankSubTitle() {
        return rankSubTitle;
    }

    public String getRankTitle() {
        return rankTitle;
    }

    public int getUglyPosition() {
        return ObjectCastToPrimitive.getValue(uglyPosition);
    }

    public void setUglyPosition(int uglyPosition) {
        this.uglyPosition = uglyPosition;
    }

    public int getOverallRating() {
        return ObjectCastToPrimitive.getValue(overallRating);
    }

    public void setOverallRating(Integer overallRating) {
        this.overallRating = overallRating;
    }

    /**
     * Unlike getOverallRating, this handles null itself and returns 0 before unboxing.
     */
    public int getRatingToSelection() {
        if (this.overallRating == null) return 0;
        return this.overallRating;
    }

    public Description getDescription() {
        return description;
    }

    public int getPrice() {
        return ObjectCastToPrimitive.getValue(price);
    }

    public int getPriceToBottle() {
        return ObjectCastToPrimitive.getValue(priceToBottle);
    }

    public int getNbRev() {
        return ObjectCastToPrimitive.getValue(nbRev);
    }

    public int getRank() {
        return ObjectCastToPrimitive.getValue(rank);
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public String getWineAreaName() {
        return wineAreaName;
    }

    public String getWineName() {
        return wineName;
    }

    public String getWineGrapeName() {
        return wineGrapeName;
    }

    private int getYear() {
        return year;
    }

    /**
     * A year of 0 counts as unknown and returns the localized R.string.wine_year_is_null text,
     * which is why a Context is needed. For example, 2015 becomes "2015".
     */
    public String getStringYear(Context context) {
        if (getYear() != 0) {
            return String.valueOf(getYear());
        } else {
            return context.getString(R.string.wine_year_is_null);
        }
    }

    public String getWineProducerName() {
        return wineProducerName;
    }

    public String getWineTypeName() {
        return wineTypeName;
    }

    public void setWineTypeName(String wineTypeName) {
        this.wineTypeName = wineTypeName;
    }

    public String getWineSubtypeName() {
        return wineSubtypeName;
    }

    public long getWineId() {
        return ObjectCastToPrimitive.getValue(wineId);
    }

    public String getImage() {
        return image;
    }

    public int getImageWidth() {
        return ObjectCastToPrimitive.getValue(imageWidth);
    }

    public int getImageHeight() {
        return ObjectCastToPrimitive.getValue(imageHeight);
    }

    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getMainGrape() {
        return mainGrape;
    }

    public double getRatingPrice() {
        return ratingPrice;
    }

    public void setRatingPrice(double ratingPrice) {
        this.ratingPrice = ratingPrice;
    }

    public int getRefittedRatingPrice() {
        return refittedRatingPrice;
    }

    public void setRefittedRatingPrice(int refittedRatingPrice) {
        this.refittedRatingPrice = refittedRatingPrice;
    }

    public double getAvgFoodMatch() {
        return avgFoodMatch;
    }

    public void setAvgFoodMatch(double avgFoodMatch) {
        this.avgFoodMatch = avgFoodMatch;
    }

    /**
     * Scales the food match by ten and rounds it. For example, 0.87 becomes 8.7, then 9, and 0.84
     * becomes 8.
     */
    public int getIntAvgFoodMatch() {
        return (int) Math.round(getAvgFoodMatch() * 10);
    }

    public int getAverage() {
        return average;
    }

    public void setAverage(int average) {
        this.average = average;
    }

    public String getBodied() {
        return mBodied;
    }

    public void setBodied(String bodied) {
        mBodied = bodied;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getMainViewGrape() {
        return mainViewGrape;
    }

    /**
     * Uses ActiveAndroid getMany to load WallResponseData rows whose column named
     * wine_response_item holds this row's id.
     */
    public List<WallResponseData> items() {
        return getMany(WallResponseData.class, TABLE_NAME);
    }

    /**
     * Stores only this row under the given key_type. Unlike the restaurant save, it leaves the
     * description, grapesList and mainGrape as they are. wineTypeName must be non-null because it
     * is lowercased first.
     */
    @Override
    public void saveToDB(String typeItem) {
        this.wineTypeName = this.wineTypeName.toLowerCase();
        this.setKeyType(typeItem);
        super.save();
    }

    /**
     * Prepares the row for the restaurant queries. It lowercases the type, stores the description,
     * copies the grape list and normalizes the main grape, all before the row itself is saved
     * under KEY_RESTAURANT.
     */
    public void saveToDBInRestaurant() {
        this.wineTypeName = this.wineTypeName.toLowerCase();
        if (description != null) description.saveToDB();
        if (wineGrapesObject != null) {
            this.grapesList = wineGrapesObject.getListGrapes();
        }
        if (mainGrape != null) this.mainGrape = mainGrape.toLowerCase();
        else this.mainGrape = FoodMatchChangeGrapeOnType.getType(wineTypeName).toLowerCase();
        this.setKeyType(KEY_RESTAURANT);
        super.save();
    }

    @Override
    public String toString() {
        // Lists every field, including those that are not persisted, which helps when comparing an
        // item read from the database with one built from JSON or a Parcel.
        return "WineResponseItem{" +
                "wineGrapesObject=" + wineGrapesObject +
                ", price=" + price +
                ", nbRev=" + nbRev +
                ", rank=" + rank +
                ", wineAreaName='" + wineAreaName + '\'' +
                ", wineName='" + wineName + '\'' +
                ", wineGrapeName='" + wineGrapeName + '\'' +
                ", year=" + year +
                ", reviewCount=" + reviewCount +
                ", wineProducerName='" + wineProducerName + '\'' +
                ", producerRating=" + producerRating +
                ", wineTypeName='" + wineTypeName + '\'' +
                ", wineSubtypeName='" + wineSubtypeName + '\'' +
                ", wineId=" + wineId +
                ", image='" + image + '\'' +
                ", imageWidth=" + imageWidth +
                ", imageHeight=" + imageHeight +
                ", keyType='" + keyType + '\'' +
                ", description=" + description +
                ", overallRating=" + overallRating +
                ", uglyPosition=" + uglyPosition +
                ", countryName='" + countryName + '\'' +
                ", rankSubTitle='" + rankSubTitle + '\'' +
                ", rankTitle='" + rankTitle + '\'' +
                ", countryFlag='" + countryFlag + '\'' +
                ", wineHistogram=" + wineHistogram +
                ", topReviews=" + topReviews +
                ", producerUrl='" + producerUrl + '\'' +
                ", producerReviewCount=" + producerReviewCount +
                ", mainGrape='" + mainGrape + '\'' +
                ", regionName='" + regionName + '\'' +
                ", ratingPrice=" + ratingPrice +
                ", refittedRatingPrice=" + refittedRatingPrice +
                ", avgFoodMatch=" + avgFoodMatch +
                ", average=" + average +
                ", mBodied='" + mBodied + '\'' +
                ", mainViewGrape='" + mainViewGrape + '\'' +
                '}';
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Any field added, removed or
     * reordered in one method must change in the other, or later values are read from the wrong
     * position. Wrapper types use readValue so that null survives the round trip.
     */
    protected WineResponseItem(Parcel in) {
        wineGrapesObject = in.readParcelable(WineGrapes.class.getClassLoader());
        price = (Integer) in.readValue(Integer.class.getClassLoader());
        nbRev = (Integer) in.readValue(Integer.class.getClassLoader());
        rank = (Integer) in.readValue(Integer.class.getClassLoader());
        wineAreaName = in.readString();
        wineName = in.readString();
        wineGrapeName = in.readString();
        year = in.readInt();
        reviewCount = (Integer) in.readValue(Integer.class.getClassLoader());
        wineProducerName = in.readString();
        producerRating = (Integer) in.readValue(Integer.class.getClassLoader());
        wineTypeName = in.readString();
        wineSubtypeName = in.readString();
        wineId = (Long) in.readValue(Long.class.getClassLoader());
        image = in.readString();
        areaName = in.readString();
        imageWidth = (Integer) in.readValue(Integer.class.getClassLoader());
        imageHeight = (Integer) in.readValue(Integer.class.getClassLoader());
        keyType = in.readString();
        description = in.readParcelable(Description.class.getClassLoader());
        overallRating = (Integer) in.readValue(Integer.class.getClassLoader());
        uglyPosition = (Integer) in.readValue(Integer.class.getClassLoader());
        countryName = in.readString();
        rankSubTitle = in.readString();
        rankTitle = in.readString();
        countryFlag = in.readString();
        wineHistogram = in.readParcelable(WineHistogram.class.getClassLoader());
        // Pairs with writeTypedList and rebuilds each review through TopReviews.CREATOR.
        topReviews = in.createTypedArrayList(TopReviews.CREATOR);
        producerUrl = in.readString();
        producerReviewCount = (Integer) in.readValue(Integer.class.getClassLoader());
        mainGrape = in.readString();
        regionName = in.readString();
        // Pairs with writeStringList in writeToParcel.
        grapesList = in.createStringArrayList();
        ratingPrice = in.readDouble();
        refittedRatingPrice = in.readInt();
        avgFoodMatch = in.readDouble();
        average = in.readInt();
        mBodied = in.readString();
        mainViewGrape = in.readString();
    }

    // Descending order by average, food match, overall rating, then wine id.
    @Override
    public int compareTo(WineResponseItem another) {
        // Each key decides only when it differs, and the next key is checked only on a tie. For
        // example, averages 80 and 80 with food matches 0.9 and 0.7 make this item come first,
        // returning -1.
        if (getAverage() > another.getAverage()) {
            return -1;
        } else if (getAverage() < another.getAverage()) {
            return 1;
        }
        else if (getAvgFoodMatch() > another.getAvgFoodMatch()) {
            return -1;
        } else if (getAvgFoodMatch() < another.getAvgFoodMatch()) {
            return 1;
        }
        else if (getOverallRating() > another.getOverallRating()) {
            return -1;
        } else if (getOverallRating() < another.getOverallRating()) {
            return 1;
        }
        else if (getWineId() > another.getWineId()) {
            return -1;
        } else if (getWineId() < another.getWineId()) {
            return 1;
        }
        return 0;
    }

    @Override
    public int hashCode() {
        // Unboxes wineId, so calling this on an item without an id throws NullPointerException.
        // The long product is cast to int, which keeps its low 32 bits. For example, wineId 5
        // gives 10.
        return (int) (wineId * 2);
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the format the Parcel constructor reads back, so the two lists must
        // stay aligned field for field.
        dest.writeParcelable(wineGrapesObject, flags);
        dest.writeValue(price);
        dest.writeValue(nbRev);
        dest.writeValue(rank);
        dest.writeString(wineAreaName);
        dest.writeString(wineName);
        dest.writeString(wineGrapeName);
        dest.writeInt(year);
        dest.writeValue(reviewCount);
        dest.writeString(wineProducerName);
        dest.writeValue(producerRating);
        dest.writeString(wineTypeName);
        dest.writeString(wineSubtypeName);
        // writeValue is used so that a null wineId stays null instead of failing, as writeLong
        // would on unboxing.
        dest.writeValue(wineId);
        dest.writeString(image);
        dest.writeString(areaName);
        dest.writeValue(imageWidth);
        dest.writeValue(imageHeight);
        dest.writeString(keyType);
        dest.writeParcelable(description, flags);
        dest.writeValue(overallRating);
        dest.writeValue(uglyPosition);
        dest.writeString(countryName);
        dest.writeString(rankSubTitle);
        dest.writeString(rankTitle);
        dest.writeString(countryFlag);
        dest.writeParcelable(wineHistogram, flags);
        dest.writeTypedList(topReviews);
        dest.writeString(producerUrl);
        dest.writeValue(producerReviewCount);
        dest.writeString(mainGrape);
        dest.writeString(regionName);
        dest.writeStringList(grapesList);
        dest.writeDouble(ratingPrice);
        dest.writeInt(refittedRatingPrice);
        dest.writeDouble(avgFoodMatch);
        dest.writeInt(average);
        dest.writeString(mBodied);
        dest.writeString(mainViewGrape);
    }

    /**
     * Android uses this to rebuild items from a Parcel through the protected constructor, and to
     * allocate arrays of them.
     */
    public static final Parcelable.Creator<WineResponseItem> CREATOR = new Parcelable.Creator<WineResponseItem>() {
        public WineResponseItem createFromParcel(Parcel in) {
            return new WineResponseItem(in);
        }

        public WineResponseItem[] newArray(int size) {
            return new WineResponseItem[size];
        }
    };
}
