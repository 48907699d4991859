/*
 * Lets the user compose a post, or edit an existing one, made of required text plus an optional
 * place, wine, photo and tagged friends. It then sends one of three create requests: a group post,
 * a post to all users, or an ordinary post. The draft lives in fields. onPause and
 * onActivityResult copy it into the arguments bundle, and onViewStateRestored reads it back, so a
 * rebuilt view shows the same draft. A photo and the place/wine pair exclude each other:
 * checkAttachmentAllowed blocks the second kind, and updateAttachmentButtons tints the blocked
 * buttons. Picker screens are opened through the main activity and report back through
 * onActivityResult.
 */
package com.pelvetro.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.pelvetro.R;
import com.pelvetro.adapters.WallAdapter;
import com.pelvetro.dialog.MessageDialog;
import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.data.models.FriendResponseItem;
import com.pelvetro.data.models.NearestPlacesItem;
import com.pelvetro.data.models.wineResponse.WineResponseItem;
import com.pelvetro.fragment.picker.AddPlaceFragment;
import com.pelvetro.fragment.picker.AddWineFragment;
import com.pelvetro.fragment.picker.TagFriendsFragment;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.requests.CreatePostInGroupRequest;
import com.pelvetro.network.requests.CreatePostRequest;
import com.pelvetro.network.requests.CreatePostToAllUsersRequest;
import com.pelvetro.network.requests.GetPlaceByIdRequest;
import com.pelvetro.network.requests.PostRequest;
import com.pelvetro.network.response.ErrorResponse;
import com.pelvetro.network.response.NearestPlacesResponse;
import com.pelvetro.network.response.PostResponse;
import com.pelvetro.network.response.wallResponse.ImageBody;
import com.pelvetro.network.response.wallResponse.WallResponseBody;
import com.pelvetro.network.response.wallResponse.WallResponseData;
import com.pelvetro.network.response.wallResponse.WithUser;
import com.pelvetro.util.AddImageHelper;
import com.pelvetro.util.ColorPicker;
import com.pelvetro.util.DrawablePicker;
import com.pelvetro.util.ImageUtils;
import com.pelvetro.util.Picasser;
import com.pelvetro.util.Prefs;
import com.pelvetro.util.RatingView;
import com.pelvetro.util.Toaster;
import com.pelvetro.util.UiUtils;
import com.pelvetro.util.ValidateResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One onClick handles every button, including the close, done and send buttons that belong to the
 * hosting activity rather than to this fragment's layout.
 */
public class CreatePostFragment extends BaseFragment2 implements View.OnClickListener{
    private ImageButton addFriendButton;
    private ImageButton addWineButton;
    private ImageButton addPhotoButton;
    private ImageButton addPlaceButton;
    private ImageButton allUsersButton;

    private RelativeLayout restaurantLayout;
    private LinearLayout friendsLayout;
    private RelativeLayout wineLayout;
    private ImageView imageView;
    private EditText contentEditText;

    /**
     * A nonzero value makes the send path use CreatePostInGroupRequest; 0 means the post is not
     * tied to a group.
     */
    private long mGroupId;
    /**
     * 0 means a new post; any other id makes loadExistingPost fetch that post, and the id is
     * passed to the non-group create requests.
     */
    private long mPostId;
    /**
     * Read only by initAdminButtons, and only when mGroupId is nonzero, to decide whether the
     * place button appears.
     */
    private boolean iAmAdmin;
    private WineResponseItem mWineResponseItem;
    /**
     * Either a URL or a local file path; showImage tells them apart by whether the string contains
     * "http".
     */
    private String mImageUri;
    private NearestPlacesItem nearestPlace;
    /**
     * Keyed by user id, so tagging the same user twice keeps one entry, and iteration runs in
     * ascending id order; null whenever nobody is tagged.
     */
    private Map<Long, FriendResponseItem> friendsMap;
    /**
     * Makes the existing post load at most once per fragment instance, even though onViewCreated
     * runs again whenever the view is rebuilt.
     */
    private boolean postLoadStarted;
    /**
     * Flipped by the all-users button; it matters only when mGroupId is 0, because the group check
     * comes first when choosing the request.
     */
    private volatile boolean toAllUsers;
    /**
     * Set when the photo picker is opened and cleared as soon as onActivityResult hands it a
     * result.
     */
    private AddImageHelper addImageHelper;
    /**
     * Picasso holds a Target only weakly, so this field keeps the download callback reachable
     * until the bitmap arrives.
     */
    private Target imageLoadTarget;

