/*
 * Shows the signed-in user's profile and lets them edit first and last name inline, replace the
 * avatar photo, and link or unlink Facebook. Once the view exists it fetches the profile and fills
 * the views. Tapping a name swaps its text for an edit field. Saving that field stores the value
 * in queryMap and reveals the done button, which sends all pending fields in one edit request. An
 * avatar change runs from gallery or camera through a square crop into a cache file, then a
 * background resize, a preview and an upload. Only one field is edited at a time, because most
 * other taps first save the active edit and stop if it fails validation.
 */
package com.pelvetro.fragment.account;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;
import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.activity.social.LoginFacebookActivity;
import com.pelvetro.dialog.NewPasswordDialog;
import com.pelvetro.data.models.AppUser;
import com.pelvetro.fragment.BaseFragment2;
import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.requests.EditProfileRequest;
import com.pelvetro.network.requests.FacebookLinkRequest;
import com.pelvetro.network.requests.FacebookUnlinkRequest;
import com.pelvetro.network.requests.GetProfileRequest;
import com.pelvetro.network.response.LoginResponse;
import com.pelvetro.util.ImageUtils;
import com.pelvetro.util.Picasser;
import com.pelvetro.util.Prefs;
import com.pelvetro.util.UiUtils;

import java.io.File;
import java.util.HashMap;

