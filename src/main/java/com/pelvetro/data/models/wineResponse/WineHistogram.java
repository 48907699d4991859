/*
 * Holds four integer counts keyed winery, region, variety and vintage. They are read from JSON,
 * saved as a row of their own ActiveAndroid table, and passed between Android components as a
 * Parcelable. Each count is a boxed Integer so an absent JSON field can stay null through
 * parceling and storage. The public getters return primitives through ObjectCastToPrimitive. The
 * parcel constructor reads the four values in the same order writeToParcel writes them.
 */
package com.pelvetro.data.models.wineResponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.util.ObjectCastToPrimitive;
import com.pelvetro.util.SaveToDB;

import java.util.List;

@Table(name = WineHistogram.TABLE_NAME)
public class WineHistogram extends Model implements Parcelable, SaveToDB {

    @Column(name = "histogram_winery")
    @JsonProperty("winery")
    private Integer winery;

    @Column(name = "histogram_region")
    @JsonProperty("region")
    private Integer region;

    @Column(name = "histogram_variety")
    @JsonProperty("variety")
    private Integer variety;

    @Column(name = "histogram_vintage")
    @JsonProperty("vintage")
    private Integer vintage;

    public WineHistogram() {
    }

    protected WineHistogram(Parcel in) {
        // readValue matches writeValue, which tags each value with its type, so a null count
        // survives the round trip unchanged.
        this.winery = (Integer) in.readValue(Integer.class.getClassLoader());
        this.region = (Integer) in.readValue(Integer.class.getClassLoader());
        this.variety = (Integer) in.readValue(Integer.class.getClassLoader());
        this.vintage = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static void removeInDB() {
        // Deletes every WineHistogram row in the table, whichever instance or item it belonged to.
        new Delete().from(WineHistogram.class).execute();
    }

    public List<WineResponseItem> items() {
        // ActiveAndroid returns the WineResponseItem rows whose column named by TABLE_NAME holds
        // this row's id, so that table name also serves as the foreign key column name.
        return getMany(WineResponseItem.class, TABLE_NAME);
    }

    public int getWinery() {
        return ObjectCastToPrimitive.getValue(winery);
    }

    public int getRegion() {
        return ObjectCastToPrimitive.getValue(region);
    }

    public int getVariety() {
        return ObjectCastToPrimitive.getValue(variety);
    }

    public int getVintage() {
        return ObjectCastToPrimitive.getValue(vintage);
    }

    @Override
    public void saveToDB() {
        super.save();
    }

    @Override
    public String toString() {
        return "WineHistogram{" +
                "winery=" + winery +
                ", region=" + region +
                ", variety=" + variety +
                ", vintage=" + vintage +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.winery);
        dest.writeValue(this.region);
        dest.writeValue(this.variety);
        dest.writeValue(this.vintage);
    }

    public static final Parcelable.Creator<WineHistogram> CREATOR = new Parcelable.Creator<WineHistogram>() {
        public WineHistogram createFromParcel(Parcel source) {
            return new WineHistogram(source);
        }

        public WineHistogram[] newArray(int size) {
            return new WineHistogram[size];
        }
    };

    public static final String TABLE_NAME = "wine_response_rating_histogram_table_name";

}
