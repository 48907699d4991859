/*
 * Holds four counts for a user (reviews, friends, groups, friend requests), filled from JSON by
 * Jackson and passed between components as a Parcelable. Both Parcel paths handle the four ints in
 * the same order.
 */
package com.pelvetro.network.response.wallResponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UserDataCounters implements Parcelable {

    public static final Creator<UserDataCounters> CREATOR = new Creator<UserDataCounters>() {
        @Override
        public UserDataCounters createFromParcel(Parcel in) {
            return new UserDataCounters(in);
        }

        @Override
        public UserDataCounters[] newArray(int size) {
            return new UserDataCounters[size];
        }
    };
    /**
     * These three fields have no annotation, so Jackson binds them to JSON keys of the same names;
     * a missing key leaves the count at 0.
     */
    private int reviews;
    private int friends;
    private int groups;
    @JsonProperty("friend_requests")
    private int friendRequests;

    public UserDataCounters() {
    }

    /**
     * Reads reviews, friends, groups, friendRequests in the order writeToParcel writes them;
     * swapping two lines would silently mix up the counts.
     */
    protected UserDataCounters(Parcel in) {
        reviews = in.readInt();
        friends = in.readInt();
        groups = in.readInt();
        friendRequests = in.readInt();
    }

    public int getReviews() {
        return reviews;
    }

    public int getFriends() {
        return friends;
    }

    public int getGroups() {
        return groups;
    }

    public int getFriendRequests() {
        return friendRequests;
    }

    @Override
    public String toString() {
        return "UserDataCounters{" +
                "reviews=" + reviews +
                ", friends=" + friends +
                ", groups=" + groups +
                ", friendRequests=" + friendRequests +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(reviews);
        dest.writeInt(friends);
        dest.writeInt(groups);
        dest.writeInt(friendRequests);
    }
}
