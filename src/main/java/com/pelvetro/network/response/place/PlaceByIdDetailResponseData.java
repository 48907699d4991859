/*
 * Models a place's detail record that Jackson fills from JSON, ActiveAndroid stores as a table row
 * and Android passes between components as a Parcelable. saveToDB first stores the rating
 * histogram and opening hours, then this row, then each review tagged with this row's id.
 * ReviewItem.getListWithUser can later fetch those reviews by that id. Most numeric fields are
 * boxed Integers so an absent value stays null until a getter converts it through
 * ObjectCastToPrimitive. removeInDB clears this table together with the review and histogram
 * tables.
 */
package com.pelvetro.network.response.place;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.network.AppLoginManager;
import com.pelvetro.util.ObjectCastToPrimitive;
import com.pelvetro.util.SaveToDB;

import java.util.List;

@Table(name = PlaceByIdDetailResponseData.TABLE_NAME)
public class PlaceByIdDetailResponseData extends Model implements Parcelable, SaveToDB {

    public static final String TABLE_NAME = "restaurant_details_place_by_id_table";

    @Column(name = "place_name")
    @JsonProperty("place_name")
    private String placeName;

    @Column(name = "image_url")
    @JsonProperty("image_url")
    private String image;

    @Column(name = "phone_number")
    @JsonProperty("phone_number")
    private String phone;

    @Column(name = "url")
    @JsonProperty("url")
    private String placeGmapUrl;

    /**
     * Integer rather than int so a value missing from JSON, the database or a Parcel stays null;
     * getPlaceRating converts it on read.
     */
    @Column(name = "place_rating")
    @JsonProperty("place_rating")
    private Integer placeRating;

    @Column(name = "quality")
    private Integer quality;

    @Column(name = "vicinity")
    private String vicinity;

    @Column(name = "review_count")
    @JsonProperty("review_count")
    private Integer reviewCount;

    @Column(name = "website")
    private String website;

    @Column(name = "wine_rating")
    @JsonProperty("wine_rating")
    private Integer wineRating;

    @Column(name = "information")
    private String information;

    /**
     * Starts at -1 and keeps it unless the database or a Parcel sets it; the Parcel constructor
     * always overwrites it with the int that writeToParcel wrote.
     */
    @Column(name = "variety")
    private int variety = -1;

    @Column(name = "currency")
    @JsonProperty("currency")
    private String currency;

    /**
     * ActiveAndroid stores a Model-typed column as the referenced row's id, so openHours must be
     * saved before this row.
     */
    @Column(name = "restaurant_details_open_hours_table")
    @JsonProperty("opening_hours")
    private OpenHours openHours;

    /**
     * The column is named after the histogram table; RatingHistogram.items() queries this same
     * column name to find the places that refer to a histogram row.
     */
    @Column(name = RatingHistogram.TABLE_NAME)
    @JsonProperty("rating_histogram")
    private RatingHistogram ratingHistogram;

    @Column(name = "wine_count")
    @JsonProperty("wine_count")
    private Integer wineCount;

    @Column(name = "google_place_id")
    @JsonProperty("gplace_id")
    private String googlePlaceId;

    @Column(name = "address")
    @JsonProperty("formatted_address")
    private String address;

    @Column(name = "price_level")
    @JsonProperty("price_level")
    private Integer priceLevel;

    @JsonProperty("reviews")
    private List<ReviewItem> restaurantReviewsItems;

    /**
     * Set by saveToDB to whether the review list was non-empty at save time; a null list leaves
     * the previous value.
     */
    @Column(name = ReviewItem.TABLE_NAME)
    private boolean isWithThere = false;

    @Column(name = "processing")
    private boolean processing;

    /**
     * Primitive int, so a missing JSON value leaves 0 rather than null.
     */
    @Column(name = "place_average_rating")
    @JsonProperty("place_average_rating")
    private int mIntPlaceAverageRating;

    public int getmIntPlaceAverageRating() {
        return mIntPlaceAverageRating;
    }

