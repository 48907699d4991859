/*
 * Models the server's reply to approving a pending group post: the outer type extends the app's
 * base response and exposes the nested item under data, and that item holds one approved flag. The
 * item is Parcelable, so it is written to and rebuilt from a Parcel as a single byte.
 */
package com.pelvetro.network.response.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.data.models.BaseResponseModelData;

public class ApprovePendingPostResponse extends BaseResponseModelByApp {
    private ApprovePendingPostItem data;

    public ApprovePendingPostItem getData() {
        return data;
    }

    public static class ApprovePendingPostItem extends BaseResponseModelData {
        private boolean approved;

        public ApprovePendingPostItem() {
        }

        protected ApprovePendingPostItem(Parcel in) {
            // Any nonzero byte reads back as true; this must stay in step with writeToParcel,
            // which writes exactly one byte.
            approved = in.readByte() != 0;
        }

        /**
         * Android uses this creator to rebuild items from a Parcel, and it delegates to the
         * protected constructor above.
         */
        public static final Parcelable.Creator<ApprovePendingPostItem> CREATOR = new Parcelable.Creator<ApprovePendingPostItem>() {
            @Override
            public ApprovePendingPostItem createFromParcel(Parcel in) {
                return new ApprovePendingPostItem(in);
            }

            @Override
            public ApprovePendingPostItem[] newArray(int size) {
                return new ApprovePendingPostItem[size];
            }
        };

        public boolean isApproved() {
            return approved;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes 1 for true and 0 for false, which is the one byte the Parcel constructor
            // reads back.
            dest.writeByte((byte) (approved ? 1 : 0));
        }
    }
}
