/*
 * Comment from a user, with author name, photo, ids, timestamp and a flag for whether it is the
 * viewer's own. Jackson fills it from JSON, and it travels between Android components as a
 * Parcelable. The parcel constructor and writeToParcel must handle the same eight fields in the
 * same order.
 */
package com.pelvetro.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Comment implements Parcelable {
    private String comment;

    @JsonProperty("first_name")
    private String firstName;

    @JsonProperty("last_name")
    private String lastName;

    @JsonProperty("user_id")
    private long userId;

    private String photo;

    @JsonProperty("comment_id")
    private long commentId;

    /**
     * Stored as an int, so it holds values only up to Integer.MAX_VALUE.
     */
    private int timestamp;

    @JsonProperty("my_comment")
    private boolean myComment;

    public Comment() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. If one order changes and the
     * other does not, the values end up in the wrong fields.
     */
    protected Comment(Parcel in) {
        comment = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        userId = in.readLong();
        photo = in.readString();
        commentId = in.readLong();
        timestamp = in.readInt();
        // The boolean travels as one byte, and any non-zero byte reads back as true.
        myComment = in.readByte() != 0;
    }

    public String getComment() {
        return comment;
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

    public long getCommentId() {
        return commentId;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public boolean isMyComment() {
        return myComment;
    }

    /**
     * Joins the two names with one space. A null part becomes the text "null", so a missing last
     * name gives "Ann null".
     */
    public String getFullName() {
        return getFirstName() + " " + getLastName();
    }

    @Override
    public String toString() {
        return "Comment{" +
                "comment='" + comment + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", userId=" + userId +
                ", photo='" + photo + '\'' +
                ", commentId=" + commentId +
                ", timestamp=" + timestamp +
                ", myComment=" + myComment +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order: comment, firstName, lastName, userId, photo, commentId, timestamp, then
     * myComment as the byte 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(comment);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeLong(userId);
        dest.writeString(photo);
        dest.writeLong(commentId);
        dest.writeInt(timestamp);
        dest.writeByte((byte) (myComment ? 1 : 0));
    }

    /**
     * Android uses this CREATOR to rebuild Comment objects and arrays from a Parcel.
     */
    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
