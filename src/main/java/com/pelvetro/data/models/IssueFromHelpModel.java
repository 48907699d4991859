/*
 * Help issue with a title and description. ActiveAndroid stores it as a row in the
 * issue_response_data table, and it can be passed between Android components as a Parcelable.
 * getAll reads every stored row back, and saveToDB meets the SaveToDB contract by calling the
 * ORM's save.
 */
package com.pelvetro.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.pelvetro.util.SaveToDB;

import java.util.List;

/**
 * The table name comes from the TABLE_NAME constant, so the annotation and any code that uses the
 * constant name the same table.
 */
@Table(name = IssueFromHelpModel.TABLE_NAME)
public class IssueFromHelpModel extends Model implements Parcelable, SaveToDB {

    @Column(name = "description")
    private String description;
    @Column(name = "title")
    private String title;

    public static final String TABLE_NAME = "issue_response_data";

    /**
     * ActiveAndroid needs a no-argument constructor to build objects when it loads rows.
     */
    public IssueFromHelpModel() {
    }

    protected IssueFromHelpModel(Parcel in) {
        description = in.readString();
        title = in.readString();
    }

    /**
     * Selects every row with no filter or ordering. With no stored issues, the list is empty.
     */
    public static List<IssueFromHelpModel> getAll() {
        return new Select().from(IssueFromHelpModel.class).execute();
    }


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Delegates to Model.save, which inserts the row or updates one the ORM already tracks.
     */
    @Override
    public void saveToDB() {
        save();
    }

    @Override
    public String toString() {
        return "Issue{" +
                "title='" + title + '\'' +
                ", description='" + description +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only description and title are parcelled, in that order. The ActiveAndroid row id is not
     * written, so a rebuilt copy is not tied to its stored row.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeString(title);
    }

    public static final Creator<IssueFromHelpModel> CREATOR = new Creator<IssueFromHelpModel>() {
        @Override
        public IssueFromHelpModel createFromParcel(Parcel in) {
            return new IssueFromHelpModel(in);
        }

        @Override
        public IssueFromHelpModel[] newArray(int size) {
            return new IssueFromHelpModel[size];
        }
    };
}
