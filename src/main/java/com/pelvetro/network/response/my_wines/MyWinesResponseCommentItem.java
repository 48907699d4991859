/*
 * Models a review comment as JSON and as an ActiveAndroid row. It holds a short text, a full text
 * and a flag for more content. Saving stamps the my-wines category and stores only this row;
 * removeInDB clears the whole table.
 */
package com.pelvetro.network.response.my_wines;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.fasterxml.jackson.annotation.JsonProperty;

@Table(name = MyWinesResponseCommentItem.TABLE_NAME)
public class MyWinesResponseCommentItem extends MyWinesResponseParentItem {
    public static final String TABLE_NAME = "my_wines_response_comment";

    @Column(name = "has_more")
    @JsonProperty("has_more")
    private boolean hasMore;
    /**
     * The JSON keys full and short become both the column names and the field names used here.
     */
    @Column(name = "full")
    @JsonProperty("full")
    private String fullReview;
    @Column(name = "short")
    @JsonProperty("short")
    private String shortReview;

    /**
     * Deletes every comment row in every category.
     */
    public static void removeInDB() {
        new Delete().from(MyWinesResponseCommentItem.class).execute();
    }

    /**
     * Leaves every field at its default until Jackson or ActiveAndroid fills it.
     */
    public MyWinesResponseCommentItem() {
        //for AA
    }

    /**
     * Getter name keeps the is-plus-field form, so mapping by getter name exposes it as hasMore.
     */
    public boolean isHasMore() {
        return hasMore;
    }

    public String getFullReview() {
        return fullReview;
    }

    public String getShortReview() {
        return shortReview;
    }

    @Override
    public String toString() {
        return "MyWinesResponseCommentItem{" +
                "hasMore=" + hasMore +
                ", fullReview='" + fullReview + '\'' +
                ", shortReview='" + shortReview + '\'' +
                ", viewType='" + viewType + '\'' +
                '}';
    }

    @Override
    public void saveToDB(int myWinesType) {
        setViewType(myWinesType);
        save();
    }
}
