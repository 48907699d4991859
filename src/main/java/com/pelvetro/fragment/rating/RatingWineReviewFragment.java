/*
 * Lists the reviews of one wine in pages, under a header with the overall rating, a description,
 * the review count, four histogram bars and a pro/user toggle. It builds on
 * RecyclerViewWithLoadMore: getRequest supplies a ReviewCommentRequest for the current tab, offset
 * and limit, and setData receives each response. setData refreshes the header from the returned
 * wine info and appends the page to a per-tab cache. Switching tabs reuses a tab's cache when it
 * exists and otherwise requests again. The parent RatingWineContainerFragment supplies the
 * starting tab, limit and scroll position through newInstance and gets them back in onPause, so a
 * new instance can resume where the user left off.
 */
package com.pelvetro.fragment.rating;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.R;
import com.pelvetro.data.models.WineReviewModel;
import com.pelvetro.data.models.wineResponse.WineHistogram;
import com.pelvetro.data.models.wineResponse.WineResponseItem;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.requests.ReviewCommentRequest;
import com.pelvetro.network.response.ReviewCommentResponse;
import com.pelvetro.util.ColorPicker;
import com.pelvetro.util.CustomAdapterWithHeaderAndFooter;
import com.pelvetro.util.RatingView;
import com.pelvetro.util.RecyclerViewWithLoadMore;
import com.pelvetro.util.ValidateResponse;

import java.util.ArrayList;

public class RatingWineReviewFragment extends RecyclerViewWithLoadMore<WineReviewModel, ReviewCommentResponse> implements View.OnClickListener {

    public static final String WINE_KEY = "wine_key";
    /**
     * Argument keys. onCreate removes STATE_PRO_REVIEW and PREVIOUS_LIMIT after reading them, so a
     * later read of the same arguments falls back to the pro tab and a limit of 0.
     * PREVIOUS_POSITION is kept.
     */
    public static final String STATE_PRO_REVIEW = "state_pro_review";
    public static final String PREVIOUS_LIMIT = "previous_limit";
    public static final String PREVIOUS_POSITION = "previous_position";
    /**
     * Caches every page loaded so far for each tab. A cache stays null until its tab receives a
     * non-empty page, and setButtonData uses that null to decide whether to send a request.
     */
    private ArrayList<WineReviewModel> mArrayListProReviews;
    private ArrayList<WineReviewModel> mArrayListUserReviews;
    /**
     * True selects the pro tab, false the user tab. The value picks both the request type in
     * getRequest and the cache that setData fills.
     */
    private volatile boolean mBooleanIsProSelected;

    private TextView mTextViewSubHeader;
    private TextView mTextViewReviewsCount;
    private RatingView mRatingView;
    private ProgressBar mProgressWinery;
    private ProgressBar mProgressRegion;
    private ProgressBar mProgressVariety;
    private ProgressBar mProgressVintage;
    private Button mButtonLeftButton;
    private Button mButtonRightButton;
    private LinearLayout mHeaderEmptyText;

    private long mWineId;
    private WineResponseItem mWineInfo;

    private RelativeLayout mProgressLayout;
    /**
     * Receives the tab, offset and scroll state in onPause and has its saved state reset after a
     * restore. It is set only through setPrentFragment, and every use checks it for null.
     */
    private RatingWineContainerFragment mRatingWineContainerFragment;
    /**
     * Scroll state from the parent, applied once after the first valid response and then cleared.
     */
    private Parcelable mParcelableSavePosition;
    /**
     * Sent as the limit of the first request; setData resets it to 0 after the first valid
     * response, so every later page is requested with 0.
     */
    private int mPreviousLimit;

    /**
     * The parent is kept in a field through setPrentFragment, not in the arguments; only its tab,
     * limit and position go into the bundle.
     */
    public static RatingWineReviewFragment newInstance(long wineId, RatingWineContainerFragment fragment) {
        RatingWineReviewFragment mRatingWineReviewFragment = new RatingWineReviewFragment();
        Bundle args = new Bundle(4);

        args.putLong(WINE_KEY, wineId);
        args.putBoolean(STATE_PRO_REVIEW, fragment.isStateReviewPro());
        args.putInt(PREVIOUS_LIMIT, fragment.getPreviousReviewLimit());
        args.putParcelable(PREVIOUS_POSITION, fragment.getReviewSavePosition());

        mRatingWineReviewFragment.setArguments(args);
        mRatingWineReviewFragment.setPrentFragment(fragment);
        return mRatingWineReviewFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle != null) {
            mWineId = bundle.getLong(WINE_KEY);
            mBooleanIsProSelected = bundle.getBoolean(STATE_PRO_REVIEW, true);
            mPreviousLimit = bundle.getInt(PREVIOUS_LIMIT, 0);
            mParcelableSavePosition = bundle.getParcelable(PREVIOUS_POSITION);
            getArguments().remove(STATE_PRO_REVIEW);
            getArguments().remove(PREVIOUS_LIMIT);
        }

