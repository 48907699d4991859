/*
 * Binds one wine's detail card: the title and region/year lines, description, overall rating and
 * review count, four rating-histogram bars, up to two top reviews, grapes, a winery block and a
 * food-match section. prepareHolder fills every section in one pass from a WineResponseItem. It
 * treats -1 as "no value" for numeric fields and hides sections whose data is absent. The
 * food-match section is built separately: prepareHolder stores the lookup key in mSearchGrape and
 * starts a FoodMatchHelper with this holder as its FoodMatchListener, and the listener callbacks
 * build the section from that stored key.
 */
package com.pelvetro.fragment.rating;

import android.content.Context;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.R;
import com.pelvetro.callbacks.FoodMatchListener;
import com.pelvetro.dialog.WineToFoodDialog;
import com.pelvetro.data.models.wineResponse.TopReviews;
import com.pelvetro.data.models.wineResponse.WineGrapes;
import com.pelvetro.data.models.wineResponse.WineResponseItem;
import com.pelvetro.network.FoodMatchHelper;
import com.pelvetro.network.response.food_match.wine_to_food.WineToFoodItem;
import com.pelvetro.util.RatingView;

import java.util.ArrayList;

public class WineDetailsItemViewHolder extends RecyclerView.ViewHolder implements FoodMatchListener {

    /**
     * Key for the food-match lookup: the main grape, or the wine type name when the grape is
     * empty. prepareHolder sets it and setFoodMatchLayout reads it from the listener callbacks, so
     * it must be assigned before FoodMatchHelper is started.
     */
    private String mSearchGrape;

    private RelativeLayout mRelativeRatingsLayout;
    private RelativeLayout mRelativeLayoutReviewsBigLayout;
    private LinearLayout mLinearFoodMatchLayout;
    private TextView mTextViewFoodMatchHeader;
    private final TextView mTextViewGrapesHeader;
    private LinearLayout mLinearGrapesLayout;
    private LinearLayout mLinearWineryLayout;
    private TextView mTextViewWineHeader;
    private TextView mTextViewSubHeader;
    private TextView mTextViewAboutVine;
    private TextView mTextViewWineRatingText;
    private TextView mTextViewReviewCountText;
    private RatingView mRatingViewReview;
    private ProgressBar mProgressWinery;
    private ProgressBar mProgressRegion;
    private ProgressBar mProgressVariety;
    private ProgressBar mProgressVintage;
    private RatingView mRatingViewProReviewFirst;
    private RatingView mRatingViewProReviewSecond;
    private TextView mTextViewProReviewNameFirst;
    private TextView mTextViewProReviewNameSecond;
    private TextView mTextViewWinerySubHeader;
    private RatingView mRatingViewWineryRating;
    private TextView mTextViewWineryRating;
    private TextView mTextViewURL;
    private RelativeLayout mRelativeProReviewsSecond;

