/*
 * Uploads one photo file for a place as a multipart image part, with an optional marker flagging
 * the last photo. The file is opened and wrapped only when loadDataFromNetwork runs for an
 * authorized user; otherwise it returns null.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;

import java.io.File;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

public class UploadPhotoRequest extends RetrofitRequest<BaseResponseModelByApp, PelveTroApi> {

    private String mStringPhotoPath;
    private String mStringPlaceId;
    private boolean mBooleanIsItLastPhoto;

    public UploadPhotoRequest(String placeId, String photoPath, boolean isItLastPhoto) {
        super(PelveTroApi.class);
        mStringPhotoPath = photoPath;
        mStringPlaceId = placeId;
        mBooleanIsItLastPhoto = isItLastPhoto;
    }

    @Override
    public Call<BaseResponseModelByApp> loadDataFromNetwork() {
        if (AppLoginManager.isAuthorized()){
            // The marker is sent as "1" only for the last photo; in every other case null is
            // passed for that argument.
            String isLastPhoto = null;

            if (mBooleanIsItLastPhoto){
                isLastPhoto = String.valueOf(1);
            }

            // The path is resolved at call time, not at construction, so the file must exist when
            // the call is built and sent.
            File file = new File(mStringPhotoPath);
            RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), file);
            // The part is named "image" and keeps the file's own name as its filename.
            MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), reqFile);

            return getService()
                    .uploadPhoto(AppLoginManager.getToken(), mStringPlaceId, isLastPhoto, body);
        }
        return null;
    }
}
