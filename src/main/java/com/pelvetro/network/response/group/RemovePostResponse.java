/*
 * Models the server's reply to removing a group post, where data holds one deleted flag. The
 * nested item is Parcelable and stores that flag as a single byte, so its write and read steps
 * mirror each other.
 */
package com.pelvetro.network.response.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.data.models.BaseResponseModelData;

public class RemovePostResponse extends BaseResponseModelByApp {
    private RemovePostItem data;

    public RemovePostItem getData() {
        return data;
    }

    public static class RemovePostItem extends BaseResponseModelData {
        private boolean deleted;

        public RemovePostItem() {
        }

        protected RemovePostItem(Parcel in) {
            // Nonzero means true; this reads back the byte that writeToParcel writes.
            deleted = in.readByte() != 0;
        }

        /**
         * Android rebuilds RemovePostItem objects through this creator.
         */
        public static final Parcelable.Creator<RemovePostItem> CREATOR = new Parcelable.Creator<RemovePostItem>() {
            @Override
            public RemovePostItem createFromParcel(Parcel in) {
                return new RemovePostItem(in);
            }

            @Override
            public RemovePostItem[] newArray(int size) {
                return new RemovePostItem[size];
            }
        };

        public boolean isDeleted() {
            return deleted;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes 1 or 0, the single byte the Parcel constructor expects.
            dest.writeByte((byte) (deleted ? 1 : 0));
        }
    }
}
