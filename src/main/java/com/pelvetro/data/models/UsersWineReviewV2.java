/*
 * Holds a user's review of one wine: the wine id, a comment and a rating. It is read from JSON and
 * sent through a Parcel.
 */
package com.pelvetro.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UsersWineReviewV2 implements Parcelable {

    private String comment;

    private int rating;

    /**
     * Mapped from the JSON key "wine_id"; comment and rating are matched by their field names.
     */
    @JsonProperty("wine_id")
    private long wineId;

    public UsersWineReviewV2() {
    }

    /**
     * The Parcel order is wineId, comment, rating, following writeToParcel rather than the order
     * the fields are declared; the two methods must change together.
     */
    protected UsersWineReviewV2(Parcel in) {
        wineId = in.readLong();
        comment = in.readString();
        rating = in.readInt();
    }

    public long getWineId() {
        return wineId;
    }

    public void setWineId(long wineId) {
        this.wineId = wineId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(wineId);
        dest.writeString(comment);
        dest.writeInt(rating);
    }

    public static final Creator<UsersWineReviewV2> CREATOR = new Creator<UsersWineReviewV2>() {
        @Override
        public UsersWineReviewV2 createFromParcel(Parcel in) {
            return new UsersWineReviewV2(in);
        }

        @Override
        public UsersWineReviewV2[] newArray(int size) {
            return new UsersWineReviewV2[size];
        }
    };
}
