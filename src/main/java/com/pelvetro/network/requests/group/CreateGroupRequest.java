/*
 * Builds a multipart form from a group's name, visibility type and optional image once, in the
 * constructor, then sends it either to create a new group or to edit an existing one.
 * loadDataFromNetwork makes that choice from the group id, and it builds a body from the same form
 * builder on each call.
 */
package com.pelvetro.network.requests.group;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApiGroup;
import com.pelvetro.network.response.group.CreateGroupResponse;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class CreateGroupRequest extends RetrofitRequest<CreateGroupResponse, PelveTroApiGroup> {
    public final static String PUBLIC = "public";
    public final static String RESTRICTED = "restricted";
    private static final String KEY_NAME = "name";
    private static final String KEY_TYPE = "type";
    private static final String KEY_IMAGE = "image";
    /**
     * Form builder that the constructor fills; each loadDataFromNetwork call builds a fresh
     * request body from it.
     */
    private MultipartBody.Builder multipartTypedOutput;
    private long groupId;

    public CreateGroupRequest(String name, boolean isPublic, String imagePath, long groupId) {
        super(PelveTroApiGroup.class);
        this.groupId = groupId;
        createMultipart(name, isPublic, imagePath);
    }

    private void createMultipart(String name, boolean isPublic, String imagePath) {
        multipartTypedOutput = new MultipartBody.Builder().setType(MultipartBody.FORM);
        multipartTypedOutput.addFormDataPart(KEY_NAME, name);
        multipartTypedOutput.addFormDataPart(KEY_TYPE, isPublic ? PUBLIC : RESTRICTED);
        // With a null path the form carries only name and type; otherwise the file's own name
        // becomes the image part's filename.
        if (imagePath != null) {
            File file = new File(imagePath);
            multipartTypedOutput.addPart(MultipartBody.Part.createFormData(KEY_IMAGE, file.getName(), RequestBody.create(MediaType.parse("image/*"), file)));
        }
    }

    @Override
    public Call<CreateGroupResponse> loadDataFromNetwork() {
        // With no logged-in user, null is returned and the form is never built into a body.
        if (!AppLoginManager.isAuthorized()) {
            return null;
        }

        // A non-zero group id means an existing group is being edited
        if (groupId != 0) {
            return getService().editGroup(AppLoginManager.getToken(), groupId, multipartTypedOutput.build());
        }
        return getService().createGroup(AppLoginManager.getToken(), multipartTypedOutput.build());
    }
}
