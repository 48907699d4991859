/*
 * Changes the mute state of one group through PelveTroApiGroup and returns the generic app
 * response model, or null when the user is not authorized.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApiGroup;

public class MutedGroupRequest extends RetrofitRequest<BaseResponseModelByApp, PelveTroApiGroup> {

    private final long groupId;
    private final boolean muted;


    public MutedGroupRequest(long groupId, boolean muted) {
        super(PelveTroApiGroup.class);
        this.groupId = groupId;
        this.muted = muted;
    }

    @Override
    public Call<BaseResponseModelByApp> loadDataFromNetwork() {
        if (AppLoginManager.isAuthorized()) {
            // A muted value of true selects unMuteGroup and false selects muteGroup, so a caller
            // that wants the group muted passes false.
            if (muted) {
                return getService().unMuteGroup(AppLoginManager.getToken(), groupId);
            } else {
                return getService().muteGroup(AppLoginManager.getToken(), groupId);
            }
        }
        return null;
    }
}