    public boolean isProcessing() {
        return processing;
    }

    public int getWineCount() {
        return ObjectCastToPrimitive.getValue(wineCount);
    }

    public String getPlaceGmapUrl() {
        return placeGmapUrl;
    }

    public int getReviewCount() {
        return ObjectCastToPrimitive.getValue(reviewCount);
    }

    public boolean isWithThere() {
        return isWithThere;
    }

    public OpenHours getOpenHours() {
        return openHours;
    }

    public RatingHistogram getRatingHistogram() {
        return ratingHistogram;
    }

    public String getWebsite() {
        return website;
    }

    public String getAddress() {
        return address;
    }

    public int getPriceLevel() {
        return ObjectCastToPrimitive.getValue(priceLevel);
    }

    public int getPlaceRating() {
        return ObjectCastToPrimitive.getValue(placeRating);
    }

    public int getQuality() {
        return ObjectCastToPrimitive.getValue(quality);
    }

    public String getPlaceName() {
        return placeName;
    }

    public String getInformation() {
        return information;
    }

    public int getVariety() {
        return variety;
    }

    public int getWineRating() {
        return ObjectCastToPrimitive.getValue(wineRating);
    }

    public String getVicinity() {
        return vicinity;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPhone() {
        return phone;
    }

    public String getGooglePlaceId() {
        return googlePlaceId;
    }

    public List<ReviewItem> getRestaurantReviewsItems() {
        return restaurantReviewsItems;
    }

    //---------------------------------------------------------------------------------------------------------
    // DB
    //---------------------------------------------------------------------------------------------------------

    public static List<PlaceByIdDetailResponseData> getAll() {
        // Returns every stored row of this table.
        return new Select().from(PlaceByIdDetailResponseData.class).execute();
    }

    public static PlaceByIdDetailResponseData getSelected() {
        // executeSingle returns the first matching row, or null when the table is empty.
        return new Select().from(PlaceByIdDetailResponseData.class).executeSingle();
    }

    public static void removeInDB() {
        // Deletes every row of this table and every review and histogram row, whichever place they
        // belong to.
        new Delete().from(PlaceByIdDetailResponseData.class).execute();
        ReviewItem.removeInDB();
        RatingHistogram.removeInDB();
    }

    @Override
    public void saveToDB() {
        // Saved before this row so the histogram has an id for the referencing column when save()
        // runs below.
        if (ratingHistogram != null) {
            ratingHistogram.saveToDB();
        }

        // Computed before save() so the stored flag matches the list; for example 3 reviews store
        // true and an empty list stores false.
        if (restaurantReviewsItems != null) {
            isWithThere = (restaurantReviewsItems.size() > 0);
        }

        if (openHours != null) {
            openHours.saveToDB();
        }

        // Gives this row the id that getId() returns to the loop below; saving the reviews first
        // would tag them with a missing id.
        save();

        if (restaurantReviewsItems != null) {
            for (ReviewItem item : restaurantReviewsItems) {
                // Each review takes this row's id as parent_id, which is the value
                // ReviewItem.getListWithUser filters on.
                item.setParentId(getId());
                item.saveToDB();
            }
        }
    }

    public List<PlaceByIdDetailResponseData> items() {
        return getMany(PlaceByIdDetailResponseData.class, ReviewItem.TABLE_NAME);
    }

    public String getCurrency() {
        // A null or empty currency, for example "", falls back to the logged-in user's currency
        // from AppLoginManager.
        if (TextUtils.isEmpty(currency)) {
            return AppLoginManager.getUserCurrency();
        }
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    //---------------------------------------------------------------------------------------------------------
    // Parcel
    //---------------------------------------------------------------------------------------------------------

    public PlaceByIdDetailResponseData() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; readValue lets boxed Integers
     * come back as null when null was written.
     */
    protected PlaceByIdDetailResponseData(Parcel in) {
        website = in.readString();
        address = in.readString();
        priceLevel = (Integer) in.readValue(Integer.class.getClassLoader());
        placeRating = (Integer) in.readValue(Integer.class.getClassLoader());
        quality = (Integer) in.readValue(Integer.class.getClassLoader());
        placeName = in.readString();
        information = in.readString();
        variety = in.readInt();
        openHours = in.readParcelable(OpenHours.class.getClassLoader());
        wineRating = (Integer) in.readValue(Integer.class.getClassLoader());
        vicinity = in.readString();
        image = in.readString();
        phone = in.readString();
        ratingHistogram = in.readParcelable(RatingHistogram.class.getClassLoader());
        googlePlaceId = in.readString();
        isWithThere = in.readByte() != 0;
        // createTypedArrayList rebuilds each review through ReviewItem.CREATOR, and returns null
        // when writeTypedList was given a null list.
        restaurantReviewsItems = in.createTypedArrayList(ReviewItem.CREATOR);
        reviewCount = (Integer) in.readValue(Integer.class.getClassLoader());
        placeGmapUrl = in.readString();
        wineCount = (Integer) in.readValue(Integer.class.getClassLoader());
        processing = in.readByte() != 0;
        mIntPlaceAverageRating = in.readInt();

        // Currency is read last, matching its last place in writeToParcel; any field added later
        // must keep both methods in the same order.
        currency = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(website);
        dest.writeString(address);
        dest.writeValue(priceLevel);
        dest.writeValue(placeRating);
        dest.writeValue(quality);
        dest.writeString(placeName);
        dest.writeString(information);
        dest.writeInt(variety);
        // writeParcelable records a null marker for a missing object, so readParcelable gives back
        // null rather than failing.
        dest.writeParcelable(openHours, 0);
        dest.writeValue(wineRating);
        dest.writeString(vicinity);
        dest.writeString(image);
        dest.writeString(phone);
        dest.writeParcelable(ratingHistogram, 0);
        dest.writeString(googlePlaceId);
        dest.writeByte((byte) (isWithThere ? 1 : 0));
        dest.writeTypedList(restaurantReviewsItems);
        dest.writeValue(reviewCount);
        dest.writeString(placeGmapUrl);
        dest.writeValue(wineCount);
        dest.writeByte((byte) (processing ? 1 : 0));
        dest.writeInt(mIntPlaceAverageRating);

        dest.writeString(currency);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "PlaceByIdDetailResponseData{" +
                "website='" + website + '\'' +
                ", address='" + address + '\'' +
                ", priceLevel=" + priceLevel +
                ", placeRating=" + placeRating +
                ", quality=" + quality +
                ", placeName='" + placeName + '\'' +
                ", information='" + information + '\'' +
                ", variety=" + variety +
                ", openHours=" + openHours +
                ", wineRating=" + wineRating +
                ", vicinity='" + vicinity + '\'' +
                ", image='" + image + '\'' +
                ", phone='" + phone + '\'' +
                ", ratingHistogram=" + ratingHistogram +
                ", googlePlaceId='" + googlePlaceId + '\'' +
                ", isWithThere=" + isWithThere +
                ", restaurantReviewsItems=" + restaurantReviewsItems +
                ", reviewCount=" + reviewCount +
                ", placeGmapUrl='" + placeGmapUrl + '\'' +
                ", wineCount=" + wineCount +
                ", processing=" + processing +
                ", mIntPlaceAverageRating=" + mIntPlaceAverageRating +
                ", currency='" + currency + '\'' +
                '}';
    }

    /**
     * Android finds this CREATOR by name; it delegates to the protected Parcel constructor.
     */
    public static final Creator<PlaceByIdDetailResponseData> CREATOR = new Creator<PlaceByIdDetailResponseData>() {
        @Override
        public PlaceByIdDetailResponseData createFromParcel(Parcel in) {
            return new PlaceByIdDetailResponseData(in);
        }

        @Override
        public PlaceByIdDetailResponseData[] newArray(int size) {
            return new PlaceByIdDetailResponseData[size];
        }
    };
}
