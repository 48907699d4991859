package com.pelvetro.network.requests;

import c.b_2;

import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;

import okhttp3.w;

/**
 * Asks for a bulk load of wine reviews for the given email.
 */
public class BulkLoadWineReviewRequest extends RetrofitRequest<BaseResponseModelByApp, PelveTroApi> {

    protected w.a_2 mMultipartTypedOutput;

    public BulkLoadWineReviewRequest(String email) {
        super(PelveTroApi.class);
        mMultipartTypedOutput = new w.a_2().a(w.bty);

        // A null email is skipped rather than passed to L.
        if (email != null) {
            mMultipartTypedOutput.L("email", email);
        }

    }

    @Override
    public b_2<BaseResponseModelByApp> loadDataFromNetwork() {
        // Returns null when the user is not authorized.
        return AppLoginManager.isAuthorized() ?
                getService().sendBulkreview(AppLoginManager.getToken(), mMultipartTypedOutput.Mu())
                : null;
    }
}