    /**
     * Looks up every child view once; each cast assumes the view with that id in the item layout
     * has that type, otherwise a ClassCastException is thrown here.
     */
    public WineDetailsItemViewHolder(View itemView) {
        super(itemView);
        mRelativeRatingsLayout = (RelativeLayout) itemView.findViewById(R.id.rating_details_ratings_layout);
        mRelativeLayoutReviewsBigLayout = (RelativeLayout) itemView.findViewById(R.id.details_fragment_pro_reviews_big_container);
        mLinearFoodMatchLayout = (LinearLayout) itemView.findViewById(R.id.rating_details_food_match_layout);
        mTextViewFoodMatchHeader = (TextView) itemView.findViewById(R.id.review_fragment_wine_detail_food_match_header);
        mTextViewGrapesHeader = (TextView) itemView.findViewById(R.id.review_fragment_wine_detail_grapes_header);
        mLinearGrapesLayout = (LinearLayout) itemView.findViewById(R.id.rating_details_grapes_layout);
        mLinearWineryLayout = (LinearLayout) itemView.findViewById(R.id.rating_details_winery_layout);
        mTextViewWineHeader = (TextView) itemView.findViewById(R.id.rating_fragment_wine_details_about_header_text_view);
        mTextViewSubHeader = (TextView) itemView.findViewById(R.id.rating_fragment_wine_details_about_sub_header_text_view);
        mTextViewAboutVine = (TextView) itemView.findViewById(R.id.rating_fragment_wine_details_about_text_view);
        mTextViewWineRatingText = (TextView) itemView.findViewById(R.id.rating_fragment_wine_review_about_sub_header_text_view);
        mTextViewReviewCountText = (TextView) itemView.findViewById(R.id.rating_fragment_wine_details_about_review_ratings_text);
        mRatingViewReview = (RatingView) itemView.findViewById(R.id.rating_fragment_wine_details_about_review_ratings);
        mProgressWinery = (ProgressBar) itemView.findViewById(R.id.rating_fragment_wine_detail_winery_progress);
        mProgressRegion = (ProgressBar) itemView.findViewById(R.id.rating_fragment_wine_detail_region_progress);
        mProgressVariety = (ProgressBar) itemView.findViewById(R.id.rating_fragment_wine_detail_variety_progress);
        mProgressVintage = (ProgressBar) itemView.findViewById(R.id.rating_fragment_wine_detail_vintage_progress);
        mRatingViewProReviewFirst = (RatingView) itemView.findViewById(R.id.review_fragment_wine_detail_pro_reviews_rating);
        mRatingViewProReviewSecond = (RatingView) itemView.findViewById(R.id.review_fragment_wine_detail_pro_reviews_journal_rating);
        mTextViewProReviewNameFirst = (TextView) itemView.findViewById(R.id.review_fragment_wine_detail_pro_reviews_spectator_text);
        mTextViewProReviewNameSecond = (TextView) itemView.findViewById(R.id.review_fragment_wine_detail_pro_reviews_journal_text);
        mTextViewWinerySubHeader = (TextView) itemView.findViewById(R.id.review_fragment_wine_detail_winery_wine_name);
        mRatingViewWineryRating = (RatingView) itemView.findViewById(R.id.review_fragment_wine_detail_winery_rating);
        mTextViewWineryRating = (TextView) itemView.findViewById(R.id.review_fragment_wine_detail_winery_rating_text);
        mTextViewURL = (TextView) itemView.findViewById(R.id.review_fragment_wine_detail_winery_url);
        mRelativeProReviewsSecond = (RelativeLayout) itemView.findViewById(R.id.review_fragment_wine_detail_pro_reviews_second_container);
    }

    /**
     * context resolves strings and inflates grape rows; ratingWineContainer may be null, and when
     * present it receives the overall rating whenever that rating is not -1.
     */
    public void prepareHolder(
            WineResponseItem item,
            Context context,
            RatingWineContainerSetReviewRatingListener ratingWineContainer) {
        mSearchGrape = item.getMainGrape();
        // Falls back to the wine type name, so a wine with no main grape can still get food
        // matches.
        if (TextUtils.isEmpty(mSearchGrape)) {
            mSearchGrape = item.getWineTypeName();
        }

        // With no key at all the food-match section is hidden and no helper is created; otherwise
        // the helper is given this holder, whose callbacks rebuild the section.
        if (TextUtils.isEmpty(mSearchGrape)) {
            stateFoodMatch(View.GONE);
        } else {
            new FoodMatchHelper(context, this, false).init();
        }

        String mainTitle = item.getWineName();
        String subTitle = item.getWineSubtypeName();

        // Joins name and subtype with ", " only when both are non-empty: "Merlot" and "Reserve"
        // give "Merlot, Reserve", only "Reserve" gives "Reserve", and neither gives an empty
        // string, which hides the header.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(mainTitle)) {
            builder.append(mainTitle);
        }

        if (!TextUtils.isEmpty(subTitle)) {
            if (!TextUtils.isEmpty(mainTitle)) {
                builder.append(", ");
            }
            builder.append(subTitle);
        }

