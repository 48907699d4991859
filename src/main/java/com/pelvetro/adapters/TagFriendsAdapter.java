/*
 * Lists friends, each row with a check button that toggles whether that friend is tagged. The
 * fragment is both the click listener that changes the selection and the holder of the
 * selected-friends map that the button image is read from.
 */
package com.pelvetro.adapters;

import android.view.View;

import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.data.models.FriendItemHolder;
import com.pelvetro.data.models.FriendResponseItem;
import com.pelvetro.fragment.picker.TagFriendsFragment;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;
import com.pelvetro.util.DrawablePicker;

import java.util.ArrayList;

public class TagFriendsAdapter extends CustomAdapterWithHeaderAndFooter<FriendItemHolder, FriendResponseItem> {

    public interface TagFriendListener {
        void checkFriend(FriendResponseItem friendItem);
    }

    private TagFriendsFragment fragment;
    private TagFriendListener listener;

    public TagFriendsAdapter(MainActivity activity, ArrayList<FriendResponseItem> arrayList, TagFriendsFragment fragment) {
        super(activity, arrayList, FriendItemHolder.class, R.layout.default_friend_item);
        // The same fragment is stored twice, once as the listener and once to read the selection.
        listener = fragment;
        this.fragment = fragment;
    }

    @Override
    protected void prepareHolder(FriendItemHolder holder, int position) {
        FriendResponseItem item = items.get(position);
        FriendItemHolder.setHeaderFriend(holder, item, (MainActivity) context);
        holder.getImageButtonCheck().setVisibility(View.VISIBLE);
        setCheckButtonImage(item, holder);

        holder.getImageButtonCheck().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener changes the selection first, so the image refresh that follows
                // reads the new state.
                listener.checkFriend(item);
                setCheckButtonImage(item, holder);
            }
        });
    }

    private void setCheckButtonImage(FriendResponseItem item, FriendItemHolder holder) {
        // Selection is keyed by user id, so the icon depends only on whether the fragment's map
        // holds that id.
        boolean isSelected = fragment.getSelectedFriends().containsKey(item.getUserId());

        holder.getImageButtonCheck()
                .setImageDrawable(
                        DrawablePicker.getDrawableResources(
                                context,
                                isSelected ? R.drawable.ic_friend_item_add_friend_with_check_box : R.drawable.ic_friend_item_add_friend));
    }
}
