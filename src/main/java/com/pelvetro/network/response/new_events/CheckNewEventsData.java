/*
 * Holds five boolean notification flags that Jackson parses from a response, using the public key
 * constants as JSON names. It exposes them through read-only getters and carries them between
 * Android components as a Parcelable. The Parcel constructor reads back, in the same order, the
 * one byte per flag that writeToParcel writes. Adding a flag therefore means adding a constant, an
 * annotated field, a getter and a matching line in both Parcel methods. A flag missing from the
 * JSON stays at the Java default of false.
 */
package com.pelvetro.network.response.new_events;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.data.models.BaseResponseModelData;

public class CheckNewEventsData extends BaseResponseModelData {

    public static final String EVENT_NEW_ON_WALL_TAB = "new_on_wall_tab";
    public static final String EVENT_NEW_ON_MY_WALL = "new_on_my_wall";
    public static final String EVENT_NEW_IN_MY_GROUP = "new_in_my_group";
    public static final String EVENT_NEW_IN_MY_FRIENDS = "new_in_my_friends";
    public static final String SHOW_REVIEW_BOX = "show_review_box";
    @JsonProperty(EVENT_NEW_ON_WALL_TAB)
    private boolean newOnWallTab;
    @JsonProperty(EVENT_NEW_ON_MY_WALL)
    private boolean newOnMyWall;
    @JsonProperty(EVENT_NEW_IN_MY_GROUP)
    private boolean newInMyGroup;
    @JsonProperty(EVENT_NEW_IN_MY_FRIENDS)
    private boolean newInMyFriends;
    @JsonProperty(SHOW_REVIEW_BOX)
    private boolean showReviewBox;

    public boolean isNewOnWallTab() {
        return newOnWallTab;
    }

    public boolean isNewOnMyWall() {
        return newOnMyWall;
    }

    public boolean isNewInMyGroup() {
        return newInMyGroup;
    }

    public boolean isNewInMyFriends() {
        return newInMyFriends;
    }

    public boolean isShowReviewBox() {
        return showReviewBox;
    }

    @Override
    public String toString() {
        return "CheckNewEventsData{" +
                "newOnWallTab=" + newOnWallTab +
                ", newOnMyWall=" + newOnMyWall +
                ", newInMyGroup=" + newInMyGroup +
                ", newInMyFriends=" + newInMyFriends +
                ", showReviewBox=" + showReviewBox +
                '}';
    }

    //---------------------------------------------------------------------------------------------------------
    // Parcel
    //---------------------------------------------------------------------------------------------------------

    public CheckNewEventsData() {
    }

    protected CheckNewEventsData(Parcel in) {
        // Any nonzero byte reads as true; this line order has to mirror writeToParcel exactly or
        // every later flag shifts into the wrong field.
        newOnWallTab = in.readByte() != 0;
        newOnMyWall = in.readByte() != 0;
        newInMyGroup = in.readByte() != 0;
        newInMyFriends = in.readByte() != 0;
        showReviewBox = in.readByte() != 0;
    }

    /**
     * Android finds this CREATOR by name when unparceling; it hands the Parcel to the protected
     * constructor, which reads the bytes written by writeToParcel.
     */
    public static final Parcelable.Creator<CheckNewEventsData> CREATOR = new Parcelable.Creator<CheckNewEventsData>() {
        @Override
        public CheckNewEventsData createFromParcel(Parcel in) {
            return new CheckNewEventsData(in);
        }

        @Override
        public CheckNewEventsData[] newArray(int size) {
            return new CheckNewEventsData[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean goes out as a single byte, 1 or 0; for example newOnMyWall true with the
        // rest false writes 0,1,0,0,0.
        dest.writeByte((byte) (newOnWallTab ? 1 : 0));
        dest.writeByte((byte) (newOnMyWall ? 1 : 0));
        dest.writeByte((byte) (newInMyGroup ? 1 : 0));
        dest.writeByte((byte) (newInMyFriends ? 1 : 0));
        dest.writeByte((byte) (showReviewBox ? 1 : 0));
    }
}
