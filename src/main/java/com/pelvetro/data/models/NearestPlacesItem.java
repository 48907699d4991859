/*
 * Holds one nearby place, filled from JSON through the Jackson key mappings, stored in
 * ActiveAndroid tables and passed between Android components as a Parcelable. WpInfo and
 * RestaurantReviewsItem are models with their own tables, and saveToDB writes them before the
 * parent row. Geometry, typesList and the wine info have no column, so they live only in memory
 * and, except the wine info, in the Parcel. Each Parcel constructor reads fields in exactly the
 * order its writeToParcel writes them. Getters turn absent boxed numbers into -1.
 */
package com.pelvetro.data.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.response.wallResponse.WallResponseData;
import com.pelvetro.util.SaveToDB;

import java.util.Arrays;
import java.util.List;

@Table(name = NearestPlacesItem.TABLE_NAME)
public class NearestPlacesItem extends Model implements Parcelable, SaveToDB {

    public static final String TABLE_NAME = "restaurant_review_response_data";

    /**
     * Boxed so that a rating missing from JSON or the Parcel stays null instead of becoming 0,
     * which getRating reports as -1.
     */
    @Column(name = "restaurant_review_rating")
    private Integer rating;

    /**
     * ActiveAndroid stores a Model-typed column as the related row's id, so saveToDB saves wpInfo
     * first to give it an id before this row is written.
     */
    @Column(name = "restaurant_review_wp_info")
    @JsonProperty("wp_info")
    private WpInfo wpInfo;

    @Column(name = "restaurant_review_name")
    private String name;

    @Column(name = "restaurant_review_reference")
    private String reference;

    private Geometry geometry;

    /**
     * Mapped from the JSON key "place_id", which is a different key from "gplace_id" read into
     * gPlaceId.
     */
    @Column(name = "restaurant_review_placeId")
    @JsonProperty("place_id")
    private String placeId;

    @Column(name = "restaurant_review_vicinity")
    private String vicinity;

    @Column(name = "restaurant_review_scope")
    private String scope;

    @Column(name = "restaurant_review_id")
    private String _id;

    /**
     * Not persisted either; it comes from the JSON key "types" and is carried only in the Parcel.
     */
    @JsonProperty("types")
    private String[] typesList;

    @Column(name = "restaurant_review_icon")
    private String icon;

    @Column(name = "restaurant_review_formattedAddress")
    @JsonProperty("formatted_address")
    private String formattedAddress;

    /**
     * Each element is saved to the review table by saveToDB before this row.
     */
    @Column(name = "restaurant_review_items")
    private RestaurantReviewsItem restaurantReviewsItems[];

    @Column(name = "gplace_id")
    @JsonProperty("gplace_id")
    private String gPlaceId;

    @Column(name = "currency")
    @JsonProperty("currency")
    private String currency;

    /**
     * Filled from the JSON key "wine_info" only; it has no column, so it is not kept in the
     * database.
     */
    @JsonProperty("wine_info")
    private WineInfoForRestaurantsWithWine wineInfoForRestaurantsWithWine;

    public RestaurantReviewsItem[] getRestaurantReviewsItems() {
        return restaurantReviewsItems;
    }

    public void setRestaurantReviewsItems(RestaurantReviewsItem[] restaurantReviewsItems) {
        this.restaurantReviewsItems = restaurantReviewsItems;
    }

    public WineInfoForRestaurantsWithWine getWineInfoForRestaurantsWithWine() {
        return wineInfoForRestaurantsWithWine;
    }

    /**
     * Unboxes with -1 for a missing rating, so a place whose JSON had no rating gives -1 rather
     * than 0.
     */
    public int getRating() {
        return rating == null ? -1 : rating;
    }

    /**
     * Autoboxes, so after this call getRating returns the given value instead of the -1 default.
     */
    public void setRating(int rating) {
        this.rating = rating;
    }

    public WpInfo getWpInfo() {
        return wpInfo;
    }

    public String getName() {
        return name;
    }

