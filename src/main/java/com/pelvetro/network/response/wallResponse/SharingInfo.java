/*
 * Describes one share of a wall item: the other user's name, photo and id, the share id and two
 * flags. It is mapped from snake_case JSON by Jackson, stored as a row of wall_sharing_info and
 * passed between components as a Parcelable. It can also be built from a MyWinesResponseShareInfo,
 * which copies the same seven fields. items() looks up rows that reference this share.
 */
package com.pelvetro.network.response.wallResponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.network.response.my_wines.MyWinesResponseShareInfo;
import com.pelvetro.util.SaveToDB;

import java.util.List;

@Table(name = SharingInfo.TABLE_NAME)
public class SharingInfo extends Model implements Parcelable, SaveToDB {
    public static final String TABLE_NAME = "wall_sharing_info";
    public static final Creator<SharingInfo> CREATOR = new Creator<SharingInfo>() {
        @Override
        public SharingInfo createFromParcel(Parcel in) {
            return new SharingInfo(in);
        }

        @Override
        public SharingInfo[] newArray(int size) {
            return new SharingInfo[size];
        }
    };
    @Column(name = "photo")
    private String photo;
    @Column(name = "first_name")
    @JsonProperty("first_name")
    private String firstName;
    @Column(name = "last_name")
    @JsonProperty("last_name")
    private String lastName;
    @Column(name = "user_id")
    @JsonProperty("user_id")
    private long userId;
    /**
     * The JSON key id lands here and is stored as shared_id, so it stays separate from the row id
     * that Model.getId returns.
     */
    @Column(name = "shared_id")
    @JsonProperty("id")
    private long sharedId;
    @Column(name = "via_with")
    @JsonProperty("via_with")
    private boolean viaWith;
    @Column(name = "shared_to_me")
    @JsonProperty("shared_to_me")
    private boolean sharedToMe;

    public SharingInfo() {
    }

    /**
     * Copies every field one to one, with getShareId feeding sharedId; info must be non-null since
     * it is dereferenced at once.
     */
    public SharingInfo(MyWinesResponseShareInfo info) {
        firstName = info.getFirstName();
        lastName = info.getLastName();
        userId = info.getUserId();
        sharedId = info.getShareId();
        viaWith = info.isViaWith();
        sharedToMe = info.isSharedToMe();
        photo = info.getPhoto();
    }

    /**
     * Order must match writeToParcel: photo, firstName, lastName, userId, sharedId, then the two
     * flags; any nonzero byte reads back as true.
     */
    protected SharingInfo(Parcel in) {
        photo = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        userId = in.readLong();
        sharedId = in.readLong();
        viaWith = in.readByte() != 0;
        sharedToMe = in.readByte() != 0;
    }

    /**
     * Deletes all rows of wall_sharing_info, whatever instance it is called through.
     */
    public static void removeInDB() {
        new Delete().from(SharingInfo.class).execute();
    }

    @Override
    public String toString() {
        return "SharingInfo{" +
                "photo='" + photo + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", userId=" + userId +
                ", sharedId=" + sharedId +
                ", viaWith=" + viaWith +
                ", sharedToMe=" + sharedToMe +
                '}';
    }

    public String getPhoto() {
        return photo;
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

    public long getSharedId() {
        return sharedId;
    }

    /**
     * Joins the two names with one space; a missing part prints as null, so first name "A" with a
     * null last name gives "A null".
     */
    public String getFullName() {
        return getFirstName() + " " + getLastName();
    }

    public boolean isViaWith() {
        return viaWith;
    }

    public boolean isSharedToMe() {
        return sharedToMe;
    }

    @Override
    public void saveToDB() {
        save();
    }

    /**
     * Finds WallResponseData rows whose column named wall_sharing_info holds this row's id.
     */
    public List<WallResponseData> items() {
        return getMany(WallResponseData.class, TABLE_NAME);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(photo);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeLong(userId);
        dest.writeLong(sharedId);
        // Booleans travel as one byte each, 1 or 0, matching the != 0 test on read.
        dest.writeByte((byte) (viaWith ? 1 : 0));
        dest.writeByte((byte) (sharedToMe ? 1 : 0));
    }
}
