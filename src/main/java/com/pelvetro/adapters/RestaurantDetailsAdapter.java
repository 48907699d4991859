/*
 * Shows a restaurant's reviews as rows with an avatar, author name, text, date and rating, built
 * on the shared header-and-footer base. The file also declares HeaderRestaurantReviewsViewHolder.
 * It caches the views of a restaurant header: pick-wine, review and call-us layouts, five rating
 * views, five progress bars, information, address, website and opening-hours views. It exposes
 * each one through a getter, and this adapter's binding code does not use it. Each review field is
 * bound only when present. A timestamp or rating of -1 counts as missing, a null name or text is
 * skipped, and an empty or null URL falls back to a placeholder avatar.
 */
package com.pelvetro.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.R;
import com.pelvetro.network.response.place.ReviewItem;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;
import com.pelvetro.util.Picasser;
import com.pelvetro.util.RatingView;

import java.util.ArrayList;

public class RestaurantDetailsAdapter extends CustomAdapterWithHeaderAndFooter<RestaurantDetailsAdapter.RestaurantReviewsViewHolder, ReviewItem> {

    /**
     * Looks up the review row's views once when it is created, so every later bind in
     * prepareHolder only reads fields.
     */
    public static class RestaurantReviewsViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageViewAvatar;
        private TextView textViewName;
        private TextView textViewText;
        private TextView textViewDate;
        /**
         * Receives the review rating doubled, as prepareHolder multiplies it by two before setting
         * it.
         */
        private RatingView userRating;

        public RestaurantReviewsViewHolder(View itemView) {
            super(itemView);

            imageViewAvatar = itemView.findViewById(R.id.item_restaurant_details_review_avatar);
            textViewName = itemView.findViewById(R.id.item_restaurant_details_review_name);
            textViewText = itemView.findViewById(R.id.item_restaurant_details_review_text);
            textViewDate = itemView.findViewById(R.id.item_restaurant_details_review_time);
            userRating = itemView.findViewById(R.id.item_restaurant_details_review_user_rating);
        }

        public ImageView getImageViewAvatar() {
            return imageViewAvatar;
        }

        public TextView getTextViewName() {
            return textViewName;
        }

        public TextView getTextViewText() {
            return textViewText;
        }

        public TextView getTextViewDate() {
            return textViewDate;
        }