        // getLong returns 0 when the key or the arguments are missing, and a wine id of 0 makes
        // the fragment call onBackPressed at once.
        if (mWineId == 0) {
            onBackPressed();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.frgm_rating_review, container, false);

        mRecyclerView = mRootView.findViewById(R.id.default_recycler_view_with_empty_text_recycler_view);
        mEmptyText = mRootView.findViewById(R.id.default_recycler_view_with_empty_text_empty_text);

        mProgressLayout = mRootView.findViewById(R.id.reviews_fragment_progress_layout);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // newList installs an empty adapter and tries a header refresh before sendRequest starts
        // the first load.
        newList();
        sendRequest();
    }

    protected void newList() {
        setNewList();

        setAdapter(new ArrayList<WineReviewModel>());
        setDataInHeader();
    }

    @Override
    protected RetrofitRequest getRequest() {
        return new ReviewCommentRequest(mWineId, mBooleanIsProSelected ? "pro" : "user",
                mOffset, mPreviousLimit);
    }

    @Override
    protected void setData(ReviewCommentResponse response) {
        // An invalid response skips every update, but control still reaches the empty-text check
        // and the hiding of the progress layout below.
        if (ValidateResponse.checkValidateResponse(response)) {
            mWineInfo = response.getWineInfo();
            setDataInHeader();

            ArrayList<WineReviewModel> items = response.getData();

            // A missing or empty page stops further loading through setLoadMore(false) and leaves
            // both caches unchanged.
            if (items == null || items.size() == 0) {
                setLoadMore(false);
            } else {
                // Example: on the pro tab, a first page of 10 reviews becomes mArrayListProReviews
                // itself, and a second page of 10 is appended, giving 20 cached. Each call passes
                // only the page just received to setAdapter.
                if (mBooleanIsProSelected) {
                    if (mArrayListProReviews == null) {
                        mArrayListProReviews = items;
                    } else {
                        mArrayListProReviews.addAll(items);
                    }
                } else {
                    if (mArrayListUserReviews == null) {
                        mArrayListUserReviews = items;
                    } else {
                        mArrayListUserReviews.addAll(items);
                    }
                }

                setAdapter(items);
            }

            // Restores the parent's saved scroll position once the first valid response has filled
            // the list. It then resets the parent's state to the pro tab, offset 0 and no
            // position, and collapses the app bar.
            if (mParcelableSavePosition != null) {
                if (mRecyclerView != null && mRecyclerView.getLayoutManager() != null) {
                    mRecyclerView.getLayoutManager().onRestoreInstanceState(mParcelableSavePosition);
                }

                mParcelableSavePosition = null;

                if (mRatingWineContainerFragment != null) {
                    mRatingWineContainerFragment.setStateReview(true, 0, null);
                    mRatingWineContainerFragment.collapseAppBar();
                }
            }

            // From here on, pages are requested with a limit of 0.
            if (mPreviousLimit != 0) {
                mPreviousLimit = 0;
            }
        }

        checkForEmptyText();
        mProgressLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the header's empty message when the adapter holds no items or a null list. Nothing
     * happens before an adapter exists or before the header views are bound.
     */
    private void checkForEmptyText() {
        CustomAdapterWithHeaderAndFooter adapter = getAdapter();
        if (adapter != null) {
            ArrayList items = adapter.getItems();

            if (mHeaderEmptyText != null) {
                mHeaderEmptyText.setVisibility(items == null || items.size() == 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * When called from newList before any response, mWineInfo is null and nothing changes. After a
     * response, every part of the header is refreshed from the latest wine info.
     */
    private void setDataInHeader() {
        if (mWineInfo != null) {
            int rating = mWineInfo.getOverallRating();

            // The helper returns null only for ratings above 100; in that case the sub-header
            // keeps its previous text.
            String info = SetWineRatingDescriptionHelper.getDescriptionByRating(getBaseActivity(), rating);
            if (info != null) {
                mTextViewSubHeader.setText(info);
            }

            // A value of -1 means absent. A -1 rating shows the no-rating state, while a -1 review
            // count or histogram value leaves its view unchanged.
            if (rating != -1) {
                mRatingView.setRating(rating);
            } else {
                mRatingView.setNoRating();
            }

            int reviewsCount = mWineInfo.getReviewCount();
            if (reviewsCount != -1) {
                mTextViewReviewsCount.setText(getMainActivity().getString(R.string.reviews_count, reviewsCount));
            }

            WineHistogram histogram = mWineInfo.getWineHistogram();
            if (histogram != null) {
                setProgress(mProgressWinery, histogram.getWinery());
                setProgress(mProgressRegion, histogram.getRegion());
                setProgress(mProgressVariety, histogram.getVariety());
                setProgress(mProgressVintage, histogram.getVintage());
            }

            // Reapplies the tab colours on each refresh so they match mBooleanIsProSelected.
            changeButtonColor(mBooleanIsProSelected);
        }
    }

    /**
     * The percent goes straight to the bar; -1 and a null bar are skipped.
     */
    private void setProgress(ProgressBar progressBar, int percent) {
        if (progressBar != null && percent != -1) {
            progressBar.setProgress(percent);
        }
    }

    @Override
    protected CustomAdapterWithHeaderAndFooter getAdapter(ArrayList<WineReviewModel> items) {
        return new WineReviewAdapter(getMainActivity(), items);
    }

    @Override
    protected void initHeaderViews(View view) {
        mTextViewSubHeader = view.findViewById(R.id.review_fragment_wine_review_about_sub_header_text_view);

        mTextViewReviewsCount = view.findViewById(R.id.review_fragment_wine_details_about_review_ratings_text);
        mRatingView = view.findViewById(R.id.review_fragment_wine_details_about_review_ratings);

        mProgressWinery = view.findViewById(R.id.review_fragment_wine_detail_winery_progress);
        mProgressRegion = view.findViewById(R.id.review_fragment_wine_detail_region_progress);
        mProgressVariety = view.findViewById(R.id.review_fragment_wine_detail_variety_progress);
        mProgressVintage = view.findViewById(R.id.review_fragment_wine_detail_vintage_progress);

        mButtonLeftButton = view.findViewById(R.id.left_button_layout);
        mButtonRightButton = view.findViewById(R.id.right_button_layout);

        mHeaderEmptyText = view.findViewById(R.id.review_fragment_wine_details_about_review_empty_text);

        mButtonLeftButton.setOnClickListener(this);
        mButtonRightButton.setOnClickListener(this);
    }

    @Override
    protected View setHeader() {
        return View.inflate(getBaseActivity(), R.layout.frgm_rating_review_header, null);
    }

    @Override
    public void onClick(View view) {
        int itemId = view.getId();

        if (itemId == R.id.right_button_layout) {
            if (mBooleanIsProSelected) {
                switchAndFillLayout(mButtonRightButton);
            }
        } else if (itemId == R.id.left_button_layout) {
            if (!mBooleanIsProSelected) {
                switchAndFillLayout(mButtonLeftButton);
            }
        }
    }

    /**
     * Shows the progress layout and clears the list before the tab flag flips, so newList's header
     * refresh uses the old tab and changeButtonColor then applies the new one. A cached tab is
     * shown at once; an uncached tab sends a request, and the progress layout stays visible until
     * setData hides it.
     */
    public void switchAndFillLayout(View v) {
        mProgressLayout.setVisibility(View.VISIBLE);

        newList();

        switch (v.getId()) {
            case R.id.right_button_layout:
                mBooleanIsProSelected = false;
                setButtonData(mArrayListUserReviews);
                changeButtonColor(false);
                break;
            case R.id.left_button_layout:
                mBooleanIsProSelected = true;
                setButtonData(mArrayListProReviews);
                changeButtonColor(true);
                break;
        }
    }

    private void setButtonData(ArrayList<WineReviewModel> items) {
        // Null means this tab has not yet received a non-empty page.
        if (items == null) {
            sendRequest();
        } else {
            setAdapter(items);
            mProgressLayout.setVisibility(View.GONE);
        }

        checkForEmptyText();
    }

    /**
     * The left button is the pro tab and the right button the user tab. The selected button gets
     * its selected background and white text; the other gets its unselected background and dark
     * grey text.
     */
    private void changeButtonColor(boolean boolIsPro) {
        mButtonLeftButton.setBackgroundResource(boolIsPro ? R.drawable.ic_rating_review_left_selected : R.drawable.ic_rating_review_left_unselected);
        mButtonLeftButton.setTextColor(ColorPicker.getColorResource(getBaseActivity(), boolIsPro ? R.color.color_white : R.color.grey_text_dark));

        mButtonRightButton.setBackgroundResource(boolIsPro ? R.drawable.ic_rating_review_right_unselected : R.drawable.ic_rating_review_right_selected);
        mButtonRightButton.setTextColor(ColorPicker.getColorResource(getBaseActivity(), boolIsPro ? R.color.grey_text_dark : R.color.color_white));
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mRecyclerView != null && mRecyclerView.getLayoutManager() != null) {
            Parcelable savePosition = mRecyclerView.getLayoutManager().onSaveInstanceState();

            if (savePosition != null && mRatingWineContainerFragment != null) {
                mRatingWineContainerFragment.setStateReview(mBooleanIsProSelected, mOffset, savePosition);
            }
        }
    }

    /**
     * newInstance calls this; without it, onPause saves nothing and setData skips the parent
     * reset.
     */
    public void setPrentFragment(RatingWineContainerFragment ratingWineContainerFragment) {
        mRatingWineContainerFragment = ratingWineContainerFragment;
    }
}
