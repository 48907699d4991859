/*
 * Friend or user entry that Jackson fills from JSON. It can also be built from a WithUser, an
 * AppUser, or just an id and a name. It is passed between Android components as a Parcelable, and
 * it feeds FriendItemHolder.setHeaderFriend, which uses the name, photo URL and user id. The
 * parcel constructor and writeToParcel must process the same eight fields in the same order.
 */
package com.pelvetro.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.network.response.wallResponse.WithUser;

public class FriendResponseItem extends BaseResponseModelData implements Parcelable {
    @JsonProperty("first_name")
    private String firstName;

    @JsonProperty("last_name")
    private String lastName;

    @JsonProperty("user_id")
    private long userId;

    /**
     * The JSON key is photo, but the field is imageUrl, which FriendItemHolder reads to load the
     * avatar.
     */
    @JsonProperty("photo")
    private String imageUrl;

    private long phone;
    private String email;
    /**
     * Relationship status as an int. The setter lets callers change it after loading.
     */
    private int friend;

    @JsonProperty("my_profile")
    private boolean myProfile;

    /**
     * Copies name, id, photo, friend status and myProfile. The phone and email fields stay 0 and
     * null.
     */
    public FriendResponseItem(WithUser withUser) {
        firstName = withUser.getFirstName();
        lastName = withUser.getLastName();
        userId = withUser.getUserId();
        imageUrl = withUser.getPhoto();
        friend = withUser.getFriend();
        myProfile = withUser.isMyProfile();
    }

    /**
     * Unlike the WithUser constructor, this one does not set myProfile, so it stays false. Phone
     * and email also stay at their defaults.
     */
    public FriendResponseItem(AppUser appUser) {
        firstName = appUser.getFirstName();
        lastName = appUser.getLastName();
        userId = appUser.getUserId();
        imageUrl = appUser.getPhoto();
        friend = appUser.getFriend();
    }

    /**
     * Sets only the id and names. imageUrl stays null, so setHeaderFriend shows the placeholder
     * avatar.
     */
    public FriendResponseItem(long id, String firstName, String lastName) {
        this.userId = id;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    /**
     * No-argument constructor, which Jackson needs so it can create the object before setting its
     * fields.
     */
    public FriendResponseItem() {
    }

    /**
     * Must mirror writeToParcel: firstName, lastName, userId, imageUrl, phone, email, friend, then
     * myProfile as a byte.
     */
    protected FriendResponseItem(Parcel in) {
        firstName = in.readString();
        lastName = in.readString();
        userId = in.readLong();
        imageUrl = in.readString();
        phone = in.readLong();
        email = in.readString();
        friend = in.readInt();
        myProfile = in.readByte() != 0;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public long getUserId() {
        return userId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public int getFriend() {
        return friend;
    }

    public void setFriend(int friend) {
        this.friend = friend;
    }

    /**
     * Joins the names with one space. A null part prints as "null".
     */
    public String getFullName() {
        return getFirstName() + " " + getLastName();
    }

    public boolean isMyProfile() {
        return myProfile;
    }

    @Override
    public String toString() {
        return "FriendResponseItem{" +
                "firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", userId=" + userId +
                ", imageUrl='" + imageUrl + '\'' +
                ", phone=" + phone +
                ", email='" + email + '\'' +
                ", friend=" + friend +
                ", myProfile=" + myProfile +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reading order in the Parcel constructor must match this order, field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeLong(userId);
        dest.writeString(imageUrl);
        dest.writeLong(phone);
        dest.writeString(email);
        dest.writeInt(friend);
        dest.writeByte((byte) (myProfile ? 1 : 0));
    }

    public static final Creator<FriendResponseItem> CREATOR = new Creator<FriendResponseItem>() {
        @Override
        public FriendResponseItem createFromParcel(Parcel in) {
            return new FriendResponseItem(in);
        }

        @Override
        public FriendResponseItem[] newArray(int size) {
            return new FriendResponseItem[size];
        }
    };
}
