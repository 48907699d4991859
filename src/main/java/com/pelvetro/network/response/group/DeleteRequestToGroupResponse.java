/*
 * Models the server's reply to deleting a request to a group, whose data holds a single deleted
 * flag. The nested item is Parcelable and stores that flag as one byte, so its write and read
 * methods must stay in step.
 */
package com.pelvetro.network.response.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.data.models.BaseResponseModelData;

public class DeleteRequestToGroupResponse extends BaseResponseModelByApp {
    private DeleteRequestToGroupResponseItem data;

    public DeleteRequestToGroupResponseItem getData() {
        return data;
    }

    public static class DeleteRequestToGroupResponseItem extends BaseResponseModelData {
        /**
         * Defaults to false when the reply omits it.
         */
        private boolean deleted;

        public DeleteRequestToGroupResponseItem() {
        }


        protected DeleteRequestToGroupResponseItem(Parcel in) {
            // Any nonzero byte becomes true; writeToParcel only ever writes 1 or 0.
            deleted = in.readByte() != 0;
        }

        /**
         * Creator that Android calls to rebuild items from a Parcel, passing the Parcel to the
         * protected constructor.
         */
        public static final Parcelable.Creator<DeleteRequestToGroupResponseItem> CREATOR = new Parcelable.Creator<DeleteRequestToGroupResponseItem>() {
            @Override
            public DeleteRequestToGroupResponseItem createFromParcel(Parcel in) {
                return new DeleteRequestToGroupResponseItem(in);
            }

            @Override
            public DeleteRequestToGroupResponseItem[] newArray(int size) {
                return new DeleteRequestToGroupResponseItem[size];
            }
        };

        /**
         * Uses a get prefix rather than is, so callers and any getter-based JSON mapping see it as
         * deleted.
         */
        public boolean getDeleted() {
            return deleted;
        }

        @Override
        public String toString() {
            // With deleted set to true this prints DeleteRequestToGroupResponseItem{deleted=true}.
            return "DeleteRequestToGroupResponseItem{" +
                    "deleted=" + deleted +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Encodes true as 1 and false as 0, matching the single readByte in the Parcel
            // constructor.
            dest.writeByte((byte) (deleted ? 1 : 0));
        }
    }
}
