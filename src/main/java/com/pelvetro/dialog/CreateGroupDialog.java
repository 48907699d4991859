/*
 * Shows a form for creating a group or, when built with a nonzero group id, editing one: a name, a
 * public or restricted type and an optional icon. In edit mode the caller must call loadGroupInfo
 * after the dialog is created. It fetches the group, copies its name, type and icon into the form,
 * and downloads the icon to a local file. The photo area hands image picking to the fragment
 * passed in, and setImagePath is the way a chosen file reaches the form. Submitting trims and
 * checks the name, then sends one request with the name, type, image path and group id, where id 0
 * means create.
 */
package com.pelvetro.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.activity.RetrofitBaseActivity;
import com.pelvetro.fragment.group.GroupSearchFragment;
import com.pelvetro.fragment.group.GroupWallFragment;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.requests.group.CreateGroupRequest;
import com.pelvetro.network.requests.group.GroupInfoRequest;
import com.pelvetro.network.response.ErrorResponse;
import com.pelvetro.network.response.GroupResponse;
import com.pelvetro.network.response.group.CreateGroupResponse;
import com.pelvetro.network.response.group.GroupInfoResponse;
import com.pelvetro.util.DrawablePicker;
import com.pelvetro.util.ImageUtils;
import com.pelvetro.util.Picasser;
import com.pelvetro.util.Toaster;
import com.pelvetro.util.UiUtils;
import com.pelvetro.util.ValidateResponse;

import java.io.File;

