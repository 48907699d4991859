/*
 * Shows one wine review in full. newInstance stores a WineReviewModel as a parcelable argument.
 * onCreate turns on the activity's back button and listens to it, and onCreateView binds the
 * rating, user name, time and comment views. onViewCreated then reads the model back and fills
 * those views through fillReview, which relies on onCreateView having bound them first. A click on
 * the back button is passed to the main activity's back handling.
 */
package com.pelvetro.fragment.rating;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvetro.R;
import com.pelvetro.adapters.WallAdapter;
import com.pelvetro.data.models.ReviewComment;
import com.pelvetro.data.models.WineReviewModel;
import com.pelvetro.fragment.BaseFragment2;
import com.pelvetro.util.RatingView;

public class RatingWineReviewDetailsFragment extends BaseFragment2 implements View.OnClickListener {

    private RatingView mRatingViewRating;
    private TextView mTextViewUserName;
    private TextView mTextViewTimeAgo;
    private TextView mTextViewComment;

    public static RatingWineReviewDetailsFragment newInstance(WineReviewModel wineReviewModel) {
        RatingWineReviewDetailsFragment ratingWineReviewDetailsFragment = new RatingWineReviewDetailsFragment();
        // Despite the key name, the model is stored and later read back as a Parcelable.
        Bundle bundle = new Bundle();
        bundle.putParcelable("ARG_SERIALIZABLE", wineReviewModel);
        ratingWineReviewDetailsFragment.setArguments(bundle);
        return ratingWineReviewDetailsFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The click listener set next goes on a view found in the activity, not in this fragment's
        // layout, so onClick receives the activity's back button.
        getMainActivity().applyViewFlags(new String[]{"back_button"}, null);
        getActivity().findViewById(R.id.back_button).setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.frgm_rating_review_details, container, false);

        mRatingViewRating = mRootView.findViewById(R.id.review_fragment_rating_list_child_review_ratings);
        mTextViewUserName = mRootView.findViewById(R.id.review_fragment_rating_list_child_review_user_name_text_view);
        mTextViewTimeAgo = mRootView.findViewById(R.id.review_fragment_rating_list_child_review_date_text_view);
        mTextViewComment = mRootView.findViewById(R.id.review_fragment_rating_list_child_review_comment_text);

        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle != null) {
            // If the argument or the model is missing, the views keep what the layout inflated.
            WineReviewModel wineReviewModel = bundle.getParcelable("ARG_SERIALIZABLE");

            if (wineReviewModel != null) {
                fillReview(wineReviewModel);
            }
        }
    }

    /**
     * A value of -1 is treated as absent. A missing rating shows the no-rating state, and a
     * missing timestamp leaves the time view unchanged.
     */
    private void fillReview(WineReviewModel wineReviewModel) {
        int rating = wineReviewModel.getRating();

        if (rating != -1) {
            mRatingViewRating.setRating(rating);
        } else {
            mRatingViewRating.setNoRating();
        }

        mTextViewUserName.setText(wineReviewModel.getFullName());

        long time = wineReviewModel.getTimestamp();
        if (time != -1) {
            // WallAdapter's static helper turns the timestamp into display text.
            String timeData = WallAdapter.getDataByTimestamp(time);
            mTextViewTimeAgo.setText(timeData);
        }

        ReviewComment reviewComment = wineReviewModel.getComment();
        // Prefers the full comment and falls back to the short message only when the full text is
        // null; with no comment object, the comment view is left as inflated.
        if (reviewComment != null) {
            String full = reviewComment.getFull();
            if (full != null) {
                mTextViewComment.setText(full);
            } else {
                mTextViewComment.setText(reviewComment.getShortMessage());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button id is handled; any other view id is ignored.
        int itemId = view.getId();

        if (itemId == R.id.back_button) {
            getMainActivity().onBackPressed();
        }
    }
}
