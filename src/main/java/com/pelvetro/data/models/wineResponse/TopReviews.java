/*
 * Holds a single reviewer's comment, rating, name and timestamp, read from JSON and carried
 * between Android components as a Parcelable; it is not stored in the database. Rating and
 * timestamp are kept as boxed values so a missing JSON field can stay null. The getters turn them
 * into primitives through ObjectCastToPrimitive.
 */
package com.pelvetro.data.models.wineResponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.util.ObjectCastToPrimitive;

public class TopReviews implements Parcelable {

    private String comment;

    private Integer rating;

    @JsonProperty("first_name")
    private String firstName;

    @JsonProperty("last_name")
    private String lastName;

    private Long timestamp;

    public TopReviews() {
    }

    protected TopReviews(Parcel in) {
        this.comment = in.readString();
        // readValue pairs with writeValue, which records a type tag with each value, so a null
        // rating survives the parcel round trip where readInt and writeInt could not carry it.
        this.rating = (Integer) in.readValue(Integer.class.getClassLoader());
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.timestamp = (Long) in.readValue(Long.class.getClassLoader());
    }

    public String getComment() {
        return comment;
    }

    public int getRating() {
        return ObjectCastToPrimitive.getValue(rating);
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public long getTimestamp() {
        // The helper narrows the boxed timestamp to a primitive long and decides what a null
        // timestamp becomes.
        return ObjectCastToPrimitive.getValue(timestamp);
    }

    @Override
    public String toString() {
        return "TopReviews{" +
                "comment='" + comment + '\'' +
                ", rating=" + rating +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the parcel constructor exactly: comment, rating, first
        // name, last name, timestamp.
        dest.writeString(this.comment);
        dest.writeValue(this.rating);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeValue(this.timestamp);
    }

    public static final Creator<TopReviews> CREATOR = new Creator<TopReviews>() {
        public TopReviews createFromParcel(Parcel source) {
            return new TopReviews(source);
        }

        public TopReviews[] newArray(int size) {
            return new TopReviews[size];
        }
    };
}