public class CreateGroupDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Listener for create mode; only consulted when groupId is 0.
     */
    private GroupSearchFragment wineListener;
    /**
     * Listener for edit mode; it gets the image picker request and a refresh after a successful
     * update.
     */
    private GroupWallFragment groupListener;
    private EditText nameEdit;
    private ImageButton publicButton;
    private ImageButton restrictedButton;
    private CircularImageView photoImage;
    private TextView photoTitle;
    /**
     * Local file path of the icon, or null when there is none; it is sent with the submit request
     * as is, so in edit mode it holds the downloaded copy of the current icon.
     */
    private String mImageUri;
    private Context context;
    /**
     * Selected group type; the create constructor starts it at true, while the edit constructor
     * leaves it false until loadGroupInfo reads the saved type.
     */
    private boolean isPublic;
    /**
     * Zero means create mode and any other value is the group being edited; this one value picks
     * the layout, the picker listener, the request and the success handling.
     */
    private long groupId;
    /**
     * Keeps the Picasso target referenced by the dialog, because Picasso holds targets only weakly
     * and an unreferenced one could be collected before the icon arrives.
     */
    private Target iconTarget;

    /**
     * Create mode: groupId stays 0 and the type defaults to public.
     */
    public CreateGroupDialog(Context context, GroupSearchFragment listener) {
        super(context);
        this.context = context;
        wineListener = listener;
        isPublic = true;
    }

    /**
     * Edit mode: the form stays empty until loadGroupInfo fills it.
     */
    public CreateGroupDialog(Context context, GroupWallFragment listener, long groupId) {
        super(context);
        this.context = context;
        groupListener = listener;
        this.groupId = groupId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dlg_create_group);
        nameEdit = findViewById(R.id.dialog_create_post_name_edit_text);
        publicButton = findViewById(R.id.dialog_create_post_button_public);
        restrictedButton = findViewById(R.id.dialog_create_post_button_restricted);
        photoTitle = findViewById(R.id.dialog_create_post_add_photo_title);
        photoImage = findViewById(R.id.dialog_create_post_add_photo_image);
        Button submitButton = findViewById(R.id.dialog_create_post_button_submit);

        publicButton.setOnClickListener(this);
        restrictedButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        findViewById(R.id.dialog_create_post_add_photo_layout).setOnClickListener(this);

        // Create mode marks the default type now; edit mode leaves that to loadGroupInfo and shows
        // a cancel button instead.
        if (groupId == 0) {
            updateTypeIcons();
        } else {
            Button cancelButton = findViewById(R.id.dialog_create_post_button_cancel);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(this);
            submitButton.setText(R.string.group_update);
        }
    }

    /**
     * Does nothing in create mode. It writes to nameEdit and the type buttons, which are bound in
     * onCreate, so it must run after the dialog is created; context must be a MainActivity. An
     * invalid response, a request failure or no network closes the whole dialog rather than
     * leaving an empty edit form.
     */
    public void loadGroupInfo() {
        if (groupId != 0) {
            ((MainActivity) context).showProgressDialog(context.getString(R.string.loading));
            GroupInfoRequest request = new GroupInfoRequest(groupId);
            ((MainActivity) context).getRequestManager().execute(request, new BaseErrorRequestListenerWithHideProgress((RetrofitBaseActivity) context) {
                @Override
                public void onRequestSuccess(Object response) {
                    handleGroupInfo((GroupInfoResponse) response);
                }

                public void handleGroupInfo(GroupInfoResponse response) {
                    if (ValidateResponse.checkValidateResponse(response)) {
                        GroupResponse.GroupResponseItem item = response.getData();

                        // copy saved details
                        nameEdit.setText(item.getGroupName());
                        // Any type other than the exact string "public", null included, selects
                        // restricted.
                        isPublic = "public".equals(item.getGroupType());
                        updateTypeIcons();

                        // load image from server
                        String imageUrl = item.getGroupIcon();
                        // With no icon the base success handling runs at once; with an icon it is
                        // skipped, and the target callbacks below dismiss the progress dialog when
                        // the download ends either way.
                        if (!TextUtils.isEmpty(imageUrl)) {
                            Picasso.get().load(imageUrl).into(iconTarget = new Target() {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                    // Writes the bitmap to a new local file so mImageUri holds a
                                    // file path, matching setImagePath, which shows the image from
                                    // a File; an unchanged icon is then sent again on update.
                                    String newPathFile = ImageUtils.getNewPathFile(CreateGroupDialog.this.context);
                                    ImageUtils.saveBitmap(newPathFile, bitmap);

                                    ((RetrofitBaseActivity) CreateGroupDialog.this.context).getHandler().post(() -> applyImagePath(newPathFile));
                                }

                                // Runs posted on the activity handler; it updates the preview and
                                // then hides the progress dialog.
                                private void applyImagePath(String imageUri) {
                                    setImagePath(imageUri);
                                    ((RetrofitBaseActivity) CreateGroupDialog.this.context).dismissProgressDialog();
                                }

                                // A failed download leaves the icon empty and only hides the
                                // progress dialog; the name and type already copied stay in the
                                // form.
                                @Override
                                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                    ((RetrofitBaseActivity) CreateGroupDialog.this.context).getHandler().post(() -> dismissProgress());
                                }

                                private void dismissProgress() {
                                    ((RetrofitBaseActivity) CreateGroupDialog.this.context).dismissProgressDialog();
                                }

                                @Override
                                public void onPrepareLoad(Drawable placeHolderDrawable) {
                                }
                            });
                        } else {
                            super.onRequestSuccess(response);
                        }
                    } else {
                        // An invalid response hides progress through the base handling, then
                        // closes the dialog.
                        super.onRequestSuccess(response);
                        CreateGroupDialog.this.dismiss();
                    }
                }

                @Override
                public void onRequestFailure(int requestType, ErrorResponse errorResponse) {
                    super.onRequestFailure(requestType, errorResponse);
                    CreateGroupDialog.this.dismiss();
                }

                @Override
                public void onNoNetwork() {
                    super.onNoNetwork();
                    CreateGroupDialog.this.dismiss();
                }
            });
        }
    }

    /**
     * Puts the checked icon on the selected type button and the plain icon on the other.
     */
    private void updateTypeIcons() {
        if (isPublic) {
            publicButton.setImageDrawable(DrawablePicker.getDrawableResources(context, R.drawable.ic_friend_item_add_friend_with_check_box));
            restrictedButton.setImageDrawable(DrawablePicker.getDrawableResources(context, R.drawable.ic_friend_item_add_friend));
        } else {
            publicButton.setImageDrawable(DrawablePicker.getDrawableResources(context, R.drawable.ic_friend_item_add_friend));
            restrictedButton.setImageDrawable(DrawablePicker.getDrawableResources(context, R.drawable.ic_friend_item_add_friend_with_check_box));
        }
    }

    @Override
    public void hideKeyboard() {
        super.hideKeyboard();

        // nameEdit is null until onCreate, so before that only the base behaviour runs; context
        // must be an Activity for the cast.
        if (nameEdit != null) {
            UiUtils.hideKeyboard((Activity) context, nameEdit);
        }
    }

    /**
     * A null path clears mImageUri, so submit sends no image, but the preview and the add-photo
     * title are left as they were.
     */
    public void setImagePath(String path) {
        mImageUri = path;
        if (mImageUri != null) {
            photoTitle.setVisibility(View.GONE);
            Picasser.show(context, new File(mImageUri), photoImage);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_create_post_add_photo_layout:
                hideKeyboard();

                // Edit mode asks the wall fragment and create mode asks the search fragment to
                // open the picker; if that listener is null the tap only hides the keyboard.
                if (groupId != 0) {
                    if (groupListener != null) {
                        groupListener.openImagePicker();
                    }
                } else if (wineListener != null) {
                    wineListener.openImagePicker();
                }
                break;

            // Choosing a type only changes the flag and the icons; nothing is sent until submit.
            case R.id.dialog_create_post_button_public:
                isPublic = true;
                updateTypeIcons();
                break;

            case R.id.dialog_create_post_button_restricted:
                isPublic = false;
                updateTypeIcons();
                break;

            case R.id.dialog_create_post_button_cancel:
                hideKeyboard();
                dismiss();
                break;

            case R.id.dialog_create_post_button_submit:
                final MainActivity activity = (MainActivity) context;
                if (nameEdit != null && activity != null) {
                    // The loading dialog goes up before validation, and each early return below
                    // goes through showNameMissingDialog, which calls dismissProgressDialog.
                    activity.showLoadingDialog();

                    String name = nameEdit.getText().toString();
                    if (name == null) {
                        showNameMissingDialog(activity);
                        return;
                    }

                    // remove trailing spaces
                    name = name.trim();
                    // Writes the trimmed name back so the field shows what is sent: "  Reds " is
                    // sent as "Reds", and a name of only spaces trims to empty and is rejected
                    // below.
                    nameEdit.setText(name);

                    if (TextUtils.isEmpty(name)) {
                        showNameMissingDialog(activity);
                        return;
                    }

                    hideKeyboard();

                    // groupId 0 makes this a create request; mImageUri may be null when no icon
                    // was picked or loaded.
                    CreateGroupRequest request = new CreateGroupRequest(name, isPublic, mImageUri, groupId);
                    activity.getRequestManager().execute(request, new BaseErrorRequestListenerWithHideProgress(activity) {
                        @Override
                        public void onRequestSuccess(Object response) {
                            handleCreateResponse((CreateGroupResponse) response);
                        }

                        public void handleCreateResponse(CreateGroupResponse response) {
                            // The base success handling runs before validation, so progress is
                            // hidden even when the response is rejected and the dialog stays open.
                            super.onRequestSuccess(response);

                            if (ValidateResponse.checkValidateResponseCreateMessage(response, activity)) {
                                // After a create, the activity goes back first and then opens the
                                // new group's profile if the response carries data; after an
                                // update, the wall fragment reloads instead.
                                if (groupId == 0) {
                                    activity.onBackPressed();

                                    CreateGroupResponse.CreateGroupResponseData data = response.getData();
                                    if (data != null) {
                                        activity.openGroupProfile(data.getGroupId());
                                    }

                                } else {
                                    if (groupListener != null) {
                                        groupListener.refresh();
                                    }
                                }
                                // Closes the dialog and shows a created or updated toast, picked
                                // by the same groupId test.
                                CreateGroupDialog.this.dismiss();
                                Toaster.showLong(CreateGroupDialog.this.context, CreateGroupDialog.this.context.getString(groupId != 0
                                        ? R.string.create_group_group_successfully_updated
                                        : R.string.create_group_group_successfully_created));
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Shows the missing-name message and hides the progress dialog opened by submit; the form
     * stays open so the user can try again.
     */
    private void showNameMissingDialog(MainActivity activity) {
        new MessageDialog(activity,
                activity.getString(R.string.app_name),
                activity.getString(R.string.create_group_name_is_missing))
                .show();

        activity.dismissProgressDialog();
    }
}
