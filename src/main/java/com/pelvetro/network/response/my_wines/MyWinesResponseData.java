/*
 * Holds the four my-wines category lists and moves them between the network reply and the local
 * ActiveAndroid tables. saveToDB stamps each list with its type code (1 tasting notes, 2 cellar, 3
 * wish list, 4 recommendations) while saving it, and the two static loaders rebuild an instance by
 * querying each category with the same codes. removeInDB clears every related table, including
 * wines, comments and share info, which the saves reach only through nested items.
 */
package com.pelvetro.network.response.my_wines;

import android.os.Bundle;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.util.SaveToDB;

import java.util.ArrayList;

/**
 * Serves both as the Jackson target for the reply's data and as the container the static loaders
 * fill from the database.
 */
public class MyWinesResponseData implements SaveToDB {
    @JsonProperty("is_new_recommendations")
    private boolean mIsNewRecommendations;

    /**
     * Bound from the tasting_notes JSON key; saved with type 1.
     */
    @JsonProperty("tasting_notes")
    private ArrayList<MyWinesResponseTastingNotesItem> testingNotesItems;

    @JsonProperty("my_cellar")
    private ArrayList<MyWinesResponseCellarItem> mCellarItems;

    @JsonProperty("wishlist")
    private ArrayList<MyWinesResponseWishListItem> mWishList;

    /**
     * Reuses the tasting-note item type; the lists are told apart only by type 4 against type 1.
     */
    @JsonProperty("recommendations")
    private ArrayList<MyWinesResponseTastingNotesItem> mRecommendationsItems;

    /**
     * Clears tables one after another with no enclosing transaction, so a failure partway leaves
     * the earlier tables empty and the later ones untouched.
     */
    public static void removeInDB() {
        MyWinesResponseTastingNotesItem.removeInDB();
        MyWinesResponseCellarItem.removeInDB();
        MyWinesResponseWishListItem.removeInDB();
        MyWinesResponseCommentItem.removeInDB();
        MyWinesResponseWine.removeInDB();
        MyWinesResponseShareInfo.removeInDB();
    }

    // my wines types: 1 tasting notes, 2 cellar, 3 wish list, 4 recommendations
    public static MyWinesResponseData loadFromDBFilter(Bundle paramsFilter, String orderColumn) {
        // Each cast to ArrayList needs the matching load to return an ArrayList; any other List
        // type would throw a ClassCastException here.
        MyWinesResponseData responseData = new MyWinesResponseData();
        responseData.setTestingNotesItems((ArrayList<MyWinesResponseTastingNotesItem>)
                MyWinesResponseTastingNotesItem.load(paramsFilter, 1, orderColumn));
        responseData.setCellarItems((ArrayList<MyWinesResponseCellarItem>)
                MyWinesResponseCellarItem.load(paramsFilter, orderColumn));
        responseData.setWishList((ArrayList<MyWinesResponseWishListItem>)
                MyWinesResponseWishListItem.load(paramsFilter, orderColumn));
        responseData.setRecommendationsItems((ArrayList<MyWinesResponseTastingNotesItem>)
                MyWinesResponseTastingNotesItem.load(paramsFilter, 4, orderColumn));

        return responseData;
    }

    /**
     * Same assembly as loadFromDBFilter, but each category is matched against a free-text search
     * string instead of a filter Bundle.
     */
    public static MyWinesResponseData loadFromDBSearch(String searchString, String orderColumn) {
        MyWinesResponseData responseData = new MyWinesResponseData();
        responseData.setTestingNotesItems((ArrayList<MyWinesResponseTastingNotesItem>)
                MyWinesResponseTastingNotesItem.load(searchString,
                        1, orderColumn));
        responseData.setCellarItems((ArrayList<MyWinesResponseCellarItem>)
                MyWinesResponseCellarItem.load(searchString, orderColumn));
        responseData.setWishList((ArrayList<MyWinesResponseWishListItem>)
                MyWinesResponseWishListItem.load(searchString, orderColumn));
        responseData.setRecommendationsItems((ArrayList<MyWinesResponseTastingNotesItem>)
                MyWinesResponseTastingNotesItem.load(searchString,
                        4, orderColumn));

        return responseData;
    }

    /**
     * Neither loader sets this, so a rebuilt instance always reports false.
     */
    public boolean isNewRecommendations() {
        return mIsNewRecommendations;
    }

    public ArrayList<MyWinesResponseTastingNotesItem> getTestingNotesItems() {
        return testingNotesItems;
    }

    public void setTestingNotesItems(ArrayList<MyWinesResponseTastingNotesItem> testingNotesItems) {
        this.testingNotesItems = testingNotesItems;
    }

    public ArrayList<MyWinesResponseCellarItem> getCellarItems() {
        return mCellarItems;
    }

    public void setCellarItems(ArrayList<MyWinesResponseCellarItem> cellarItems) {
        mCellarItems = cellarItems;
    }

    public ArrayList<MyWinesResponseWishListItem> getWishList() {
        return mWishList;
    }

    public void setWishList(ArrayList<MyWinesResponseWishListItem> wishList) {
        mWishList = wishList;
    }

    public ArrayList<MyWinesResponseTastingNotesItem> getRecommendationsItems() {
        return mRecommendationsItems;
    }

    public void setRecommendationsItems(ArrayList<MyWinesResponseTastingNotesItem> recommendationsItems) {
        mRecommendationsItems = recommendationsItems;
    }

    @Override
    public String toString() {
        return "MyWinesResponseData{" +
                "mIsNewRecommendations=" + mIsNewRecommendations +
                ", testingNotesItems=" + testingNotesItems +
                ", mCellarItems=" + mCellarItems +
                ", mWishList=" + mWishList +
                ", mRecommendationsItems=" + mRecommendationsItems +
                '}';
    }

    @Override
    public void saveToDB() {
        if (testingNotesItems != null) {
            for (MyWinesResponseTastingNotesItem myWinesResponseTastingNotesItem : testingNotesItems) {
                myWinesResponseTastingNotesItem.saveToDB(1);
            }
        }
        if (mCellarItems != null) {
            for (MyWinesResponseCellarItem myWinesResponseCellarItem : mCellarItems) {
                myWinesResponseCellarItem.saveToDB(2);
            }
        }
        if (mWishList != null) {
            for (MyWinesResponseWishListItem myWinesResponseWishListItem : mWishList) {
                myWinesResponseWishListItem.saveToDB(3);
            }
        }
        if (mRecommendationsItems != null) {
            for (MyWinesResponseTastingNotesItem myWinesResponseTastingNotesItem : mRecommendationsItems) {
                myWinesResponseTastingNotesItem.saveToDB(4);
            }
        }
    }
}
