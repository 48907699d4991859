/*
 * Holds one image's width, link and height, both as an ActiveAndroid row in table wall_image_body
 * and as a Parcelable. The Parcel constructor and writeToParcel must handle the fields in the same
 * order. saveToDB simply saves the row. items() walks back from an image row to the wall bodies
 * that reference it.
 */
package com.pelvetro.network.response.wallResponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.pelvetro.util.SaveToDB;

import java.util.List;

@Table(name = ImageBody.TABLE_NAME)
public class ImageBody extends Model implements Parcelable, SaveToDB {
    public static final String TABLE_NAME = "wall_image_body";
    public static final Creator<ImageBody> CREATOR = new Creator<ImageBody>() {
        @Override
        public ImageBody createFromParcel(Parcel in) {
            return new ImageBody(in);
        }

        @Override
        public ImageBody[] newArray(int size) {
            return new ImageBody[size];
        }
    };
    @Column(name = "width")
    private int width = 0;
    @Column(name = "link")
    private String link;
    @Column(name = "height")
    private int height = 0;

    public ImageBody() {
    }

    /**
     * Reads width, link, height in exactly the order writeToParcel writes them; reordering either
     * side silently swaps the two ints.
     */
    protected ImageBody(Parcel in) {
        width = in.readInt();
        link = in.readString();
        height = in.readInt();
    }

    /**
     * Static and unfiltered: deletes every row of wall_image_body, not only this instance.
     */
    public static void removeInDB() {
        new Delete().from(ImageBody.class).execute();
    }

    public int getWidth() {
        return width;
    }

    public String getLink() {
        return link;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "ImageBody{" +
                "width=" + width +
                ", link='" + link + '\'' +
                ", height=" + height +
                '}';
    }

    @Override
    public void saveToDB() {
        save();
    }

    /**
     * WallResponseBody stores its image in a column also named wall_image_body, so this getMany
     * returns the bodies whose foreign key holds this row's id.
     */
    public List<WallResponseBody> items() {
        return getMany(WallResponseBody.class, TABLE_NAME);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeString(link);
        dest.writeInt(height);
    }
}