        public RatingView getUserRating() {
            return userRating;
        }
    }

    /**
     * Holds no data or logic of its own: it only caches views and returns them, so callers set all
     * content and listeners.
     */
    public static class HeaderRestaurantReviewsViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLinearWineMissingLayout;
        private LinearLayout mLinearRoundRatingsLayout;
        private ImageView mImageViewPickWineIcon;
        private TextView mTextViewPickWineText;
        private ImageView mImageViewReviewGrey;
        private ImageView mImageViewCallUsGrey;
        private ImageView mImageViewHeaderPhoto;
        private TextView mTextViewRestaurantName;
        private RelativeLayout mRelativePickWineLayout;
        private RelativeLayout mRelativeReviewLayout;
        private RelativeLayout mRelativeCallUs;
        private RatingView mRatingViewWineListRating;
        private RatingView mRatingViewVarietyRating;
        private RatingView mRatingViewQualityRating;
        private RatingView mRatingViewPriceRating;
        private RatingView mRatingViewReviewRating;
        /**
         * Five bars, one for each grade named in the fields: great, good, fair, poor and avoid.
         */
        private ProgressBar mProgressGreat;
        private ProgressBar mProgressGood;
        private ProgressBar mProgressFair;
        private ProgressBar mProgressPoor;
        private ProgressBar mProgressAvoid;
        private TextView mTextViewInformation;
        private TextView mTextViewAddress;
        /**
         * Opening hours have both a list view and a single text view, plus a separate layout
         * reference.
         */
        private ListView mListViewOpenHours;
        private TextView mTextViewOpenHours;
        private TextView mTextViewWebSite;
        private RelativeLayout mRelativeLayoutOpenHours;
        private TextView mTextViewReviewCount;

        public HeaderRestaurantReviewsViewHolder(View itemView) {
            super(itemView);

            // An id missing from the inflated layout leaves its field null, and the matching
            // getter then returns null.
            mLinearWineMissingLayout = itemView.findViewById(R.id.restaurant_details_header_wine_missing);
            mLinearRoundRatingsLayout = itemView.findViewById(R.id.restaurant_details_header_colored_rounds_layout);
            mImageViewPickWineIcon = itemView.findViewById(R.id.restaurant_details_header_pick_wine_image);
            mTextViewPickWineText = itemView.findViewById(R.id.restaurant_details_header_pick_wine_text);
            mImageViewReviewGrey = itemView.findViewById(R.id.restaurant_details_header_review_image);
            mImageViewCallUsGrey = itemView.findViewById(R.id.restaurant_details_header_call_us_image);
            mImageViewHeaderPhoto = itemView.findViewById(R.id.restaurant_details_header_item_image);
            mTextViewRestaurantName = itemView.findViewById(R.id.restaurant_details_pick_wine_process_restaurant_name);
            mRelativePickWineLayout = itemView.findViewById(R.id.restaurant_details_pick_wine_layout);
            mRelativeReviewLayout = itemView.findViewById(R.id.restaurant_details_reviews_layout);
            mRelativeCallUs = itemView.findViewById(R.id.restaurant_details_call_us_layout);
            mRatingViewWineListRating = itemView.findViewById(R.id.restaurant_details_wine_rating);
            mRatingViewVarietyRating = itemView.findViewById(R.id.restaurant_details_variety_rating_view);
            mRatingViewQualityRating = itemView.findViewById(R.id.restaurant_details_quality_rating_view);
            mRatingViewPriceRating = itemView.findViewById(R.id.restaurant_details_price_rating_view);
            mRatingViewReviewRating = itemView.findViewById(R.id.restaurant_details_review_rating_view);
            mProgressGreat = itemView.findViewById(R.id.restaurant_details_great_progress);
            mProgressGood = itemView.findViewById(R.id.restaurant_details_good_progress);
            mProgressFair = itemView.findViewById(R.id.restaurant_details_fair_progress);
            mProgressPoor = itemView.findViewById(R.id.restaurant_details_poor_progress);
            mProgressAvoid = itemView.findViewById(R.id.restaurant_details_avoid_progress);
            mTextViewInformation = itemView.findViewById(R.id.restaurant_details_header_information_text);
            mTextViewAddress = itemView.findViewById(R.id.restaurant_details_header_address_text);
            mListViewOpenHours = itemView.findViewById(R.id.restaurant_details_open_hours_list);
            mTextViewOpenHours = itemView.findViewById(R.id.restaurant_details_open_hours_text_view);
            mTextViewWebSite = itemView.findViewById(R.id.restaurant_details_header_web_site_text);
            mRelativeLayoutOpenHours = itemView.findViewById(R.id.restaurant_details_open_hours_relative_layout);
            // Unlike the others, this id has no restaurant_details prefix, but it must still be
            // present in the header layout for the field to be non-null.
            mTextViewReviewCount = itemView.findViewById(R.id.review_fragment_wine_detail_review_text);
        }

        /**
         * Each getter returns the cached view as is.
         */
        public LinearLayout getmLinearRoundRatingsLayout() {
            return mLinearRoundRatingsLayout;
        }

        public LinearLayout getmLinearWineMissingLayout() {
            return mLinearWineMissingLayout;
        }

        public ImageView getmImageViewPickWineIcon() {
            return mImageViewPickWineIcon;
        }

        public TextView getmTextViewPickWineText() {
            return mTextViewPickWineText;
        }

        public TextView getmTextViewReviewCount() {
            return mTextViewReviewCount;
        }

        public ImageView getmImageViewReviewGrey() {
            return mImageViewReviewGrey;
        }

        public ImageView getmImageViewCallUsGrey() {
            return mImageViewCallUsGrey;
        }

        public RelativeLayout getmRelativeLayoutOpenHours() {
            return mRelativeLayoutOpenHours;
        }

        public ImageView getmImageViewHeaderPhoto() {
            return mImageViewHeaderPhoto;
        }

        public TextView getmTextViewRestaurantName() {
            return mTextViewRestaurantName;
        }

        public RelativeLayout getmRelativePickWineLayout() {
            return mRelativePickWineLayout;
        }

        public RelativeLayout getmRelativeReviewLayout() {
            return mRelativeReviewLayout;
        }

        public RelativeLayout getmRelativeCallUs() {
            return mRelativeCallUs;
        }

        public RatingView getmRatingViewWineListRating() {
            return mRatingViewWineListRating;
        }

        public RatingView getmRatingViewVarietyRating() {
            return mRatingViewVarietyRating;
        }

        public RatingView getmRatingViewQualityRating() {
            return mRatingViewQualityRating;
        }

        public RatingView getmRatingViewPriceRating() {
            return mRatingViewPriceRating;
        }

        public RatingView getmRatingViewReviewRating() {
            return mRatingViewReviewRating;
        }

        public ProgressBar getmProgressGreat() {
            return mProgressGreat;
        }

        public ProgressBar getmProgressGood() {
            return mProgressGood;
        }

        public ProgressBar getmProgressFair() {
            return mProgressFair;
        }

        public ProgressBar getmProgressPoor() {
            return mProgressPoor;
        }

        public ProgressBar getmProgressAvoid() {
            return mProgressAvoid;
        }

        public TextView getmTextViewInformation() {
            return mTextViewInformation;
        }

        public TextView getmTextViewAddress() {
            return mTextViewAddress;
        }

        public ListView getmListViewOpenHours() {
            return mListViewOpenHours;
        }

        public TextView getTextViewOpenHours() {
            return mTextViewOpenHours;
        }

        public TextView getmTextViewWebSite() {
            return mTextViewWebSite;
        }
    }

    /**
     * Kept alongside the list given to the base class; prepareHolder indexes this reference, so it
     * must hold the same items for the positions to match.
     */
    private ArrayList<ReviewItem> mReviews;
    /**
     * Used for avatar loading in prepareHolder.
     */
    private Context mContext;

    public RestaurantDetailsAdapter(Context context, ArrayList<ReviewItem> items) {
        // The base class gets the review row layout and RestaurantReviewsViewHolder; the header
        // holder class is not among these arguments.
        super(context, items, RestaurantReviewsViewHolder.class, R.layout.item_restaurant_details_reviews);
        mReviews = items;
        mContext = context;
    }

    @Override
    protected void prepareHolder(RestaurantReviewsViewHolder holder, int position) {
        // A null list leaves the row unbound rather than throwing.
        if(mReviews != null) {
            ReviewItem item = mReviews.get(position);
            // A null item also leaves the row as its recycled holder last showed it.
            if (item != null) {
                long timeStamp = item.getTimestamp();
                // -1 marks a missing timestamp, and the date view is then cleared.
                if (timeStamp != -1) {
                    // Review dates use WallAdapter's timestamp formatter.
                    holder.getTextViewDate().setText(WallAdapter.getDataByTimestamp(timeStamp));
                } else {
                    holder.getTextViewDate().setText("");
                }
                String name = item.getName();
                // A null name leaves the view's current text in place rather than clearing it.
                if (name != null) {
                    holder.getTextViewName().setText(name);
                }
                String content = item.getContent();
                // A null content likewise leaves the view's text unchanged.
                if (content != null) {
                    holder.getTextViewText().setText(content);
                }
                int rating = item.getRating();
                // -1 marks a missing rating and leaves the view untouched; any other value is
                // doubled, so a rating of 4 is set as 8.
                if (rating != -1) {
                    holder.getUserRating().setRating(rating * 2);
                }
                String pictureUrl = item.getUrl();
                // A non-empty URL loads the photo with the placeholder as its error image; a null
                // or empty URL shows the placeholder directly, so every bound row requests some
                // avatar.
                if (!TextUtils.isEmpty(pictureUrl)) {
                    Picasser.showAndError(mContext, pictureUrl, R.drawable.im_no_avatar, holder.getImageViewAvatar());
                } else {
                    Picasser.show(mContext, R.drawable.im_no_avatar, holder.getImageViewAvatar());
                }
            }
        }
    }
}
