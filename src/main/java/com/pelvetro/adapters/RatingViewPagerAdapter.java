/*
 * Supplies the three pages of a wine's rating screen: details, reviews, and a third page that
 * depends on where the screen was opened. From a restaurant, the third page is a
 * RatingWineRatingFragment built from the wine item, the selected dishes, the currency and the
 * place id. Otherwise it is a RatingWineFindFragment given the wine id, the container fragment and
 * the saved position, limit and query. The adapter keeps the rating fragment it created so
 * setReviewRating can forward a count to it.
 */
package com.pelvetro.adapters;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelvetro.data.models.wineResponse.WineResponseItem;
import com.pelvetro.fragment.rating.RatingWineContainerFragment;
import com.pelvetro.fragment.rating.RatingWineContainerSetReviewRatingListener;
import com.pelvetro.fragment.rating.RatingWineDetailsFragment;
import com.pelvetro.fragment.rating.RatingWineFindFragment;
import com.pelvetro.fragment.rating.RatingWineRatingFragment;
import com.pelvetro.fragment.rating.RatingWineReviewFragment;

import java.util.ArrayList;

public class RatingViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Must match the cases in getItem; the page indices 0 to 2 are the constants below.
     */
    public static final int PAGE_COUNT = 3;
    public static final int RATING_DETAILS_FRAGMENT = 0;
    public static final int RATING_REVIEWS_FRAGMENT = 1;
    public static final int RATING_RATING_FRAGMENT = 2;


    private final WineResponseItem mWineItemResponse;
    private boolean mIsItFromRestaurant;
    /**
     * Set only when getItem builds the restaurant rating page; in the other case it stays null,
     * and setReviewRating then does nothing.
     */
    private RatingWineRatingFragment mRatingWineRatingFragment;
    private RatingWineContainerFragment mRatingWineContainerFragment;
    private ArrayList<String> mSelectedDishesList;
    private String mCurrency;
    private final Parcelable mFindSavePosition;
    private final int mFindSaveLimit;
    private final String mFindSaveQuery;

    private RatingWineContainerSetReviewRatingListener mListener;
    private String mPlaceId;

    public RatingViewPagerAdapter(FragmentManager fm, WineResponseItem wineResponseItem,
                                  boolean isItFromRestaurant, RatingWineContainerFragment ratingWineContainerFragment,
                                  ArrayList<String> selectedDishesList, String currency, Parcelable mFindSavePosition, int findSaveLimit, String findSaveQuery,
                                  RatingWineContainerSetReviewRatingListener listener, String placeId) {
        super(fm);
        mWineItemResponse = wineResponseItem;
        mIsItFromRestaurant = isItFromRestaurant;
        mRatingWineContainerFragment = ratingWineContainerFragment;
        mSelectedDishesList = selectedDishesList;
        mCurrency = currency;
        this.mFindSavePosition = mFindSavePosition;
        this.mFindSaveLimit = findSaveLimit;
        this.mFindSaveQuery = findSaveQuery;
        this.mListener = listener;
        this.mPlaceId = placeId;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case RATING_DETAILS_FRAGMENT:
                return RatingWineDetailsFragment.newInstance(mWineItemResponse.getWineId(), mListener);
            case RATING_REVIEWS_FRAGMENT:
                return RatingWineReviewFragment.newInstance(mWineItemResponse.getWineId(), mRatingWineContainerFragment);
            case RATING_RATING_FRAGMENT:
                // The same branch is taken for every call, since mIsItFromRestaurant is set only
                // in the constructor.
                if (mIsItFromRestaurant) {
                    mRatingWineRatingFragment = RatingWineRatingFragment.newInstance(mWineItemResponse, mSelectedDishesList, mCurrency, mPlaceId);
                    return mRatingWineRatingFragment;
                } else {
                    return RatingWineFindFragment.newInstance(mWineItemResponse.getWineId(), mRatingWineContainerFragment, mFindSavePosition, mFindSaveLimit, mFindSaveQuery);
                }
        }
        // Reached only for a position outside 0 to 2, which getCount never yields.
        return null;
    }

    /**
     * Has no effect until the pager has asked getItem for the restaurant rating page.
     */
    public void setReviewRating(int reviewRatingCount) {
        if (mRatingWineRatingFragment != null)
            mRatingWineRatingFragment.setReviewRating(reviewRatingCount);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
