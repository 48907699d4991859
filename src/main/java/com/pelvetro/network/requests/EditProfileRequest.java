/*
 * Edits the user profile in one of two modes chosen by the constructor: a map of field values, or
 * a new photo read from a file path. The updatePhoto flag records the mode, and
 * loadDataFromNetwork uses it to pick one of two editProfile overloads, each sent with the token.
 * It returns null when no user is authorized.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;
import com.pelvetro.network.response.LoginResponse;

import java.io.File;
import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

public class EditProfileRequest extends RetrofitRequest<LoginResponse, PelveTroApi> {

    /**
     * True only for the path constructor; each instance sets either queryMap or newPhotoPath and
     * leaves the other null.
     */
    private boolean updatePhoto;
    private String newPhotoPath;
    private HashMap<String, String> queryMap;

    public EditProfileRequest(HashMap<String, String> queryMap) {
        super(PelveTroApi.class);
        this.queryMap = queryMap;
        this.updatePhoto = false;
    }

    public EditProfileRequest(String pathToImage) {
        super(PelveTroApi.class);
        this.newPhotoPath = pathToImage;
        this.updatePhoto = true;
    }

    @Override
    public Call<LoginResponse> loadDataFromNetwork() {
        if (AppLoginManager.isAuthorized()) {
            if (updatePhoto) {
                final File file = new File(newPhotoPath);
                MultipartBody.Part image =
                        MultipartBody.Part.createFormData("image", file.getName(),
                                RequestBody.create(MediaType.parse("image/*"), file));
                return getService().editProfile(AppLoginManager.getToken(), image);
            }
            return getService().editProfile(AppLoginManager.getToken(), queryMap);
        }
        return null;
    }
}