    public String getReference() {
        return reference;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getVicinity() {
        return vicinity;
    }

    public String getScope() {
        return scope;
    }

    public String get_id() {
        return _id;
    }

    public String getIcon() {
        return icon;
    }

    public String[] getTypesList() {
        return typesList;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public String getgPlaceId() {
        return gPlaceId;
    }

    /**
     * Falls back to the logged-in user's currency when the place has none; both null and "" count
     * as none, so a value of "" returns the user's currency.
     */
    public String getCurrency() {
        if (TextUtils.isEmpty(currency)) {
            return AppLoginManager.getUserCurrency();
        }
        return currency;
    }

    /**
     * Public no-argument constructor, which ActiveAndroid and Jackson use to create instances
     * before setting fields.
     */
    public NearestPlacesItem() {

    }

    /**
     * Reads each field at the same position writeToParcel wrote it, so any new field has to be
     * added at the same place in both methods or every later field shifts.
     */
    protected NearestPlacesItem(Parcel in) {
        // readSerializable is the counterpart of writeSerializable, so a null rating comes back as
        // null instead of 0.
        rating = (Integer) in.readSerializable();
        wpInfo = in.readParcelable(WpInfo.class.getClassLoader());
        name = in.readString();
        reference = in.readString();
        geometry = in.readParcelable(Geometry.class.getClassLoader());
        placeId = in.readString();
        vicinity = in.readString();
        scope = in.readString();
        _id = in.readString();
        // createStringArray gives null back when a null array was written, so typesList keeps its
        // null state across the Parcel.
        typesList = in.createStringArray();
        icon = in.readString();
        formattedAddress = in.readString();
        // readParcelableArray returns a Parcelable[], so copy it into the typed array
        Parcelable[] reviewParcelables = in.readParcelableArray(RestaurantReviewsItem.class.getClassLoader());
        // A null array was written as null and comes back as null, so the copy is skipped and
        // restaurantReviewsItems stays null; a plain cast of the Parcelable[] would throw
        // ClassCastException, which is why the elements are copied.
        if (reviewParcelables != null) {
            restaurantReviewsItems = Arrays.copyOf(reviewParcelables, reviewParcelables.length, RestaurantReviewsItem[].class);
        }
        gPlaceId = in.readString();
        currency = in.readString();
    }

    /**
     * Android rebuilds instances through this static CREATOR; createFromParcel hands the Parcel to
     * the protected constructor above.
     */
    public static final Creator<NearestPlacesItem> CREATOR = new Creator<NearestPlacesItem>() {
        @Override
        public NearestPlacesItem createFromParcel(Parcel in) {
            return new NearestPlacesItem(in);
        }

        @Override
        public NearestPlacesItem[] newArray(int size) {
            return new NearestPlacesItem[size];
        }
    };

    /**
     * Arrays.toString prints the contents of typesList and the reviews; concatenating the arrays
     * directly would print only their type and hash.
     */
    @Override
    public String toString() {
        return "NearestPlacesItem{" +
                "rating=" + rating +
                ", wpInfo=" + wpInfo +
                ", name='" + name + '\'' +
                ", reference='" + reference + '\'' +
                ", geometry=" + geometry +
                ", placeId='" + placeId + '\'' +
                ", vicinity='" + vicinity + '\'' +
                ", scope='" + scope + '\'' +
                ", _id='" + _id + '\'' +
                ", typesList=" + Arrays.toString(typesList) +
                ", icon='" + icon + '\'' +
                ", formattedAddress='" + formattedAddress + '\'' +
                ", restaurantReviewsItems=" + Arrays.toString(restaurantReviewsItems) +
                ", gPlaceId='" + gPlaceId + '\'' +
                ", currency='" + currency + '\'' +
                '}';
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written with writeSerializable, so the Integer keeps a null value, which writeInt could
        // not do.
        dest.writeSerializable(rating);
        dest.writeParcelable(wpInfo, 0);
        dest.writeString(name);
        dest.writeString(reference);
        dest.writeParcelable(geometry, 0);
        dest.writeString(placeId);
        dest.writeString(vicinity);
        dest.writeString(scope);
        dest.writeString(_id);
        dest.writeStringArray(typesList);
        dest.writeString(icon);
        dest.writeString(formattedAddress);
        // Each review is written through its own writeToParcel and read back with
        // RestaurantReviewsItem's class loader in the constructor.
        dest.writeParcelableArray(restaurantReviewsItems, 0);
        dest.writeString(gPlaceId);
        dest.writeString(currency);
    }

    @Override
    public void saveToDB() {
        if (wpInfo != null) {
            wpInfo.saveToDB();
        }

        if (restaurantReviewsItems != null) {
            for (RestaurantReviewsItem item : restaurantReviewsItems) {
                item.saveToDB();
            }
        }

        save();
        save();
    }

    /**
     * price starts at -1, so a JSON object with no price gives -1 rather than 0.
     */
    public class WineInfoForRestaurantsWithWine {
        private int price = -1;

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }
    }

    @Deprecated
    public static class OpeningHours {
        @JsonProperty("open_now")
        private boolean openNow;

        @JsonProperty("weekday_text")
        private String weekday_text[];

        public String[] getWeekday_text() {
            return weekday_text;
        }

        public void setWeekday_text(String[] weekday_text) {
            this.weekday_text = weekday_text;
        }

        public boolean isOpenNow() {
            return openNow;
        }

        public void setOpenNow(boolean openNow) {
            this.openNow = openNow;
        }
    }

    /**
     * Pairs a Location with a distance; distance starts at -1, which stays in place until
     * setDistance or the Parcel supplies a value.
     */
    public static class Geometry implements Parcelable {
        private Location location;

        private long distance = -1;

        public long getDistance() {
            return distance;
        }

        public void setDistance(long distance) {
            this.distance = distance;
        }

        public Location getLocation() {
            return location;
        }

        public Geometry() {
        }

        /**
         * Reads location then distance, the same order writeToParcel uses.
         */
        protected Geometry(Parcel in) {
            location = in.readParcelable(Location.class.getClassLoader());
            distance = in.readLong();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Passes the caller's flags through to the nested Location.
            dest.writeParcelable(location, flags);
            dest.writeLong(distance);
        }

        public static final Creator<Geometry> CREATOR = new Creator<Geometry>() {
            @Override
            public Geometry createFromParcel(Parcel in) {
                return new Geometry(in);
            }

            @Override
            public Geometry[] newArray(int size) {
                return new Geometry[size];
            }
        };

        /**
         * Latitude and longitude as primitive doubles, so a missing value reads as 0.0.
         */
        public static class Location implements Parcelable {
            private double lat;
            private double lng;

            public double getLat() {
                return lat;
            }

            public void setLat(double lat) {
                this.lat = lat;
            }

            public double getLng() {
                return lng;
            }

            public void setLng(double lng) {
                this.lng = lng;
            }

            public Location() {
            }

            /**
             * Reads lat then lng, matching writeToParcel.
             */
            protected Location(Parcel in) {
                lat = in.readDouble();
                lng = in.readDouble();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeDouble(lat);
                dest.writeDouble(lng);
            }

            public static final Creator<Location> CREATOR = new Creator<Location>() {
                @Override
                public Location createFromParcel(Parcel in) {
                    return new Location(in);
                }

                @Override
                public Location[] newArray(int size) {
                    return new Location[size];
                }
            };
        }
    }

    /**
     * One review with its own table; its fields are primitives, so a missing rating or time
     * becomes 0 instead of a -1 sentinel.
     */
    @Table(name = RestaurantReviewsItem.TABLE_NAME)
    public static class RestaurantReviewsItem extends Model implements Parcelable, SaveToDB {

        public static final String TABLE_NAME = "restaurant_review_item_table";

        @Column(name = "rating")
        private int rating;

        @Column(name = "language")
        private String language;

        @Column(name = "text")
        private String text;

        @Column(name = "author_name")
        @JsonProperty("author_name")
        private String author;

        @Column(name = "author_url")
        @JsonProperty("author_url")
        private String authorUrl;

        @Column(name = "time")
        private long time;

        /**
         * Deletes every row in the review table, not only the reviews of one place.
         */
        public static void removeInDB() {
            new Delete().from(RestaurantReviewsItem.class).execute();
        }

        public int getRating() {
            return rating;
        }

        public void setRating(int rating) {
            this.rating = rating;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getAuthorUrl() {
            return authorUrl;
        }

        public void setAuthorUrl(String authorUrl) {
            this.authorUrl = authorUrl;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        /**
         * Field order here must stay the same as in writeToParcel below: rating, language, text,
         * author, authorUrl, time.
         */
        protected RestaurantReviewsItem(Parcel in) {
            rating = in.readInt();
            language = in.readString();
            text = in.readString();
            author = in.readString();
            authorUrl = in.readString();
            time = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(rating);
            dest.writeString(language);
            dest.writeString(text);
            dest.writeString(author);
            dest.writeString(authorUrl);
            dest.writeLong(time);
        }

        /**
         * Saves only this review row; nothing refers to any other model.
         */
        @Override
        public void saveToDB() {
            save();
        }

        public static final Creator<RestaurantReviewsItem> CREATOR = new Creator<RestaurantReviewsItem>() {
            @Override
            public RestaurantReviewsItem createFromParcel(Parcel in) {
                return new RestaurantReviewsItem(in);
            }

            @Override
            public RestaurantReviewsItem[] newArray(int size) {
                return new RestaurantReviewsItem[size];
            }
        };

        @Override
        public String toString() {
            return "RestaurantReviewItem{" +
                    "rating='" + rating + '\'' +
                    ", language='" + language + '\'' +
                    ", text='" + text + '\'' +
                    ", author='" + author + '\'' +
                    ", authorUrl='" + authorUrl + '\'' +
                    ", language='" + language + '\'' +
                    ", time='" + time + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Extra details about a place in their own table; most numbers are boxed so that a missing
     * value stays null and its getter can report -1, or 0 for the coordinates.
     */
    @Table(name = WpInfo.TABLE_NAME)
    public static class WpInfo extends Model implements Parcelable, SaveToDB {

        public static final String TABLE_NAME = "wp_info";

        /**
         * Clears the whole wp_info table.
         */
        public static void removeInDB() {
            new Delete().from(WpInfo.class).execute();
        }

        @Column(name = "place_name")
        @JsonProperty("place_name")
        private String placeName;

        @Column(name = "website")
        private String website;

        @Column(name = "formatted_address")
        @JsonProperty("formatted_address")
        private String formattedAddress;

        @Column(name = "price_level")
        @JsonProperty("price_level")
        private String priceLevel;

        @Column(name = "api_place_id")
        @JsonProperty("api_place_id")
        private String apiPlaceId;

        @Column(name = "phone_number")
        @JsonProperty("phone_number")
        private String phoneNumber;

        @Column(name = "api_place_type")
        @JsonProperty("api_place_type")
        private String apiPlaceType;

        @Column(name = "place_id")
        @JsonProperty("place_id")
        private Integer placeId;

        @Column(name = "city_id")
        @JsonProperty("city_id")
        private Integer cityId;

        @Column(name = "latitude")
        private Double latitude;

        @Column(name = "longitude")
        private Double longitude;

        @Column(name = "reviews_count")
        @JsonProperty("reviews_count")
        private Integer reviewCount;

        @Column(name = "wine_count")
        @JsonProperty("wine_count")
        private Integer wineCount;

        @Column(name = "place_rating")
        @JsonProperty("place_rating")
        private Integer placeRating;

        @Column(name = "gplace_id")
        @JsonProperty("gplace_id")
        private String gPlaceId;

        /**
         * Primitive boolean, so a missing "geo_object" key reads as false.
         */
        @Column(name = "geo_object")
        @JsonProperty("geo_object")
        private boolean geogObject;

        @Column(name = "image_url")
        @JsonProperty("image_url")
        private String imageUrl;

        @Column(name = "wine_rating")
        @JsonProperty("wine_rating")
        private Integer wineRating;

        @Column(name = "place_average_rating")
        @JsonProperty("place_average_rating")
        private Integer averageReviewRating;

        /**
         * A null average rating is reported as -1, as the other count and rating getters do.
         */
        public int getAverageReviewRating() {
            return averageReviewRating == null ? -1 : averageReviewRating;
        }

        public int getWineRating() {
            return wineRating == null ? -1 : wineRating;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public boolean isGeogObject() {
            return geogObject;
        }

        public int getReviewCount() {
            return reviewCount == null ? -1 : reviewCount;
        }

        public void setReviewCount(int reviewCount) {
            this.reviewCount = reviewCount;
        }

        public int getWineCount() {
            return wineCount == null ? -1 : wineCount;
        }

        public void setWineCount(int wineCount) {
            this.wineCount = wineCount;
        }

        public String getPlaceName() {
            return placeName;
        }

        public String getWebsite() {
            return website;
        }

        public String getFormattedAddress() {
            return formattedAddress;
        }

        public String getPriceLevel() {
            return priceLevel;
        }

        public String getApiPlaceId() {
            return apiPlaceId;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getApiPlaceType() {
            return apiPlaceType;
        }

        public int getPlaceId() {
            return placeId == null ? -1 : placeId;
        }

        public int getCityId() {
            return cityId == null ? -1 : cityId;
        }

        /**
         * A missing latitude or longitude is reported as 0 rather than -1.
         */
        public double getLatitude() {
            return latitude == null ? 0 : latitude;
        }

        public double getLongitude() {
            return longitude == null ? 0 : longitude;
        }

        public int getPlaceRating() {
            return placeRating == null ? -1 : placeRating;
        }

        public String getgPlaceId() {
            return gPlaceId;
        }


        /**
         * ActiveAndroid's getMany returns the WallResponseData rows whose "wp_info" column holds
         * this row's id, so it only finds rows after this WpInfo has been saved and has an id.
         */
        public List<WallResponseData> items() {
            return getMany(WallResponseData.class, "wp_info");
        }

        @Override
        public void saveToDB() {
            // Saves only this row; the place that points to it saves it through its own saveToDB
            // first.
            save();
        }

        @Override
        public String toString() {
            return "WpInfo{" +
                    "placeName='" + placeName + '\'' +
                    ", website='" + website + '\'' +
                    ", formattedAddress='" + formattedAddress + '\'' +
                    ", priceLevel='" + priceLevel + '\'' +
                    ", apiPlaceId='" + apiPlaceId + '\'' +
                    ", phoneNumber='" + phoneNumber + '\'' +
                    ", apiPlaceType='" + apiPlaceType + '\'' +
                    ", placeId=" + placeId +
                    ", cityId=" + cityId +
                    ", latitude=" + latitude +
                    ", longitude=" + longitude +
                    ", reviewCount=" + reviewCount +
                    ", wineCount=" + wineCount +
                    ", placeRating=" + placeRating +
                    ", gPlaceId='" + gPlaceId + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Boxed numbers go through writeSerializable so that nulls survive; the order here is the
         * order the Parcel constructor reads in.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(placeName);
            dest.writeString(website);
            dest.writeString(formattedAddress);
            dest.writeString(priceLevel);
            dest.writeString(apiPlaceId);
            dest.writeString(phoneNumber);
            dest.writeString(apiPlaceType);
            dest.writeSerializable(placeId);
            dest.writeSerializable(cityId);
            dest.writeSerializable(latitude);
            dest.writeSerializable(longitude);
            dest.writeSerializable(reviewCount);
            dest.writeSerializable(wineCount);
            dest.writeSerializable(placeRating);
            dest.writeString(gPlaceId);
            // The boolean is stored as one byte, 1 or 0, and the constructor turns it back with !=
            // 0.
            dest.writeByte((byte) (isGeogObject() ? 1 : 0));
            dest.writeString(imageUrl);
            dest.writeSerializable(wineRating);
            dest.writeSerializable(averageReviewRating);
        }

        public static final Creator<WpInfo> CREATOR = new Creator<WpInfo>() {
            @Override
            public WpInfo createFromParcel(Parcel in) {
                return new WpInfo(in);
            }

            @Override
            public WpInfo[] newArray(int size) {
                return new WpInfo[size];
            }
        };

        public WpInfo() {

        }

        /**
         * Reads fields in exactly the order writeToParcel wrote them, including the geo_object
         * byte and the last two ratings.
         */
        protected WpInfo(Parcel in) {
            placeName = in.readString();
            website = in.readString();
            formattedAddress = in.readString();
            priceLevel = in.readString();
            apiPlaceId = in.readString();
            phoneNumber = in.readString();
            apiPlaceType = in.readString();
            placeId = (Integer) in.readSerializable();
            cityId = (Integer) in.readSerializable();
            latitude = (Double) in.readSerializable();
            longitude = (Double) in.readSerializable();
            reviewCount = (Integer) in.readSerializable();
            wineCount = (Integer) in.readSerializable();
            placeRating = (Integer) in.readSerializable();
            gPlaceId = in.readString();
            geogObject = in.readByte() != 0;
            imageUrl = in.readString();
            wineRating = (Integer) in.readSerializable();
            averageReviewRating = (Integer) in.readSerializable();
        }
    }
}
