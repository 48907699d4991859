/*
 * Holds the counts for five rating bands of one place, stored as a single ActiveAndroid row and
 * passed around as a Parcelable. A PlaceByIdDetailResponseData row refers to a histogram through a
 * column named TABLE_NAME, so the place saves its histogram before saving itself. items() follows
 * that column back to the places that point at this row. The counts are boxed Integers, so a
 * missing count stays null through a Parcel round trip and only the getters turn it into an int
 * through ObjectCastToPrimitive.
 */
package com.pelvetro.network.response.place;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.pelvetro.util.ObjectCastToPrimitive;
import com.pelvetro.util.SaveToDB;

import java.util.List;

@Table(name = RatingHistogram.TABLE_NAME)
public class RatingHistogram extends Model implements Parcelable, SaveToDB {

    /**
     * Serves both as this table's name and as the name of the referencing column in the place
     * table.
     */
    public static final String TABLE_NAME = "restaurant_details_rating_histogram_table_name";

    @Column(name = "histogram_poor")
    private Integer poor;

    @Column(name = "histogram_avoid")
    private Integer avoid;

    @Column(name = "histogram_good")
    private Integer good;

    @Column(name = "histogram_great")
    private Integer great;

    @Column(name = "histogram_fair")
    private Integer fair;

    public static void removeInDB() {
        // Deletes every histogram row, including those still referenced by stored places.
        new Delete().from(RatingHistogram.class).execute();
    }

    public List<PlaceByIdDetailResponseData> items() {
        // getMany selects place rows whose column named TABLE_NAME holds this histogram's row id.
        return getMany(PlaceByIdDetailResponseData.class, TABLE_NAME);
    }

    public int getPoor() {
        return ObjectCastToPrimitive.getValue(poor);
    }

    public int getAvoid() {
        return ObjectCastToPrimitive.getValue(avoid);
    }

    public int getGood() {
        return ObjectCastToPrimitive.getValue(good);
    }

    public int getGreat() {
        return ObjectCastToPrimitive.getValue(great);
    }

    public int getFair() {
        return ObjectCastToPrimitive.getValue(fair);
    }

    @Override
    public void saveToDB() {
        // Saves only this row; the place calls it before its own save so the reference column can
        // take this row's id.
        save();
    }

    //---------------------------------------------------------------------------------------------------------
    // Parcel
    //---------------------------------------------------------------------------------------------------------

    public RatingHistogram() {
    }

    protected RatingHistogram(Parcel in) {
        // Reads the five counts in the same order as writeToParcel; readValue returns null for a
        // count that was written as null.
        poor = (Integer) in.readValue(Integer.class.getClassLoader());
        avoid = (Integer) in.readValue(Integer.class.getClassLoader());
        good = (Integer) in.readValue(Integer.class.getClassLoader());
        great = (Integer) in.readValue(Integer.class.getClassLoader());
        fair = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(poor);
        dest.writeValue(avoid);
        dest.writeValue(good);
        dest.writeValue(great);
        dest.writeValue(fair);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "RatingHistogram{" +
                "poor=" + poor +
                ", avoid=" + avoid +
                ", good=" + good +
                ", great=" + great +
                ", fair=" + fair +
                '}';
    }

    /**
     * Android finds this CREATOR by name; it delegates to the protected Parcel constructor.
     */
    public static final Creator<RatingHistogram> CREATOR = new Creator<RatingHistogram>() {
        @Override
        public RatingHistogram createFromParcel(Parcel in) {
            return new RatingHistogram(in);
        }

        @Override
        public RatingHistogram[] newArray(int size) {
            return new RatingHistogram[size];
        }
    };
}
