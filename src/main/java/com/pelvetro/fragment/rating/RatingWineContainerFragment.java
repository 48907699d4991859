/*
 * Shows one wine as a header (image, name line, coloured rating badge with stars) over a
 * three-page ViewPager that three round buttons switch between. The wine comes from the arguments
 * or, failing that, is loaded by id in onViewCreated. Either way setData fills the header, builds
 * the pager adapter and picks the first page. Every click, whether on the tab buttons, on the
 * activity's back, action and map buttons or on the popup items, goes through onClick, which first
 * calls switchPosition. The fragment also holds state for its child pages: the review state and
 * the saved find position, query and limit. These are handed to the adapter each time setData
 * builds it, and the app bar's expanded state is tracked between onResume and onPause.
 */
package com.pelvetro.fragment.rating;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.material.appbar.AppBarLayout;
import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.adapters.RatingViewPagerAdapter;
import com.pelvetro.dialog.DeleteCellarDialog2;
import com.pelvetro.data.models.wineResponse.WineResponseItem;
import com.pelvetro.fragment.BaseFragment2;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.requests.wine.WineAddToWishRequest;
import com.pelvetro.network.requests.wine.WineItemRequest;
import com.pelvetro.network.response.ErrorResponse;
import com.pelvetro.network.response.wine.WineAddToWishResponse;
import com.pelvetro.network.response.wine.WineItemResponse;
import com.pelvetro.util.ColorPicker;
import com.pelvetro.util.NetUtils;
import com.pelvetro.util.Picasser;
import com.pelvetro.util.Prefs;
import com.pelvetro.util.Toaster;
import com.pelvetro.util.UiUtils;
import com.pelvetro.util.ValidateResponse;

import java.util.ArrayList;

/**
 * Registers itself as click, page-change and app-bar offset listener, and is also passed to the
 * adapter as the rating callback, so all of these events land on this one instance.
 */
public class RatingWineContainerFragment extends BaseFragment2 implements View.OnClickListener,  ViewPager.OnPageChangeListener, AppBarLayout.OnOffsetChangedListener, RatingWineContainerSetReviewRatingListener {

    //************** Constants ************
    public static final String KEY_WINE_ITEM = "key_wine_item";
    /**
     * Argument keys read back in onCreate; only the six-argument factory sets KEY_WINE_ITEM and
     * KEY_PLACE_ID, so with the other factory those fields stay null.
     */
    public static final String KEY_WINE_ID = "key_wine_id";
    public static final String KEY_IS_WINE_IN_RESTAURANT = "key_is_wine_in_restaurant";
    public static final String KEY_LIST_SELECTION_DISH = "key_list_selection_dish";
    public static final String KEY_CURRENCY = "key_currency";
    public static final String KEY_PLACE_ID = "key_place_id";

    //************** Body ****************
    private Button mButtonRating, mButtonDetails, mButtonReview;
    /**
     * Starts true and changes only through setStateReview; isStateReviewPro returns it as stored.
     */
    private boolean mStateReviewPro = true;
    private int mPreviousReviewLimit; // last value of review limit
    /**
     * -1 means no page has been selected yet, which makes setData open the default page;
     * onPageSelected overwrites it, so a later setData on the same instance reopens the last page.
     */
    private int mPositionPager = -1;
    /**
     * Stored by setStateReview and returned unchanged by getReviewSavePosition; null until first
     * set.
     */
    private Parcelable mReviewSavePosition;
    /**
     * Both buttons belong to the activity's layout, not to this fragment's view, and are looked up
     * in onViewCreated, so they are null before that.
     */
    private ImageButton mImageButtonAddWine, mImageButtonAddMap;
    /**
     * The popup layout is shown and hidden only through visibilityPopUpLayout, which also attaches
     * or detaches its click listener.
     */
    private RelativeLayout mRelativeRatingWithStarsLayout, mRelativeLayoutPopUp;
    private RatingBar mRatingBarWineStars;
    private TextView mTextViewVineRating, mTextViewWineName;
    private CircularImageView mCircularImageWineImage;
    /**
     * Set from the arguments or from a successful load; setReviewRating later changes its overall
     * rating in place.
     */
    private WineResponseItem mWineResponseItem;
    private ViewPager mViewPager;
    private AppBarLayout mAppBarLayout;
    private RatingViewPagerAdapter mRatingViewPagerAdapter;
    /**
     * 0 means no id; onViewCreated only requests the wine when there is no item and this is
     * non-zero.
     */
    private long mWineId;
    /**
     * mAppBarExpanded follows every offset change while resumed; onPause copies it into
     * mAppBarPreviousExpanded, which collapseAppBar reads.
     */
    private boolean mAppBarPreviousExpanded, mAppBarExpanded;
    /**
     * Restaurant mode opens the rating page first, labels that button "ratings" instead of "find",
     * and changes the toolbar flags set in switchRoundButtons.
     */
    private boolean mBooleanWineIsRestaurant;
    /** position in find when user back from wine */
    private Parcelable mFindSavePosition;
    /** last find just search in find */
    private String mFindSaveStringQuery;
    /** last limit in find */
    private int mFindSaveLimit;
    /**
     * These three values are passed unchanged to the adapter when setData builds it.
     */
    private ArrayList<String> mSelectedDishesList;
    private String mCurrency;
    private String mPlaceId;

