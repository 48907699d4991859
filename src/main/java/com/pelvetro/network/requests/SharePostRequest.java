/*
 * Shares a post with a list of users. The user ids are joined into one comma-separated string in
 * the constructor and sent with the post id and login token; the call is null when no user is
 * authorized.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;

import java.util.ArrayList;

public class SharePostRequest extends RetrofitRequest<BaseResponseModelByApp, PelveTroApi> {

    private final String usersIds;
    private final long postId;

    public SharePostRequest(long postId, ArrayList<Long> userIds) {
        super(PelveTroApi.class);
        this.postId = postId;
        // Each id is followed by a comma, so [3, 7] gives "3,7," before trimming and "3,7" after;
        // an empty list gives "".
        StringBuilder builder = new StringBuilder();
        // userIds must not be null, because iterating a null list throws NullPointerException.
        for (Long id: userIds) {
            builder.append(id).append(",");
        }
        // drop the trailing comma
        usersIds = builder.length() > 0
                ? builder.toString().substring(0, builder.toString().length() - 1)
                : "";
    }

    @Override
    public Call<BaseResponseModelByApp> loadDataFromNetwork() {
        if (AppLoginManager.isAuthorized()){
            return getService().sharePost(AppLoginManager.getToken(), postId, usersIds);
        }
        return null;
    }
}
