/*
 * Holds the latitude, longitude and validity flag that Jackson fills from the JSON through the
 * JsonProperty names, and carries them between Android components as a Parcel. The parcel layout
 * is two doubles, latitude then longitude, followed by one byte for the flag; writeToParcel and
 * the Parcel constructor must keep that order, and CREATOR rebuilds instances through that
 * constructor.
 */
package com.pelvetro.network.response.findResponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Point the server resolved a wine search to, under the key "location". validate_location is
 * false when the search text named no place; the coordinates are then not to be used.
 */
public class WineLocation implements Parcelable {

    @JsonProperty("latitude")
    private double latitude;
    @JsonProperty("longitude")
    private double longitude;
    @JsonProperty("validate_location")
    private boolean validateLocation;

    /**
     * Jackson creates the object through this no-argument constructor, then sets the annotated
     * private fields.
     */
    public WineLocation() {
    }

    protected WineLocation(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        // The flag travels as one byte, 1 for true and 0 for false as writeToParcel writes it; any
        // nonzero byte reads as true.
        validateLocation = in.readByte() != 0;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean getValidateLocation() {
        return validateLocation;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeByte((byte) (validateLocation ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "WineLocation{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", validateLocation=" + validateLocation +
                '}';
    }

    public static final Creator<WineLocation> CREATOR = new Creator<WineLocation>() {
        @Override
        public WineLocation createFromParcel(Parcel in) {
            return new WineLocation(in);
        }

        @Override
        public WineLocation[] newArray(int size) {
            return new WineLocation[size];
        }
    };
}
