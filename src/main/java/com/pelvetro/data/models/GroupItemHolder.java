/*
 * RecyclerView view holder for one group row. The constructor looks up the avatar and its lock
 * overlay, the name and count texts, and two buttons: an active button with a circular background
 * and a title, and a delete button with a title. Getters expose these views to adapters, which do
 * all the binding and click handling.
 */
package com.pelvetro.data.models;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.pelvetro.R;

public class GroupItemHolder extends RecyclerView.ViewHolder {
    private RelativeLayout mLayout;
    private CircularImageView mCircleImageViewAvatar;
    /**
     * A second circular image shown over the avatar for the lock state.
     */
    private CircularImageView mCircleImageViewAvatarLock;

    private TextView mTextViewName;
    private TextView mTextViewCount;

    /**
     * The active button is three views, a container, a circular background and a title, so its
     * look can be set piece by piece.
     */
    private RelativeLayout mRelativeLayoutActiveButton;
    private CircularImageView mCircleImageViewActiveButtonBackground;
    private TextView mTextViewActiveButtonTitle;

    private RelativeLayout mRelativeLayoutDeleteButton;
    private TextView mTextViewDeleteButtonTitle;


    /**
     * Each lookup runs once per holder. Each cast assumes the layout uses that widget type at that
     * id, otherwise it throws ClassCastException.
     */
    public GroupItemHolder(View itemView) {
        super(itemView);

        mLayout = (RelativeLayout) itemView.findViewById(R.id.item_group_layout);
        mCircleImageViewAvatar = (CircularImageView)
                itemView.findViewById(R.id.item_group_avatar);
        mCircleImageViewAvatarLock = (CircularImageView)
                itemView.findViewById(R.id.item_group_avatar_lock);
        mTextViewName = (TextView)
                itemView.findViewById(R.id.item_group_name);
        mTextViewCount = (TextView)
                itemView.findViewById(R.id.item_group_count);
        mRelativeLayoutActiveButton = (RelativeLayout)
                itemView.findViewById(R.id.item_group_button_active);
        mCircleImageViewActiveButtonBackground = (CircularImageView)
                itemView.findViewById(R.id.item_group_button_active_background);
        mTextViewActiveButtonTitle = (TextView)
                itemView.findViewById(R.id.item_group_button_active_title);
        mRelativeLayoutDeleteButton = (RelativeLayout)
                itemView.findViewById(R.id.item_group_button_delete_layout);
        mTextViewDeleteButtonTitle = (TextView)
                itemView.findViewById(R.id.item_group_button_delete_title);
    }

    /**
     * Getter names keep the m prefix of their fields, so callers must use names like getmLayout.
     */
    public RelativeLayout getmLayout() {
        return mLayout;
    }

    public CircularImageView getmCircleImageViewAvatar() {
        return mCircleImageViewAvatar;
    }

    public CircularImageView getmCircleImageViewAvatarLock() {
        return mCircleImageViewAvatarLock;
    }

    public TextView getmTextViewName() {
        return mTextViewName;
    }

    public TextView getmTextViewCount() {
        return mTextViewCount;
    }

    public RelativeLayout getmRelativeLayoutActiveButton() {
        return mRelativeLayoutActiveButton;
    }

    public CircularImageView getmCircleImageViewActiveButtonBackground() {
        return mCircleImageViewActiveButtonBackground;
    }

    public TextView getmTextViewActiveButtonTitle() {
        return mTextViewActiveButtonTitle;
    }

    public RelativeLayout getmRelativeLayoutDeleteButton() {
        return mRelativeLayoutDeleteButton;
    }

    public TextView getmTextViewDeleteButtonTitle() {
        return mTextViewDeleteButtonTitle;
    }
}
