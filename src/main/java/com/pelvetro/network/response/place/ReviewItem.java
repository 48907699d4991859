/*
 * Models one review of a place: Jackson fills it from JSON, ActiveAndroid stores it as a row
 * pointing at its place through parent_id, and Android passes it as a Parcelable.
 * PlaceByIdDetailResponseData.saveToDB sets parentId to the place's row id before calling saveToDB
 * here. getListWithUser later reads the reviews back by that same id. Rating and timestamp are
 * boxed so missing values stay null until their getters convert them, while the setters take
 * primitives. removeInDB clears every review at once, and the place's own removeInDB calls it.
 */
package com.pelvetro.network.response.place;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.util.ObjectCastToPrimitive;
import com.pelvetro.util.SaveToDB;

import java.util.List;

@Table(name = ReviewItem.TABLE_NAME)
public class ReviewItem extends Model implements Parcelable, SaveToDB {

    public static final String TABLE_NAME = "restaurant_details_review_item_table";
    /**
     * Used both as the column name and in the getListWithUser query, so the two stay in step.
     */
    public static final String PARENT_ID = "parent_id";

    @Column(name = "content")
    private String content;

    @Column(name = PARENT_ID)
    private long parentId;

    @Column(name = "rating")
    private Integer rating;

    @Column(name = "image_url")
    @JsonProperty("image_url")
    private String url;

    @Column(name = "name")
    private String name;

    @Column(name = "timestamp")
    private Long timestamp;

    //------------------------------------------------------------------------------------------------
    // DB
    //------------------------------------------------------------------------------------------------

    public static List<ReviewItem> getListWithUser(long id) {
        // Binds id as a query parameter and returns every review whose parent_id equals it, which
        // are the reviews saved for that place row.
        return new Select().from(ReviewItem.class).where(PARENT_ID + " = ?", id).execute();
    }

    public static void removeInDB() {
        // Deletes every review row, whichever place it belongs to.
        new Delete().from(ReviewItem.class).execute();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public int getRating() {
        return ObjectCastToPrimitive.getValue(rating);
    }

    public void setRating(int rating) {
        // The int argument is autoboxed, so after this call rating is never null.
        this.rating = rating;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTimestamp() {
        return ObjectCastToPrimitive.getValue(timestamp);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void saveToDB() {
        // Saves only this row, so the caller must set parentId first for the link to hold.
        save();
    }

    //---------------------------------------------------------------------------------------------------------
    // Parcel
    //---------------------------------------------------------------------------------------------------------

    public ReviewItem() {
    }

    protected ReviewItem(Parcel in) {
        // The read order must mirror writeToParcel exactly: parentId, content, rating, url, name,
        // timestamp.
        parentId = in.readLong();
        content = in.readString();
        rating = (Integer) in.readValue(Integer.class.getClassLoader());
        url = in.readString();
        name = in.readString();
        // readValue returns null when writeToParcel was given a null timestamp; getTimestamp
        // converts it on read.
        timestamp = (Long)in.readValue(Long.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(parentId);
        dest.writeString(content);
        dest.writeValue(rating);
        dest.writeString(url);
        dest.writeString(name);
        dest.writeValue(timestamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ReviewItem{" +
                "parentId=" + parentId +
                ", content='" + content + '\'' +
                ", rating=" + rating +
                ", url='" + url + '\'' +
                ", name='" + name + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }

    /**
     * Android finds this CREATOR by name; PlaceByIdDetailResponseData also uses it to rebuild its
     * review list.
     */
    public static final Creator<ReviewItem> CREATOR = new Creator<ReviewItem>() {
        @Override
        public ReviewItem createFromParcel(Parcel in) {
            return new ReviewItem(in);
        }

        @Override
        public ReviewItem[] newArray(int size) {
            return new ReviewItem[size];
        }
    };
}
