/*
 * Lets the user pick friends and share one post with them. newInstance stores the post and author
 * ids as arguments, onViewCreated reads them back, and getAdapter lists only friends other than
 * the author. Each row's check button calls toggleFriend, which keeps selectedUserIds in sync and
 * shows the done and send buttons only while at least one friend is chosen. Either button runs
 * done, which sends a SharePostRequest and, after a valid response, shows a thank-you dialog whose
 * dismissal navigates back.
 */
package com.pelvetro.fragment.postdetail;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.dialog.ThankYouDialog;
import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.data.models.FriendItemHolder;
import com.pelvetro.data.models.FriendResponseItem;
import com.pelvetro.fragment.FriendSearchFragment;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.requests.SharePostRequest;
import com.pelvetro.util.AnalyticsManager;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;
import com.pelvetro.util.DrawablePicker;
import com.pelvetro.util.UiUtils;
import com.pelvetro.util.ValidateResponse;

import java.util.ArrayList;

public class SharePostFragment extends FriendSearchFragment {

    /**
     * Post to share, set in onViewCreated: -1 when the argument key is missing, and 0 if the
     * fragment has no arguments at all.
     */
    private long mPostId;
    /**
     * Used by getAdapter to leave the post's author out of the list; read from the arguments with
     * a default of 0.
     */
    private long authorUserId;
    private ImageButton doneButton;
    private TextView sendButton;
    /**
     * Ids of the chosen friends. It stays null until getSelectedFriendIds creates it, and
     * onCreateView treats null the same as an empty list.
     */
    private ArrayList<Long> selectedUserIds;

    public static SharePostFragment newInstance(long postId, long authorUserId) {
        SharePostFragment sharePostFragment = new SharePostFragment();
        Bundle args = new Bundle(2);
        args.putLong("post_id", postId);
        args.putLong("author_user_id", authorUserId);
        sharePostFragment.setArguments(args);
        return sharePostFragment;
    }

    @Override
    protected CustomAdapterWithHeaderAndFooter getAdapter(ArrayList<FriendResponseItem> items) {
        // Keeps only items whose getFriend() is 1 and whose user id differs from the post author,
        // so the author is never offered as a recipient.
        ArrayList<FriendResponseItem> filteredFriends = new ArrayList<>();
        for (FriendResponseItem item : items) {
            if (1 == item.getFriend() && authorUserId != item.getUserId()) {
                filteredFriends.add(item);
            }
        }
        return new FriendAdapter(getMainActivity(), filteredFriends, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Turns on the back button with its title plus the done and send buttons in the activity's
        // bar, then routes all four to this fragment's onClick.
        getMainActivity().applyViewFlags(new String[]{
                "back_button", "back_button_title",
                "DONE_BUTTON", "SEND_BUTTON"}, null);
        getMainActivity().findViewById(R.id.back_button).setOnClickListener(this);
        TextView backButtonTitle = (TextView) getMainActivity().findViewById(R.id.back_button_title);
        backButtonTitle.setOnClickListener(this);
        backButtonTitle.setText(R.string.create_post_add_wine_back_button_share_post);
        doneButton = (ImageButton) getMainActivity().findViewById(R.id.done_button);
        sendButton = (TextView) getMainActivity().findViewById(R.id.send_button);
        doneButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        sendButton.setText(R.string.main_activity_action_bar_done);
        // The selection field outlives the view, so a rebuilt view shows the buttons again while
        // friends are still chosen. With a null or empty selection they stay hidden.
        if (selectedUserIds != null) {
            if (selectedUserIds.size() > 0) {
                showActionButtons();
            } else {
                hideActionButtons();
            }
        } else {
            hideActionButtons();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void showActionButtons() {
        doneButton.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.VISIBLE);
    }

    private void hideActionButtons() {
        doneButton.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPostId = bundle.getLong("post_id", -1);
            authorUserId = bundle.getLong("author_user_id", 0);
        }
    }

    @Override
    public void onClick(View v) {
        // The parent handles its own clicks first. This switch only adds the back and
        // action-button cases, and done and send both lead to the same done().
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_button:
            case R.id.back_button_title:
                goBack();
                break;
            case R.id.done_button:
                done();
                break;
            case R.id.send_button:
                done();
                break;
            default:
                break;
        }
    }

