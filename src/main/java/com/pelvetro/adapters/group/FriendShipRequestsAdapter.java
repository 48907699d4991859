/*
 * Lists users who are waiting to join a private group and lets the viewer approve or decline each
 * one. Each row wraps its AppUser in a FriendResponseItem for the header and shows accept and
 * decline buttons. A tap shows a loading dialog and sends an approve-or-reject request for that
 * user and for the group id given at construction. When the response passes validation, the
 * refresh listener is told to delete the row at the position captured when the row was bound.
 */
package com.pelvetro.adapters.group;

import android.content.Context;
import android.view.View;

import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.data.models.AppUser;
import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.data.models.FriendItemHolder;
import com.pelvetro.data.models.FriendResponseItem;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.requests.group.ApproveOrRejectRequestToPrivateGroupRequest;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;
import com.pelvetro.util.RecyclerViewRefreshListener;
import com.pelvetro.util.ValidateResponse;

import java.util.ArrayList;

public class FriendShipRequestsAdapter extends CustomAdapterWithHeaderAndFooter<FriendItemHolder, AppUser> {


    /**
     * This is the group whose join requests are shown; it stays fixed for the adapter's life.
     */
    private final long groupId;
    private final RecyclerViewRefreshListener listener;

    public FriendShipRequestsAdapter(Context context, ArrayList<AppUser> items, long groupId,
                                     RecyclerViewRefreshListener listener) {
        super(context, items, FriendItemHolder.class, R.layout.default_friend_item);
        this.groupId = groupId;
        this.listener = listener;
    }

    @Override
    protected void prepareHolder(FriendItemHolder holder, int position) {
        final AppUser appUser = items.get(position);
        FriendItemHolder.setHeaderFriend(holder, new FriendResponseItem(appUser), (MainActivity) context);

        holder.getRelativeLayoutAcceptButton().setVisibility(View.VISIBLE);
        holder.getRelativeLayoutDeclineButton().setVisibility(View.VISIBLE);

        // Both buttons get new listeners on every bind, so a recycled holder never keeps a
        // listener tied to an earlier user or position.
        holder.getRelativeLayoutAcceptButton().setOnClickListener(setRequestListener(true, position, appUser));
        holder.getRelativeLayoutDeclineButton().setOnClickListener(setRequestListener(false, position, appUser));
    }

    /**
     * isDecide is true for accept and false for decline. The position is the one captured at bind
     * time and is used as it stands when the response arrives.
     */
    private View.OnClickListener setRequestListener(final boolean isDecide, final int position, final AppUser appUser) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = (MainActivity) context;
                activity.showLoadingDialog();
                ApproveOrRejectRequestToPrivateGroupRequest approveOrRejectRequestToPrivateGroupRequest =
                        new ApproveOrRejectRequestToPrivateGroupRequest(isDecide, appUser.getUserId(), groupId);
                activity.getRequestManager().execute(approveOrRejectRequestToPrivateGroupRequest, new BaseErrorRequestListenerWithHideProgress<BaseResponseModelByApp>(activity) {
                    @Override
                    public void onRequestSuccess(BaseResponseModelByApp response) {
                        // The superclass handler runs before the response is checked, so its work
                        // happens whether or not the response is valid.
                        super.onRequestSuccess(response);
                        // Only a valid response removes the row; otherwise the user stays in the
                        // list and can tap again.
                        if (ValidateResponse.checkValidateResponse(response, activity)) {
                            if (listener != null)
                                listener.deleteItem(position);
                        }
                    }
                });
            }
        };
    }
}
