/*
 * Holds the post reference inside a push: a post id plus optional sharing details, filled by
 * Jackson from post_id and sharing_info and carried through parcels with its parent BasePush.
 */
package com.pelvetro.data.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.network.response.wallResponse.SharingInfo;

public class BasePushPostInfo implements Parcelable {

    @JsonProperty("post_id")
    private long postId;
    @JsonProperty("sharing_info")
    private SharingInfo sharingInfo;

    public BasePushPostInfo() {
    }

    /**
     * Reads postId then sharingInfo, the order writeToParcel uses; sharingInfo comes back null if
     * it was null when written.
     */
    protected BasePushPostInfo(Parcel in) {
        postId = in.readLong();
        sharingInfo = in.readParcelable(SharingInfo.class.getClassLoader());
    }

    public static final Creator<BasePushPostInfo> CREATOR = new Creator<BasePushPostInfo>() {
        @Override
        public BasePushPostInfo createFromParcel(Parcel in) {
            return new BasePushPostInfo(in);
        }

        @Override
        public BasePushPostInfo[] newArray(int size) {
            return new BasePushPostInfo[size];
        }
    };

    public long getPostId() {
        return postId;
    }

    public SharingInfo getSharingInfo() {
        return sharingInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "BasePushPostInfo{" +
                "postId=" + postId +
                ", sharingInfo=" + sharingInfo +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null sharingInfo is written as a null marker, which the constructor reads back as
        // null.
        dest.writeLong(postId);
        dest.writeParcelable(sharingInfo, 0);
    }
}