        String headerTitle = builder.toString();

        if (!TextUtils.isEmpty(headerTitle)) {
            mTextViewWineHeader.setVisibility(View.VISIBLE);
            mTextViewWineHeader.setText(headerTitle);
        } else {
            mTextViewWineHeader.setVisibility(View.GONE);
        }

        String region = item.getRegionName();
        String year = item.getStringYear(context);

        // sbRegionYear stays null unless region or year is non-empty, and that null check decides
        // visibility: region R and year Y give "R Y", and either one alone gives just that value.
        StringBuilder sbRegionYear = null;
        if (!TextUtils.isEmpty(region)) {
            sbRegionYear = new StringBuilder(region);
        }

        if (!TextUtils.isEmpty(year)) {
            if (sbRegionYear == null) {
                sbRegionYear = new StringBuilder(year);
            } else {
                sbRegionYear.append(" ");
                sbRegionYear.append(year);
            }
        }

        if (sbRegionYear != null) {
            mTextViewSubHeader.setVisibility(View.VISIBLE);
            mTextViewSubHeader.setText(sbRegionYear.toString());
        } else {
            mTextViewSubHeader.setVisibility(View.GONE);
        }

        // The full text is used when the description reports more text, otherwise the short text;
        // if the chosen text is empty, the view keeps whatever text it already had.
        if (item.getDescription() != null) {
            mTextViewAboutVine.setVisibility(View.VISIBLE);
            if (item.getDescription().isHasMore()) {
                if (!TextUtils.isEmpty(item.getDescription().getFull())) {
                    mTextViewAboutVine.setText(item.getDescription().getFull());
                }
            } else {
                if (!TextUtils.isEmpty(item.getDescription().getShortText())) {
                    mTextViewAboutVine.setText(item.getDescription().getShortText());
                }
            }
        } else {
            mTextViewAboutVine.setVisibility(View.GONE);
        }

        // A non-empty label for this rating makes the ratings layout visible; an empty label
        // leaves the layout's visibility as it was.
        int rating = item.getOverallRating();
        String r = SetWineRatingDescriptionHelper.getDescriptionByRating(context, rating);
        if (!TextUtils.isEmpty(r)) {
            mRelativeRatingsLayout.setVisibility(View.VISIBLE);
            mTextViewWineRatingText.setText(r);
        }
        // A count of -1 means unknown and leaves the count text untouched.
        if (item.getReviewCount() != -1) {
            mTextViewReviewCountText.setText(context.getString(R.string.reviews_count, String.valueOf(item.getReviewCount())));
        }

        // A known rating is both passed to the optional listener and drawn; -1 draws the no-rating
        // state and notifies nobody.
        if (rating != -1) {
            if (ratingWineContainer != null) {
                ratingWineContainer.setReviewRating(rating);
            }
            mRatingViewReview.setRating(rating);
        } else {
            mRatingViewReview.setNoRating();
        }

        // A histogram value of -1, or a missing histogram, shows as an empty bar through
        // setNoRating.
        if (item.getWineHistogram() != null) {
            if (item.getWineHistogram().getRegion() != -1) {
                mProgressRegion.setProgress(item.getWineHistogram().getRegion());
            } else {
                setNoRating(mProgressRegion);
            }

            if (item.getWineHistogram().getWinery() != -1) {
                mProgressWinery.setProgress(item.getWineHistogram().getWinery());
            } else {
                setNoRating(mProgressWinery);
            }

            if (item.getWineHistogram().getVariety() != -1) {
                mProgressVariety.setProgress(item.getWineHistogram().getVariety());
            } else {
                setNoRating(mProgressVariety);
            }

            if (item.getWineHistogram().getVintage() != -1) {
                mProgressVintage.setProgress(item.getWineHistogram().getVintage());
            } else {
                setNoRating(mProgressVintage);
            }
        } else {
            setNoRating(mProgressRegion);
            setNoRating(mProgressWinery);
            setNoRating(mProgressVariety);
            setNoRating(mProgressVintage);
        }

