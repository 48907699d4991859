/*
 * Stores user entries in the wall_with_user table, each tied to a parent record through parentId.
 * JSON does not fill parentId, so callers set it with setParentId before calling saveToDB.
 * getListWithUser reads back the users for one parent id, and items follows the reverse link to
 * the WallResponseBody rows that reference this user. The Parcel constructor mirrors writeToParcel
 * field by field.
 */
package com.pelvetro.network.response.wallResponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.util.SaveToDB;

import java.util.List;

@Table(name = WithUser.TABLE_NAME)
public class WithUser extends Model implements Parcelable, SaveToDB {
    public static final String TABLE_NAME = "wall_with_user";
    public static final String PARENT_ID = "parent_id";

    /**
     * The link to the owning record. If it is never set, it is saved as 0.
     */
    @Column(name = PARENT_ID)
    private long parentId;
    @Column(name = "first_name")
    @JsonProperty("first_name")
    private String firstName;
    @Column(name = "last_name")
    @JsonProperty("last_name")
    private String lastName;
    @Column(name = "user_id")
    @JsonProperty("user_id")
    private long userId;
    @Column(name = "photo")
    @JsonProperty("photo")
    private String photo;
    @Column(name = "friend")
    @JsonProperty("friend")
    private  int friend;
    @Column(name = "my_profile")
    @JsonProperty("my_profile")
    private boolean myProfile;

    public WithUser() {
    }

    /**
     * Reads fields in the order writeToParcel writes them; myProfile comes back true for any
     * non-zero byte.
     */
    protected WithUser(Parcel in) {
        parentId = in.readLong();
        firstName = in.readString();
        lastName = in.readString();
        userId = in.readLong();
        photo = in.readString();
        friend = in.readInt();
        myProfile = in.readByte() != 0;
    }

    /**
     * Deletes every user row for every parent; WallResponseData.removeInDB calls this when it
     * clears the wall.
     */
    public static void removeInDB() {
        new Delete().from(WithUser.class).execute();
    }

    /**
     * Selects the rows whose parent_id equals id; an id with no rows gives an empty list.
     */
    public static List<WithUser> getListWithUser(long id) {
        return new Select().from(WithUser.class).where(PARENT_ID + " = ?", id).execute();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(parentId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeLong(userId);
        dest.writeString(photo);
        dest.writeInt(friend);
        dest.writeByte((byte) (myProfile ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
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

    public String getPhoto() {
        return photo;
    }

    public int getFriend() {
        return friend;
    }

    /**
     * A null name part shows up as "null" in the result, as in getFirstName "Bo" with a null last
     * name giving "Bo null".
     */
    public String getFullName() {
        return getFirstName() + " " + getLastName();
    }

    public boolean isMyProfile() {
        return myProfile;
    }

    @Override
    public String toString() {
        return "WithUser{" +
                "parentId=" + parentId +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", userId=" + userId +
                ", friend=" + friend +
                ", photo='" + photo + '\'' +
                ", myProfile='" + myProfile + '\'' +
                '}';
    }

    /**
     * Writes only this row; parentId must be set first for getListWithUser to find it.
     */
    @Override
    public void saveToDB() {
        save();
    }

    /**
     * Through ActiveAndroid's getMany, returns the WallResponseBody rows whose "wall_with_user"
     * column holds this user's database id.
     */
    public List<WallResponseBody> items() {
        return getMany(WallResponseBody.class, "wall_with_user");
    }

    /**
     * Android uses this to rebuild users from a Parcel through the Parcel constructor.
     */
    public static final Creator<WithUser> CREATOR = new Creator<WithUser>() {
        @Override
        public WithUser createFromParcel(Parcel in) {
            return new WithUser(in);
        }

        @Override
        public WithUser[] newArray(int size) {
            return new WithUser[size];
        }
    };
}
