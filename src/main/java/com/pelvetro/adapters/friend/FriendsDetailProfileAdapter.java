/*
 * Binds the friend rows of a profile's friend list. Each item is cast to FriendResponseItem and
 * its header is filled. FriendLogic then sets up the friend-status controls, using the row
 * position, the refresh listener and whether the profile is the user's own.
 */
package com.pelvetro.adapters.friend;

import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.data.models.BaseResponseModelData;
import com.pelvetro.data.models.FriendItemHolder;
import com.pelvetro.data.models.FriendResponseItem;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;
import com.pelvetro.util.FriendLogic;
import com.pelvetro.util.RecyclerViewRefreshListener;

import java.util.ArrayList;

public class FriendsDetailProfileAdapter extends CustomAdapterWithHeaderAndFooter<FriendItemHolder, BaseResponseModelData> {

    private RecyclerViewRefreshListener listener;
    private boolean isMyProfile;

    public FriendsDetailProfileAdapter(MainActivity context, ArrayList<BaseResponseModelData> items, RecyclerViewRefreshListener listener, boolean isMyProfile) {
        super(context, items, FriendItemHolder.class, R.layout.default_friend_item);
        this.listener = listener;
        this.isMyProfile = isMyProfile;
    }

    @Override
    protected void prepareHolder(FriendItemHolder holder, int position) {
        // Any exception while binding is printed and the row is left only partly bound. This
        // includes a ClassCastException when an item is not a FriendResponseItem or the context is
        // not a MainActivity.
        try {
            final FriendResponseItem item = (FriendResponseItem) items.get(position);
            FriendItemHolder.setHeaderFriend(holder, item, (MainActivity) context);
            FriendLogic.setFriendStatusInFriendList(context, holder, item, listener, position, isMyProfile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The new flag only affects rows bound after the change; rows already on screen keep their
     * controls until they are rebound.
     */
    public void setIsMyProfile(boolean isMine) {
        isMyProfile = isMine;
    }
}
