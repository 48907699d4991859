/*
 * Asks the user to confirm removing a friend, then sends the removal through one of three paths
 * chosen by the constructor used. The callback constructor sets usesCallback, so a confirmation
 * sends SendOrRemoveFriendRequest directly and reports the returned friend through
 * PositionChangeListener. The list constructor instead hands the friend, refresh listener and
 * position to FriendLogic, and isFromFriendList picks the friend-list or the people-list variant.
 * On every path the dialog is dismissed as soon as the request starts, not when it completes.
 */
package com.pelvetro.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.activity.RetrofitBaseActivity;
import com.pelvetro.callbacks.PositionChangeListener;
import com.pelvetro.data.models.FriendResponseItem;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.requests.SendOrRemoveFriendRequest;
import com.pelvetro.network.response.FriendsRequestResponse;
import com.pelvetro.util.FriendLogic;
import com.pelvetro.util.RecyclerViewRefreshListener;
import com.pelvetro.util.ValidateResponse;

public class UnfriendDialog extends BaseDialog implements View.OnClickListener {

    private Context context;
    private FriendResponseItem friend;
    private RecyclerViewRefreshListener listener;
    private int position;
    private boolean fromFriendList;
    /**
     * Each constructor sets this flag, and it picks the path onClick takes; the callback
     * constructor leaves listener, position and fromFriendList at their defaults.
     */
    private boolean usesCallback;
    private PositionChangeListener friendRemovedListener;

    public UnfriendDialog(Context context, FriendResponseItem friend, RecyclerViewRefreshListener listener, int position, boolean isFromFriendList) {
        super(context);
        this.context = context;
        this.friend = friend;
        this.listener = listener;
        this.position = position;
        this.fromFriendList = isFromFriendList;
        usesCallback = false;
    }

    public UnfriendDialog(Context context, FriendResponseItem friend, PositionChangeListener friendRemovedListener) {
        super(context);
        this.context = context;
        this.friend = friend;
        this.friendRemovedListener = friendRemovedListener;
        usesCallback = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_unfriend);

        findViewById(R.id.pop_up_un_friend_button_yes).setOnClickListener(this);
        findViewById(R.id.pop_up_un_friend_button_cancel).setOnClickListener(this);

        ((TextView) findViewById(R.id.pop_up_un_friend_message)).setText(context.getString(R.string.pop_up_un_friend_message, friend.getFullName()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_up_un_friend_button_cancel:
                dismiss();
                break;

            case R.id.pop_up_un_friend_button_yes:
                // The id is read before branching; only the callback path uses it directly, while
                // the FriendLogic paths take the whole friend object.
                final long userId = friend.getUserId();

                if (usesCallback) {
                    // This path requires the dialog's context to be a MainActivity; any other
                    // context fails this cast.
                    MainActivity context = (MainActivity) this.context;
                    context.showLoadingDialog();
                    // false is passed as the first argument here, the same value both FriendLogic
                    // calls below pass.
                    SendOrRemoveFriendRequest request = new SendOrRemoveFriendRequest(false, userId);
                    context.getRequestManager()
                            .execute(request, new BaseErrorRequestListenerWithHideProgress<FriendsRequestResponse>(context) {
                                @Override
                                public void onRequestSuccess(FriendsRequestResponse friendsRequestResponse) {
                                    // The callback fires only for a validated response that
                                    // carries data, and it receives the friend object from that
                                    // data, not the local one.
                                    if (ValidateResponse.checkValidateResponse(friendsRequestResponse, context)) {
                                        FriendsRequestResponse.FriendsRequestResponseItem remoteItem = friendsRequestResponse.getData();
                                        if (remoteItem != null) {
                                            if (friendRemovedListener != null) {
                                                friendRemovedListener.onPositionChanged(remoteItem.getFriend());
                                            }
                                            if (listener != null) {
                                                listener.updateItem(position);
                                            }
                                        }
                                    }
                                    // The inherited success handling runs last and for every
                                    // response, including ones that failed validation.
                                    super.onRequestSuccess(friendsRequestResponse);
                                }
                            });
                } else if (fromFriendList) {
                    // Both FriendLogic paths require context to be a RetrofitBaseActivity, and
                    // they take the refresh listener and position set by the list constructor.
                    FriendLogic.sendRequestInFriendList((RetrofitBaseActivity) context, false, friend, listener, position);
                } else {
                    FriendLogic.sendRequestInPeopleList((RetrofitBaseActivity) context, false, friend, listener, position);
                }
                // Runs right after the request is queued, so any response handling happens after
                // the dialog is already gone.
                dismiss();
                break;
        }
    }
}
