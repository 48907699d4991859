/*
 * Holds one wine review, filled from JSON through Jackson and passed between Android components as
 * a Parcelable. The first and last name, review id and post id map to snake_case JSON keys through
 * @JsonProperty. Numeric fields are boxed so an absent value can stay null, and the public getters
 * turn that null into -1. getFullName joins the two private name fields. The Parcel constructor
 * and writeToParcel must list fields in the same order, because a Parcel is read back
 * sequentially.
 */
package com.pelvetro.data.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

public class WineReviewModel implements Parcelable {
    private ReviewComment comment;
    private Integer rating;
    @JsonProperty("first_name")
    private String name;
    @JsonProperty("last_name")
    private String lastName;
    @JsonProperty("review_id")
    private Long reviewId;
    private Long timestamp;
    @JsonProperty("post_id")
    private Long postId;
    private String photo;

    public WineReviewModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding or reordering a field
     * means changing both methods. Boxed numbers go through readSerializable, so a null written on
     * the other side comes back as null.
     */
    protected WineReviewModel(Parcel in) {
        comment = in.readParcelable(ReviewComment.class.getClassLoader());
        rating = (Integer) in.readSerializable();
        name = in.readString();
        lastName = in.readString();
        reviewId = (Long) in.readSerializable();
        timestamp = (Long) in.readSerializable();
        postId = (Long) in.readSerializable();
        photo = in.readString();
    }

    public static final Creator<WineReviewModel> CREATOR = new Creator<WineReviewModel>() {
        @Override
        public WineReviewModel createFromParcel(Parcel in) {
            return new WineReviewModel(in);
        }

        @Override
        public WineReviewModel[] newArray(int size) {
            return new WineReviewModel[size];
        }
    };

    public ReviewComment getComment() {
        return comment;
    }

    public void setComment(ReviewComment comment) {
        this.comment = comment;
    }

    /**
     * Returns -1 when no rating was set or received. A set rating is returned unboxed.
     */
    public int getRating() {
        return rating==null ? - 1 : rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    private String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Returns "" when both names are empty or null. Otherwise a space is inserted only when both
     * parts exist: first "A" with last "B" gives "A B", while first "A" alone gives "A" with no
     * trailing space.
     */
    public String getFullName() {
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(lastName)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            sb.append(getName()).append(TextUtils.isEmpty(lastName) ? "" : " ");
        }
        if (!TextUtils.isEmpty(lastName)) {
            sb.append(getLastName());
        }

        return sb.toString();
    }

    public long getReviewId() {
        return reviewId==null ? - 1 : reviewId;
    }

    public void setReviewId(long reviewId) {
        this.reviewId = reviewId;
    }

    public long getTimestamp() {
        return timestamp==null ? - 1 : timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getPostId() {
        return postId==null ? - 1 : postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The comment is written with flag 0 and read back in the constructor with ReviewComment's
        // class loader.
        dest.writeParcelable(comment, 0);
        // Uses writeSerializable rather than writeInt so that a null rating survives the round
        // trip.
        dest.writeSerializable(rating);
        dest.writeString(name);
        dest.writeString(lastName);
        dest.writeSerializable(reviewId);
        dest.writeSerializable(timestamp);
        dest.writeSerializable(postId);
        dest.writeString(photo);
    }
}
