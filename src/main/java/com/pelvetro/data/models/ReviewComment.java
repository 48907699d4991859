/*
 * Holds a review comment as a short text, a full text and a has_more flag taken from JSON, and
 * passes it through a Parcel in the order flag, full, short.
 */
package com.pelvetro.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ReviewComment implements Parcelable {

    @JsonProperty("has_more")
    private boolean hasMore;

    private String full;

    /**
     * "short" is a Java keyword, so the field has another name and is mapped back to that JSON
     * key.
     */
    @JsonProperty("short")
    private String shortMessage;

    protected ReviewComment(Parcel in) {
        // The flag comes back from the single byte writeToParcel wrote, where any non-zero value
        // means true.
        hasMore = in.readByte() != 0;
        full = in.readString();
        shortMessage = in.readString();
    }

    public static final Creator<ReviewComment> CREATOR = new Creator<ReviewComment>() {
        @Override
        public ReviewComment createFromParcel(Parcel in) {
            return new ReviewComment(in);
        }

        @Override
        public ReviewComment[] newArray(int size) {
            return new ReviewComment[size];
        }
    };

    public ReviewComment() {
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public String getFull() {
        return full;
    }

    public String getShortMessage() {
        return shortMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (hasMore ? 1 : 0));
        dest.writeString(full);
        dest.writeString(shortMessage);
    }
}
