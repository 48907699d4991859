/*
 * One request class covers two friend actions. The boolean fixed at construction chooses between
 * sending a friend request and deleting a friend. Both actions target the same user id and carry
 * the login token, and the call is null when no user is authorized.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;
import com.pelvetro.network.response.FriendsRequestResponse;

public class SendOrRemoveFriendRequest extends RetrofitRequest<FriendsRequestResponse, PelveTroApi> {

    private final boolean sendUserRequest;
    private final long userId;

    public SendOrRemoveFriendRequest(boolean sendUserRequest, long userId) {
        super(PelveTroApi.class);
        this.sendUserRequest = sendUserRequest;
        this.userId = userId;
    }

    @Override
    public Call<FriendsRequestResponse> loadDataFromNetwork() {
        if (AppLoginManager.isAuthorized()) {
            // true sends a friend request to userId; false removes that user as a friend.
            return sendUserRequest
                    ? getService().sendFriendRequest(AppLoginManager.getToken(), userId)
                    : getService().deleteFriend(AppLoginManager.getToken(), userId);
        }
        return null;
    }
}
