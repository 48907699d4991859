/*
 * A reply whose data field is read into the same FriendInviteResponse type.
 */
package com.pelvetro.network.response;

import com.pelvetro.data.models.BaseResponseModelByApp;

public class FriendInviteResponse extends BaseResponseModelByApp {

    private FriendInviteResponse data;

    public FriendInviteResponse getData() {
        return data;
    }
}
