/*
 * Shows one pending group post and lets the user approve or remove it. newInstance stores the
 * group and post ids in the arguments, onCreate reads them back, and onViewCreated loads the post
 * by its id so bindPost can fill the wall item holder built in onCreateView. Tapping the arrow
 * opens a popup whose accept and remove buttons send requests keyed by the stored ids. The screen
 * closes itself when loading fails, when no post data arrives, or after a successful removal.
 */
package com.pelvetro.fragment.group;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvetro.R;
import com.pelvetro.adapters.WallAdapter;
import com.pelvetro.adapters.group.PendingGroupPostsListAdapter;
import com.pelvetro.adapters.holders.WallItemViewHolder;
import com.pelvetro.fragment.BaseFragment2;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.requests.PostRequest;
import com.pelvetro.network.requests.RemovePostRequest;
import com.pelvetro.network.requests.group.ApprovePendingPostRequest;
import com.pelvetro.network.response.ErrorResponse;
import com.pelvetro.network.response.PostResponse;
import com.pelvetro.network.response.group.ApprovePendingPostResponse;
import com.pelvetro.network.response.group.RemovePostResponse;
import com.pelvetro.network.response.wallResponse.WallResponseData;
import com.pelvetro.util.ColorPicker;
import com.pelvetro.util.Toaster;
import com.pelvetro.util.ValidateResponse;

public class PendingGroupPostFragment extends BaseFragment2 implements View.OnClickListener {

    /**
     * Argument keys, written by newInstance and read by onCreate; the two must stay in step.
     */
    private static final String KEY_GROUP_ID = "key_group_id";
    private static final String KEY_POST_ID = "key_post_id";

    private WallItemViewHolder wallItemHolder;
    private RelativeLayout mFramePopUpBackground;
    private TextView acceptButton, removeButton;

    /**
     * Both ids stay 0 when the fragment has no arguments, and the requests are then sent with 0.
     */
    private long mGroupId, mPostId;

