/*
 * Decodes a wine search reply into a list of wine items plus per-colour counts. WineCounters is
 * both a Jackson target and an ActiveAndroid table row: saveToDB stores it, getAll reads one row
 * back and removeInDB clears the table. It also implements Parcelable so it can be passed between
 * Android components, which needs the Parcel constructor and writeToParcel to keep the same field
 * order.
 */
package com.pelvetro.network.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.data.models.wineResponse.WineResponseItem;
import com.pelvetro.util.SaveToDB;

import java.util.ArrayList;

public class SearchWineResponse extends BaseResponseModelByApp {

    @JsonProperty("counters")
    private WineCounters wineCounters;
    private ArrayList<WineResponseItem> data;

    public WineCounters getWineCounters() {
        return wineCounters;
    }

    public ArrayList<WineResponseItem> getData() {
        return data;
    }

    @Table(name = WineCounters.TABLE_NAME)
    public static class WineCounters extends Model implements Parcelable, SaveToDB{

        public static final String TABLE_NAME = "restaurant_details_wine_count_table_name";

        /**
         * Each count has its own wine_count_ column; total is read from the reply as a separate
         * value and is not summed from the other three here.
         */
        @Column(name = "wine_count_total")
        private int total;

        @Column(name = "wine_count_white")
        private int white;

        @Column(name = "wine_count_other")
        private int other;

        @Column(name = "wine_count_red")
        private int red;

        /**
         * Default constructor for ActiveAndroid
         */
        public WineCounters() {
            super();
        }

        /**
         * Reads the four ints in the order writeToParcel writes them (total, white, other, red);
         * changing one order without the other would swap counts between colours.
         */
        protected WineCounters(Parcel in) {
            total = in.readInt();
            white = in.readInt();
            other = in.readInt();
            red = in.readInt();
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getWhite() {
            return white;
        }

        public void setWhite(int white) {
            this.white = white;
        }

        public int getOther() {
            return other;
        }

        public void setOther(int other) {
            this.other = other;
        }

        public int getRed() {
            return red;
        }

        public void setRed(int red) {
            this.red = red;
        }

        @Override
        public void saveToDB() {
            // ActiveAndroid's save() inserts a row for an object without an id and updates the
            // matching row for one that already has an id.
            save();
        }

        public static WineCounters getAll() {
            // executeSingle returns only one row, or null when the table is empty, so extra saved
            // rows are never seen here.
            return new Select().from(WineCounters.class).executeSingle();
        }

        public static void removeInDB() {
            new Delete().from(WineCounters.class).execute();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(total);
            dest.writeInt(white);
            dest.writeInt(other);
            dest.writeInt(red);
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so there are no content flags to report.
            return 0;
        }

        /**
         * Android uses CREATOR to rebuild WineCounters from a Parcel; createFromParcel delegates
         * to the Parcel constructor above.
         */
        public static final Creator<WineCounters> CREATOR = new Creator<WineCounters>() {
            @Override
            public WineCounters createFromParcel(Parcel in) {
                return new WineCounters(in);
            }

            @Override
            public WineCounters[] newArray(int size) {
                return new WineCounters[size];
            }
        };
    }
}