    /**
     * Stores post id 0, which onCreateView reads the same way as a missing id: a new, non-group
     * post.
     */
    public static CreatePostFragment createForNewPost() {
        CreatePostFragment fragment = new CreatePostFragment();
        Bundle args = new Bundle(1);
        args.putLong("key_post_id", 0);
        fragment.setArguments(args);
        return fragment;
    }

    public static CreatePostFragment createForPost(long postId) {
        CreatePostFragment fragment = new CreatePostFragment();
        Bundle args = new Bundle(1);
        args.putLong("key_post_id", postId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No post id is stored, so mPostId reads as 0 and a group post is always created fresh.
     */
    public static CreatePostFragment createForGroup(long groupId, boolean iAmAdmin) {
        CreatePostFragment fragment = new CreatePostFragment();
        Bundle args = new Bundle(2);
        args.putLong("key_group_id", groupId);
        args.putBoolean("key_i_am_admin", iAmAdmin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View containView = inflater.inflate(R.layout.fragment_create_post, container, false);
        final Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing keys fall back to 0 and false, which select the new, non-group post path.
            mGroupId = arguments.getLong("key_group_id", 0);
            mPostId = arguments.getLong("key_post_id", 0);
            iAmAdmin = arguments.getBoolean("key_i_am_admin", false);
        }

        // Must come after the argument reads, because initAdminButtons decides which buttons to
        // show from mGroupId, mPostId and iAmAdmin.
        initViews(containView);
        return containView;
    }


    private void initViews(View v) {
        contentEditText = (EditText) v.findViewById(R.id.create_post_edit_text);
        // Lets the text field scroll its own content instead of the surrounding scroll container
        // taking the gesture.
        contentEditText.setOnTouchListener((view, motionEvent) -> CreatePostFragment.handleEditTouch(view, motionEvent));

        initAdminButtons(v);

        addFriendButton = (ImageButton) v.findViewById(R.id.create_post_add_friend_button);
        addWineButton = (ImageButton) v.findViewById(R.id.create_post_add_wine_button);
        addPhotoButton = (ImageButton) v.findViewById(R.id.create_post_add_photo_button);
        addFriendButton.setOnClickListener(this);
        addWineButton.setOnClickListener(this);
        addPhotoButton.setOnClickListener(this);
        restaurantLayout = (RelativeLayout) v.findViewById(R.id.create_post_restaurant_layout);
        friendsLayout = (LinearLayout) v.findViewById(R.id.create_post_contain_friends);
        wineLayout = (RelativeLayout) v.findViewById(R.id.create_post_wine_layout);
        // images
        imageView = (ImageView) v.findViewById(R.id.create_post_image_layout);
    }

    /**
     * While a touch is on the post text field, the parent is asked not to intercept; on ACTION_UP
     * the request is lifted. Returning false leaves the EditText to handle the event as usual.
     */
    private static boolean handleEditTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.create_post_edit_text) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return false;
    }

