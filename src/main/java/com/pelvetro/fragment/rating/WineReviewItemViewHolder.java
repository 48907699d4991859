/*
 * Shows one wine review row. prepareHolder writes the rating, author name, formatted timestamp and
 * a shortened or full comment into views found once in the constructor, and reaches those views
 * through its getters. It hides the review id view on every bind. It also sets a click on the
 * whole row that opens the review details through MainActivity, so the context must be a
 * MainActivity.
 */
package com.pelvetro.fragment.rating;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.adapters.WallAdapter;
import com.pelvetro.data.models.ReviewComment;
import com.pelvetro.data.models.WineReviewModel;
import com.pelvetro.util.RatingView;

public class WineReviewItemViewHolder extends RecyclerView.ViewHolder {

    private final TextView mTextViewUserName;

    private final TextView mTextViewTimeAgo;

    private final TextView mTextViewComment;

    private final RatingView mRatingViewRating;

    private final TextView mTextViewReviewId;

    /**
     * Kept so that each bind can replace the row's click listener. The listener then always opens
     * the model that was bound last.
     */
    private View mItemView;

    public WineReviewItemViewHolder(View itemView) {
        super(itemView);
        mItemView = itemView;
        //Rating
        mRatingViewRating = itemView.findViewById(R.id.review_fragment_rating_list_child_review_ratings);
        //Names
        mTextViewUserName = itemView.findViewById(R.id.review_fragment_rating_list_child_review_user_name_text_view);
        //Time
        mTextViewTimeAgo = itemView.findViewById(R.id.review_fragment_rating_list_child_review_date_text_view);
        //Comment
        mTextViewComment = itemView.findViewById(R.id.review_fragment_rating_list_child_review_comment_text);
        //Text View Id
        mTextViewReviewId = itemView.findViewById(R.id.review_fragment_rating_list_child_review_id);
    }

    public View getItemView() {
        return mItemView;
    }

    public RatingView getRatingViewRating() {
        return mRatingViewRating;
    }

    public TextView getTextViewUserName() {
        return mTextViewUserName;
    }

    public TextView getTextViewTimeAgo() {
        return mTextViewTimeAgo;
    }

    public TextView getTextViewComment() {
        return mTextViewComment;
    }

    public TextView getTextViewReviewId() {
        return mTextViewReviewId;
    }

    @SuppressLint("SetTextI18n")
    public void prepareHolder(WineReviewModel wineReviewModel, Context context) {
        //Rating
        int rating = wineReviewModel.getRating();
        // A rating of -1 means there is none and is shown with setNoRating. Any other value goes
        // to setRating.
        if (rating != -1) {
            getRatingViewRating().setRating(rating);
        } else {
            getRatingViewRating().setNoRating();
        }
        //Names
        getTextViewUserName().setText(wineReviewModel.getFullName());
        //Time
        if (wineReviewModel.getTimestamp() != -1) {
            // Any timestamp other than -1 is formatted by WallAdapter.getDataByTimestamp.
            getTextViewTimeAgo().setText(WallAdapter.getDataByTimestamp(wineReviewModel.getTimestamp()));
        } else {
            getTextViewTimeAgo().setText("");
        }
        //Comment
        ReviewComment reviewComment = wineReviewModel.getComment();
        // A null comment, or one with neither a usable short nor full text, leaves the comment
        // view empty. The same applies to the time view when the timestamp is -1.
        getTextViewComment().setText("");
        // The clear above matters for recycled rows: without it, a review with no usable text
        // would still show the previous review's comment.
        if (reviewComment != null) {
            String shortMessage = reviewComment.getShortMessage();
            // The short text is used only when the comment reports more text and the short text is
            // non-empty. For example, short text "Fresh and dry" shows "Fresh and dry...".
            if (reviewComment.isHasMore() && !TextUtils.isEmpty(shortMessage)) {
                StringBuilder sb = new StringBuilder(shortMessage);
                sb.append("...");
                getTextViewComment().setText(sb.toString());
            } else {
                // This branch is reached when there is no more text or the short text is empty.
                // The full text is shown only if it is non-empty.
                String commentFullMessage = reviewComment.getFull();
                if (!TextUtils.isEmpty(commentFullMessage)) {
                    getTextViewComment().setText(commentFullMessage);
                }
            }
        }
        //OnClick Listeners
        getItemView().setOnClickListener(view -> {
            //Show the review
            if (context != null) {
                ((MainActivity) context).openReviewDetails(wineReviewModel);
            }
        });
        /**ID**/
        getTextViewReviewId().setVisibility(View.GONE);
    }

}
