/*
 * Models the server's reply to sending a request to join a group. Its data item holds group_joined
 * as an int rather than a boolean. The item is Parcelable, so the single int written in
 * writeToParcel must be the same single int the Parcel constructor reads.
 */
package com.pelvetro.network.response.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.data.models.BaseResponseModelData;

public class SendRequestToGroupResponse extends BaseResponseModelByApp {
    private SendRequestToGroupResponseItem data;

    public SendRequestToGroupResponseItem getData() {
        return data;
    }

    public static class SendRequestToGroupResponseItem extends BaseResponseModelData {
        /**
         * Kept as an int, not a boolean, so every value the server sends survives; it is 0 if the
         * key is absent.
         */
        @JsonProperty("group_joined")
        private int groupJoined;

        public SendRequestToGroupResponseItem() {
        }

        protected SendRequestToGroupResponseItem(Parcel in) {
            // Reads the one int that writeToParcel writes; both sides must change together.
            groupJoined = in.readInt();
        }

        /**
         * Creator that Android calls to rebuild items, delegating to the protected constructor.
         */
        public static final Parcelable.Creator<SendRequestToGroupResponseItem> CREATOR = new Parcelable.Creator<SendRequestToGroupResponseItem>() {
            @Override
            public SendRequestToGroupResponseItem createFromParcel(Parcel in) {
                return new SendRequestToGroupResponseItem(in);
            }

            @Override
            public SendRequestToGroupResponseItem[] newArray(int size) {
                return new SendRequestToGroupResponseItem[size];
            }
        };

        public int getGroupJoined() {
            return groupJoined;
        }

        @Override
        public String toString() {
            // For groupJoined 1 this yields SendRequestToGroupResponseItem{groupJoined=1}.
            return "SendRequestToGroupResponseItem{" +
                    "groupJoined=" + groupJoined +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Must mirror the Parcel constructor: exactly one int.
            dest.writeInt(groupJoined);
        }
    }
}
