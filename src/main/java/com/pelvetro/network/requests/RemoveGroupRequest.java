/*
 * Deletes one group by id through PelveTroApiGroup with the current token and returns the generic
 * app response model, or null instead of a call when AppLoginManager reports that the user is not
 * authorized.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApiGroup;

public class RemoveGroupRequest extends RetrofitRequest<BaseResponseModelByApp, PelveTroApiGroup> {

    private long groupId;


    public RemoveGroupRequest(long groupId) {
        super(PelveTroApiGroup.class);
        this.groupId = groupId;
    }

    @Override
    public Call<BaseResponseModelByApp> loadDataFromNetwork() {
        if (AppLoginManager.isAuthorized()) {
            return getService().removeGroup(AppLoginManager.getToken(), groupId);
        }
        return null;
    }
}
