/*
 * Holds a wine's description text, which is a short version, a full version and a flag saying more
 * is available. It is filled from JSON through the Jackson annotations, stored as a row of its
 * ActiveAndroid table, and passed between Android components as a Parcelable. The parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, so both must change
 * together. items() finds the WineResponseItem rows that reference this row.
 */
package com.pelvetro.data.models.wineResponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.util.SaveToDB;

import java.util.List;

@Table(name = Description.TABLE_NAME)
public class Description extends Model implements Parcelable, SaveToDB {

    @Column(name = "has_more")
    @JsonProperty("has_more")
    private boolean hasMore;

    @Column(name = "full")
    private String full;

    @Column(name = "short")
    @JsonProperty("short")
    private String shortText;

    public Description() {
    }

    protected Description(Parcel in) {
        // The boolean travels as one byte, 1 for true and 0 for false, matching writeToParcel.
        this.hasMore = in.readByte() != 0;
        this.full = in.readString();
        this.shortText = in.readString();
    }

    public static void removeInDB() {
        // There is no where clause, so every Description row is deleted, not only this one.
        new Delete().from(Description.class).execute();
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public String getFull() {
        return full;
    }

    public String getShortText() {
        return shortText;
    }

    @Override
    public void saveToDB() {
        super.save();
    }

    public List<WineResponseItem> items() {
        return getMany(WineResponseItem.class, TABLE_NAME);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.hasMore ? (byte) 1 : (byte) 0);
        dest.writeString(this.full);
        dest.writeString(this.shortText);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Description> CREATOR = new Parcelable.Creator<Description>() {
        public Description createFromParcel(Parcel source) {
            return new Description(source);
        }

        public Description[] newArray(int size) {
            return new Description[size];
        }
    };

    public static final String TABLE_NAME = "wine_response_description_table";

}