    /**
     * Builds the fragment without a wine item, so the wine is fetched by id in onViewCreated. The
     * place id is never set, so mPlaceId stays null. This path also clears the saved find query
     * and removes the stored "PREFS_FIND_LAST_QUERY" preference.
     */
    public static RatingWineContainerFragment newInstance(long wineId, boolean wineIsRestaurant, ArrayList<String> listDishes, String currency) {
        RatingWineContainerFragment ratingWineContainerFragment = new RatingWineContainerFragment();
        // The bundle size is only a capacity hint for the four entries put below.
        Bundle args = new Bundle(4);
        args.putLong(KEY_WINE_ID, wineId);
        args.putBoolean(KEY_IS_WINE_IN_RESTAURANT, wineIsRestaurant);
        args.putStringArrayList(KEY_LIST_SELECTION_DISH, listDishes);
        args.putString(KEY_CURRENCY, currency);
        ratingWineContainerFragment.setArguments(args);
        ratingWineContainerFragment.setFindSaveStringQueryEmpty();
        Prefs.remove("PREFS_FIND_LAST_QUERY");
        return ratingWineContainerFragment;
    }

    /**
     * Passes the full item so onViewCreated shows it without a network request; unlike the other
     * factory, it leaves the saved find query and its preference untouched.
     */
    public static RatingWineContainerFragment newInstance(WineResponseItem wineResponseItem, long wineId, boolean wineIsRestaurant, ArrayList<String> listDishes, String currency, String placeId) {
        RatingWineContainerFragment ratingWineContainerFragment = new RatingWineContainerFragment();
        Bundle args = new Bundle(6);
        args.putParcelable(KEY_WINE_ITEM, wineResponseItem);
        args.putLong(KEY_WINE_ID, wineId);
        args.putBoolean(KEY_IS_WINE_IN_RESTAURANT, wineIsRestaurant);
        args.putStringArrayList(KEY_LIST_SELECTION_DISH, listDishes);
        args.putString(KEY_CURRENCY, currency);
        args.putString(KEY_PLACE_ID, placeId);
        ratingWineContainerFragment.setArguments(args);
        return ratingWineContainerFragment;
    }

