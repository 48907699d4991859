/*
 * Shows users in a list with avatar, name and a friend-status button. Rows bind straight from the
 * list given to the constructor, with no header or footer. Tapping a name or an avatar opens that
 * user's profile through MainActivity, and FriendLogic sets up the friend button with the refresh
 * listener.
 */
package com.pelvetro.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.data.models.FriendItemHolder;
import com.pelvetro.data.models.FriendResponseItem;
import com.pelvetro.util.FriendLogic;
import com.pelvetro.util.Picasser;
import com.pelvetro.util.RecyclerViewRefreshListener;

import java.util.ArrayList;

public class LikeListAdapter extends RecyclerView.Adapter<FriendItemHolder> {

    private MainActivity mMainActivity;
    /**
     * The caller's list is kept by reference, not copied, so changes to it reach the adapter only
     * after the adapter is notified.
     */
    private ArrayList<FriendResponseItem> likedList;
    private RecyclerViewRefreshListener listener;

    public LikeListAdapter(MainActivity mainActivity, ArrayList<FriendResponseItem> list, RecyclerViewRefreshListener listener) {
        this.mMainActivity = mainActivity;
        likedList = list;
        this.listener = listener;
    }

    @Override
    public FriendItemHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.default_friend_item, viewGroup, false);
        return new FriendItemHolder(view);
    }

    @Override
    public void onBindViewHolder(FriendItemHolder viewHolder, int i) {
        FriendResponseItem item = likedList.get(i);
        viewHolder.getTextViewName().setText(item.getFullName());

        String url = item.getImageUrl();
        // A null URL clears the image view and cancels a pending load of the row's earlier user.
        Picasser.show(mMainActivity, url, viewHolder.getCircleImageViewAvatar());

        // The current user's own row hides the friend button. Other rows show it, and FriendLogic
        // sets its state, receiving the row position i and the refresh listener. Visibility is set
        // both ways because holders are recycled.
        if (!item.isMyProfile()) {
            viewHolder.getImageButtonFriendStatus().setVisibility(View.VISIBLE);
            FriendLogic.setFriendStatusInPeopleList(mMainActivity, viewHolder.getImageButtonFriendStatus(), item, listener, i);
        } else {
            viewHolder.getImageButtonFriendStatus().setVisibility(View.GONE);
        }

        viewHolder.getTextViewName().setOnClickListener(setClickListener(item.getUserId()));
        viewHolder.getCircleImageViewAvatar().setOnClickListener(setClickListener(item.getUserId()));
    }

    /**
     * The name and the avatar open the same profile. The second argument, true, is passed to
     * openProfile unchanged.
     */
    private View.OnClickListener setClickListener(long userId) {
        return v -> mMainActivity.openProfile(userId, true);
    }

    @Override
    public int getItemCount() {
        // The size is read from the shared list each time.
        return likedList.size();
    }
}
