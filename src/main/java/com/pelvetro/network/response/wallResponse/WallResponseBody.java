/*
 * Body of one wall item: a review rating, an optional image, an optional video and a list of
 * tagged users. The image and video are stored as foreign-key columns of wall_response_body. The
 * users are not a column; each is saved on its own with this row's id as parent. saveToDB saves
 * children, this row and the users in that order. Parceling writes nested Parcelables and the
 * list.
 */
package com.pelvetro.network.response.wallResponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.util.SaveToDB;

import java.util.List;

@Table(name = WallResponseBody.TABLE_NAME)
public class WallResponseBody extends Model implements Parcelable, SaveToDB {
    public static final String TABLE_NAME = "wall_response_body";
    public static final Creator<WallResponseBody> CREATOR = new Creator<WallResponseBody>() {
        @Override
        public WallResponseBody createFromParcel(Parcel in) {
            return new WallResponseBody(in);
        }

        @Override
        public WallResponseBody[] newArray(int size) {
            return new WallResponseBody[size];
        }
    };
    @Column(name = "review_rating")
    @JsonProperty("review_rating")
    private int reviewRating;
    /**
     * Stores the referenced ImageBody's row id, so the image must already be saved when this row
     * is saved.
     */
    @Column(name = "wall_image_body")
    @JsonProperty("image")
    private ImageBody imageBody;
    @Column(name = "wall_video_body")
    @JsonProperty("video")
    private VideoBody videoBody;
    @Column(name = "wall_with_user")
    private boolean isWithThere = false;
    /**
     * No Column, so it is never written to this table; it is lost on reload unless set again
     * through setWith.
     */
    private List<WithUser> with;

    public WallResponseBody() {
    }

    /**
     * Mirrors writeToParcel's order; image, video or the list may come back null when they were
     * written as null.
     */
    protected WallResponseBody(Parcel in) {
        reviewRating = in.readInt();
        imageBody = in.readParcelable(ImageBody.class.getClassLoader());
        videoBody = in.readParcelable(VideoBody.class.getClassLoader());
        isWithThere = in.readByte() != 0;
        with = in.createTypedArrayList(WithUser.CREATOR);
    }

    public int getReviewRating() {
        return reviewRating;
    }

    public ImageBody getImageBody() {
        return imageBody;
    }

    public VideoBody getVideoBody() {
        return videoBody;
    }

    public List<WithUser> getWith() {
        return with;
    }

    public void setWith(List<WithUser> with) {
        this.with = with;
    }

    public boolean isWithThere() {
        return isWithThere;
    }

    /**
     * Returns WallResponseData rows whose wall_response_body column holds this row's id.
     */
    public List<WallResponseData> items() {
        return getMany(WallResponseData.class, TABLE_NAME);
    }

    /**
     * Video and image are saved before save() so their row ids exist when the foreign-key columns
     * are written. The flag follows the list: two users gives true, an empty list gives false, and
     * a null list keeps the old value.
     */
    @Override
    public void saveToDB() {
        if (videoBody != null)
            videoBody.saveToDB();
        if (with != null)
            isWithThere = with.size() > 0;
        if (imageBody != null)
            imageBody.saveToDB();

        save();

        // the users need this row's id, so they are saved after it
        if (with != null) {
            for (WithUser u : with) {
                u.setParentId(getId());
                u.saveToDB();
            }
        }
    }

    @Override
    public String toString() {
        return "WallResponseBody{" +
                "reviewRating=" + reviewRating +
                ", imageBody=" + imageBody +
                ", videoBody=" + videoBody +
                ", isWithThere=" + isWithThere +
                ", with=" + with +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(reviewRating);
        dest.writeParcelable(imageBody, flags);
        dest.writeParcelable(videoBody, flags);
        dest.writeByte((byte) (isWithThere ? 1 : 0));
        // writeTypedList accepts a null list, and createTypedArrayList then reads back null
        // instead of an empty list.
        dest.writeTypedList(with);
    }
}
