/*
 * Creates or edits a post. The static createMultipart, which CreatePostInGroupRequest also uses,
 * turns the post fields into a multipart form and chooses which place, wine and image parts go in.
 * loadDataFromNetwork then calls updatePost for a non-zero post id and createPost otherwise,
 * passing the token, or returns null when no user is authorized.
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

public class CreatePostRequest extends RetrofitRequest<BaseResponseModelByApp, PelveTroApi> {

    public static final String KEY_CONTENT = "content";
    public static final String KEY_GPLACE = "gplace";
    public static final String KEY_WINE = "wine";
    public static final String KEY_IMAGE = "image";
    public static final String KEY_WITH = "with";
    /**
     * Zero means a new post; any other value names the post to update.
     */
    protected long postId;
    protected MultipartBody.Builder multipartTypedOutput;

    public CreatePostRequest(String content,String gplace, long wine, String imagePath, String with, long postId) {
        super(PelveTroApi.class);
        this.postId = postId;
        multipartTypedOutput = createMultipart(content,gplace,wine,imagePath,with);
    }

    public static MultipartBody.Builder createMultipart(String bodyText,String gplace, long wine, String imagePath, String with) {
        MultipartBody.Builder mMultipartTypedOutput = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Content is always the first part and is added without a null check.
        mMultipartTypedOutput.addFormDataPart(KEY_CONTENT, bodyText);

        // A place takes priority: when gplace is set, the wine id is sent too, even if it is 0,
        // and the image is skipped. For example, a place with wine 0 sends gplace and wine=0.
        if (gplace != null) {
            mMultipartTypedOutput.addFormDataPart(KEY_GPLACE, gplace);
            mMultipartTypedOutput.addFormDataPart(KEY_WINE, String.valueOf(wine));
        } else {
            // Without a place, a non-zero wine id is sent and the image is dropped. The image is
            // attached only when wine is 0 and imagePath is non-null.
            if (wine != 0) {
                mMultipartTypedOutput.addFormDataPart(KEY_WINE, String.valueOf(wine));
            } else if (imagePath != null) {
                final File file = new File(imagePath);
                mMultipartTypedOutput.addPart(MultipartBody.Part
                        .createFormData(KEY_IMAGE, file.getName(), RequestBody.create(MediaType.parse("image/*"), file)));
            }
        }

        // The "with" part is optional and independent of the branches above.
        if (with != null) {
            mMultipartTypedOutput.addFormDataPart(KEY_WITH, with);
        }

        return mMultipartTypedOutput;
    }

    @Override
    public Call<BaseResponseModelByApp> loadDataFromNetwork() {
        if (AppLoginManager.isAuthorized()) {
            // The post id selects the endpoint: a non-zero id edits through updatePost, and zero
            // creates through createPost.
            if (postId != 0) {
                return getService().updatePost(AppLoginManager.getToken(), multipartTypedOutput.build(), postId);
            }

            return getService().createPost(AppLoginManager.getToken(), multipartTypedOutput.build());
        }
        return null;
    }
}
