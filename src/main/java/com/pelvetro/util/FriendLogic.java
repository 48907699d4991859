package com.pelvetro.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.activity.RetrofitBaseActivity;
import com.pelvetro.data.models.FriendItemHolder;
import com.pelvetro.data.models.FriendResponseItem;
import com.pelvetro.dialog.UnfriendDialog;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.requests.SendOrRemoveFriendRequest;
import com.pelvetro.network.response.FriendsRequestResponse;

/**
 * This class work with logic for friend
 */
public class FriendLogic {
    /**
     * Values of FriendResponseItem.getFriend(). Only the friend list gives
     * STATUS_YOU_RECEIVE_FRIEND_REQUEST its own UI.
     */
    public static final int STATUS_NO_FRIEND = 0;
    public static final int STATUS_FRIEND = 1;
    public static final int STATUS_YOU_SENT_FRIEND_REQUEST = 2;
    public static final int STATUS_YOU_RECEIVE_FRIEND_REQUEST = 3;

    /**
     * Set correct friend status depending on friend value.
     * Set correct image for friend status button
     * In People list and Friend list this method has some differences
     * @param retrofitBaseActivity context
     * @param imageButton button for new friend
     * @param object object for updating friend status
     * @param recyclerViewRefreshListener interface that notifies adapter for updating
     * @param position position in recycler view
     */
    public static void setFriendStatusInPeopleList(
            final RetrofitBaseActivity retrofitBaseActivity,
            final ImageButton imageButton,
            final FriendResponseItem object,
            final RecyclerViewRefreshListener recyclerViewRefreshListener,
            final int position) {
        // Status 3 and any unknown value fall into default together with status 0. They get the
        // non-friend icon and a tap that sends a friend request. The friend status clears the click
        // listener here.
        switch (object.getFriend()) {
            case STATUS_NO_FRIEND:
            default:
                // Set non friend icon
                imageButton.setImageDrawable(
                        DrawablePicker.getDrawableResources(retrofitBaseActivity, R.drawable.ic_friend_false));
                // Add friend
                imageButton.setOnClickListener(
                        view -> FriendLogic.sendRequestInPeopleList(retrofitBaseActivity,
                                true,
                                object,
                                recyclerViewRefreshListener,
                                position));
                break;
            case STATUS_FRIEND:
                // Set friend icon
                imageButton.setImageDrawable(
                        DrawablePicker.getDrawableResources(retrofitBaseActivity, R.drawable.ic_friend_true));
                imageButton.setOnClickListener(null);
                break;
            // The dialog gets false here; the friend list passes true for an existing friend.
            case STATUS_YOU_SENT_FRIEND_REQUEST:
                // Set pending invite
                imageButton.setImageDrawable(
                        DrawablePicker.getDrawableResources(retrofitBaseActivity, R.drawable.ic_friend_invite));
                // Delete friend request
                imageButton.setOnClickListener(v -> new UnfriendDialog(retrofitBaseActivity,
                        object,
                        recyclerViewRefreshListener,
                        position,
                        false).show());
        }
    }

    /**
     * Send request to add a friend or delete it depending on 'send' parameter.
     * If request is success then update UI
     * @param retrofitBaseActivity context
     * @param send true - add a friend, false - send a request to remove it
     * @param object object for updating friend status
     * @param recyclerViewRefreshListener interface that notifies adapter for updating
     * @param position position in recycler view
     */
    public static void sendRequestInPeopleList(
            final RetrofitBaseActivity retrofitBaseActivity,
            boolean send,
            final FriendResponseItem object,
            final RecyclerViewRefreshListener recyclerViewRefreshListener,
            final int position) {
        // Progress is shown before the request. The request carries the send flag and the item's
        // user id.
        retrofitBaseActivity.showProgressDialog(retrofitBaseActivity.getString(R.string.loading));
        SendOrRemoveFriendRequest sendOrRemoveFriendRequest =
                new SendOrRemoveFriendRequest(send, object.getUserId());
        retrofitBaseActivity.getRequestManager()
                .execute(sendOrRemoveFriendRequest,
                        new BaseErrorRequestListenerWithHideProgress<FriendsRequestResponse>(retrofitBaseActivity) {
                            @Override
                            public void onRequestSuccess(FriendsRequestResponse result) {
                                // Here the superclass runs first, before the item changes. The
                                // friend list calls it last.
                                super.onRequestSuccess(result);
                                if (ValidateResponse.checkValidateResponse(result)) {
                                    FriendsRequestResponse.FriendsRequestResponseItem data = result.getData();
                                    // Only a valid response with data changes the item. The object
                                    // is updated even with no listener; the row then redraws only
                                    // on its next bind.
                                    if (data != null) {
                                        object.setFriend(data.getFriend());
                                        if (recyclerViewRefreshListener != null) {
                                            recyclerViewRefreshListener.updateItem(position);
                                        }
                                    }
                                }
                            }
                        });
    }