public class ProfileDetailsFragment extends BaseFragment2 implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * PICK_PHOTO_FOR_AVATAR, TAKE_PHOTO_FOR_AVATAR and CONNECT_FACEBOOK go to
     * startActivityForResult and are matched in onActivityResult. OPEN_CAMERA_REQUEST is a
     * permission request code, matched only in onRequestPermissionsResult.
     */
    private static final int PICK_PHOTO_FOR_AVATAR = 111;
    private static final int TAKE_PHOTO_FOR_AVATAR = 112;
    private static final int CONNECT_FACEBOOK = 114;
    private static final int OPEN_CAMERA_REQUEST = 3;

    private CircularImageView profileImage;
    private TextView facebookText, firstNameText, lastNameText, emailText;
    /**
     * activeEdit is the edit field currently shown in place of its text view, or null when none is
     * open; validateActiveEdit saves it before another action proceeds.
     */
    private EditText activeEdit, firstNameEdit, lastNameEdit;
    private ImageButton doneButton;

    /**
     * newPhotoPath holds the picked image's path, then the cropped file's path during resize and
     * upload; it is set back to null after the upload response.
     */
    private String newPhotoPath;

    /**
     * Pending field edits keyed by server field name ("first_name" or "last_name"). Created
     * lazily, sent by the done button, and set to null after a successful update, so done does
     * nothing until the next save.
     */
    private HashMap<String, String> queryMap;
    /**
     * Decides whether a Facebook tap unlinks or launches login; flipped by FacebookLinkListener
     * after each successful response.
     */
    private boolean isFacebookConnected = false;

    public static ProfileDetailsFragment newInstance() {
        return new ProfileDetailsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.frgm_drawer_profile_details, container, false);
        profileImage = mRootView.findViewById(R.id.profile_image);
        firstNameText = mRootView.findViewById(R.id.profile_text_view_first_name);
        lastNameText = mRootView.findViewById(R.id.profile_text_view_last_name);
        emailText = mRootView.findViewById(R.id.profile_text_view_email);
        facebookText = mRootView.findViewById(R.id.profile_text_view_facebook);
        firstNameEdit = mRootView.findViewById(R.id.profile_edit_text_first_name);
        lastNameEdit = mRootView.findViewById(R.id.profile_edit_text_last_name);

        (getActivity().findViewById(R.id.back_button)).setOnClickListener(this);
        // The back and done buttons come from the host activity's layout, not mRootView, so they
        // are looked up through getActivity(). Done starts hidden and is shown only once saveField
        // stores a value.
        doneButton = getActivity().findViewById(R.id.done_button);
        doneButton.setVisibility(View.GONE);
        doneButton.setOnClickListener(this);

        profileImage.setOnClickListener(this);
        firstNameText.setOnClickListener(this);
        lastNameText.setOnClickListener(this);
        // populateProfile may later replace this listener, or clear it for accounts registered
        // through Facebook.
        facebookText.setOnClickListener(this);

        firstNameEdit.setOnEditorActionListener(this);
        lastNameEdit.setOnEditorActionListener(this);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading runs after the view exists so that populateProfile can write into the views
        // found in onCreateView.
        loadProfile();
    }

    private void loadProfile() {
        getBaseActivity().showProgressDialog(getBaseActivity().getString(R.string.loading));
        GetProfileRequest request = new GetProfileRequest();
        getBaseActivity().getRequestManager().execute(request, new GetProfileListener());
    }

    /**
     * Casts the result to LoginResponse. On code "OK" it fills the views from the returned user;
     * otherwise it toasts the server message. A null response is ignored after the superclass
     * call.
     */
    private class GetProfileListener extends BaseErrorRequestListenerWithHideProgress {

        public GetProfileListener() {
            super(getBaseActivity());
        }

        @Override
        public void onRequestSuccess(Object result) {
            handleProfileResponse((LoginResponse) result);
        }

        public void handleProfileResponse(LoginResponse response) {
            super.onRequestSuccess(response);
            if (response == null) return;
            if (response.getCode().equals("OK")) {
                AppUser user = response.getUser();
                populateProfile(user);
            } else {
                Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageData) {
        // Gallery results crop the picked file, camera results crop temp.jpg, crop results resize
        // temp_crop.jpg, and Facebook login results send a link request.
        switch (requestCode) {
            case PICK_PHOTO_FOR_AVATAR:
                if (imageData != null) {
                    Uri contentURI = imageData.getData();
                    // Reads the picked image's file path from the DATA column. If the cursor has
                    // no row, newPhotoPath stays null and no crop starts.
                    newPhotoPath = null;
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getActivity().getContentResolver().query(contentURI, filePathColumn, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        newPhotoPath = cursor.getString(columnIndex);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (newPhotoPath != null) {
                        startCrop(newPhotoPath);
                    }
                }
                break;
            // openCamera told the camera to write into temp.jpg, so startCrop(null) falls back to
            // that same path.
            case TAKE_PHOTO_FOR_AVATAR:
                if (Activity.RESULT_OK == resultCode) {
                    startCrop(null);
                }
                break;
            // startCrop sends the crop output to temp_crop.jpg, so newPhotoPath switches to that
            // file before resizing.
            case Crop.REQUEST_CROP:
                if (Activity.RESULT_OK == resultCode) {
                    newPhotoPath = getTempImagePath(true);
                    resize();
                }
                break;
            case CONNECT_FACEBOOK:
                if (Activity.RESULT_OK == resultCode) {
                    getBaseActivity().showProgressDialog(getMainActivity().getString(R.string.loading));
                    // The link request carries the token stored under PREF_FB_TOKEN and is sent
                    // only when AppLoginManager reports an authorized session.
                    if (AppLoginManager.isAuthorized()) {
                        FacebookLinkRequest request = new FacebookLinkRequest(Prefs.getString("PREF_FB_TOKEN"));
                        getBaseActivity().getRequestManager().execute(request,
                                new FacebookLinkListener(getMainActivity()));
                    }
                }
                break;
            default:
                break;
        }
    }

    private void startCrop(String newPhotoPath) {
        // Both URIs use the FileProvider authority packageName + ".provider". The source is the
        // given path or temp.jpg, while the output is always temp_crop.jpg, overwritten on each
        // crop. asSquare forces a 1:1 crop.
        Uri destination = FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", new File(newPhotoPath != null ? newPhotoPath : getTempImagePath(false)));
        Uri croppedDestination = FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", new File(getTempImagePath(true)));
        Crop.of(destination, croppedDestination).asSquare().start(getActivity());
    }

    @Override
    public void hideKeyboard() {
        super.hideKeyboard();
        UiUtils.hideKeyboard(getMainActivity(), firstNameEdit);
        UiUtils.hideKeyboard(getMainActivity(), lastNameEdit);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                getMainActivity().onBackPressed();
                hideKeyboard();
                break;

            // Saving the active edit first means a value still being typed is included. The
            // request is skipped if that edit is invalid or nothing is pending.
            case R.id.done_button:
                hideKeyboard();
                if (!validateActiveEdit()) return;
                if (null == queryMap) return;
                EditProfileRequest request = new EditProfileRequest(queryMap);
                getBaseActivity().showProgressDialog(getMainActivity().getString(R.string.profile_detail_updating_profile));
                getBaseActivity().getRequestManager().execute(request,
                        new ProfileUpdateListener(getMainActivity()));
                break;

            case R.id.profile_image:
                // The tapped item's index goes to onPhotoOptionSelected, which maps positions in
                // profile_detail_add_photo_array to actions.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity())
                        .setItems(getMainActivity().getResources().getStringArray(R.array.profile_detail_add_photo_array),
                                (dialog, that) -> onPhotoOptionSelected(dialog, that))
                        .setTitle(getMainActivity().getString(R.string.profile_detail_add_photo_title));
                alertDialog.create().show();
                break;

            // The field being edited is saved first. If it fails validation, this field does not
            // open and the error stays on the old one.
            case R.id.profile_text_view_first_name:
                if (validateActiveEdit()) {
                    startEditing(firstNameText, firstNameEdit);
                }
                break;

            case R.id.profile_text_view_last_name:
                if (validateActiveEdit()) {
                    startEditing(lastNameText, lastNameEdit);
                }
                break;

            case R.id.profile_text_view_password:
                if (validateActiveEdit()) {
                    new NewPasswordDialog(getMainActivity()).show();
                }
                break;

            // When connected, a tap sends an unlink request; otherwise it launches Facebook login
            // with CONNECT_FACEBOOK. Both paths end in FacebookLinkListener, which flips the shown
            // state.
            case R.id.profile_text_view_facebook:
                if (validateActiveEdit()) {
                    if (isFacebookConnected) {
                        getBaseActivity().showProgressDialog(getMainActivity().getString(R.string.loading));
                        FacebookUnlinkRequest unlinkRequest = new FacebookUnlinkRequest();
                        getBaseActivity().getRequestManager().execute(unlinkRequest,
                                new FacebookLinkListener(getMainActivity()));
                    } else {
                        Intent loginIntent = new Intent(getActivity(), LoginFacebookActivity.class);
                        getActivity().startActivityForResult(loginIntent, CONNECT_FACEBOOK);
                    }
                }
                break;

            default:
                break;
        }
    }

    private void onPhotoOptionSelected(DialogInterface dialogInterface, int which) {
        switch (which) {
            case 0: // Choose From Gallery
                Intent pickGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                getActivity().startActivityForResult(pickGallery, PICK_PHOTO_FOR_AVATAR);
                break;

            case 1: // Take from camera
                // The camera needs the runtime CAMERA permission. Without it a request is made,
                // and openCamera then runs from onRequestPermissionsResult if the user grants it.
                if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, OPEN_CAMERA_REQUEST);
                } else {
                    openCamera();
                }
                break;

            case 2: // close
                dialogInterface.dismiss();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == OPEN_CAMERA_REQUEST) {
            // An empty grantResults array is treated the same as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                Toast.makeText(getContext(), R.string.permission_denied_camera, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void openCamera() {
        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The capture is written straight to temp.jpg through a FileProvider URI, so the camera
        // app can write into this app's cache directory.
        Uri destination = FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", new File(getTempImagePath(false)));
        takePicture.putExtra(MediaStore.EXTRA_OUTPUT, destination);
        getActivity().startActivityForResult(takePicture, TAKE_PHOTO_FOR_AVATAR);
    }

    /**
     * Copies the displayed text into the edit field and puts the cursor at its end. For empty text
     * the field keeps its old content. The text view is then hidden, the edit is focused and the
     * soft keyboard is requested. activeEdit is set so the next tap saves this field first.
     */
    private void startEditing(TextView textView, EditText editText) {
        activeEdit = editText;
        String value = textView.getText().toString();
        if (!TextUtils.isEmpty(value)) {
            editText.setText(value);
            editText.setSelection(value.length());
        }
        textView.setVisibility(View.GONE);
        editText.setVisibility(View.VISIBLE);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getMainActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Uses the external cache when external storage is mounted, else the internal cache. The names
     * are fixed, so each new photo overwrites the last; for example, isCropped=true gives
     * "<cacheDir>/temp_crop.jpg".
     */
    private String getTempImagePath(boolean isCropped) {
        String savePath = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?
                getActivity().getExternalCacheDir() + "" : getActivity().getCacheDir() + "";
        return savePath + (isCropped ? "/temp_crop.jpg" : "/temp.jpg");
    }

    /**
     * Returns true when nothing is being edited. Otherwise it returns saveField's result for the
     * matching field, and saveField clears activeEdit on success.
     */
    private boolean validateActiveEdit() {
        if (null != activeEdit) {
            switch (activeEdit.getId()) {
                case R.id.profile_edit_text_first_name:
                    return saveField(firstNameText, firstNameEdit, "first_name");
                case R.id.profile_edit_text_last_name:
                    return saveField(lastNameText, lastNameEdit, "last_name");
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Reads activeEdit, which is the same field passed as editText by validateActiveEdit. Empty
     * text sets an error, returns false and leaves the edit open. Otherwise the text view takes
     * the value and the edit closes. The value goes into queryMap, replacing any earlier value for
     * that key, and done is shown; for example, saving "Ann" as first name gives
     * {"first_name":"Ann"}. The email pattern check applies only when key is "email".
     */
    private boolean saveField(TextView textView, EditText editText, String key) {
        String value = activeEdit.getText().toString();
        if (!TextUtils.isEmpty(value)) {
            if ("email".equals(key)) {
                if (!Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
                    editText.setError(getMainActivity().getString(R.string.form_validations_not_email));
                    return false;
                }
            }
            textView.setText(value);
            textView.setVisibility(View.VISIBLE);
            editText.setVisibility(View.GONE);
            ensureQueryMap();
            queryMap.put(key, value);
            doneButton.setVisibility(View.VISIBLE);
            activeEdit = null;
            return true;
        } else {
            editText.setError(getMainActivity().getString(R.string.form_validations_empty));
            return false;
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionCode, KeyEvent keyEvent) {
        hideKeyboard();
        validateActiveEdit();
        return false;
    }

    /**
     * A null user field leaves its view unchanged. registeredVia picks the account options:
     * "regular" shows the password row and the Facebook toggle, "facebook" shows connected with
     * taps disabled, and "google+" shows only the Facebook toggle. Any other value changes none of
     * them.
     */
    private void populateProfile(AppUser user) {
        String firstName = user.getFirstName();
        String lastName = user.getLastName();
        String email = user.getEmail();
        String photo = user.getPhoto();
        String facebook = user.getFacebook();
        String registeredVia = user.getLoggedVia();

        if (null != firstName) {
            firstNameText.setText(firstName);
        }

        if (null != lastName) {
            lastNameText.setText(lastName);
        }

        if (null != email) {
            emailText.setText(email);
        }

        if (null != photo) {
            // Picasso's cached copy for this URL is dropped first, so a new photo uploaded to the
            // same URL is fetched again.
            Picasso.get().invalidate(photo);
            Picasser.showAndError(getActivity(), photo, R.drawable.ic_map_drapdown_friends, profileImage);
        }

        if (null != registeredVia) {
            switch (registeredVia) {
                case "regular":
                    mRootView.findViewById(R.id.profile_layout_password).setVisibility(View.VISIBLE);
                    mRootView.findViewById(R.id.profile_text_view_password).setOnClickListener(this);
                    setupFacebook(facebook);
                    break;

                case "facebook":
                    facebookText.setText(getMainActivity().getString(R.string.connected));
                    facebookText.setOnClickListener(null);
                    break;

                case "google+":
                    setupFacebook(facebook);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * A non-null Facebook id from the profile means the account is already linked.
     */
    private void setupFacebook(String facebookId) {
        facebookText.setOnClickListener(this);
        if (null != facebookId) {
            showFacebookConnected();
        } else {
            showFacebookDisconnected();
        }
    }

    private void showFacebookConnected() {
        isFacebookConnected = true;
        facebookText.setText(getMainActivity().getString(R.string.connected));
    }

    /**
     * Besides updating the flag and label, the stored PREF_FB_TOKEN is removed so no token stays
     * in prefs after unlinking.
     */
    private void showFacebookDisconnected() {
        isFacebookConnected = false;
        facebookText.setText(getMainActivity().getString(R.string.not_connected));
        if (Prefs.isContains("PREF_FB_TOKEN")) {
            Prefs.remove("PREF_FB_TOKEN");
        }
    }

    /**
     * Serves both link and unlink. On "OK" it flips the state from the current flag rather than
     * reading it from the response. A non-OK response leaves the state unchanged.
     */
    private class FacebookLinkListener
            extends BaseErrorRequestListenerWithHideProgress {

        public FacebookLinkListener(MainActivity activity) {
            super(activity);
        }

        @Override
        public void onRequestSuccess(Object result) {
            handleFacebookLinkResponse((LoginResponse) result);
        }

        public void handleFacebookLinkResponse(LoginResponse response) {
            super.onRequestSuccess(response);
            if (response == null) return;
            if ("OK".equals(response.getCode())) {
                if (isFacebookConnected) {
                    showFacebookDisconnected();
                } else {
                    showFacebookConnected();
                }
            }
        }

    }

    private void ensureQueryMap() {
        if (null == queryMap) {
            queryMap = new HashMap<>();
        }
    }

    /**
     * Sends the file path through EditProfileRequest's String constructor and sets newPhotoPath
     * back to null once the response arrives.
     */
    private void uploadPhoto() {
        EditProfileRequest request = new EditProfileRequest(newPhotoPath);
        getBaseActivity().getRequestManager().execute(request, new BaseErrorRequestListenerWithHideProgress(getMainActivity()) {
            @Override
            public void onRequestSuccess(Object result) {
                handleUploadResponse((LoginResponse) result);
            }

            public void handleUploadResponse(LoginResponse response) {
                super.onRequestSuccess(response);
                newPhotoPath = null;
            }
        });
    }

    /**
     * Shows progress, then runs processPhoto on a new thread so resizing and rotating the file
     * happen off the thread that called resize.
     */
    private void resize() {
        getBaseActivity().showProgressDialog(getMainActivity().getString(R.string.profile_detail_adding_photo));
        new Thread(() -> processPhoto()).start();
    }

    /**
     * On success the preview is decoded from the file and set through getHandler().post rather
     * than from this worker thread, then the upload starts. On failure only the progress dialog is
     * dismissed, also via the handler.
     */
    private void processPhoto() {
        boolean result = ImageUtils.changeSizeAndRotation(newPhotoPath);
        if (result) {
            getHandler().post(() -> profileImage.setImageBitmap(BitmapFactory.decodeFile(newPhotoPath)));
            uploadPhoto();
        } else {
            getHandler().post(() -> onResizeFailed());
        }
    }

    private void onResizeFailed() {
        getBaseActivity().dismissProgressDialog();
    }

    private class ProfileUpdateListener extends BaseErrorRequestListenerWithHideProgress {

        public ProfileUpdateListener(MainActivity topActivity) {
            super(topActivity);
        }

        @Override
        public void onRequestSuccess(Object result) {
            handleUpdateResponse((LoginResponse) result);
        }

        public void handleUpdateResponse(LoginResponse response) {
            super.onRequestSuccess(response);
            if (null != response) {
                // Pending edits are cleared only when the update succeeds. The screen is then
                // refreshed from the returned user.
                if ("OK".equals(response.getCode())) {
                    queryMap = null;
                    doneButton.setVisibility(View.GONE);
                    populateProfile(response.getUser());
                } else {
                    Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
