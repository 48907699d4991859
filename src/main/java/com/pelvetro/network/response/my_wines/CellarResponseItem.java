/*
 * Models a reply holding one cellar entry under data, plus the user's own reviews, which are bound
 * from the my_reviews key as tasting-note items.
 */
package com.pelvetro.network.response.my_wines;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.data.models.BaseResponseModelByApp;

import java.util.ArrayList;

public class CellarResponseItem extends BaseResponseModelByApp {
    private MyWinesResponseCellarItem data;

    /**
     * The JSON key my_reviews is bound here; if the key is missing the list is null rather than
     * empty.
     */
    @JsonProperty("my_reviews")
    private ArrayList<MyWinesResponseTastingNotesItem> mNotesItems;

    public MyWinesResponseCellarItem getData() {
        return data;
    }

    public ArrayList<MyWinesResponseTastingNotesItem> getNotesItems() {
        return mNotesItems;
    }

    @Override
    public String toString() {
        return "CellarResponseItem{" +
                "data=" + data +
                ", mNotesItems=" + mNotesItems +
                '}';
    }
}
