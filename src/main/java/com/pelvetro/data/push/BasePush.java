/*
 * Data object for one server push: Jackson fills it from the JSON of an incoming message through
 * the snake_case names on each field, and Parcelable lets the same object travel inside intents
 * and bundles. Parcelling writes the six fields in a fixed order and the Parcel constructor reads
 * them back in that same order.
 */
package com.pelvetro.data.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BasePush implements Parcelable {

    /**
     * Used both as the broadcast action and as the extra key under which the push is carried.
     */
    public static final String BASE_PUSH_ACTION = "BasePush";

    @JsonProperty("push_id")
    private int pushId;
    @JsonProperty("message")
    private String message;
    @JsonProperty("user_id")
    private long userId;
    @JsonProperty("group_id")
    private long groupId;
    @JsonProperty("gplace_id")
    private String googlePlaceId;
    @JsonProperty("post_info")
    private BasePushPostInfo postInfo;

    public BasePush() {
    }

    /**
     * Must read in exactly the order writeToParcel writes (int, String, long, long, String,
     * Parcelable). Moving one field on either side shifts every later read.
     */
    protected BasePush(Parcel in) {
        pushId = in.readInt();
        message = in.readString();
        userId = in.readLong();
        groupId = in.readLong();
        googlePlaceId = in.readString();
        // Null is allowed here when the JSON had no post_info, because writeParcelable wrote a
        // null marker.
        postInfo = in.readParcelable(BasePushPostInfo.class.getClassLoader());
    }

    public static final Creator<BasePush> CREATOR = new Creator<BasePush>() {
        @Override
        public BasePush createFromParcel(Parcel in) {
            return new BasePush(in);
        }

        @Override
        public BasePush[] newArray(int size) {
            return new BasePush[size];
        }
    };

    public int getPushId() {
        return pushId;
    }

    public String getMessage() {
        return message;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getGooglePlaceId() {
        return googlePlaceId;
    }

    public BasePushPostInfo getPostInfo() {
        return postInfo;
    }

    @Override
    public String toString() {
        return "BasePush{" +
                "pushId=" + pushId +
                ", message='" + message + '\'' +
                ", userId=" + userId +
                ", groupId=" + groupId +
                ", googlePlaceId='" + googlePlaceId + '\'' +
                ", postInfo=" + postInfo +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pushId);
        dest.writeString(message);
        dest.writeLong(userId);
        dest.writeLong(groupId);
        dest.writeString(googlePlaceId);
        // Delegates to BasePushPostInfo.writeToParcel, so the nested object's own field order
        // applies after groupId and googlePlaceId.
        dest.writeParcelable(postInfo, 0);
    }
}
