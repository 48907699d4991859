/*
 * A reply whose data field is a list of FriendResponseItem entries, the same item type that
 * FriendResponse uses, returned without copying.
 */
package com.pelvetro.network.response;

import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.data.models.FriendResponseItem;

import java.util.ArrayList;

public class LikeListResponse extends BaseResponseModelByApp {

    private ArrayList<FriendResponseItem> data;

    public ArrayList<FriendResponseItem> getData() {
        return data;
    }
}
