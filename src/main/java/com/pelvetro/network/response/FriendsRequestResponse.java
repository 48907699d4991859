/*
 * A reply whose data object carries a single integer friend field, held in the inner item class.
 */
package com.pelvetro.network.response;

import com.pelvetro.data.models.BaseResponseModelByApp;

public class FriendsRequestResponse extends BaseResponseModelByApp {

    private FriendsRequestResponseItem data;

    public FriendsRequestResponseItem getData() {
        return data;
    }

    public class FriendsRequestResponseItem {
        private int friend;

        public int getFriend() {
            return friend;
        }
    }

}
