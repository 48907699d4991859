/*
 * Holds one wall post: it is filled from JSON, stored in the wall_response_data table through
 * ActiveAndroid, and passed between Android components as a Parcel. saveToDB writes the linked
 * place, wine, sharing and body records before the post row itself. removeInDB empties this table
 * along with the tables for those linked records and WithUser. The Parcel constructor and
 * writeToParcel must read and write the same fields in the same order. content and commentsData
 * have no column, so they come only from JSON or a Parcel.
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
import com.pelvetro.data.models.Comment;
import com.pelvetro.data.models.NearestPlacesItem;
import com.pelvetro.data.models.wineResponse.WineResponseItem;
import com.pelvetro.util.SaveToDB;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Table(name = WallResponseData.TABLE_NAME)
public class WallResponseData extends Model implements Parcelable, SaveToDB, Serializable {
    public static final String TABLE_NAME = "wall_response_data";

    public static final String POST_TYPE_USER = "user";
    public static final String POST_TYPE_BROADCAST = "broadcast";
    public static final String POST_TYPE_GROUP = "group";

    @Column(name = "post_id")
    @JsonProperty("post_id")
    private long postId;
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
    @Column(name = "content_preview")
    @JsonProperty("content_preview")
    private String contentPreview;
    /**
     * Full text with no column, so posts loaded by getAll keep it null.
     */
    @JsonProperty("content")
    private String content;
    @Column(name = "comments")
    private int comments;
    /**
     * Comment list with no column, so posts loaded by getAll keep it null.
     */
    @JsonProperty("comments_data")
    private ArrayList<Comment> commentsData;
    @Column(name = "likes")
    private int likes;
    @Column(name = "timestamp")
    private long timestamp;
    @Column(name = "review_id")
    @JsonProperty("review_id")
    private long reviewId;
    /**
     * Saved as the id of the WallResponseBody row, which is why saveToDB saves the body before the
     * post.
     */
    @Column(name = "wall_response_body")
    private WallResponseBody body;
    @Column(name = "user_liked")
    @JsonProperty("user_liked")
    private boolean userLiked;
    @Column(name = "has_more")
    @JsonProperty("has_more")
    private boolean hasMore;
    @Column(name = "broadcast")
    @JsonProperty("broadcast")
    private boolean broadcast;
    @Column(name = "wine_response_item")
    private WineResponseItem wine;
    @Column(name = "wp_info")
    private NearestPlacesItem.WpInfo place;
    @Column(name = "my_profile")
    @JsonProperty("my_profile")
    private boolean myProfile;
    @Column(name = "group_name")
    @JsonProperty("group_name")
    private String groupName;
    @Column(name = "group_icon")
    @JsonProperty("group_icon")
    private String groupIcon;
    @Column(name = "group_id")
    @JsonProperty("group_id")
    private long groupId;
    @Column(name = "in_group")
    @JsonProperty("in_group")
    private boolean inGroup;
    @Column(name = "join_pending")
    @JsonProperty("join_pending")
    private boolean joinPending;
    @Column(name = "group_type")
    @JsonProperty("group_type")
    private String groupType;
    @Column(name = "post_type")
    @JsonProperty("post_type")
    private String postType;
    @Column(name = "admin")
    @JsonProperty("admin")
    private boolean admin;
    @Column(name = "sharing_info")
    @JsonProperty("sharing_info")
    private SharingInfo sharingInfo;

    public WallResponseData() {
    }

    /**
     * Loads every stored post with no filter or ordering.
     */
    public static List<WallResponseData> getAll() {
        return new Select().from(WallResponseData.class).execute();
    }

    /**
     * Clears the stored wall. Posts, bodies, WpInfo rows and the SharingInfo, VideoBody, WithUser
     * and ImageBody tables are emptied in full, and wine items are removed under the same
     * "key_wall" key that saveToDB passes when storing them.
     */
    public static void removeInDB() {
        new Delete().from(WallResponseData.class).execute();
        new Delete().from(WallResponseBody.class).execute();
        SharingInfo.removeInDB();
        VideoBody.removeInDB();
        WithUser.removeInDB();
        ImageBody.removeInDB();
        WineResponseItem.removeInDB("key_wall");
        new Delete().from(NearestPlacesItem.WpInfo.class).execute();
    }

    /**
     * Rebuilds a post from a Parcel written by writeToParcel. Every read must match the write in
     * type and position, so a new field has to go in at the same place in both methods. Booleans
     * come back from single bytes, where any non-zero value is true.
     */
    protected WallResponseData(Parcel in) {
        postId = in.readLong();
        firstName = in.readString();
        lastName = in.readString();
        userId = in.readLong();
        photo = in.readString();
        contentPreview = in.readString();
        content = in.readString();
        comments = in.readInt();
        // Pairs with writeTypedList; a null list written there comes back as null, not as an empty
        // list.
        commentsData = in.createTypedArrayList(Comment.CREATOR);
        likes = in.readInt();
        timestamp = in.readLong();
        reviewId = in.readLong();
        // Each nested parcelable is read with its own class's loader so its CREATOR can be found.
        body = in.readParcelable(WallResponseBody.class.getClassLoader());
        userLiked = in.readByte() != 0;
        hasMore = in.readByte() != 0;
        broadcast = in.readByte() != 0;
        wine = in.readParcelable(WineResponseItem.class.getClassLoader());
        place = in.readParcelable(NearestPlacesItem.WpInfo.class.getClassLoader());
        myProfile = in.readByte() != 0;
        groupName = in.readString();
        groupIcon = in.readString();
        groupId = in.readLong();
        inGroup = in.readByte() != 0;
        joinPending = in.readByte() != 0;
        groupType = in.readString();
        postType = in.readString();
        admin = in.readByte() != 0;
        sharingInfo = in.readParcelable(SharingInfo.class.getClassLoader());
    }

    public long getPostId() {
        return postId;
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

    public String getContentPreview() {
        return contentPreview;
    }

    public String getContent() {
        return content;
    }

    public int getComments() {
        return comments;
    }

    public ArrayList<Comment> getCommentsData() {
        return commentsData;
    }

    public int getLikes() {
        return likes;
    }

    /**
     * Changes the value in memory only; the stored row changes only when the post is saved again.
     */
    public void setLikes(int likes) {
        this.likes = likes;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public WallResponseBody getBody() {
        return body;
    }

    public boolean isUserLiked() {
        return userLiked;
    }

    /**
     * Changes the value in memory only, like setLikes.
     */
    public void setUserLiked(boolean userLiked) {
        this.userLiked = userLiked;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public WineResponseItem getWine() {
        return wine;
    }

    public boolean isMyProfile() {
        return myProfile;
    }

    public NearestPlacesItem.WpInfo getPlace() {
        return place;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public long getGroupId() {
        return groupId;
    }

    public boolean isInGroup() {
        return inGroup;
    }

    public boolean isJoinPending() {
        return joinPending;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getPostType() {
        return postType;
    }

    public boolean isAdmin() {
        return admin;
    }

    /**
     * Joins the two names with one space, with no check for null, so a first name "Ann" with a
     * null last name gives "Ann null".
     */
    public String getFullName() {
        return getFirstName() + " " + getLastName();
    }

    public SharingInfo getSharingInfo() {
        return sharingInfo;
    }

    public void setSharingInfo(SharingInfo sharingInfo) {
        this.sharingInfo = sharingInfo;
    }

    public long getReviewId() {
        return reviewId;
    }

    public void setReviewId(long reviewId) {
        this.reviewId = reviewId;
    }

    public boolean isBroadcast() {
        return broadcast;
    }

    /**
     * Saves each linked record before the post so that each record already has its database id
     * when save() writes the reference columns. The wine item is stored under the "key_wall" key,
     * which removeInDB uses to delete it again.
     */
    @Override
    public void saveToDB() {
        if (place != null) {
            place.saveToDB();
        }
        if (wine != null) {
            wine.saveToDB("key_wall");
        }
        if (sharingInfo != null) {
            sharingInfo.saveToDB();
        }
        // Unlike the three records above, body is saved without a null check, so saveToDB expects
        // every post to have a body.
        body.saveToDB();
        // Runs last, after the linked records have ids.
        save();
    }

    @Override
    public String toString() {
        return "WallResponseData{" +
                "postId=" + postId +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", userId=" + userId +
                ", photo='" + photo + '\'' +
                ", contentPreview='" + contentPreview + '\'' +
                ", content='" + content + '\'' +
                ", comments=" + comments +
                ", commentsData=" + commentsData +
                ", likes=" + likes +
                ", timestamp=" + timestamp +
                ", body=" + body +
                ", userLiked=" + userLiked +
                ", hasMore=" + hasMore +
                ", wine=" + wine +
                ", place=" + place +
                ", myProfile=" + myProfile +
                ", groupName='" + groupName + '\'' +
                ", groupIcon='" + groupIcon + '\'' +
                ", groupId=" + groupId +
                ", inGroup=" + inGroup +
                ", joinPending=" + joinPending +
                ", groupType='" + groupType + '\'' +
                ", postType='" + postType + '\'' +
                ", admin=" + admin +
                ", sharingInfo=" + sharingInfo +
                ", reviewId=" + reviewId +
                ", broadcast=" + broadcast +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the exact order the Parcel constructor reads them, with each boolean as
     * a byte of 1 or 0. The Model's database id is not written, so a copy rebuilt by CREATOR is
     * not linked to its table row.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(postId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeLong(userId);
        dest.writeString(photo);
        dest.writeString(contentPreview);
        dest.writeString(content);
        dest.writeInt(comments);
        dest.writeTypedList(commentsData);
        dest.writeInt(likes);
        dest.writeLong(timestamp);
        dest.writeLong(reviewId);
        dest.writeParcelable(body, 0);
        dest.writeByte((byte) (userLiked ? 1 : 0));
        dest.writeByte((byte) (hasMore ? 1 : 0));
        dest.writeByte((byte) (broadcast ? 1 : 0));
        dest.writeParcelable(wine, 0);
        dest.writeParcelable(place, 0);
        dest.writeByte((byte) (myProfile ? 1 : 0));
        dest.writeString(groupName);
        dest.writeString(groupIcon);
        dest.writeLong(groupId);
        dest.writeByte((byte) (inGroup ? 1 : 0));
        dest.writeByte((byte) (joinPending ? 1 : 0));
        dest.writeString(groupType);
        dest.writeString(postType);
        dest.writeByte((byte) (admin ? 1 : 0));
        dest.writeParcelable(sharingInfo, 0);
    }

    /**
     * Used by Android to recreate posts from a Parcel; it calls the Parcel constructor and sizes
     * typed arrays.
     */
    public static final Creator<WallResponseData> CREATOR = new Creator<WallResponseData>() {
        @Override
        public WallResponseData createFromParcel(Parcel in) {
            return new WallResponseData(in);
        }

        @Override
        public WallResponseData[] newArray(int size) {
            return new WallResponseData[size];
        }
    };
}