    /**
     * Set correct friend status depending on friend value.
     * Set correct image for friend status button
     * In People list and Friend list this method has some differences
     * @param context context
     * @param friendItemHolder ui Holder
     * @param object object for updating friend status
     * @param recyclerViewRefreshListener interface that notifies adapter for updating
     * @param position position in recycler view
     * @param isFriends true if current user view his friend list, false if user view some another
     *                  user's friend list
     */
    public static void setFriendStatusInFriendList(
            final Context context,
            final FriendItemHolder friendItemHolder,
            final FriendResponseItem object,
            final RecyclerViewRefreshListener recyclerViewRefreshListener,
            final int position,
            final boolean isFriends) {

        // Hide UI for button to manage friend status
        friendItemHolder.getImageButtonFriendStatus().setVisibility(View.GONE);

        // Hide UI for accept or decline friend request. This block will be represented as Alert in
        // friend list
        friendItemHolder.getRelativeLayoutAcceptButton().setVisibility(View.GONE);
        // Every call first hides all controls and sets a white background, so a reused holder
        // never keeps an earlier item's buttons or alert color.
        friendItemHolder.getRelativeLayoutDeclineButton().setVisibility(View.GONE);

        // Set correct background
        friendItemHolder.getLayout()
                .setBackgroundColor(ColorPicker.getColorResource(context, android.R.color.white));

        // Current user see own friend list
        if (isFriends) {
            // With isFriends false, the row stays in the reset state above: no buttons and a white
            // background.
            int friendStatus = object.getFriend();
            // There is no default case, so statuses 0 and 2 and any unknown value keep the reset
            // state.
            switch (friendStatus) {
                case STATUS_NO_FRIEND:
                    // Leave default UI
                    break;
                case STATUS_FRIEND:
                    // Show UI for button to manage friend status and set correct icon to button
                    friendItemHolder.getImageButtonFriendStatus().setVisibility(View.VISIBLE);
                    friendItemHolder.getImageButtonFriendStatus()
                            .setImageDrawable(
                                    DrawablePicker.getDrawableResources(context,
                                            R.drawable.ic_friend_true));
                    // Tapping opens UnfriendDialog with true; the people list passes false for a
                    // pending request.
                    friendItemHolder.getImageButtonFriendStatus()
                            .setOnClickListener(view -> new UnfriendDialog(context,
                                    object,
                                    recyclerViewRefreshListener,
                                    position,
                                    true).show());
                    break;
                case STATUS_YOU_SENT_FRIEND_REQUEST:
                    // Leave default UI
                    break;
                // Only this status gets the alert background and the accept and decline buttons.
                case STATUS_YOU_RECEIVE_FRIEND_REQUEST:
                    // Change background to alert color
                    friendItemHolder.getLayout()
                            .setBackgroundColor(
                                    ColorPicker.getColorResource(context,
                                            R.color.semi_transparent_red));
                    // Show UI for accept or decline friend request.
                    // This block will be represented as Alert in friend list
                    friendItemHolder.getRelativeLayoutAcceptButton().setVisibility(View.VISIBLE);
                    friendItemHolder.getRelativeLayoutDeclineButton().setVisibility(View.VISIBLE);
                    friendItemHolder.getRelativeLayoutAcceptButton().setOnClickListener(view -> {
                        // The listener is cleared before sending, so further taps on this button
                        // send no second request. It is set again only when this row is bound
                        // anew.
                        friendItemHolder.getRelativeLayoutAcceptButton().setOnClickListener(null);
                        // The cast requires context to be a MainActivity; any other context throws
                        // ClassCastException on tap.
                        sendRequestInFriendList((MainActivity) context,
                                true,
                                object,
                                recyclerViewRefreshListener,
                                position);
                    });
                    friendItemHolder.getRelativeLayoutDeclineButton().setOnClickListener(view -> {
                        friendItemHolder.getRelativeLayoutDeclineButton().setOnClickListener(null);
                        sendRequestInFriendList((MainActivity) context,
                                false,
                                object,
                                recyclerViewRefreshListener,
                                position);
                    });
                    break;
            }
        }
    }

    /**
     * Send request to accept or decline a friend request depending on 'send' parameter.
     * If request is success then remove friend request from list(UI) or update it.
     * @param retrofitBaseActivity context
     * @param send true - accept, false - decline
     * @param object object for updating friend status
     * @param recyclerViewRefreshListener interface that notifies adapter for updating
     * @param position position in recycler view
     */
    public static void sendRequestInFriendList(final RetrofitBaseActivity retrofitBaseActivity,
            boolean send,
            final FriendResponseItem object,
            final RecyclerViewRefreshListener recyclerViewRefreshListener,
            final int position) {
        // The progress dialog opens before the request is sent.
        retrofitBaseActivity.showProgressDialog(retrofitBaseActivity.getString(R.string.loading));
        SendOrRemoveFriendRequest sendOrRemoveFriendRequest =
                new SendOrRemoveFriendRequest(send, object.getUserId());
        retrofitBaseActivity.getRequestManager()
                .execute(sendOrRemoveFriendRequest,
                        new BaseErrorRequestListenerWithHideProgress<FriendsRequestResponse>(retrofitBaseActivity) {
                            @Override
                            public void onRequestSuccess(FriendsRequestResponse result) {
                                // Nothing changes unless the response is valid and has data.
                                if (ValidateResponse.checkValidateResponse(result)) {
                                    FriendsRequestResponse.FriendsRequestResponseItem data = result.getData();
                                    // Unlike the people list, a null listener also leaves the
                                    // object untouched. Inside, only status 1 counts as accepted;
                                    // any other status, for example 0 after a decline, deletes the
                                    // row.
                                    if (data != null && recyclerViewRefreshListener != null) {
                                        // User accepted friend request
                                        if (data.getFriend() == STATUS_FRIEND) {
                                            // Analytics track
                                            AnalyticsManager.eventFriendRequest();
                                            // The model is updated before the adapter redraws the
                                            // row from it.
                                            object.setFriend(data.getFriend());
                                            // Notify adapter to update item
                                            recyclerViewRefreshListener.updateItem(position);
                                        } else {
                                            // Notify adapter to delete item
                                            recyclerViewRefreshListener.deleteItem(position);
                                        }
                                    }
                                }
                                // Runs after the list change, so by then the row is already
                                // updated or removed.
                                super.onRequestSuccess(result);
                            }
                        });
    }

}
