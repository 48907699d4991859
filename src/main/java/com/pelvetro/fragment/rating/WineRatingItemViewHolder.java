/*
 * Binds one wine's detail row in a rating list. prepareHolder reads the wine, place id, selected
 * dishes and currency from a Bundle and combines them with the place from
 * PlaceByIdDetailResponseData.getSelected(). It then fills the country, type, title, rating,
 * food-match, price and rank views. A rank from 1 to 10 also colours the horizontal caret and
 * moves it through setRatingCurrentToPosition, scaled by the screen width. prepareHolder saves the
 * context, wine and place id in fields that onClick reads later, so the tasting-notes click does
 * nothing until a bind has run.
 */
package com.pelvetro.fragment.rating;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.dialog.AddToTastingNotesDialog;
import com.pelvetro.dialog.DisclaimerDialog;
import com.pelvetro.data.models.wineResponse.WineResponseItem;
import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.response.food_match.selection.PercentSelectionItem;
import com.pelvetro.network.response.place.PlaceByIdDetailResponseData;
import com.pelvetro.util.FoodMatchChangeGrapeOnType;
import com.pelvetro.util.Picasser;
import com.pelvetro.util.Prefs;
import com.pelvetro.util.RatingView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Serves as the click listener of the add-tasting-notes layout, which the constructor registers.
 * onClick ignores every other view id.
 */
