/*
 * Pairs a place id with a list of wine id strings under the JSON keys "gplace_id" and "wine_ids",
 * and passes both through a Parcel.
 */
package com.pelvetro.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class WineMissingModel implements Parcelable {

    /**
     * The JSON key is "gplace_id" even though the field is named placeId.
     */
    @JsonProperty("gplace_id")
    private String placeId;

    @JsonProperty("wine_ids")
    private String winesIds[];

    public WineMissingModel() {
    }

    protected WineMissingModel(Parcel in) {
        placeId = in.readString();
        // createStringArray returns null when writeToParcel wrote a null array, so a missing id
        // list stays null.
        winesIds = in.createStringArray();
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String[] getWinesIds() {
        return winesIds;
    }

    public void setWinesIds(String[] winesIds) {
        this.winesIds = winesIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(placeId);
        dest.writeStringArray(winesIds);
    }

    public static final Creator<WineMissingModel> CREATOR = new Creator<WineMissingModel>() {
        @Override
        public WineMissingModel createFromParcel(Parcel in) {
            return new WineMissingModel(in);
        }

        @Override
        public WineMissingModel[] newArray(int size) {
            return new WineMissingModel[size];
        }
    };
}