    /**
     * Joins the parts as "name, subtype - year area", skipping empty parts, but the " - "
     * separator is always written. For example ("Rosso", "Classico", "2015", "Toscana") gives
     * "Rosso, Classico - 2015 Toscana". With only a name, "Rosso" gives "Rosso - ", and with every
     * part empty the result is " - ".
     */
    public static String getWineHeader(String wineName, String wineSubType, String wineYear, String wineArea) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(wineName)) {
            stringBuilder.append(wineName);
        }
        if (!TextUtils.isEmpty(wineSubType)) {
            // The comma goes in only when a name came before the subtype, so a lone subtype has no
            // leading ", ".
            if (!TextUtils.isEmpty(wineName)) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(wineSubType);
        }
        stringBuilder.append(" - ");
        if (!TextUtils.isEmpty(wineYear)) {
            stringBuilder.append(wineYear);
        }
        if (!TextUtils.isEmpty(wineArea)) {
            stringBuilder.append(" ").append(wineArea);
        }
        return  stringBuilder.toString();
    }

    //************* Overrides **********************************
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments every field keeps its default: id 0, not in a restaurant, everything
        // else null.
        Bundle params = getArguments();
        if (params != null) {
            mWineResponseItem = params.getParcelable(KEY_WINE_ITEM);
            // A missing id reads as 0, which onViewCreated treats as no id.
            mWineId = params.getLong(KEY_WINE_ID, 0);
            mBooleanWineIsRestaurant = params.getBoolean(KEY_IS_WINE_IN_RESTAURANT, false);
            mSelectedDishesList = params.getStringArrayList(KEY_LIST_SELECTION_DISH);
            mCurrency = params.getString(KEY_CURRENCY);
            mPlaceId = params.getString(KEY_PLACE_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated unattached; the fragment manager attaches it to the container.
        mRootView = inflater.inflate(R.layout.frgm_rating_wine_container, container, false);

        mRelativeRatingWithStarsLayout = mRootView.findViewById(R.id.rating_wine_stars_relative_layout);
        mButtonRating = mRootView.findViewById(R.id.review_fragment_wine_details_rating_button);
        mButtonDetails = mRootView.findViewById(R.id.review_fragment_wine_details_detail_button);
        mButtonReview = mRootView.findViewById(R.id.review_fragment_wine_details_reviews_button);
        mCircularImageWineImage = mRootView.findViewById(R.id.review_fragment_wine_details_circular_image);
        mTextViewWineName = mRootView.findViewById(R.id.review_fragment_wine_details_wine_name);
        mTextViewVineRating = mRootView.findViewById(R.id.review_fragment_wine_details_rating_text_view);
        mRatingBarWineStars = mRootView.findViewById(R.id.rating_container_stars_view);
        mAppBarLayout = mRootView.findViewById(R.id.app_bar_layout);

        // The popup must be wired before onViewCreated, because setData and the click handlers
        // call visibilityPopUpLayout.
        initPopUpLayout(mRootView);

        mViewPager = mRootView.findViewById(R.id.rating_container_view_pager);
        return mRootView;
    }

    /**
     * Pins the popup's inner list to the top and makes its three entries visible, each routed to
     * onClick.
     */
    private void initPopUpLayout(View rootView) {
        mRelativeLayoutPopUp = rootView.findViewById(R.id.edit_popup_layout);
        //Set default position of PopUp to the top
        LinearLayout linearLayout = rootView.findViewById(R.id.edit_popup_layout_linear_layout);
        // The cast assumes the list's parent in the layout is a RelativeLayout; any other parent
        // would throw ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        linearLayout.setLayoutParams(layoutParams);

        TextView addToNote = mRelativeLayoutPopUp.findViewById(R.id.edit_popup_layout_text_view_add_wine_to_testing_note);
        setPopUpItem(addToNote);
        TextView addToCellar = mRelativeLayoutPopUp.findViewById(R.id.edit_popup_layout_text_view_add_wine_to_cellar);
        setPopUpItem(addToCellar);
        TextView addToWish = mRelativeLayoutPopUp.findViewById(R.id.edit_popup_layout_text_view_add_wine_to_wish);
        setPopUpItem(addToWish);
    }

    /**
     * Null-checked so a layout without one of the entries is skipped instead of crashing.
     */
    private void setPopUpItem(TextView textView) {
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The offset listener is attached only while resumed, so mAppBarExpanded tracks the app
        // bar only between onResume and onPause.
        mAppBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The expanded state is copied before the listener is removed, so the snapshot reflects
        // the app bar as it was when the fragment paused.
        mAppBarPreviousExpanded = mAppBarExpanded;
        mAppBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Sets the activity's toolbar for the wine screen and takes over its shared back, action
        // and map buttons, whose clicks now come to onClick.
        getMainActivity().applyViewFlags(new String[]{"back_button", "wine_icon_in_wine"}, null);
        getMainActivity().findViewById(R.id.back_button).setOnClickListener(this);
        mImageButtonAddWine = getMainActivity().findViewById(R.id.action_image_button);
        mImageButtonAddWine.setOnClickListener(this);
        mImageButtonAddMap = getMainActivity().findViewById(R.id.rating_wine_find_to_map);
        mImageButtonAddMap.setOnClickListener(this);

        mButtonRating.setOnClickListener(this);
        mButtonDetails.setOnClickListener(this);
        mButtonReview.setOnClickListener(this);

        // This loading dialog is dismissed at the end of setWineData once the wine is shown.
        getMainActivity().showLoadingDialog();
        // With only three pages, a limit of 3 keeps every page attached, so switching tabs does
        // not recreate them.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(this);
        if (mWineResponseItem == null) {
            if (mWineId != 0) {
                WineItemRequest mWineItemRequest = new WineItemRequest(mWineId);
                getMainActivity().getRequestManager().execute(mWineItemRequest, new BaseErrorRequestListenerWithHideProgress<WineItemResponse>(getMainActivity()) {
                    @Override
                    public void onRequestSuccess(WineItemResponse wineItemResponse) {
                        // The wine is stored and shown only when the response validates and
                        // carries data; otherwise nothing more happens here.
                        if (ValidateResponse.checkValidateResponse(wineItemResponse, RatingWineContainerFragment.this.getMainActivity())) {
                            WineResponseItem wine = wineItemResponse.getData();
                            if (wine != null) {
                                mWineResponseItem = wine;
                                setData(mWineResponseItem);
                            }
                        }
                    }

                    @Override
                    public void onNoNetwork() {
                        // On no network or a failed request, the base handler runs first and then
                        // the fragment leaves through the activity's back action.
                        super.onNoNetwork();
                        RatingWineContainerFragment.this.getBaseActivity().onBackPressed();
                    }

                    @Override
                    public void onRequestFailure(int statusCode, ErrorResponse errorResponse) {
                        super.onRequestFailure(statusCode, errorResponse);
                        RatingWineContainerFragment.this.getBaseActivity().onBackPressed();
                    }
                });
            }
        } else {
            setData(mWineResponseItem);
        }
    }

    /**
     * Fills the header, then builds a fresh adapter that carries the saved find and review state.
     * It then chooses the page to show, either the default for a first show or the last selected
     * page.
     */
    private void setData(WineResponseItem wine) {
        setWineData(wine);
        // A one-shot flag: when it is set, it is reset to false and the saved find query is
        // dropped, so the adapter built below receives null.
        if (Prefs.getBoolean("prefs_find_last_query_in_find_remove", false)) {
            Prefs.save("prefs_find_last_query_in_find_remove", false);
            mFindSaveStringQuery = null;
        }
        mRatingViewPagerAdapter = new RatingViewPagerAdapter(getChildFragmentManager(), wine, mBooleanWineIsRestaurant, this, mSelectedDishesList, mCurrency, mFindSavePosition, mFindSaveLimit,mFindSaveStringQuery, this, mPlaceId);
        // Restaurant mode labels the rating button "ratings"; otherwise it reads "find".
        mButtonRating.setText(mBooleanWineIsRestaurant ? getMainActivity().getString(R.string.ratings) : getMainActivity().getString(R.string.find));
        mViewPager.setAdapter(mRatingViewPagerAdapter);
            // pager pages: 0 = details, 1 = reviews, 2 = rating
            switch (mPositionPager) {
                // First show. Restaurant mode opens the rating page. Otherwise the rating page is
                // opened and then details; details needs a network, so offline the rating page
                // stays selected. Going through onClick also runs its second switch, but these
                // button ids match none of its cases.
                case -1:
                    if (mBooleanWineIsRestaurant) {
                        onClick(mButtonRating);
                    } else {
                        onClick(mButtonRating);
                        onClick(mButtonDetails);
                    }
                    break;
                // A repeat show reselects the last page through switchPosition; the details and
                // reviews cases still depend on the network check there.
                case RatingViewPagerAdapter.RATING_DETAILS_FRAGMENT:
                    switchPosition(mButtonDetails);
                    break;
                case RatingViewPagerAdapter.RATING_REVIEWS_FRAGMENT:
                    switchPosition(mButtonReview);
                    break;
                case RatingViewPagerAdapter.RATING_RATING_FRAGMENT:
                    switchPosition(mButtonRating);
                    break;
            }
    }

    @Override
    public boolean onBackPressed() {
        // The saved find query preference is cleared on every back press, before the base class
        // decides how to handle it.
        Prefs.remove("PREFS_FIND_LAST_QUERY");
        return super.onBackPressed();
    }

    /**
     * Shows the image or the default wine drawable. An overall rating of -1 means unrated and gets
     * a grey badge with a "no rating" text in the primary colour; any other value goes through
     * setRating. Finally it sets the name line and dismisses the dialog shown in onViewCreated.
     */
    private void setWineData(WineResponseItem wine) {
        if (!TextUtils.isEmpty(wine.getImage())) {
            // The default drawable also serves as the error image if the URL fails to load.
            Picasser.showAndError(getBaseActivity(), wine.getImage(), R.drawable.im_wine, mCircularImageWineImage);
        } else {
            Picasser.show(getBaseActivity(), R.drawable.im_wine, mCircularImageWineImage);
        }
        int rating = wine.getOverallRating();
        if (rating != -1) {
            setRating(rating);
        } else {
            mRelativeRatingWithStarsLayout.setBackgroundResource(R.drawable.shape_grey_button);
            mTextViewVineRating.setText(getBaseActivity().getString(R.string.no_rating_alert));
            mTextViewVineRating.setTextColor(ColorPicker.getColorResource(getBaseActivity(), R.color.primary));
        }

        mTextViewWineName.setText(getWineHeader(wine.getWineName(), wine.getWineSubtypeName(), wine.getStringYear(getMainActivity()), wine.getAreaName()));

        getMainActivity().dismissProgressDialog();
    }

    /**
     * Writes the number, derives the star count and colours the badge from the same value; each
     * view is null-checked, so it can run before the views exist.
     */
    private void setRating(int rating) {
        if (mTextViewVineRating != null) {
            mTextViewVineRating.setText(String.valueOf(rating));
        }
        if (mRatingBarWineStars != null) {
            mRatingBarWineStars.setRating(setNumberOfStars(rating));
        }
        if (mRelativeRatingWithStarsLayout != null) {
            setDrawableToLayout(rating, mRelativeRatingWithStarsLayout);
        }
    }

    /**
     * Every click goes to switchPosition first, so tab buttons are handled there. The toolbar and
     * popup cases below are then matched by id, and other ids fall through both switches;
     * hideKeyboard still runs for them.
     */
    @Override
    public void onClick(View view) {
        switchPosition(view);

        switch (view.getId()) {
            case R.id.back_button:
                Prefs.remove("PREFS_FIND_LAST_QUERY");
                visibilityPopUpLayout(false);
                getMainActivity().onBackPressed();
                break;
            case R.id.action_image_button:
                if (mRelativeLayoutPopUp != null) {
                    // The action button toggles the popup: open when it is hidden, closed
                    // otherwise.
                    visibilityPopUpLayout(mRelativeLayoutPopUp.getVisibility() != View.VISIBLE);
                }
                break;
            // This id is clickable only while the popup is shown, so tapping its background closes
            // it.
            case R.id.edit_popup_layout:
                visibilityPopUpLayout(false);
                break;
                case R.id.edit_popup_layout_text_view_add_wine_to_cellar:
                visibilityPopUpLayout(false);
                getMainActivity().openSellerWine(mWineResponseItem);
                break;
            case R.id.edit_popup_layout_text_view_add_wine_to_wish:
                visibilityPopUpLayout(false);
                addToWishList();
                break;
            case R.id.edit_popup_layout_text_view_add_wine_to_testing_note:
                visibilityPopUpLayout(false);
                getMainActivity().openWineRatingFromItem(mWineResponseItem);
                break;
        }
    }

    /**
     * The rating page opens without a network check, but details and reviews open only when
     * NetUtils reports a network; offline, the pager and buttons stay as they are. Selecting a
     * page also fires onPageSelected, which sets the buttons again. The keyboard is hidden for
     * every view passed in.
     */
    public void switchPosition(View view) {
        switch (view.getId()) {
            case R.id.review_fragment_wine_details_rating_button:
                mViewPager.setCurrentItem(RatingViewPagerAdapter.RATING_RATING_FRAGMENT);
                notifyAdapter();
                switchRoundButtons(R.id.review_fragment_wine_details_rating_button);
                break;
            case R.id.review_fragment_wine_details_detail_button:
                visibilityPopUpLayout(false);
                if (NetUtils.isNetworkAvailable(getBaseActivity(), true)) {
                    mViewPager.setCurrentItem(RatingViewPagerAdapter.RATING_DETAILS_FRAGMENT);
                    notifyAdapter();
                    switchRoundButtons(R.id.review_fragment_wine_details_detail_button);
                }
                break;
            case R.id.review_fragment_wine_details_reviews_button:
                visibilityPopUpLayout(false);
                if (NetUtils.isNetworkAvailable(getBaseActivity(), true)) {
                    mViewPager.setCurrentItem(RatingViewPagerAdapter.RATING_REVIEWS_FRAGMENT);
                    notifyAdapter();
                    switchRoundButtons(R.id.review_fragment_wine_details_reviews_button);
                }
                break;
        }
        hideKeyboard();
    }

    /**
     * Makes the pager re-query its adapter; skipped when setData has not yet built one.
     */
    protected void notifyAdapter() {
        if(mRatingViewPagerAdapter != null) {
            mRatingViewPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds the wine by mWineId, not by the loaded item. The message uses the whole header text
     * with the first letter upper-cased and the rest lower-cased, so "Rosso, Classico - 2015"
     * becomes "Rosso, classico - 2015". The text is read before the request so the callback uses
     * the name shown at tap time.
     */
    private void addToWishList() {
        final String wineName = mTextViewWineName.getText().toString();
        getMainActivity().showLoadingDialog();
        WineAddToWishRequest mWishRequest = new WineAddToWishRequest(mWineId);
        getMainActivity().getRequestManager().execute(mWishRequest, new BaseErrorRequestListenerWithHideProgress<WineAddToWishResponse>(getMainActivity()) {

            @Override
            public void onRequestSuccess(WineAddToWishResponse wineAddToWishResponse) {
                // On success the "created" dialog appears. If the server message is exactly "Wine
                // already in wishlist", the "already" dialog appears; any other non-empty message
                // is toasted, and an empty one shows nothing. The base success handler runs after
                // this in every case.
                if (ValidateResponse.checkValidateResponse(wineAddToWishResponse)) {
                    showWishListDialog(RatingWineContainerFragment.this.getMainActivity().getResources().getString(R.string.pop_my_wish_list_create, wineName.substring(0, 1).toUpperCase() + wineName.substring(1).toLowerCase()));
                } else {
                    String errorMessage = wineAddToWishResponse.getMessage();
                    if (!TextUtils.isEmpty(errorMessage)) {
                        if ("Wine already in wishlist".equals(errorMessage)) {
                            showWishListDialog(RatingWineContainerFragment.this.getMainActivity().getResources().getString(R.string.pop_my_wish_list_already, wineName.substring(0, 1).toUpperCase() + wineName.substring(1).toLowerCase()));
                        } else {
                            Toaster.showLong(RatingWineContainerFragment.this.getMainActivity(), errorMessage);
                        }
                    }
                }
                super.onRequestSuccess(wineAddToWishResponse);
            }
        });
    }

    /**
     * Only the field is cleared; the change reaches the pages when setData next builds the
     * adapter.
     */
    public void setFindSaveStringQueryEmpty() {
        mFindSaveStringQuery = null;
    }

    /**
     * Shows a message dialog whose continue button just dismisses it; the listener is set after
     * show.
     */
    private void showWishListDialog(String message) {
        final DeleteCellarDialog2 deleteCellarDialog = new DeleteCellarDialog2(getContext(), message);
        deleteCellarDialog.show();
        deleteCellarDialog.setContinueListener(v -> deleteCellarDialog.dismiss());
    }

    /**
     * The overlay's click listener exists only while it is visible, so its background tap closes
     * it via onClick and a hidden overlay takes no clicks.
     */
    private void visibilityPopUpLayout(boolean state) {
        if (mRelativeLayoutPopUp != null) {
            if (state) {
                mRelativeLayoutPopUp.setVisibility(View.VISIBLE);
                mRelativeLayoutPopUp.setOnClickListener(this);
            } else {
                mRelativeLayoutPopUp.setVisibility(View.GONE);
                mRelativeLayoutPopUp.setOnClickListener(null);
            }
        }
    }

    /**
     * Null-checked because the button is looked up only in onViewCreated.
     */
    private void visibilityAddWineButton(boolean isVisible) {
        if (mImageButtonAddWine != null) {
            mImageButtonAddWine.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Null-checked for the same reason as the add-wine button.
     */
    private void visibilityAddMapButton(boolean isVisible) {
        if (mImageButtonAddMap != null) {
            mImageButtonAddMap.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The position is stored so that a later setData reopens this page, and swiping updates
        // the buttons the same way a tap does.
        mPositionPager = position;
        switch (position) {
            case RatingViewPagerAdapter.RATING_DETAILS_FRAGMENT:
                switchRoundButtons(R.id.review_fragment_wine_details_detail_button);
                break;
            case RatingViewPagerAdapter.RATING_REVIEWS_FRAGMENT:
                switchRoundButtons(R.id.review_fragment_wine_details_reviews_button);
                break;
            case RatingViewPagerAdapter.RATING_RATING_FRAGMENT:
                switchRoundButtons(R.id.review_fragment_wine_details_rating_button);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * All three buttons are first reset to unselected, then the one matching buttonId is marked.
     * The toolbar flags and title are set per mode. Details and reviews always show the add-wine
     * button and hide the map. The rating page outside a restaurant shows the map and hides
     * add-wine under the "find" title; in a restaurant it does the reverse under "ratings". An
     * unknown id leaves all three unselected.
     */
    public void switchRoundButtons(int buttonId) {
        try {
            MainActivity mainActivity = getMainActivity();
            if (mainActivity != null) {
                mButtonReview.setBackgroundResource(R.drawable.shape_button_profile_un_selected);
                mButtonRating.setBackgroundResource(R.drawable.shape_button_profile_un_selected);
                mButtonDetails.setBackgroundResource(R.drawable.shape_button_profile_un_selected);

                switch (buttonId) {
                    case R.id.review_fragment_wine_details_detail_button:
                        if (!mBooleanWineIsRestaurant) {
                            // An IllegalStateException from the toolbar update is caught and
                            // printed, so the tab still switches; the outer catch covers the
                            // remaining calls.
                            try {
                                mainActivity.applyViewFlags(new String[]{"back_button", "wine_icon_in_wine"}, mainActivity.getString(R.string.details));
                                visibilityAddWineButton(true);
                                visibilityAddMapButton(false);
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        } else {
                            mainActivity.applyViewFlags(new String[]{"back_button", "title_activity_center_hack"}, mainActivity.getString(R.string.details));
                            visibilityAddWineButton(true);
                            visibilityAddMapButton(false);
                        }
                        mButtonDetails.setBackgroundResource(R.drawable.shape_button_profile_selected);
                        break;
                    case R.id.review_fragment_wine_details_rating_button:
                        if (!mBooleanWineIsRestaurant) {
                            try {
                                mainActivity.applyViewFlags(new String[]{"back_button", "RATING_WINE_TO_MAP"}, mainActivity.getString(R.string.find));
                                visibilityAddMapButton(true);
                                visibilityAddWineButton(false);
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        } else {
                            mainActivity.applyViewFlags(new String[]{"back_button", "title_activity_center_hack"}, mainActivity.getString(R.string.ratings));
                            visibilityAddMapButton(false);
                            visibilityAddWineButton(true);
                        }
                        mButtonRating.setBackgroundResource(R.drawable.shape_button_profile_selected);
                        break;
                    case R.id.review_fragment_wine_details_reviews_button:
                        if (!mBooleanWineIsRestaurant) {
                            mainActivity.applyViewFlags(new String[]{"back_button", "wine_icon_in_wine"}, mainActivity.getString(R.string.reviews));
                            visibilityAddWineButton(true);
                        } else {
                            mainActivity.applyViewFlags(new String[]{"back_button", "title_activity_center_hack"}, mainActivity.getString(R.string.reviews));
                            visibilityAddWineButton(true);
                        }
                        visibilityAddMapButton(false);
                        mButtonReview.setBackgroundResource(R.drawable.shape_button_profile_selected);
                        break;
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


    public boolean isStateReviewPro() {
        return mStateReviewPro;
    }

    public int getPreviousReviewLimit() {
        return mPreviousReviewLimit;
    }

    public Parcelable getReviewSavePosition() {
        return mReviewSavePosition;
    }

    /**
     * Stores the three review values together; until first set the getters return true, 0 and
     * null.
     */
    public void setStateReview(boolean stateReviewPro, int previousReviewLimit, Parcelable reviewSavePosition) {
        mStateReviewPro = stateReviewPro;
        mPreviousReviewLimit = previousReviewLimit;
        mReviewSavePosition = reviewSavePosition;
    }

    /**
     * Thresholds are strict "greater than" bands of five. For example 96 gives the 100_95 shape,
     * 95 falls to 95_90, 56 gives 60_55, and 55 or below, including 0 and negative values, gives
     * 55_50.
     */
    public void setDrawableToLayout(int rate, RelativeLayout relativeLayout) {
        if (rate > 95) {
            relativeLayout.setBackgroundResource(R.drawable.shape_rating_view_100_95);
        } else if (rate > 90) {
            relativeLayout.setBackgroundResource(R.drawable.shape_rating_view_95_90);
        } else if (rate > 85) {
            relativeLayout.setBackgroundResource(R.drawable.shape_rating_view_90_85);
        } else if (rate > 80) {
            relativeLayout.setBackgroundResource(R.drawable.shape_rating_view_85_80);
        } else if (rate > 75) {
            relativeLayout.setBackgroundResource(R.drawable.shape_rating_view_80_75);
        } else if (rate > 70) {
            relativeLayout.setBackgroundResource(R.drawable.shape_rating_view_75_70);
        } else if (rate > 65) {
            relativeLayout.setBackgroundResource(R.drawable.shape_rating_view_70_65);
        } else if (rate > 60) {
            relativeLayout.setBackgroundResource(R.drawable.shape_rating_view_65_60);
        } else if (rate > 55) {
            relativeLayout.setBackgroundResource(R.drawable.shape_rating_view_60_55);
        } else {
            relativeLayout.setBackgroundResource(R.drawable.shape_rating_view_55_50);
        }
    }

    @Override
    public void hideKeyboard() {
        // The search field is in the activity's layout; when it is absent, for example on another
        // page, nothing happens.
        EditText editText = getMainActivity().findViewById(R.id.rating_find_search_view);
        if (editText != null) {
            UiUtils.hideKeyboard(getBaseActivity(), editText);
        }
    }

    /**
     * The values are only stored; they reach the pages the next time setData builds the adapter.
     */
    public void savePositionInFind(Parcelable findPosition, int limit, String query) {
        mFindSavePosition = findPosition;
        mFindSaveLimit = limit;
        mFindSaveStringQuery = query;
    }

    public void collapseAppBar() {
        // Collapses only if the app bar was not fully expanded at the last pause; before any pause
        // the snapshot is false, so a call always collapses it.
        if (mAppBarLayout != null && !mAppBarPreviousExpanded) {
            mAppBarLayout.setExpanded(false);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Only offset 0 counts as expanded, so any partial collapse reads as not expanded.
        mAppBarExpanded = (verticalOffset == 0);
    }

    /**
     * Spreads a new rating to the cached item, the adapter and the header badge. A value of -1
     * takes the numeric path here, unlike in setWineData.
     */
    @Override
    public void setReviewRating(int rating) {
        if (mWineResponseItem != null) {
            mWineResponseItem.setOverallRating(rating);
        }
        if (mRatingViewPagerAdapter != null) {
            mRatingViewPagerAdapter.setReviewRating(rating);
        }
        setRating(rating);
    }


    /**
     * Returns a star count rather than setting it: under 60 gives 1, under 70 gives 2, under 80
     * gives 3, under 90 gives 4, and 90 or more gives 5. For example 85 gives 4 and 59 gives 1.
     */
    public int setNumberOfStars(int numberOfRating) {
        return numberOfRating < 60 ? 1 : (numberOfRating < 70 ? 2 : (numberOfRating < 80 ? 3 : (numberOfRating < 90 ? 4 : 5)));
    }

}
