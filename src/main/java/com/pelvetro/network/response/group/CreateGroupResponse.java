/*
 * Models the server's reply to creating a group, where the only payload is the new group's numeric
 * id inside data. The nested item maps the JSON key group_id to groupId and is Parcelable, so its
 * write and read steps must handle the same single long.
 */
package com.pelvetro.network.response.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.data.models.BaseResponseModelData;

public class CreateGroupResponse extends BaseResponseModelByApp {
    private CreateGroupResponseData data;

    public CreateGroupResponseData getData() {
        return data;
    }


    public static class CreateGroupResponseData extends BaseResponseModelData {
        /**
         * Binds the snake_case JSON key to the camelCase field; if the key is absent the long
         * stays 0.
         */
        @JsonProperty("group_id")
        private long groupId;

        public CreateGroupResponseData() {

        }

        protected CreateGroupResponseData(Parcel in) {
            // Reads the one long that writeToParcel writes; adding a field means changing both
            // methods in the same order.
            groupId = in.readLong();
        }

        /**
         * Android rebuilds instances through this creator, which calls the protected Parcel
         * constructor.
         */
        public static final Parcelable.Creator<CreateGroupResponseData> CREATOR = new Parcelable.Creator<CreateGroupResponseData>() {
            @Override
            public CreateGroupResponseData createFromParcel(Parcel in) {
                return new CreateGroupResponseData(in);
            }

            @Override
            public CreateGroupResponseData[] newArray(int size) {
                return new CreateGroupResponseData[size];
            }
        };

        public long getGroupId() {
            return groupId;
        }

        @Override
        public String toString() {
            // For a group id of 42 this yields CreateGroupResponseData{groupId=42}.
            return "CreateGroupResponseData{" +
                    "groupId=" + groupId +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Must mirror the Parcel constructor exactly: one long, nothing else.
            dest.writeLong(groupId);
        }
    }
}
