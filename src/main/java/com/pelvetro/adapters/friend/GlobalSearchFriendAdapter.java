/*
 * Binds the people rows of a global search. Each row gets the friend header and, unless the person
 * is the current user, a visible friend-status button. FriendLogic wires that button with the row
 * position and the refresh listener. The context is cast to MainActivity during binding, so it
 * must be one.
 */
package com.pelvetro.adapters.friend;

import android.content.Context;
import android.view.View;

import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.data.models.FriendItemHolder;
import com.pelvetro.data.models.FriendResponseItem;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;
import com.pelvetro.util.FriendLogic;
import com.pelvetro.util.HideKeyboardListener;
import com.pelvetro.util.RecyclerViewRefreshListener;

import java.util.ArrayList;

public class GlobalSearchFriendAdapter extends CustomAdapterWithHeaderAndFooter<FriendItemHolder, FriendResponseItem> {

    private RecyclerViewRefreshListener listener;
    /**
     * This is null when the three-argument constructor is used, and it is passed to
     * setHeaderFriend as it stands.
     */
    private HideKeyboardListener hideKeyboardListener;

    public GlobalSearchFriendAdapter(Context context, ArrayList<FriendResponseItem> items, RecyclerViewRefreshListener listener) {
        super(context, items, FriendItemHolder.class, R.layout.default_friend_item);
        this.listener = listener;
    }

    public GlobalSearchFriendAdapter(Context context, ArrayList<FriendResponseItem> items, RecyclerViewRefreshListener listener, HideKeyboardListener keyboardListener) {
        super(context, items, FriendItemHolder.class, R.layout.default_friend_item);
        this.listener = listener;
        this.hideKeyboardListener = keyboardListener;
    }

    @Override
    protected void prepareHolder(FriendItemHolder holder, int position) {
        FriendResponseItem friendResponse = items.get(position);
        FriendItemHolder.setHeaderFriend(holder, friendResponse, (MainActivity) context, hideKeyboardListener);
        // Visibility is set in both branches because holders are recycled. A row that last showed
        // another person's button must hide it when it shows the user's own profile.
        if (!friendResponse.isMyProfile()) {
            holder.getImageButtonFriendStatus().setVisibility(View.VISIBLE);
            FriendLogic.setFriendStatusInPeopleList((MainActivity) context, holder.getImageButtonFriendStatus(), friendResponse, listener, position);
        } else {
            holder.getImageButtonFriendStatus().setVisibility(View.GONE);
        }
    }
}
