/*
 * A friend list reply. data holds the items, and count is read from its own count key rather than
 * computed here from the list size.
 */
package com.pelvetro.network.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.data.models.FriendResponseItem;

import java.util.ArrayList;

public class FriendResponse extends BaseResponseModelByApp {

    private ArrayList<FriendResponseItem> data;

    @JsonProperty("count")
    private int count;

    public ArrayList<FriendResponseItem> getData() {
        return data;
    }

    public int getCount() {
        return count;
    }
}