public class WineRatingItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final TextView mTextViewPriceRound;

    private RatingView mRatingViewRank;

    private final TextView mTextViewPrice;

    private final RatingView mRatingViewRestaurantReview;

    private final LinearLayout mLinearLayoutFoodMatch;

    private final RatingView mRatingViewFoodMatch;

    private final RelativeLayout mRelativeLayoutCaret;

    private final ImageView mImageViewInCaret;

    private final TextView mTextViewInCaret;

    /**
     * Set only by prepareHolder. While it is null, onClick does nothing.
     */
    private Context mContext;

    private String mPlaceId;

    /**
     * Null when the bundle has no "key_wine_item". In that case prepareHolder fills no views and
     * onClick opens nothing.
     */
    private WineResponseItem mWineResponseItemSelectedWine;

    private final CircularImageView mCircleViewFlagView;

    private final TextView mTextViewCountry;

    private final TextView mTextViewRestaurantName;

    private final TextView mTextViewWineType;

    private final TextView mTextViewWineTitleText;

    private final TextView mTextViewSubWineSuTitleText;

    private final RatingView mRatingViewRating;

    public WineRatingItemViewHolder(View itemView) {
        super(itemView);
        mCircleViewFlagView = itemView.findViewById(R.id.wine_rating_country_image_view);
        mTextViewCountry = itemView.findViewById(R.id.wine_rating_country_text);
        mTextViewWineType = itemView.findViewById(R.id.wine_rating_red_wine_text_view);
        mTextViewWineTitleText = itemView.findViewById(R.id.wine_rating_wine_title);
        mTextViewSubWineSuTitleText = itemView.findViewById(R.id.wine_rating_wine_sub_title);
        mTextViewRestaurantName = itemView.findViewById(R.id.wine_rating_restaurant_name);
        mTextViewPrice = itemView.findViewById(R.id.wine_rating_restaurant_price);
        mRatingViewRestaurantReview = itemView.findViewById(R.id.wine_rating_restaurant_review_rating);
        mLinearLayoutFoodMatch = itemView.findViewById(R.id.wine_details_food_match_layout);
        mTextViewPriceRound = itemView.findViewById(R.id.wine_result_details_price_circle);
        mRatingViewRank = itemView.findViewById(R.id.rating_fragment_rank_button);
        mRatingViewRating = itemView.findViewById(R.id.rating_fragment_wine_rating_button);
        mRatingViewFoodMatch = itemView.findViewById(R.id.rating_fragment_food_match_button);
        mRelativeLayoutCaret = itemView.findViewById(R.id.wine_rating_horizontal_caret);
        mTextViewInCaret = itemView.findViewById(R.id.caret_rating_text_view);
        mImageViewInCaret = itemView.findViewById(R.id.rating_rating_caret_rating_color);
        // The holder handles this click itself, using the wine and place id saved by the most
        // recent prepareHolder call.
        itemView.findViewById(R.id.rating_add_tasting_notes_layout).setOnClickListener(this);
    }

    /***
     * Fills the views from the selected wine and place data in the bundle
     * @param bundle
     */
    public void prepareHolder(Bundle bundle, Context context) {
        // Saved so that onClick can cast it to MainActivity or build the dialog. It must be a
        // MainActivity whenever rank is positive or the direct rating-input path is taken.
        mContext = context;
        mWineResponseItemSelectedWine = bundle.getParcelable("key_wine_item");
        mPlaceId = bundle.getString("key_place_id");
        if (mWineResponseItemSelectedWine != null) {
            PlaceByIdDetailResponseData placeByIdDetailResponseData = PlaceByIdDetailResponseData.getSelected();
            // With no selected place, the restaurant name and review views are not touched and
            // keep what they showed before.
            if (placeByIdDetailResponseData != null) {
                //Restaurant Data
                String placeName = placeByIdDetailResponseData.getPlaceName();
                if (!TextUtils.isEmpty(placeName)) {
                    mTextViewRestaurantName.setText(placeName);
                }
                int restaurantReviewRating = placeByIdDetailResponseData.getPlaceRating();
                // A place rating of -1 means there is none and is shown with setNoRating. Any
                // other value goes to setRank as it is.
                if (restaurantReviewRating != -1) {
                    mRatingViewRestaurantReview.setRank(restaurantReviewRating);
                } else {
                    mRatingViewRestaurantReview.setNoRating();
                }
            }
            // An empty flag value skips the Picasser.showAndError call. Otherwise the call gets
            // the flag value, im_no_image as the fallback drawable, and the circular view.
            if (!TextUtils.isEmpty(mWineResponseItemSelectedWine.getCountryFlag())) {
                Picasser.showAndError(context, mWineResponseItemSelectedWine.getCountryFlag(), R.drawable.im_no_image, mCircleViewFlagView);
            }
            String countryName = mWineResponseItemSelectedWine.getRegionName();
            if (!TextUtils.isEmpty(countryName)) {
                mTextViewCountry.setText(countryName);
            }
            if (!TextUtils.isEmpty(mWineResponseItemSelectedWine.getWineTypeName())) {
                mTextViewWineType.setText(mWineResponseItemSelectedWine.getWineTypeName());
            }
            int wineAverageOverallRating = mWineResponseItemSelectedWine.getOverallRating();
            // With a rating, the title passes the wine name and the rating to the
            // review_text_title format, and SetWineRatingDescriptionHelper supplies the subtitle
            // for that same rating. A value of -1 falls back to the plain name, a no-rating
            // subtitle and setNoRating.
            if (wineAverageOverallRating != -1) {
                mTextViewWineTitleText.setText(context.getString(R.string.review_text_title, mWineResponseItemSelectedWine.getWineName(), wineAverageOverallRating));
                mTextViewSubWineSuTitleText.setText(SetWineRatingDescriptionHelper.getDescriptionByRating(context, wineAverageOverallRating));
                mRatingViewRating.setRating(wineAverageOverallRating);
            } else {
                mTextViewWineTitleText.setText(mWineResponseItemSelectedWine.getWineName());
                mTextViewSubWineSuTitleText.setText(context.getString(R.string.review_no_rating));
                mRatingViewRating.setNoRating();
            }
            //Food Match
            ArrayList<String> listSelectionDishes = bundle.getStringArrayList("key_list_selection_dish");
            // Cleared first because a recycled holder would otherwise keep the rows added by its
            // previous bind next to the new ones.
            mLinearLayoutFoodMatch.removeAllViews();
            // A null or empty dish list gives one centred placeholder row with its rating view
            // hidden. The header food-match view then shows no rating.
            if (listSelectionDishes != null && listSelectionDishes.size() > 0) {
                mRatingViewFoodMatch.setRating(mWineResponseItemSelectedWine.getIntAvgFoodMatch());
                String mainGrape = mWineResponseItemSelectedWine.getMainGrape();
                // When the wine has no main grape, a grape key is derived from the lower-cased
                // wine type name, so the per-dish PercentSelectionItem lookup can still run.
                if (mainGrape == null) {
                    mainGrape = FoodMatchChangeGrapeOnType.getType(mWineResponseItemSelectedWine.getWineTypeName().toLowerCase());
                }
                for (String selectionItem : listSelectionDishes) {
                    // One row is inflated per dish and appended to the layout, which was cleared
                    // above.
                    RelativeLayout foodMathLayout = (RelativeLayout) View.inflate(context, R.layout.default_food_math_item_in_wine, null);
                    TextView textViewSelectionItem = foodMathLayout.findViewById(R.id.default_food_match_item_in_wine_title);
                    textViewSelectionItem.setText(selectionItem);
                    // The score depends on the grape and dish pair. A null result means no match
                    // is known, and that row shows setNoRating instead of a rank.
                    PercentSelectionItem percentSelectionItem = PercentSelectionItem.getItem(mainGrape, selectionItem);
                    if (percentSelectionItem != null) {
                        RatingView foodMatchRatingView = foodMathLayout.findViewById(R.id.default_food_match_item_in_wine_rating);
                        foodMatchRatingView.setRank(percentSelectionItem.getIntValue());
                    } else {
                        RatingView foodMatchRatingView = foodMathLayout.findViewById(R.id.default_food_match_item_in_wine_rating);
                        foodMatchRatingView.setNoRating();
                    }
                    mLinearLayoutFoodMatch.addView(foodMathLayout);
                }
            } else {
                mRatingViewFoodMatch.setNoRating();
                RelativeLayout foodMathLayout = (RelativeLayout) View.inflate(context, R.layout.default_food_math_item_in_wine, null);
                RatingView foodMatchRatingView = foodMathLayout.findViewById(R.id.default_food_match_item_in_wine_rating);
                foodMatchRatingView.setVisibility(View.GONE);
                TextView textViewSelectionItem = foodMathLayout.findViewById(R.id.default_food_match_item_in_wine_title);
                textViewSelectionItem.setText(context.getString(R.string.wine_selection_result_no_dishes_in_list));
                textViewSelectionItem.setGravity(Gravity.CENTER_HORIZONTAL);
                mLinearLayoutFoodMatch.addView(foodMathLayout);
            }
            int price = mWineResponseItemSelectedWine.getPrice();
            String currency = bundle.getString("key_currency");
            // A currency in the bundle wins. A missing or empty one falls back to
            // AppLoginManager.getUserCurrency().
            if (TextUtils.isEmpty(currency)) {
                currency = AppLoginManager.getUserCurrency();
            }
            // Example: currency "$" and price 25 show "$25" in the round badge, and the price line
            // passes 25 and "$" to the restaurant_price_paid format. A price of -1 leaves both
            // views as they were.
            if (price != -1) {
                // Locale.ENGLISH keeps the number formatting the same whatever the device locale
                // is.
                mTextViewPriceRound.setText(String.format(Locale.ENGLISH, "%s%d", currency, price));
                mTextViewPrice.setText(context.getString(R.string.restaurant_price_paid, price, currency));
            }
            int rank = mWineResponseItemSelectedWine.getRank();
            // Only a positive rank shows the caret. Zero or a negative rank uses INVISIBLE, which
            // hides the caret but keeps its layout space.
            if (rank > 0) {
                this.mRatingViewRank.setRating(rank);
                mRelativeLayoutCaret.setVisibility(View.VISIBLE);
                // The cast requires the bound context to be a MainActivity whenever the rank is
                // positive.
                int width = DisclaimerDialog.getScreenWidth((MainActivity) context);
                setRatingCurrentToPosition(width, rank);
            } else {
                this.mRatingViewRank.setNoRating();
                mRelativeLayoutCaret.setVisibility(View.INVISIBLE);
            }
        }
    }

    /***
     * Sets the caret icon and text for the rank and moves the caret to its position on the scale
     * @param width
     * @param rank
     */
    private void setRatingCurrentToPosition(int width, int rank) {
        // The rank number is always written into the caret text, even when the rank is outside the
        // 1 to 10 cases below.
        mTextViewInCaret.setText(String.valueOf(rank));
        double pos = 0;
        // Each rank from 1 to 10 picks its own caret colour drawable and a left offset given as a
        // percentage of the width. Any other rank leaves pos at 0 and does not change the caret
        // image.
        switch (rank) {
            case 1:
                mImageViewInCaret.setBackgroundResource(R.drawable.ic_gorizontal_caret_color_1);
                pos = 0;
                break;
            case 2:
                mImageViewInCaret.setBackgroundResource(R.drawable.ic_gorizontal_caret_color_2);
                pos = 7.5;
                break;
            case 3:
                mImageViewInCaret.setBackgroundResource(R.drawable.ic_gorizontal_caret_color_3);
                pos = 17.2;
                break;
            case 4:
                mImageViewInCaret.setBackgroundResource(R.drawable.ic_gorizontal_caret_color_4);
                pos = 27.4;
                break;
            case 5:
                mImageViewInCaret.setBackgroundResource(R.drawable.ic_gorizontal_caret_color_5);
                pos = 37.3;
                break;
            case 6:
                mImageViewInCaret.setBackgroundResource(R.drawable.ic_gorizontal_caret_color_6);
                pos = 47.3;
                break;
            case 7:
                mImageViewInCaret.setBackgroundResource(R.drawable.ic_gorizontal_caret_color_7);
                pos = 57.2;
                break;
            case 8:
                mImageViewInCaret.setBackgroundResource(R.drawable.ic_gorizontal_caret_color_8);
                pos = 67.1;
                break;
            case 9:
                mImageViewInCaret.setBackgroundResource(R.drawable.ic_gorizontal_caret_color_9);
                pos = 77.0;
                break;
            case 10:
                mImageViewInCaret.setBackgroundResource(R.drawable.ic_gorizontal_caret_color_10);
                pos = 85.0;
                break;
        }
        // Example: width 1080 and rank 3 give 1080 * (17.2 / 100) = 185.76, so the caret's X
        // becomes 185.76. Rank 1 always puts it at 0.
        mRelativeLayoutCaret.setX((float) (width * (pos / 100)));
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        // Only the tasting-notes layout is handled. Both the context and the wine must have been
        // set by prepareHolder, otherwise the click is ignored.
        if (viewID == R.id.rating_add_tasting_notes_layout) {
            if (mContext != null) {
                if (mWineResponseItemSelectedWine != null) {
                    // Once "PREFS_DONT_SHOW_POP_UP_MESSAGE" is present in Prefs, MainActivity
                    // opens the rating input directly. Otherwise AddToTastingNotesDialog is shown
                    // with the same wine, subtype name and place id.
                    if (Prefs.isContains("PREFS_DONT_SHOW_POP_UP_MESSAGE")) {
                        ((MainActivity) mContext).openWineRatingInput(mWineResponseItemSelectedWine, mWineResponseItemSelectedWine.getWineSubtypeName(), true, mPlaceId);
                    } else {
                        new AddToTastingNotesDialog(mContext, mWineResponseItemSelectedWine, mWineResponseItemSelectedWine.getWineSubtypeName(), mPlaceId).show();
                    }
                }
            }
        }
    }
}