    /**
     * Runs only when the saved access level equals 9. In a group where the user is admin, it shows
     * the place button; for a new non-group post, it shows the all-users button. In every other
     * case those button fields stay null, which is why the tint and icon helpers check for null.
     */
    private void initAdminButtons(final View v) {
        if (Prefs.isContains("SAVED_USER_ACCESS_LEVEL") &&
                Prefs.getInt("SAVED_USER_ACCESS_LEVEL", 0) == 9) {
            if (mGroupId != 0) {
                if (iAmAdmin) {
                    addPlaceButton = (ImageButton) v.findViewById(R.id.create_post_add_place_button);
                    addPlaceButton.setVisibility(View.VISIBLE);
                    addPlaceButton.setOnClickListener(this);
                }
            } else {
                if (mPostId == 0) {
                    allUsersButton = (ImageButton) v.findViewById(R.id.create_post_all_users);
                    allUsersButton.setVisibility(View.VISIBLE);
                    allUsersButton.setOnClickListener(this);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateAllUsersIcon();
    }

    /**
     * If a place or wine is attached, only the photo button is tinted. If only a photo is
     * attached, the place and wine buttons are tinted. Otherwise all tints are cleared. If both
     * kinds are present, for example on a loaded post, the first branch wins. Example: picking a
     * wine tints the photo button; deleting the wine with no photo attached clears every tint.
     */
    private void updateAttachmentButtons() {
        if (nearestPlace != null || mWineResponseItem != null) {
            clearButtonTint(addPlaceButton);
            clearButtonTint(addWineButton);
            tintButton(addPhotoButton);
        } else if (mImageUri != null) {
            tintButton(addPlaceButton);
            tintButton(addWineButton);
            clearButtonTint(addPhotoButton);
        } else {
            clearButtonTint(addPlaceButton);
            clearButtonTint(addWineButton);
            clearButtonTint(addPhotoButton);
        }
    }

    /**
     * Null-safe because addPlaceButton is bound only for group admins with level 9.
     */
    private void tintButton(ImageButton button) {
        if (button != null) {
            button.getDrawable().setColorFilter(ColorPicker.getColorResource(getMainActivity(), R.color.semi_transparent_white), PorterDuff.Mode.MULTIPLY);
        }
    }

    private void clearButtonTint(ImageButton button) {
        if (button != null) {
            button.getDrawable().setColorFilter(null);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The fetch starts before the toolbar buttons are wired; postLoadStarted stops it from
        // starting again when the view is recreated.
        loadExistingPost();
        // Shows the activity's close, done and send buttons and routes their clicks to this
        // fragment; the send button's label is changed to the post label.
        getMainActivity().applyViewFlags(new String[]{"CLOSE_BUTTON", "DONE_BUTTON", "SEND_BUTTON"}, null);
        getMainActivity().findViewById(R.id.close_button).setOnClickListener(this);
        getMainActivity().findViewById(R.id.done_button).setOnClickListener(this);
        TextView sendTextView = (TextView) getMainActivity().findViewById(R.id.send_button);
        sendTextView.setText(R.string.create_post_label_post);
        sendTextView.setOnClickListener(this);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            NearestPlacesItem nearestPlacesItem = args.getParcelable("key_nearest_places_item");
            if (nearestPlacesItem != null) {
                showPlace(nearestPlacesItem);
            }
            WineResponseItem wineResponseItem = args.getParcelable("key_wine_response_item");
            if (wineResponseItem != null) {
                showWine(wineResponseItem);
            }
            // Overwritten even when the key is absent; showImage then does nothing, because it
            // needs a non-null URI.
            mImageUri = args.getString("key_image_uri");
            showImage();
            String content = args.getString("key_content");
            if (!TextUtils.isEmpty(content)) {
                contentEditText.setText(content);
            }
            ArrayList<FriendResponseItem> friends = args.getParcelableArrayList("friends_map");
            if (friends != null) {
                setFriends(friends);
            }
        }
    }

    /**
     * Fetches the post being edited and fills in its text, place, wine, tagged friends and image.
     * Every exit path either dismisses the progress dialog directly, leaves it to the image
     * callbacks, or closes the screen when the response is invalid, empty or fails.
     */
    private void loadExistingPost() {
        if (!postLoadStarted) {
            postLoadStarted = true;
            if (mPostId != 0) {
                getBaseActivity().showProgressDialog(getBaseActivity().getString(R.string.loading));
                PostRequest request = new PostRequest(mPostId);
                getBaseActivity().getRequestManager().execute(request, new BaseErrorRequestListenerWithHideProgress(getBaseActivity()) {
                    @Override
                    public void onRequestSuccess(Object result) {
                        handlePostResponse((PostResponse) result);
                    }

                    public void handlePostResponse(PostResponse result) {
                        // An invalid response or missing data leaves nothing to edit, so the
                        // dialog is dismissed and the screen is closed.
                        if (ValidateResponse.checkValidateResponse(result)) {
                            WallResponseData data = result.getData();
                            if (data != null) {
                                String content = data.getContent();
                                if (content != null) {
                                    contentEditText.setText(content);
                                }
                                NearestPlacesItem.WpInfo place = data.getPlace();
                                if (place != null) {
                                    // The post holds only a place id; loadPlaceById fetches the
                                    // full place, with its own progress dialog, and then shows it.
                                    loadPlaceById(place.getgPlaceId());
                                }
                                WineResponseItem wine = data.getWine();
                                if (wine != null) {
                                    showWine(wine);
                                }
                                WallResponseBody body = data.getBody();
                                if (body != null) {
                                    List<WithUser> withList = body.getWith();
                                    if (withList != null) {
                                        // Replaces any previous tags with the post's tagged users,
                                        // keyed by user id as setFriends does.
                                        friendsMap = new TreeMap<>();
                                        for (int i = 0; i < withList.size(); i++) {
                                            FriendResponseItem friend = new FriendResponseItem(withList.get(i));
                                            friendsMap.put(friend.getUserId(), friend);
                                        }
                                        refreshFriendsView();
                                    }
                                    ImageBody imageBody = body.getImageBody();
                                    if (imageBody != null) {
                                        // A second progress dialog covers the image download;
                                        // finishLoad or finishLoadFailure dismisses it.
                                        getBaseActivity().showProgressDialog(getBaseActivity().getString(R.string.loading));
                                        Picasso.get().load(imageBody.getLink()).into(imageLoadTarget = new Target() {
                                            @Override
                                            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                                                // The downloaded bitmap is saved to a new local
                                                // file, so mImageUri holds a file path, just like a
                                                // photo the user picks.
                                                mImageUri = ImageUtils.getNewPathFile(getBaseActivity());
                                                ImageUtils.saveBitmap(mImageUri, bitmap);
                                                // The UI updates are posted through the fragment's
                                                // handler rather than made inside the Picasso
                                                // callback.
                                                getHandler().post(() -> finishLoad());
                                            }

                                            private void finishLoad() {
                                                showImage();
                                                getBaseActivity().dismissProgressDialog();
                                            }

                                            @Override
                                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                                getHandler().post(() -> finishLoadFailure());
                                            }

                                            private void finishLoadFailure() {
                                                getBaseActivity().dismissProgressDialog();
                                            }

                                            @Override
                                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                                            }
                                        });
                                    } else {
                                        // No image to download, so the loading dialog can close
                                        // right away.
                                        getBaseActivity().dismissProgressDialog();
                                    }
                                } else {
                                    getBaseActivity().dismissProgressDialog();
                                }
                            } else {
                                getBaseActivity().dismissProgressDialog();
                                closeScreen();
                            }
                        } else {
                            getBaseActivity().dismissProgressDialog();
                            closeScreen();
                        }
                    }

                    @Override
                    public void onRequestFailure(int requestTag, ErrorResponse errorResponse) {
                        super.onRequestFailure(requestTag, errorResponse);
                        closeScreen();
                    }

                    @Override
                    public void onNoNetwork() {
                        super.onNoNetwork();
                        closeScreen();
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every click hides the keyboard first, including attachment and toggle buttons.
        hideKeyboard();
        switch (v.getId()) {
            case R.id.close_button:
                closeScreen();
                break;
            case R.id.done_button:
            case R.id.send_button:
                hideKeyboard();
                if (contentEditText == null) {
                    return;
                }
                // From here on, each early return dismisses the dialog, either directly or through
                // showTextRequiredDialog.
                getBaseActivity().showLoadingDialog();
                String content = contentEditText.getText().toString();
                if (content == null) {
                    showTextRequiredDialog();
                    return;
                }
                // Surrounding whitespace is dropped, so text made only of spaces counts as empty
                // and is rejected.
                content = content.trim();

                // Writes the trimmed text back so the field shows exactly what will be sent.
                contentEditText.setText(content);
                if (TextUtils.isEmpty(content)) {
                    showTextRequiredDialog();
                    return;
                }
                // A place cannot be sent without a wine, but a wine can be sent without a place.
                if (nearestPlace != null && mWineResponseItem == null) {
                    MessageDialog dialog = new MessageDialog(getBaseActivity(), getBaseActivity().getString(R.string.app_name),
                            getBaseActivity().getString(R.string.create_post_please_add_wine));
                    dialog.show();
                    getBaseActivity().dismissProgressDialog();
                    return;
                }
                // Builds a comma-separated list of the tagged user ids. Example: keys 3, 7, 12
                // give "3,7,12," and the final comma is cut, leaving "3,7,12". It stays null when
                // no friends are tagged.
                String listFriends = null;
                if (friendsMap != null && friendsMap.size() > 0) {
                    StringBuilder friends = new StringBuilder();
                    for (Map.Entry<Long, FriendResponseItem> entry : friendsMap.entrySet()) {
                        friends.append(entry.getKey());
                        friends.append(",");
                    }
                    listFriends = friends.toString().substring(0, friends.toString().length() - 1);
                }
                // The group request wins over the all-users flag. A missing place is sent as a
                // null id and a missing wine as wine id 0. The group request gets mGroupId where
                // the others get mPostId.
                RetrofitRequest request;
                if (mGroupId != 0) {
                    request = new CreatePostInGroupRequest(content, nearestPlace != null ? nearestPlace.getgPlaceId() : null,
                            mWineResponseItem != null ? mWineResponseItem.getWineId() : 0, mImageUri, listFriends, mGroupId);
                } else if (toAllUsers) {
                    request = new CreatePostToAllUsersRequest(content, nearestPlace != null ? nearestPlace.getgPlaceId() : null,
                            mWineResponseItem != null ? mWineResponseItem.getWineId() : 0, mImageUri, listFriends, mPostId);
                } else {
                    request = new CreatePostRequest(content, nearestPlace != null ? nearestPlace.getgPlaceId() : null,
                            mWineResponseItem != null ? mWineResponseItem.getWineId() : 0, mImageUri, listFriends, mPostId);
                }
                getBaseActivity().getRequestManager().execute(request, new BaseErrorRequestListenerWithHideProgress<BaseResponseModelByApp>(getBaseActivity()) {
                    @Override
                    public void onRequestSuccess(BaseResponseModelByApp result) {
                        // Only a response that passes validation leaves the screen and shows a
                        // created or updated toast, chosen by whether mPostId is 0; the base
                        // success handling runs either way.
                        if (ValidateResponse.checkValidateResponseCreateMessage(result, getMainActivity())) {
                            getBaseActivity().onBackPressed();
                            Toaster.showLong(getBaseActivity(), getBaseActivity().getString(mPostId == 0 ? R.string.create_post_post_created : R.string.create_post_post_updated));
                        }
                        super.onRequestSuccess(result);
                    }
                });
                break;
            case R.id.create_post_add_friend_button:
                // The listener is dropped so repeated taps can't open the picker more than once;
                // initViews sets it again when the view is rebuilt.
                addFriendButton.setOnClickListener(null);
                openChildFragment(TagFriendsFragment.newInstance(this, friendsMap));
                break;
            case R.id.create_post_add_wine_button:
                // A wine may be added only while no photo is attached.
                if (checkAttachmentAllowed(mImageUri == null)) {
                    addWineButton.setOnClickListener(null);
                    openChildFragment(AddWineFragment.newInstance(this));
                }
                break;
            case R.id.create_post_add_photo_button:
                // A photo may be added only while neither a place nor a wine is attached.
                if (checkAttachmentAllowed(nearestPlace == null && mWineResponseItem == null)) {
                    addImageHelper = new AddImageHelper(getMainActivity());
                    addImageHelper.openDialogFragment(getContext());
                }
                break;
            case R.id.create_post_add_place_button:
                if (checkAttachmentAllowed(mImageUri == null)) {
                    addPlaceButton.setOnClickListener(null);
                    openChildFragment(AddPlaceFragment.newInstance(this));
                }
                break;
            case R.id.create_post_all_users:
                // Changes only the flag and its icon; the flag takes effect when the post is sent.
                toAllUsers = !toAllUsers;
                updateAllUsersIcon();
                break;
        }
    }

    /**
     * Also dismisses the loading dialog that the send path opened before validating.
     */
    private void showTextRequiredDialog() {
        MessageDialog dialog = new MessageDialog(getBaseActivity(), getBaseActivity().getString(R.string.app_name),
                getBaseActivity().getString(R.string.create_post_post_text_is_mandatory));
        dialog.show();
        getBaseActivity().dismissProgressDialog();
    }

    private void updateAllUsersIcon() {
        if (allUsersButton != null) {
            allUsersButton.setImageDrawable(DrawablePicker.getDrawableResources(getMainActivity(), toAllUsers ? R.drawable.ic_add_to_all_parent_true : R.drawable.ic_add_to_all_parent_false));
        }
    }

    @Override
    public void hideKeyboard() {
        super.hideKeyboard();
        if (contentEditText != null) {
            UiUtils.hideKeyboard(getBaseActivity(), contentEditText);
        }
    }

    /**
     * Returns the given flag unchanged and, when it is false, tells the user that only one kind of
     * attachment is allowed.
     */
    private boolean checkAttachmentAllowed(boolean allowed) {
        if (allowed) {
            return true;
        } else {
            Toaster.showLong(getBaseActivity(),
                    getBaseActivity().getString(R.string.create_post_you_can_add_maximum_one_the_attachment));
            return false;
        }
    }

    /**
     * The picker is added through the main activity's addFragment, not through this fragment's
     * child fragment manager.
     */
    protected void openChildFragment(Fragment fragment) {
        getMainActivity().addFragment(fragment);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 123:
                    if (data != null) {
                        String placeId = data.getStringExtra("place_id");
                        if (placeId != null) {
                            loadPlaceById(placeId);
                        }
                    }
                    break;
                case 124:
                    if (data != null) {
                        ArrayList<FriendResponseItem> friends = data.getParcelableArrayListExtra("friends_map");
                        if (friends != null) {
                            setFriends(friends);
                            // getArguments is non-null here because every factory method sets
                            // arguments.
                            getArguments().putParcelableArrayList("friends_map", new ArrayList<FriendResponseItem>(friendsMap.values()));
                        } else {
                            if (friendsLayout != null) {
                                friendsLayout.removeAllViews();
                                friendsLayout.setVisibility(View.GONE);
                            }
                            getArguments().putParcelableArrayList("friends_map", null);
                        }
                    }
                    break;
                case 125:
                    if (data != null) {
                        WineResponseItem wine = data.getParcelableExtra("wine");
                        if (wine != null) {
                            getArguments().putParcelable("key_wine_response_item", wine);
                            showWine(wine);
                        }
                    }
                    break;
                default:
                    if (addImageHelper != null) {
                        // The helper is cleared after one use, so a later unrelated result isn't
                        // treated as a photo.
                        mImageUri = addImageHelper.onActivityResult(requestCode, data);
                        addImageHelper = null;
                        getArguments().putString("key_image_uri", mImageUri);
                        showImage();
                    }
                    break;
            }
        }
    }

    /**
     * If the list repeats a user id, the later item replaces the earlier one in the map.
     */
    private void setFriends(ArrayList<FriendResponseItem> friends) {
        friendsMap = new TreeMap<>();
        for (int i = 0; i < friends.size(); i++) {
            FriendResponseItem friend = friends.get(i);
            friendsMap.put(friend.getUserId(), friend);
        }
        refreshFriendsView();
    }

    /**
     * Fetches a place by id and shows only the first item of the response; an invalid or empty
     * response leaves the current place unchanged.
     */
    private void loadPlaceById(final String place_id) {
        getBaseActivity().showProgressDialog(getBaseActivity().getString(R.string.loading));
        GetPlaceByIdRequest placeByIdRequest = new GetPlaceByIdRequest(place_id);
        getBaseActivity().getRequestManager().execute(placeByIdRequest, new BaseErrorRequestListenerWithHideProgress(getBaseActivity()) {
            @Override
            public void onRequestSuccess(Object result) {
                handleNearestPlacesResponse((NearestPlacesResponse) result);
            }

            public void handleNearestPlacesResponse(NearestPlacesResponse result) {
                ArrayList<NearestPlacesItem> places = result.getNearestPlacesItems();
                if (ValidateResponse.checkValidateResponse(result) && places != null && places.size() > 0) {
                    showPlace(places.get(0));
                }
                super.onRequestSuccess(result);
            }
        });
    }

    /**
     * Does nothing until both a URI and the image view exist. A URI containing "http" is loaded as
     * a URL; anything else is loaded as a local file. Long-pressing the image offers to delete it.
     */
    private void showImage() {
        if (mImageUri != null && imageView != null) {
            updateAttachmentButtons();
            imageView.setVisibility(View.VISIBLE);
            if (mImageUri.contains("http")) {
                Picasser.show(getBaseActivity(), mImageUri, imageView);
            } else {
                Picasser.show(getBaseActivity(), new File(mImageUri), imageView);
            }
            imageView.setOnLongClickListener(view -> showPhotoDeleteDialog(view));
        }
    }

    /**
     * Returning false leaves the long click unconsumed.
     */
    private boolean showPhotoDeleteDialog(View view) {
        new AlertDialog.Builder(getBaseActivity())
                .setPositiveButton(R.string.create_post_delete_photo, (dialogInterface, i) -> removePhoto(dialogInterface, i))
                .setNegativeButton(R.string.cancel, (dialogInterface, i) -> dismissPhotoDialog(dialogInterface, i))
                .setTitle(R.string.create_post_are_you_sure_you_want_to_delete_photo)
                .create()
                .show();
        return false;
    }

    /**
     * Only the field and the view are cleared; the arguments keep the old URI until onPause writes
     * the new state.
     */
    private void removePhoto(DialogInterface dialogInterface, int i) {
        mImageUri = null;
        updateAttachmentButtons();
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
    }

    private static void dismissPhotoDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * The wine is stored even when the layout isn't bound yet, so it is still sent and saved; the
     * display is filled only when the layout exists.
     */
    private void showWine(WineResponseItem wine) {
        mWineResponseItem = wine;
        if (wineLayout != null) {
            updateAttachmentButtons();
            wineLayout.setVisibility(View.VISIBLE);
            final CircularImageView wine_image = (CircularImageView) wineLayout.findViewById(R.id.wall_item_wine_review_image);
            TextView wine_title = (TextView) wineLayout.findViewById(R.id.wall_item_wine_review_wine_title);
            TextView wine_sub_title = (TextView) wineLayout.findViewById(R.id.wall_item_wine_review_wine_sub_title);
            RatingView wine_rating = (RatingView) wineLayout.findViewById(R.id.wall_item_wine_review_rating);
            ImageView wine_type = (ImageView) wineLayout.findViewById(R.id.wall_item_wine_type);
            String imageUrl = wine.getImage();
            if (imageUrl != null) {
                Picasser.show(getBaseActivity(), imageUrl, wine_image);
            } else {
                // With no image URL, the local wine placeholder drawable is shown instead.
                wine_image.setImageDrawable(DrawablePicker.getDrawableResources(getBaseActivity(), R.drawable.im_wine));
            }
            // Type icon, title and subtitle are built by WallAdapter's static helpers, the same
            // ones that format wine entries elsewhere in the app.
            WallAdapter.setWineType(wine.getWineTypeName(), wine_type, getMainActivity());
            wine_title.setText(WallAdapter.getWineTitle(wine.getStringYear(getMainActivity()), wine.getWineName(), wine.getWineSubtypeName()));
            wine_sub_title.setText(WallAdapter.getWineSubTitle(wine.getAreaName(), wine.getMainViewGrape()));
            wine_rating.setRating(wine.getOverallRating());
            wineLayout.setOnLongClickListener(view -> showWineDeleteDialog(view));
        }
    }

    private boolean showWineDeleteDialog(View view) {
        new AlertDialog.Builder(getBaseActivity())
                .setPositiveButton(R.string.create_post_delete_wine, (dialogInterface, i) -> removeWine(dialogInterface, i))
                .setNegativeButton(R.string.cancel, (dialogInterface, i) -> dismissWineDialog(dialogInterface, i))
                .setTitle(R.string.create_post_are_you_want_to_delete_wine)
                .create()
                .show();
        return false;
    }

    private void removeWine(DialogInterface dialogInterface, int i) {
        mWineResponseItem = null;
        updateAttachmentButtons();
        if (wineLayout != null) {
            wineLayout.setVisibility(View.GONE);
        }
    }

    private static void dismissWineDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Rebuilds the whole friend row from friendsMap on every call, so adding or removing one
     * friend redraws all entries; a null map hides the row.
     */
    private void refreshFriendsView() {
        if (friendsMap != null) {
            updateAttachmentButtons();
            friendsLayout.removeAllViews();
            friendsLayout.setVisibility(View.VISIBLE);
            for (Map.Entry<Long, FriendResponseItem> entry : friendsMap.entrySet()) {
                View item = View.inflate(getBaseActivity(), R.layout.default_friend_item, null);
                FriendResponseItem friend = entry.getValue();
                String imageUrl = friend.getImageUrl();
                if (imageUrl != null) {
                    ImageView imageView = (ImageView) item.findViewById(R.id.item_friend_avatar);
                    Picasser.show(getBaseActivity(), imageUrl, imageView);
                }
                TextView name = (TextView) item.findViewById(R.id.item_friend_name);
                name.setText(friend.getFullName());
                // Each entry's listener captures its own friend, so a long press deletes exactly
                // that user.
                item.setOnLongClickListener(view -> showFriendDeleteDialog(friend, view));
                if (friendsLayout != null) {
                    friendsLayout.addView(item);
                }
            }
        } else {
            if (friendsLayout != null) {
                friendsLayout.setVisibility(View.GONE);
            }
        }
    }

    private boolean showFriendDeleteDialog(FriendResponseItem friend, View view) {
        new AlertDialog.Builder(getBaseActivity())
                .setPositiveButton(R.string.create_post_delete_friend, (dialogInterface, i) -> removeFriend(friend, dialogInterface, i))
                .setNegativeButton(R.string.cancel, (dialogInterface, i) -> dismissFriendDialog(dialogInterface, i))
                .setTitle(getBaseActivity().getString(R.string.create_post_are_you_sure_you_want_to_delete_friend_name, friend.getFullName()))
                .create()
                .show();
        return false;
    }

    /**
     * Removes the friend by user id. When the last one goes, the map is set to null, so sending
     * omits the friend list and onPause saves null.
     */
    private void removeFriend(FriendResponseItem friend, DialogInterface dialogInterface, int i) {
        if (friendsMap != null) {
            final long userId = friend.getUserId();
            if (friendsMap.containsKey(userId)) {
                friendsMap.remove(userId);
            }
            if (friendsMap.size() == 0) {
                friendsMap = null;
            }
            refreshFriendsView();
        } else {
            if (friendsLayout != null) {
                friendsLayout.setVisibility(View.GONE);
            }
        }
    }

    private static void dismissFriendDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * The address prefers the vicinity and falls back to the formatted address, leaving the text
     * unchanged when both are empty. A rating of -1 hides the rating view.
     */
    private void showPlace(NearestPlacesItem place) {
        nearestPlace = place;
        if (restaurantLayout != null) {
            updateAttachmentButtons();
            restaurantLayout.setVisibility(View.VISIBLE);
            TextView name = (TextView) restaurantLayout.findViewById(R.id.item_restaurant_name);
            TextView address = (TextView) restaurantLayout.findViewById(R.id.item_restaurant_year);
            RatingView rating = (RatingView) restaurantLayout.findViewById(R.id.item_restaurant_rating);
            String str_name = place.getName();
            if (str_name != null) {
                name.setText(str_name);
            }
            String str_address = place.getVicinity();
            if (!TextUtils.isEmpty(str_address)) {
                address.setText(str_address);
            } else {
                str_address = place.getFormattedAddress();
                if (!TextUtils.isEmpty(str_address)) {
                    address.setText(str_address);
                }
            }
            int rate = place.getRating();
            if (rate != -1) {
                rating.setVisibility(View.VISIBLE);
                rating.setRating(rate);
            } else {
                rating.setVisibility(View.GONE);
            }
            restaurantLayout.setOnLongClickListener(view -> showPlaceDeleteDialog(view));
        }
    }

    private boolean showPlaceDeleteDialog(View view) {
        new AlertDialog.Builder(getBaseActivity())
                .setPositiveButton(R.string.create_post_delete_restaurant, (dialogInterface, i) -> removePlace(dialogInterface, i))
                .setNegativeButton(R.string.cancel, (dialogInterface, i) -> dismissPlaceDialog(dialogInterface, i))
                .setTitle(R.string.create_post_are_you_sure_you_want_to_delete_restaurant)
                .create()
                .show();
        return false;
    }

    /**
     * Hides the place card and clears the place; the tints are then recomputed without it.
     */
    private void removePlace(DialogInterface dialogInterface, int i) {
        if (restaurantLayout != null) {
            restaurantLayout.setVisibility(View.GONE);
        }
        nearestPlace = null;
        updateAttachmentButtons();
    }

    private static void dismissPlaceDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Leaves the screen by triggering the activity's back handling, after hiding the keyboard.
     */
    private void closeScreen() {
        hideKeyboard();
        getMainActivity().onBackPressed();
    }

    /**
     * Saves the draft into the arguments bundle, so onViewStateRestored can show it again when the
     * view is rebuilt. The friend list is written as null once every friend is removed.
     */
    @Override
    public void onPause() {
        super.onPause();
        final Bundle arguments = getArguments();
        // Null values are stored too, so a removed place or wine stays removed when
        // onViewStateRestored reads the keys back.
        arguments.putParcelable("key_nearest_places_item", nearestPlace);
        arguments.putParcelable("key_wine_response_item", mWineResponseItem);
        arguments.putString("key_image_uri", mImageUri);
        arguments.putString("key_content", contentEditText.getText().toString());
        arguments.putParcelableArrayList("friends_map",
                friendsMap != null ? new ArrayList<FriendResponseItem>(friendsMap.values()) : null);
    }
}