        // The review block needs at least one review. The first entry fills the first row, and the
        // second row is bound only when a second entry exists, otherwise it is hidden. A null
        // entry skips the binding of its row.
        if (item.getTopReviews() != null && item.getTopReviews().size() > 0) {
            mRelativeLayoutReviewsBigLayout.setVisibility(View.VISIBLE);
            TopReviews r1 = item.getTopReviews().get(0);
            if (r1 != null) {
                if (r1.getRating() != -1) {
                    mRatingViewProReviewFirst.setRating(r1.getRating());
                } else {
                    mRatingViewProReviewFirst.setNoRating();
                }

                // Builds "First Last" from whichever parts are non-empty: first name A and last
                // name B give "A B", only B gives "B". If both are empty, the name text is left
                // unchanged.
                String firstLastName = null;
                if (!TextUtils.isEmpty(r1.getFirstName())) {
                    firstLastName = r1.getFirstName();
                }

                if (!TextUtils.isEmpty(r1.getLastName())) {
                    if (!TextUtils.isEmpty(firstLastName)) {
                        firstLastName = firstLastName.concat(" ").concat(r1.getLastName());
                    } else {
                        firstLastName = r1.getLastName();
                    }
                }

                if (!TextUtils.isEmpty(firstLastName)) {
                    mTextViewProReviewNameFirst.setText(firstLastName);
                }
            }

            // Size above one decides whether the second row is bound or its container is hidden.
            if(item.getTopReviews() != null && item.getTopReviews().size() > 1) {
                TopReviews r2 = item.getTopReviews().get(1);
                if (r2 != null) {
                    if (r2.getRating() != -1) {
                        mRatingViewProReviewSecond.setRating(r2.getRating());
                    } else {
                        mRatingViewProReviewSecond.setNoRating();
                    }

                    // Same name joining as for the first review.
                    String firstLastName = null;
                    if (!TextUtils.isEmpty(r2.getFirstName())) {
                        firstLastName = r2.getFirstName();
                    }

                    if (!TextUtils.isEmpty(r2.getLastName())) {
                        if (!TextUtils.isEmpty(firstLastName)) {
                            firstLastName = firstLastName.concat(" ").concat(r2.getLastName());
                        } else {
                            firstLastName = r2.getLastName();
                        }
                    }

                    if (!TextUtils.isEmpty(firstLastName)) {
                        mTextViewProReviewNameSecond.setText(firstLastName);
                    }
                }
            } else {
                mRelativeProReviewsSecond.setVisibility(View.GONE);
            }
        } else {
            mRelativeLayoutReviewsBigLayout.setVisibility(View.GONE);
        }

        // Uses the plain grapes string when there is no wine type name; otherwise the type name is
        // formatted into grapes_with_param.
        String wineTypeName = item.getWineTypeName();
        if (TextUtils.isEmpty(wineTypeName)) {
            mTextViewGrapesHeader.setText(context.getString(R.string.grapes));
        } else {
            mTextViewGrapesHeader.setText(context.getString(R.string.grapes_with_param, wineTypeName));
        }

        WineGrapes wineGrapes = item.getWineGrapesObject();
        if (wineGrapes != null) {
            ArrayList<String> grapesList = wineGrapes.getListGrapes();
            if (grapesList != null && !grapesList.isEmpty()) {
                mLinearGrapesLayout.setVisibility(View.VISIBLE);

                // Each grape string becomes its own row, inflated from
                // default_grape_with_percent_layout and appended to the layout in list order.
                for (String g : grapesList) {
                    TextView grape = (TextView) View.inflate(context, R.layout.default_grape_with_percent_layout, null);
                    grape.setText(g);
                    mLinearGrapesLayout.addView(grape);
                }
            } else {
                mLinearGrapesLayout.setVisibility(View.GONE);
            }
        } else {
            mLinearGrapesLayout.setVisibility(View.GONE);
        }

