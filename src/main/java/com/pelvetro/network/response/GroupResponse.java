/*
 * A group list reply: data holds the items, and count is read from its own key. Each item is read
 * from snake_case JSON keys, can be built from the group fields of a WallResponseData, and can
 * pass between Android components as a Parcelable. The parcel constructor must read the fields in
 * exactly the order that writeToParcel writes them.
 */
package com.pelvetro.network.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.data.models.BaseResponseModelData;
import com.pelvetro.network.response.wallResponse.WallResponseData;

import java.util.ArrayList;

public class GroupResponse extends BaseResponseModelByApp {

    private ArrayList<GroupResponseItem> data;

    @JsonProperty("count")
    private int count;

    public ArrayList<GroupResponseItem> getData() {
        return data;
    }

    public int getCount() {
        return count;
    }

    public static class GroupResponseItem extends BaseResponseModelData {

        @JsonProperty("members_count")
        private int membersCount;
        @JsonProperty("in_group")
        private boolean inGroup;
        @JsonProperty("group_name")
        private String groupName;
        private boolean admin;
        private boolean highlight;
        @JsonProperty("group_id")
        private long groupId;
        @JsonProperty("group_icon")
        private String groupIcon;
        @JsonProperty("group_type")
        private String groupType;
        /**
         * Boxed so it can be null as well as true or false. It is written to the parcel with
         * writeValue, so a null value survives the round trip.
         */
        private Boolean muted;
        @JsonProperty("join_pending")
        private boolean joinPending;

        public GroupResponseItem() {
        }

        /**
         * Copies only the name, type, membership, pending flag and id. The members count, admin,
         * highlight and icon fields keep their defaults of 0, false or null, and muted stays null.
         */
        public GroupResponseItem(WallResponseData wallResponseData) {
            groupName = wallResponseData.getGroupName();
            groupType = wallResponseData.getGroupType();
            inGroup = wallResponseData.isInGroup();
            joinPending = wallResponseData.isJoinPending();
            groupId = wallResponseData.getGroupId();
        }

        public int getMembersCount() {
            return membersCount;
        }

        public void setMembersCount(int membersCount) {
            this.membersCount = membersCount;
        }

        public boolean isInGroup() {
            return inGroup;
        }

        public void setInGroup(boolean inGroup) {
            this.inGroup = inGroup;
        }

        public String getGroupName() {
            return groupName;
        }

        public boolean isAdmin() {
            return admin;
        }

        public boolean isHighlight() {
            return highlight;
        }

        public long getGroupId() {
            return groupId;
        }

        public String getGroupIcon() {
            return groupIcon;
        }

        public String getGroupType() {
            return groupType;
        }

        /**
         * May return null, because the field is a Boolean that the JSON or a parcel can leave
         * unset.
         */
        public Boolean isMuted() {
            return muted;
        }

        public boolean isJoinPending() {
            return joinPending;
        }

        public void setJoinPending(boolean joinPending) {
            this.joinPending = joinPending;
        }

        public void setMuted(Boolean muted) {
            this.muted = muted;
        }

        @Override
        public String toString() {
            return "GroupResponseItem{" +
                "membersCount=" + membersCount +
                ", inGroup=" + inGroup +
                ", groupName='" + groupName + '\'' +
                ", admin=" + admin +
                ", highlight=" + highlight +
                ", groupId=" + groupId +
                ", groupIcon=" + groupIcon +
                ", groupType='" + groupType + '\'' +
                ", muted=" + muted +
                '}';
        }

        /**
         * Reads the fields in the same order that writeToParcel writes them; changing either side
         * alone would shift every later read. Any nonzero byte comes back as true.
         */
        protected GroupResponseItem(Parcel in) {
            membersCount = in.readInt();
            inGroup = in.readByte() != 0;
            groupName = in.readString();
            admin = in.readByte() != 0;
            highlight = in.readByte() != 0;
            groupId = in.readLong();
            groupIcon = in.readString();
            groupType = in.readString();
            // readValue returns whatever writeValue stored, including null, and the cast restores
            // the Boolean.
            muted = (Boolean) in.readValue(Boolean.class.getClassLoader());
            joinPending = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(membersCount);
            // Each primitive boolean is stored as one byte, 1 or 0, which the parcel constructor
            // turns back into a boolean with != 0.
            dest.writeByte((byte) (inGroup ? 1 : 0));
            dest.writeString(groupName);
            dest.writeByte((byte) (admin ? 1 : 0));
            dest.writeByte((byte) (highlight ? 1 : 0));
            dest.writeLong(groupId);
            dest.writeString(groupIcon);
            dest.writeString(groupType);
            dest.writeValue(muted);
            dest.writeByte((byte) (joinPending ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Lets Android recreate items from a parcel. createFromParcel hands the parcel to the
         * protected constructor, and newArray only allocates an empty array of the given size.
         */
        public static final Parcelable.Creator<GroupResponseItem> CREATOR = new Parcelable.Creator<GroupResponseItem>() {
            @Override
            public GroupResponseItem createFromParcel(Parcel in) {
                return new GroupResponseItem(in);
            }

            @Override
            public GroupResponseItem[] newArray(int size) {
                return new GroupResponseItem[size];
            }
        };
    }

}
