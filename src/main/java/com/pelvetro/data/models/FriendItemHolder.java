/*
 * RecyclerView view holder for one friend row. The constructor looks up the row's avatar, name,
 * action buttons and accept/decline layouts once, and getters expose them to adapters. The static
 * setHeaderFriend binds a FriendResponseItem to the holder. It loads the avatar or a placeholder,
 * sets the full name, and makes a row tap open that user's profile in MainActivity, optionally
 * closing the keyboard.
 */
package com.pelvetro.data.models;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.util.DrawablePicker;
import com.pelvetro.util.HideKeyboardListener;
import com.pelvetro.util.Picasser;

public class FriendItemHolder extends RecyclerView.ViewHolder {
    private RelativeLayout mLayout;
    private CircularImageView mCircleImageViewAvatar;
    private TextView mTextViewName;
    private ImageButton mImageButtonCheck;
    private ImageButton mImageButtonFriendStatus;

    private RelativeLayout mRelativeLayoutAcceptButton;
    private RelativeLayout mRelativeLayoutDeclineButton;

    /**
     * Each findViewById runs once per holder rather than on every bind. Each cast assumes the
     * layout uses the matching widget type, otherwise it throws ClassCastException.
     */
    public FriendItemHolder(View itemView) {
        super(itemView);

        mLayout = (RelativeLayout) itemView.findViewById(R.id.item_friend_layout);
        mCircleImageViewAvatar = (CircularImageView)
                itemView.findViewById(R.id.item_friend_avatar);
        mTextViewName = (TextView)
                itemView.findViewById(R.id.item_friend_name);
        mImageButtonCheck = (ImageButton)
                itemView.findViewById(R.id.item_friend_add_to_friend);
        mImageButtonFriendStatus = (ImageButton)
                itemView.findViewById(R.id.item_friend_status_friend);

        mRelativeLayoutAcceptButton = (RelativeLayout) itemView.findViewById(R.id.item_friend_button_accept);
        mRelativeLayoutDeclineButton = (RelativeLayout) itemView.findViewById(R.id.item_friend_button_decline);
    }

    /**
     * Binds the row without a keyboard listener, so a tap only opens the profile.
     */
    public static void setHeaderFriend(FriendItemHolder holder,
                                       FriendResponseItem item, MainActivity activity) {
        setHeaderFriend(holder, item, activity, null);
    }

    /**
     * Re-registers the row click listener on each call, replacing the one from an earlier bind. A
     * recycled holder therefore always opens the profile of the item it last showed.
     */
    public static void setHeaderFriend(FriendItemHolder holder, FriendResponseItem item,
                                       MainActivity activity, HideKeyboardListener listener) {
        CircularImageView circleImageViewAvatar = holder.getCircleImageViewAvatar();
        String url = item.getImageUrl();
        // With a URL, Picasser loads it and falls back to im_no_avatar on error. With a null URL,
        // the placeholder is set directly and no load is attempted.
        if (url != null) {
            Picasser.showAndError(activity, url,
                    R.drawable.im_no_avatar,
                    circleImageViewAvatar);
        } else {
            circleImageViewAvatar.setImageDrawable
                    (DrawablePicker.getDrawableResources(activity, R.drawable.im_no_avatar));
        }
        holder.getTextViewName().setText(item.getFullName());

        // The lambda captures item and activity. A tap opens the profile for item.getUserId(),
        // passing true as the second argument.
        holder.getLayout().setOnClickListener(v -> {
            activity.openProfile(item.getUserId(), true);
            // The listener is optional, so the keyboard is closed only when one was supplied.
            if (listener != null) {
                listener.closeKeyboard();
            }
        });
    }

    public RelativeLayout getLayout() {
        return mLayout;
    }

    public CircularImageView getCircleImageViewAvatar() {
        return mCircleImageViewAvatar;
    }

    public TextView getTextViewName() {
        return mTextViewName;
    }

    public ImageButton getImageButtonCheck() {
        return mImageButtonCheck;
    }

    public ImageButton getImageButtonFriendStatus() {
        return mImageButtonFriendStatus;
    }

    public RelativeLayout getRelativeLayoutAcceptButton() {
        return mRelativeLayoutAcceptButton;
    }

    public RelativeLayout getRelativeLayoutDeclineButton() {
        return mRelativeLayoutDeclineButton;
    }
}
