/*
 * Holds a video attachment: its URL, a preview image string and a video id. It is stored as a row
 * of wall_video_body, parcelled in a fixed field order, and saved through saveToDB. items()
 * follows the reference back to the wall bodies.
 */
package com.pelvetro.network.response.wallResponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.util.SaveToDB;

import java.util.List;

@Table(name = VideoBody.TABLE_NAME)
public class VideoBody extends Model implements Parcelable, SaveToDB {
    public static final String TABLE_NAME = "wall_video_body";
    public static final Creator<VideoBody> CREATOR = new Creator<VideoBody>() {
        @Override
        public VideoBody createFromParcel(Parcel in) {
            return new VideoBody(in);
        }

        @Override
        public VideoBody[] newArray(int size) {
            return new VideoBody[size];
        }
    };
    @Column(name = "url")
    private String url;
    @Column(name = "image")
    private String image;
    /**
     * JSON key id is kept as a string in column video_id, apart from the numeric row id that Model
     * keeps.
     */
    @Column(name = "video_id")
    @JsonProperty("id")
    private String videoId;

    public VideoBody() {
    }

    /**
     * Field order url, image, videoId must stay in step with writeToParcel.
     */
    protected VideoBody(Parcel in) {
        url = in.readString();
        image = in.readString();
        videoId = in.readString();
    }

    /**
     * Static and unfiltered: clears the whole wall_video_body table.
     */
    public static void removeInDB() {
        new Delete().from(VideoBody.class).execute();
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getVideoId() {
        return videoId;
    }

    /**
     * WallResponseBody's column wall_video_body equals this TABLE_NAME, so this returns the bodies
     * pointing at this video row.
     */
    public List<WallResponseBody> items() {
        return getMany(WallResponseBody.class, TABLE_NAME);
    }

    @Override
    public void saveToDB() {
        save();
    }

    @Override
    public String toString() {
        return "VideoBody{" +
                "url='" + url + '\'' +
                ", imageBody='" + image + '\'' +
                ", videoId='" + videoId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(image);
        dest.writeString(videoId);
    }
}
