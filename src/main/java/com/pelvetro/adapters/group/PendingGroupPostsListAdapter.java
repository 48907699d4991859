/*
 * Binds pending group posts to wall cards. It reuses WallAdapter's static helpers for title, date,
 * post id and body, and hides each card's divider and action bar. Each card's arrow opens one
 * overlay shared by all rows, offering approve and remove. Either choice hides the overlay, shows
 * a loading dialog and sends a request through the activity's request manager; on a validated
 * positive answer it asks the RecyclerViewRefreshListener to delete the row. Tapping the
 * description opens PendingGroupPostFragment for that post, and the context is cast to
 * MainActivity throughout, so the adapter must be created with a MainActivity.
 */
package com.pelvetro.adapters.group;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.adapters.WallAdapter;
import com.pelvetro.adapters.holders.WallItemViewHolder;
import com.pelvetro.fragment.group.PendingGroupPostFragment;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.requests.RemovePostRequest;
import com.pelvetro.network.requests.group.ApprovePendingPostRequest;
import com.pelvetro.network.response.group.ApprovePendingPostResponse;
import com.pelvetro.network.response.group.RemovePostResponse;
import com.pelvetro.network.response.wallResponse.WallResponseData;
import com.pelvetro.util.ColorPicker;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;
import com.pelvetro.util.DrawablePicker;
import com.pelvetro.util.NetUtils;
import com.pelvetro.util.Picasser;
import com.pelvetro.util.RecyclerViewRefreshListener;
import com.pelvetro.util.Toaster;
import com.pelvetro.util.ValidateResponse;

import java.util.ArrayList;

public class PendingGroupPostsListAdapter extends CustomAdapterWithHeaderAndFooter<WallItemViewHolder, WallResponseData> {

    /**
     * Resolved once in the constructor from R.color.primary and passed to WallAdapter.setTitle for
     * every row.
     */
    private final int mTitleColor;
    private final RecyclerViewRefreshListener mListener;
    /**
     * One overlay for the whole list: every arrow tap rewires its accept and remove buttons, so
     * they act on the post of the row tapped last.
     */
    private final RelativeLayout mFramePopUpBackground;
    /**
     * Sent with approve requests and to the detail fragment; the remove request carries only the
     * post id.
     */
    private long mGroupId;


    public PendingGroupPostsListAdapter(Context context, ArrayList<WallResponseData> items,
                                        RelativeLayout popupLayout, RecyclerViewRefreshListener listener,
                                        long groupId) {
        // The base class is given item_wall_card_view and WallItemViewHolder as the row layout and
        // holder type.
        super(context, items, WallItemViewHolder.class, R.layout.item_wall_card_view);
        this.mFramePopUpBackground = popupLayout;
        this.mListener = listener;
        this.mGroupId = groupId;
        mTitleColor = ColorPicker.getColorResource(context, R.color.primary);
    }

    @Override
    protected void prepareHolder(WallItemViewHolder holder, int position) {
        final WallResponseData item = items.get(position);
        // Pending cards hide the divider and the like, comment and share bar.
        holder.getLinearLayoutDivider().setVisibility(View.GONE);
        holder.getLinearLayoutActionLayout().setVisibility(View.GONE);
        // Clears the group name on the list's own model before setTitle reads it, so the change
        // stays on the item for later binds too.
        item.setGroupName(null);
        WallAdapter.setTitle(holder.getTextViewTitle(), item, mTitleColor, (MainActivity) context, null);
        WallAdapter.setData(holder, item);
        WallAdapter.setPostId(holder, item);
        WallAdapter.setBody(holder, item, context, null);
        // The position passed here is the one captured at bind time, and it is what the listener
        // later receives when the row is removed.
        setArrow(holder, position, item.getPostId());
        setAvatar(context, holder, item);
        final String contentPreview = item.getContentPreview();
        if (contentPreview != null) {
            final TextView textView = holder.getTextViewDescription();
            // When the item reports more text, " Read More..." is appended and the whole string
            // goes through WallAdapter's spannable formatter; otherwise the preview is shown as it
            // is.
            if (item.isHasMore()) {
                textView.setText(WallAdapter.getSpannableStringForDescription(contentPreview + " Read More..."));
            } else {
                textView.setText(contentPreview);
            }
            // Offline taps do nothing, with no message to the user.
            holder.getTextViewDescription().setOnClickListener(v -> {
                if (NetUtils.isNetworkAvailable(context)) {
                    ((MainActivity) context).addFragment(PendingGroupPostFragment.newInstance(mGroupId, item.getPostId()));
                }
            });
        } else {
            // Resetting both text and listener keeps a recycled holder from showing the previous
            // row's preview or opening its post.
            holder.getTextViewDescription().setText(null);
            holder.getTextViewDescription().setOnClickListener(null);
        }
    }

