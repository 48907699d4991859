/*
 * Builds an authorized Retrofit call that reports a post, sending the post id and a numeric report
 * type with the login token; when no user is authorized it returns null.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;

public class ReportRequest extends RetrofitRequest<BaseResponseModelByApp, PelveTroApi> {

    /**
     * Report type codes passed unchanged as the type argument of sendReport; the constructor does
     * not check that the given type is one of these three.
     */
    public static final int TYPE_SPAM = 1;
    public static final int TYPE_OFFENSIVE = 2;
    public static final int TYPE_DISAGREE = 3;

    private long mPostId;
    private int mType;

    public ReportRequest(long postId, int type) {
        super(PelveTroApi.class);

        mPostId = postId;
        mType = type;
    }

    @Override
    public Call<BaseResponseModelByApp> loadDataFromNetwork() {
        if (AppLoginManager.isAuthorized()){
           return getService().sendReport(AppLoginManager.getToken(), mPostId, mType);
        }
        return null;
    }
}