        int noOfWineryRating = item.getProducerReviewCount();
        int wineryRating = item.getProducerRating();
        String wineryURL = item.getProducerUrl();
        String wineryName = item.getWineProducerName();

        // Set when any of rating, count, name or URL is present; the winery layout is hidden only
        // when all four are missing.
        boolean shouldShowWineryLayout = false;
        if (wineryRating != -1) {
            shouldShowWineryLayout = true;
            mRatingViewWineryRating.setRating(wineryRating);
        } else {
            mRatingViewWineryRating.setNoRating();
        }

        // A count of -1 still fills the ratings text, with "0" as the count.
        if (noOfWineryRating != -1) {
            shouldShowWineryLayout = true;
            mTextViewWineryRating.setText(context.getString(R.string.rating_details_ratings, String.valueOf(noOfWineryRating)));
        } else {
            mTextViewWineryRating.setText(context.getString(R.string.rating_details_ratings, "0"));
        }

        if (!TextUtils.isEmpty(wineryName)) {
            shouldShowWineryLayout = true;
            mTextViewWinerySubHeader.setText(wineryName);
        }

        if (!TextUtils.isEmpty(wineryURL)) {
            shouldShowWineryLayout = true;
            mTextViewURL.setText(wineryURL);
            // Linkify runs when the URL text is tapped, so the text becomes links at that moment
            // rather than when it is bound.
            mTextViewURL.setOnClickListener(view -> Linkify.addLinks(mTextViewURL, Linkify.ALL));
        } else {
            mTextViewURL.setText(context.getString(R.string.no_web_site));
        }

        if (!shouldShowWineryLayout) {
            mLinearWineryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the whole food-match layout, not only its header text.
     */
    private void stateFoodMatch(int visibility) {
        mLinearFoodMatchLayout.setVisibility(visibility);
    }

    /**
     * Progress 0 stands for a missing histogram value.
     */
    private void setNoRating(ProgressBar progressBar) {
        progressBar.setProgress(0);
    }

    /**
     * Rebuilds the food-match text from mSearchGrape: main dish text, a blank line, then sub dish
     * text. Main M and sub S give M, two newlines, then S; only S gives "S"; only M gives M
     * followed by the blank line. The section is hidden when there is no matching item, the texts
     * are null, or both texts are empty.
     */
    private void setFoodMatchLayout() {
        WineToFoodItem item = WineToFoodItem.getWineToFoodItem(mSearchGrape);

        if (item != null) {
            // texts[0] is read as the main dish text and texts[1] as the sub dish text, so a
            // non-null result must hold at least two entries.
            String[] texts = WineToFoodDialog.buildDishTexts(item, mSearchGrape, true);
            if (texts != null) {
                StringBuilder sb = null;
                String mainDishText = texts[0];
                if (!TextUtils.isEmpty(mainDishText)) {
                    sb = new StringBuilder();
                    sb.append(mainDishText);
                    sb.append("\n\n");
                }

                String subDishText = texts[1];
                if (!TextUtils.isEmpty(subDishText)) {
                    if (sb == null) {
                        sb = new StringBuilder();
                    }
                    sb.append(subDishText);
                }

                if (sb != null) {
                    stateFoodMatch(View.VISIBLE);
                    mTextViewFoodMatchHeader.setText(sb.toString());
                } else {
                    stateFoodMatch(View.GONE);
                }
            } else {
                stateFoodMatch(View.GONE);
            }
        } else {
            stateFoodMatch(View.GONE);
        }
    }

    /**
     * Both success callbacks rebuild the section in the same way, from the key stored by
     * prepareHolder.
     */
    @Override
    public void baseFoodMatchUpdate() {
        setFoodMatchLayout();
    }

    @Override
    public void baseFoodMatchDoNotUpdate() {
        setFoodMatchLayout();
    }

    /**
     * A failed load leaves the section's current visibility and text as they are.
     */
    @Override
    public void loadFoodMatchFail() {

    }
}
