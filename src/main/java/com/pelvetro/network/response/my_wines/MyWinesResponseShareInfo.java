/*
 * Models who a wine was shared with or by, as JSON and as an ActiveAndroid row, holding names,
 * ids, a photo and two direction flags. Saving stamps the my-wines category and stores only this
 * row, and removeInDB clears the whole table.
 */
package com.pelvetro.network.response.my_wines;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.util.SaveToDBWithIntKey;

@Table(name = MyWinesResponseShareInfo.TABLE_NAME)
public class MyWinesResponseShareInfo extends MyWinesResponseParentItem
        implements SaveToDBWithIntKey {
    public static final String TABLE_NAME = "my_wines_response_share_info";

    @Column(name = "first_name")
    @JsonProperty("first_name")
    private String firstName;
    @Column(name = "last_name")
    @JsonProperty("last_name")
    private String lastName;
    @Column(name = "user_id")
    @JsonProperty("user_id")
    private int userId;
    /**
     * The JSON key id is stored as share_id, which keeps it apart from the id column ActiveAndroid
     * manages itself.
     */
    @Column(name = "share_id")
    @JsonProperty("id")
    private long shareId;
    @Column(name = "photo")
    @JsonProperty("photo")
    private String photo;
    /**
     * shared_to_me and via_with are kept as separate flags and can both be true.
     */
    @Column(name = "shared_to_me")
    @JsonProperty("shared_to_me")
    private boolean sharedToMe;
    @Column(name = "via_with")
    @JsonProperty("via_with")
    private boolean viaWith;

    /**
     * Deletes every share row in every category.
     */
    public static void removeInDB() {
        new Delete().from(MyWinesResponseShareInfo.class).execute();
    }

    public MyWinesResponseShareInfo() {
        //for AA
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public int getUserId() {
        return userId;
    }

    public long getShareId() {
        return shareId;
    }

    /**
     * Java string concatenation turns a null part into the text null: first name Ann with a null
     * last name gives "Ann null".
     */
    public String getFullName() {
        return firstName + " " + lastName;
    }

    public boolean isViaWith() {
        return viaWith;
    }

    public boolean isSharedToMe() {
        return sharedToMe;
    }

    public String getPhoto() {
        return photo;
    }

    @Override
    public String toString() {
        // Omits sharedToMe and viaWith, so two entries that differ only in those flags print the
        // same.
        return "MyWinesResponseShareInfo{" +
                "firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", userId=" + userId +
                ", shareId=" + shareId +
                ", photo=" + photo +
                '}';
    }

    @Override
    public void saveToDB(int myWinesType) {
        setViewType(myWinesType);
        save();
    }
}
