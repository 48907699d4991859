/*
 * Holds the views of one cellar review row so an adapter can fill them. The constructor looks up
 * the date, post id, description and rating views once, and the getters hand them out for binding.
 * The holder sets no content or listeners itself.
 */
package com.pelvetro.adapters.my_wines.holders;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.R;
import com.pelvetro.util.RatingView;

public class MyWinesCellarItemHolder extends RecyclerView.ViewHolder {

    private RelativeLayout mRelativeLayout;
    private TextView mTextViewDate;
    private TextView mTextViewPostId;
    private TextView mTextViewDescription;
    private RatingView mRatingView;

    public MyWinesCellarItemHolder(View itemView) {
        super(itemView);
        // The row's root view is kept as the layout, so the item layout's root must be a
        // RelativeLayout or this cast throws ClassCastException.
        mRelativeLayout = (RelativeLayout) itemView;
        mTextViewDate = (TextView) itemView.findViewById(R.id.item_cellar_review_data);
        mTextViewPostId = (TextView) itemView.findViewById(R.id.item_cellar_review_post_id);
        mTextViewDescription = (TextView) itemView.findViewById(R.id.item_cellar_review_description);
        mRatingView = (RatingView) itemView.findViewById(R.id.item_cellar_review_rating);
    }

    public RelativeLayout getRelativeLayout() {
        return mRelativeLayout;
    }

    public TextView getTextViewDescription() {
        return mTextViewDescription;
    }

    public TextView getTextViewDate() {
        return mTextViewDate;
    }

    public TextView getTextViewPostId() {
        return mTextViewPostId;
    }

    public RatingView getRatingView() {
        return mRatingView;
    }
}