    /**
     * Public and static; a null photo URL shows the bundled no-avatar drawable, any other value
     * (empty included) goes to Picasser, and tapping the avatar opens the author's profile.
     */
    public static void setAvatar(final Context context, WallItemViewHolder holder, final WallResponseData item) {
        final String photo = item.getPhoto();
        if (photo != null) {
            Picasser.show(context, photo, holder.getImageViewAvatar());
        } else {
            holder.getImageViewAvatar().setImageDrawable(DrawablePicker.getDrawableResources(context, R.drawable.im_no_avatar));
        }
        holder.getImageViewAvatar().setOnClickListener(v -> ((MainActivity) context).openProfile(item.getUserId(), true));
    }

    // Shows the popup with the accept and remove actions for the pending post
    private void setArrow(final WallItemViewHolder holder, final int itemPosition, final long postId) {
        // Made visible on every bind, since the arrow is the way to reach the approve and remove
        // actions.
        holder.getImageViewArrow().setVisibility(View.VISIBLE);
        holder.getImageViewArrow().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without network the tap is ignored and the overlay stays hidden.
                if (NetUtils.isNetworkAvailable(context)) {
                    mFramePopUpBackground.setVisibility(View.VISIBLE);
                    // Tapping the overlay background closes it without acting.
                    mFramePopUpBackground.setOnClickListener(view -> disableEditLayout());
                    TextView textViewAcceptGroupPost = (TextView) mFramePopUpBackground.findViewById(R.id.edit_popup_layout_text_view_accept_group_post);
                    TextView textViewRemoveGroupPost = (TextView) mFramePopUpBackground.findViewById(R.id.edit_popup_layout_text_view_remove_group_post);
                    textViewAcceptGroupPost.setVisibility(View.VISIBLE);
                    textViewRemoveGroupPost.setVisibility(View.VISIBLE);
                    // These listeners replace any set by an earlier tap and capture this row's
                    // postId and itemPosition.
                    textViewAcceptGroupPost.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The overlay closes first, then the loading dialog covers the wait
                            // for the response.
                            disableEditLayout();
                            final MainActivity activity = (MainActivity) context;
                            activity.showLoadingDialog();
                            // Approval is scoped to the group, so both mGroupId and the post id go
                            // into the request.
                            final ApprovePendingPostRequest request = new ApprovePendingPostRequest(mGroupId, postId);
                            activity.getRequestManager().execute(request, new BaseErrorRequestListenerWithHideProgress<ApprovePendingPostResponse>(activity) {
                                @Override
                                public void onRequestSuccess(ApprovePendingPostResponse response) {
                                    // Only a response that passes validation is acted on: an
                                    // approved flag removes the row, otherwise the server's
                                    // message is shown as a long toast.
                                    if (ValidateResponse.checkValidateResponse(response, activity)) {
                                        if (response.getData().isApproved()) {
                                            PendingGroupPostsListAdapter.deleteItem(PendingGroupPostsListAdapter.this.mListener, itemPosition);
                                        } else {
                                            Toaster.showLong(activity, response.getMessage());
                                        }
                                    }
                                    // Called on every path, after this handler's own work, so the
                                    // base listener's handling always runs.
                                    super.onRequestSuccess(response);
                                }
                            });
                        }
                    });
                    textViewRemoveGroupPost.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            disableEditLayout();
                            final MainActivity activity = (MainActivity) context;
                            activity.showLoadingDialog();
                            // Removal is addressed by post id alone.
                            final RemovePostRequest request = new RemovePostRequest(postId);
                            activity.getRequestManager().execute(request, new BaseErrorRequestListenerWithHideProgress<RemovePostResponse>(activity) {
                                @Override
                                public void onRequestSuccess(RemovePostResponse response) {
                                    if (ValidateResponse.checkValidateResponse(response, activity)) {
                                        if (response.getData().isDeleted()) {
                                            PendingGroupPostsListAdapter.deleteItem(PendingGroupPostsListAdapter.this.mListener, itemPosition);
                                        } else {
                                            Toaster.showLong(PendingGroupPostsListAdapter.this.context, response.getMessage());
                                        }
                                    }
                                    super.onRequestSuccess(response);
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Static and null-safe: with no listener, a successful approve or remove leaves the row in
     * place.
     */
    private static void deleteItem(final RecyclerViewRefreshListener listener, final int itemPosition) {
        if (listener != null) {
            listener.deleteItem(itemPosition);
        }
    }

    /**
     * Only hides the overlay; the accept and remove buttons keep their visibility and listeners
     * until the next arrow tap.
     */
    private void disableEditLayout() {
        if (mFramePopUpBackground != null) {
            mFramePopUpBackground.setVisibility(View.GONE);
        }
    }
}
