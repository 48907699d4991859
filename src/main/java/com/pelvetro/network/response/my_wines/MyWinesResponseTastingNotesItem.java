/*
 * Persists and reloads tasting-note rows through ActiveAndroid, each note linking to a comment, a
 * wine and sharing info stored in their own tables. saveToDB writes those nested records before
 * the note itself. The load methods filter by my_wines_type plus a wine-table subquery built in
 * MyWinesResponseWine, then pass the rows to its getSortedList, which sorts ratings using the
 * note's own rating. removeInDB clears the whole table regardless of type.
 */
package com.pelvetro.network.response.my_wines;

import android.os.Bundle;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@Table(name = "my_wines_response_tasting_notes")
public class MyWinesResponseTastingNotesItem extends MyWinesResponseParentItem {

    public static final String TABLE_NAME = "my_wines_response_tasting_notes";

    @Column(name = "comment")
    private MyWinesResponseCommentItem comment;

    @Column(name = "rating")
    private int rating;

    @Column(name = "post_id")
    @JsonProperty(value = "post_id")
    private long postId;

    @Column(name = "review_id")
    @JsonProperty(value = "review_id")
    private long reviewId;

    @Column(name = "sharing_info")
    @JsonProperty(value = "sharing_info")
    private MyWinesResponseShareInfo mSharingInfo;


    public static void removeInDB() {
        new Delete()
                .from(MyWinesResponseTastingNotesItem.class)
                .execute();
    }

    /**
     * Rows of the given viewType are fetched newest timestamp first and narrowed by the free-text
     * clause, which is empty when searchField is null. They are then reordered in place if
     * sortField is non-empty; passing true makes a rating sort use this note's rating rather than
     * the wine's overall rating.
     */
    public static List<MyWinesResponseTastingNotesItem> load(String searchField, int viewType, String sortField) {
        List<MyWinesResponseTastingNotesItem> execute = new Select()
                .from(MyWinesResponseTastingNotesItem.class)
                .where("my_wines_type = ? " + MyWinesResponseWine.getWhere(searchField), viewType)
                .orderBy("timestamp DESC")
                .execute();
        return (List<MyWinesResponseTastingNotesItem>)MyWinesResponseWine.getSortedList(execute, sortField, true);
    }

    /**
     * Same as the search variant but filtered by the bundle's selections; with no orderBy, the
     * order before sorting is whatever the database returns.
     */
    public static List<MyWinesResponseTastingNotesItem> load(Bundle bundle,  int viewType, String sortField) {
        List<MyWinesResponseTastingNotesItem> execute = new Select()
                .from(MyWinesResponseTastingNotesItem.class)
                .where("my_wines_type = ? " + MyWinesResponseWine.getWhere(bundle), viewType)
                .execute();
        return (List<MyWinesResponseTastingNotesItem>)MyWinesResponseWine.getSortedList(execute, sortField, true);
    }

    public MyWinesResponseCommentItem getComment() {
        return comment;
    }

    public int getRating() {
        return rating;
    }

    public long getPostId() {
        return postId;
    }

    public long getReviewId() {
        return reviewId;
    }

    public MyWinesResponseShareInfo getSharingInfo() {
        return mSharingInfo;
    }

    @Override
    public String toString() {
        return "MyWinesResponseTastingNotesItem{" +
                "comment=" + comment +
                ", rating=" + rating +
                ", timestamp=" + timestamp +
                ", postId=" + postId +
                ", reviewId=" + reviewId +
                ", mSharingInfo=" + mSharingInfo +
                ", wine=" + wine +
                '}';
    }

    /**
     * Nested records are saved first so they already exist as rows when this note's reference
     * columns are written; each one gets the same view type as the note before the final save.
     */
    @Override
    public void saveToDB(int viewType) {
        if (comment != null) {
            comment.saveToDB(viewType);
        }

        if (wine != null) {
            wine.saveToDB(viewType);
        }

        if (mSharingInfo != null) {
            mSharingInfo.saveToDB(viewType);
        }

        setViewType(viewType);
        save();
    }
}