    /**
     * The group id is used only by the approve request; the post id is used for loading, approving
     * and removing.
     */
    public static PendingGroupPostFragment newInstance(long id, long postId) {
        PendingGroupPostFragment pendingGroupPostFragment = new PendingGroupPostFragment();
        Bundle args = new Bundle(2);
        args.putLong(KEY_GROUP_ID, id);
        args.putLong(KEY_POST_ID, postId);
        pendingGroupPostFragment.setArguments(args);
        return pendingGroupPostFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mGroupId = getArguments().getLong(KEY_GROUP_ID, 0);
            mPostId = getArguments().getLong(KEY_POST_ID, 0);
        }
        // The back button lives in the activity's view, not in this fragment's layout, so its
        // listener is attached here and handled by the back_button case in onClick.
        getMainActivity().applyViewFlags(new String[]{"back_button"}, null);
        getMainActivity().findViewById(R.id.back_button).setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_pending_group_posts, container, false);
        // Wrapping the included wall item layout in a WallItemViewHolder lets bindPost reuse the
        // static WallAdapter binders that fill wall list rows.
        wallItemHolder = new WallItemViewHolder(mRootView.findViewById(R.id.include));
        mFramePopUpBackground = (RelativeLayout) mRootView.findViewById(R.id.edit_popup_layout);
        acceptButton = (TextView) mFramePopUpBackground.findViewById(R.id.edit_popup_layout_text_view_accept_group_post);
        removeButton = (TextView) mFramePopUpBackground.findViewById(R.id.edit_popup_layout_text_view_remove_group_post);
        // The arrow opens the popup; the popup background itself is clickable so that a tap
        // outside the buttons closes it again.
        wallItemHolder.getImageViewArrow().setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);
        mFramePopUpBackground.setOnClickListener(this);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loading dialog is shown before the request; each callback below calls its super
        // method so the base listener's own handling also runs.
        getMainActivity().showLoadingDialog();
        PostRequest postRequest = new PostRequest(mPostId);
        // The listener has no type parameter here, so the response arrives as Object and is cast
        // to PostResponse.
        getMainActivity().getRequestManager().execute(postRequest, new BaseErrorRequestListenerWithHideProgress(getMainActivity()) {

            @Override
            public void onRequestSuccess(Object response) {
                handlePostResponse((PostResponse) response);
            }

            public void handlePostResponse(PostResponse response) {
                // The post is bound only when validation passes; the base success handling runs in
                // either case.
                if (ValidateResponse.checkValidateResponse(response, PendingGroupPostFragment.this.getMainActivity())) {
                    bindPost(response.getData());
                }
                super.onRequestSuccess(response);
            }

            @Override
            public void onRequestFailure(int statusCode, ErrorResponse errorResponse) {
                super.onRequestFailure(statusCode, errorResponse);
                // On a failed request or no network the screen is closed after the base handling,
                // since there is no post to show.
                PendingGroupPostFragment.this.getMainActivity().onBackPressed();
            }

            @Override
            public void onNoNetwork() {
                super.onNoNetwork();
                PendingGroupPostFragment.this.getMainActivity().onBackPressed();
            }
        });
    }

    /**
     * Fills the holder from the loaded post and hides the action and divider rows. If the data or
     * the holder is null it leaves the screen instead.
     */
    private void bindPost(WallResponseData data) {
        if (data != null && wallItemHolder != null) {
            wallItemHolder.getLinearLayoutActionLayout().setVisibility(View.GONE);
            wallItemHolder.getLinearLayoutDivider().setVisibility(View.GONE);
            // This mutates the response object, so setTitle below builds the title without a group
            // name.
            data.setGroupName(null);
            WallAdapter.setTitle(wallItemHolder.getTextViewTitle(), data, ColorPicker.getColorResource(getMainActivity(), R.color.primary), getMainActivity(), null);
            WallAdapter.setData(wallItemHolder, data);
            WallAdapter.setPostId(wallItemHolder, data);
            WallAdapter.setBody(wallItemHolder, data, getMainActivity(), null);
            PendingGroupPostsListAdapter.setAvatar(getMainActivity(), wallItemHolder, data);
            String content = data.getContent();
            // Null or empty content hides the description view instead of showing an empty line.
            if (!TextUtils.isEmpty(content)) {
                wallItemHolder.getTextViewDescription().setText(content);
            } else {
                wallItemHolder.getTextViewDescription().setVisibility(View.GONE);
            }
            // The arrow that opens the accept/remove popup is shown only once a post has been
            // bound.
            wallItemHolder.getImageViewArrow().setVisibility(View.VISIBLE);
        } else {
            getMainActivity().onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                getMainActivity().onBackPressed();
                break;
            case R.id.edit_popup_layout_text_view_accept_group_post:
                // The popup is hidden before the request is sent. Only success is overridden here,
                // so failures get the base listener's handling alone.
                getMainActivity().showLoadingDialog();
                disableEditLayout();
                ApprovePendingPostRequest request = new ApprovePendingPostRequest(mGroupId, mPostId);
                getMainActivity().getRequestManager().execute(request, new BaseErrorRequestListenerWithHideProgress<ApprovePendingPostResponse>(getMainActivity()) {

                    @Override
                    public void onRequestSuccess(ApprovePendingPostResponse response) {
                        if (ValidateResponse.checkValidateResponse(response, PendingGroupPostFragment.this.getMainActivity())) {
                            // A confirmed approval hides the arrow, so the popup cannot be opened
                            // again on this post; otherwise the server's message is shown.
                            if (response.getData().isApproved()) {
                                wallItemHolder.getImageViewArrow().setVisibility(View.GONE);
                                Toaster.showLong(PendingGroupPostFragment.this.getMainActivity(), R.string.group_post_approved);
                            } else {
                                Toaster.showLong(PendingGroupPostFragment.this.getMainActivity(), response.getMessage());
                            }
                        }
                        super.onRequestSuccess(response);
                    }
                });
                break;
            case R.id.edit_popup_layout_text_view_remove_group_post:
                getMainActivity().showLoadingDialog();
                disableEditLayout();
                RemovePostRequest removePostRequest = new RemovePostRequest(mPostId);
                getMainActivity().getRequestManager().execute(removePostRequest, new BaseErrorRequestListenerWithHideProgress<RemovePostResponse>(getMainActivity()) {

                    @Override
                    public void onRequestSuccess(RemovePostResponse response) {
                        if (ValidateResponse.checkValidateResponse(response, PendingGroupPostFragment.this.getMainActivity())) {
                            // A confirmed deletion shows a toast and closes the screen; otherwise
                            // the server's message is shown and the user stays here.
                            if (response.getData().isDeleted()) {
                                Toaster.showLong(PendingGroupPostFragment.this.getMainActivity(), R.string.group_post_removed);
                                PendingGroupPostFragment.this.getMainActivity().onBackPressed();
                            } else {
                                Toaster.showLong(PendingGroupPostFragment.this.getMainActivity(), response.getMessage());
                            }
                        }
                        super.onRequestSuccess(response);
                    }
                });
                break;
            case R.id.wall_item_arrow:
                // The popup and both of its buttons are made visible together.
                mFramePopUpBackground.setVisibility(View.VISIBLE);
                acceptButton.setVisibility(View.VISIBLE);
                removeButton.setVisibility(View.VISIBLE);
                break;
            case R.id.edit_popup_layout:
                disableEditLayout();
                break;
        }

    }

    /**
     * The null guard covers clicks that arrive before onCreateView has assigned the popup.
     */
    private void disableEditLayout() {
        if (mFramePopUpBackground != null) {
            mFramePopUpBackground.setVisibility(View.GONE);
        }
    }
}
