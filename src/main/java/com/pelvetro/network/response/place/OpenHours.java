/*
 * Keeps the seven weekday texts of a place both as one ActiveAndroid row and as a Parcelable.
 * saveToDB, the SaveToDB hook, only calls the Model's save, so the row goes to the table named by
 * TABLE_NAME with one column per day. The parcel holds exactly seven strings from Monday to
 * Sunday; the Parcel constructor reads them back in that order and CREATOR builds instances
 * through it.
 */
package com.pelvetro.network.response.place;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.pelvetro.util.SaveToDB;

/**
 * Opening hours of a place, one text per weekday, stored as a separate row. The place row
 * references this row by id in its column named after this table. A null day is not shown.
 */
@Table(name = OpenHours.TABLE_NAME)
public class OpenHours extends Model implements Parcelable, SaveToDB {

    /**
     * Changing this name points the model at another table, so rows already stored under the old
     * name are no longer read.
     */
    public static final String TABLE_NAME = "restaurant_details_open_hours_table";

    /**
     * Each column name is part of the stored schema; renaming one leaves the values already saved
     * under the old name behind.
     */
    @Column(name = "open_hours_monday")
    private String monday;

    @Column(name = "open_hours_tuesday")
    private String tuesday;

    @Column(name = "open_hours_wednesday")
    private String wednesday;

    @Column(name = "open_hours_thursday")
    private String thursday;

    @Column(name = "open_hours_friday")
    private String friday;

    @Column(name = "open_hours_saturday")
    private String saturday;

    @Column(name = "open_hours_sunday")
    private String sunday;

    public String getMonday() {
        return monday;
    }

    public String getTuesday() {
        return tuesday;
    }

    public String getWednesday() {
        return wednesday;
    }

    public String getThursday() {
        return thursday;
    }

    public String getFriday() {
        return friday;
    }

    public String getSaturday() {
        return saturday;
    }

    public String getSunday() {
        return sunday;
    }

    @Override
    public void saveToDB() {
        save();
    }

    //---------------------------------------------------------------------------------------------------------
    // Parcel
    //---------------------------------------------------------------------------------------------------------

    public OpenHours() {
    }

    /**
     * Reads in the same order writeToParcel writes, Monday to Sunday. readString keeps null days
     * as null.
     */
    protected OpenHours(Parcel in) {
        // Days are positional: a swapped read here would put, for example, Tuesday's text under
        // Monday without any error.
        monday = in.readString();
        tuesday = in.readString();
        wednesday = in.readString();
        thursday = in.readString();
        friday = in.readString();
        saturday = in.readString();
        sunday = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order identical to the Parcel constructor.
        dest.writeString(monday);
        dest.writeString(tuesday);
        dest.writeString(wednesday);
        dest.writeString(thursday);
        dest.writeString(friday);
        dest.writeString(saturday);
        dest.writeString(sunday);
    }

    @Override
    public int describeContents() {
        // Only strings are written, with no file descriptors, so there are no special contents to
        // report.
        return 0;
    }

    @Override
    public String toString() {
        // Null days are printed inside the quotes, so an unknown Monday shows as monday='null',
        // not as an empty text.
        return "OpenHours{" +
                "monday='" + monday + '\'' +
                ", tuesday='" + tuesday + '\'' +
                ", wednesday='" + wednesday + '\'' +
                ", thursday='" + thursday + '\'' +
                ", friday='" + friday + '\'' +
                ", saturday='" + saturday + '\'' +
                ", sunday='" + sunday + '\'' +
                '}';
    }

    /**
     * Android finds this field by the name CREATOR when it unparcels an OpenHours, so it must stay
     * public and static.
     */
    public static final Creator<OpenHours> CREATOR = new Creator<OpenHours>() {
        @Override
        public OpenHours createFromParcel(Parcel in) {
            return new OpenHours(in);
        }

        @Override
        public OpenHours[] newArray(int size) {
            return new OpenHours[size];
        }
    };
}
