/*
 * Holds the title, arrow and background image views of a group header in the expandable list. They
 * are found once in the constructor and handed out by getters for the adapter to bind. The holder
 * sets no content or expand behaviour of its own.
 */
package com.pelvetro.adapters.my_wines.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.pelvetro.R;

public class MyWinesParentViewHolder extends ParentViewHolder {


    private TextView mTextViewTitle;
    private ImageView mImageViewArrow;
    private ImageView mImageViewBackground;

    public MyWinesParentViewHolder(final View itemView) {
        super(itemView);
        mTextViewTitle = (TextView) itemView.findViewById(R.id.my_wines_list_parent_header_title);
        mImageViewArrow = (ImageView) itemView.findViewById(R.id.my_wines_list_parent_header_arrow);
        mImageViewBackground = (ImageView) itemView.findViewById(R.id.my_wines_list_parent_header_image);
    }

    public TextView getTextViewTitle() {
        return mTextViewTitle;
    }

    public ImageView getImageViewArrow() {
        return mImageViewArrow;
    }

    public ImageView getImageViewBackground() {
        return mImageViewBackground;
    }

}
