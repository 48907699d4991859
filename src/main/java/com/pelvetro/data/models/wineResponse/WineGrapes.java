/*
 * Pairs a wine's grape names with their percentages, both read from JSON as parallel string lists,
 * and builds display labels from them in getListGrapes. The lists are matched by index, so entry i
 * of the percent list belongs to entry i of the name list. Parcel reading and writing follow the
 * same field order: parentId, then percents, then names.
 */
package com.pelvetro.data.models.wineResponse;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WineGrapes implements Parcelable {

    private long parentId;

    @JsonProperty("percent")
    private List<String> grapesPercent;

    @JsonProperty("grapes")
    private List<String> grapesName;

    public WineGrapes() {
    }

    protected WineGrapes(Parcel in) {
        this.parentId = in.readLong();
        this.grapesPercent = in.createStringArrayList();
        this.grapesName = in.createStringArrayList();
    }

    public ArrayList<String> getGrapesName() {
        return (ArrayList<String>) grapesName;
    }

    @Override
    public String toString() {
        return "WineGrapes{" +
                "parentId=" + parentId +
                ", grapesPercent=" + grapesPercent +
                ", grapesName=" + grapesName +
                '}';
    }

    public ArrayList<String> getListGrapes() {
        if (grapesName == null || grapesName.isEmpty())
            return null;

        // When there are no percentages, or the two lists differ in length and cannot be paired,
        // the bare names list is returned as stored.
        if (grapesPercent == null || grapesPercent.isEmpty())
            return getGrapesName();

        int size = grapesName.size();
        if (size != grapesPercent.size())
            return getGrapesName();

        ArrayList<String> result = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            String name = grapesName.get(i);
            String percent = grapesPercent.get(i);

            try {
                // A percent of "60" with "Merlot" gives "60% Merlot"; an empty or zero percent, as
                // in "0" with "Syrah", gives just "Syrah".
                if (TextUtils.isEmpty(percent) || Integer.valueOf(percent) == 0)
                    result.add(name);
                else
                    result.add(String.format(Locale.ENGLISH, "%s%% %s", percent, name));
            } catch (NumberFormatException e) {
                // A percent that is not a plain integer, such as "60.5" or " 60", does not abort
                // the loop; that name is kept without a percentage.
                result.add(name);
            }
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.parentId);
        dest.writeStringList(this.grapesPercent);
        dest.writeStringList(this.grapesName);
    }

    public static final Creator<WineGrapes> CREATOR = new Creator<WineGrapes>() {
        public WineGrapes createFromParcel(Parcel source) {
            return new WineGrapes(source);
        }

        public WineGrapes[] newArray(int size) {
            return new WineGrapes[size];
        }
    };
}