    @Override
    public void hideKeyboard() {
        super.hideKeyboard();
        if (mEditTextSearch != null) {
            UiUtils.hideKeyboard(getMainActivity(), mEditTextSearch);
        }
    }

    private void done() {
        hideKeyboard();
        // With nobody selected, done just leaves the screen without sending a request.
        if (selectedUserIds != null && selectedUserIds.size() != 0) {
            getBaseActivity().showProgressDialog(getBaseActivity().getString(R.string.loading));
            SharePostRequest sharePostRequest = new SharePostRequest(mPostId, selectedUserIds);
            getBaseActivity().getRequestManager().execute(sharePostRequest,
                    new BaseErrorRequestListenerWithHideProgress<BaseResponseModelByApp>(getBaseActivity()) {
                        @Override
                        public void onRequestSuccess(BaseResponseModelByApp shareResponse) {
                            super.onRequestSuccess(shareResponse);
                            // Only a response that passes ValidateResponse logs the share event
                            // and shows the dialog. Otherwise nothing more happens here and the
                            // user stays on the screen.
                            if (ValidateResponse.checkValidateResponse(shareResponse)) {
                                AnalyticsManager.eventSharesPost();
                                ThankYouDialog dialog = new ThankYouDialog(getBaseActivity(),
                                        getBaseActivity().getString(R.string.wall_tab_share_pop_up_message));
                                dialog.show();
                                // Navigation back waits for the dialog to close, so the
                                // confirmation is seen first.
                                dialog.setOnDismissListener(dialogInterface -> onDialogDismissed
                                (dialogInterface));
                            }
                        }

                        private void onDialogDismissed(final DialogInterface dialogInterface) {
                            goBack();
                        }
                    });
        } else {
            getBaseActivity().onBackPressed();
        }
    }

    private void goBack() {
        hideKeyboard();
        getMainActivity().onBackPressed();
    }

    /**
     * Adds the id if it is absent and removes it if present, then updates the action buttons.
     * getSelectedFriendIds must run first because it creates the list the next lines use directly.
     * The long argument boxes to Long, so remove(Object) runs and removes by value rather than by
     * index: toggling 57 twice leaves the list as it was.
     */
    public void toggleFriend(long userId) {
        if (getSelectedFriendIds().contains(userId)) {
            selectedUserIds.remove(userId);
        } else {
            selectedUserIds.add(userId);
        }
        if (selectedUserIds.size() > 0) {
            showActionButtons();
        } else {
            hideActionButtons();
        }
    }

    /**
     * Creates the list on first call, so callers, including the adapter, never receive null.
     */
    public ArrayList<Long> getSelectedFriendIds() {
        if (selectedUserIds == null) {
            selectedUserIds = new ArrayList<>();
        }
        return selectedUserIds;
    }

    /**
     * Binds rows for the filtered friends. Each row gets the shared friend header and a visible
     * check button, drawn checked or unchecked from the fragment's current selection.
     */
    public static class FriendAdapter extends CustomAdapterWithHeaderAndFooter<FriendItemHolder, FriendResponseItem> {

        private SharePostFragment fragment;

        public FriendAdapter(MainActivity context,
                             ArrayList<FriendResponseItem> items, SharePostFragment fragment) {
            super(context, items, FriendItemHolder.class, R.layout.default_friend_item);
            this.fragment = fragment;
        }

        @Override
        protected void prepareHolder(FriendItemHolder holder, final int position) {
            final FriendResponseItem friend = items.get(position);
            if (friend != null) {
                FriendItemHolder.setHeaderFriend(holder, friend, (MainActivity) context);
                holder.getImageButtonCheck().setVisibility(View.VISIBLE);
                bindCheckIcon(holder, friend);
                // A tap flips the selection and redraws only this row's icon. The new state is
                // read back from the fragment rather than kept in a local flag.
                holder.getImageButtonCheck().setOnClickListener(v -> {
                    fragment.toggleFriend(friend.getUserId());
                    bindCheckIcon(holder, friend);
                });
            }
        }

        private void bindCheckIcon(FriendItemHolder holder, FriendResponseItem friend) {
            boolean isChecked = fragment.getSelectedFriendIds().contains(friend.getUserId());
            holder.getImageButtonCheck().setImageDrawable(DrawablePicker
                    .getDrawableResources(context, isChecked
                            ? R.drawable.ic_friend_item_add_friend_with_check_box
                            : R.drawable.ic_friend_item_add_friend));
        }
    }
}
