/*
 * Reuses LikeListAdapter for a friends list, passing the activity, items and refresh listener
 * straight through, and adds no behaviour of its own.
 */
package com.pelvetro.adapters;

import com.pelvetro.activity.MainActivity;
import com.pelvetro.data.models.FriendResponseItem;
import com.pelvetro.util.RecyclerViewRefreshListener;

import java.util.ArrayList;

public class WithFriendAdapter extends LikeListAdapter {

    public WithFriendAdapter(MainActivity context, ArrayList<FriendResponseItem> items, RecyclerViewRefreshListener refreshListener) {
        super(context, items, refreshListener);
    }
}
