/*
 * Shows one restaurant's details from a place id passed in the arguments. On a fresh load,
 * RestaurantDetailsSaveToDbHelper first clears saved data for the place and then loads it,
 * reporting back through onPlaceLoaded. showDetails then builds a header from the place data and
 * puts it above the reviews in the RecyclerView. The fields needsDbLoad, placeDetail, hasWineList
 * and wineProcessing carry state between view re-creations, clicks and renders: opening the camera
 * sets needsDbLoad again, and onConfirm sets wineProcessing, which the next header render uses and
 * then clears.
 */
package com.pelvetro.fragment.restaurant_details;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvetro.R;
import com.pelvetro.adapters.RestaurantDetailsAdapter;
import com.pelvetro.callbacks.ConfirmListener;
import com.pelvetro.dialog.CallUsDialog;
import com.pelvetro.dialog.CopyToClipBoardDialog;
import com.pelvetro.fragment.BaseFragment2;
import com.pelvetro.fragment.camera.NewCameraFragment;
import com.pelvetro.network.response.place.OpenHours;
import com.pelvetro.network.response.place.PlaceByIdDetailResponseData;
import com.pelvetro.network.response.place.RatingHistogram;
import com.pelvetro.network.response.place.ReviewItem;
import com.pelvetro.util.AnalyticsManager;
import com.pelvetro.util.DividerItemDecoration;
import com.pelvetro.util.DrawablePicker;
import com.pelvetro.util.Picasser;
import com.pelvetro.util.RatingView;
import com.pelvetro.util.Toaster;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class RestaurantDetailsFragment extends BaseFragment2
        implements View.OnClickListener, ConfirmListener, RestaurantDetailsListener {

    /**
     * Argument key under which newInstance stores the place id and onCreate reads it back.
     */
    private static final String KEY_PLACE_ID = "KEY_PLACE_ID";
    /**
     * Request code for the CALL_PHONE permission request; onRequestPermissionsResult only acts on
     * results that carry this code.
     */
    private static final int CALL_PERMISSION = 4;
    private RecyclerView reviewsRecyclerView;
    private String placeId;
    private View mHeaderView;
    private PlaceByIdDetailResponseData placeDetail;
    /**
     * When true, the next onViewCreated clears saved data and starts a new load. When false, it
     * reuses placeDetail from an earlier load.
     */
    private boolean needsDbLoad;
    private RestaurantDetailsSaveToDbHelper saveToDbHelper;
    /**
     * Set by populateHeader from the wine count; decides whether a pick-wine click opens the
     * purchase flow or the camera.
     */
    private boolean hasWineList;
    /**
     * Set by onConfirm and cleared again by populateHeader's processing branch, so a local confirm
     * affects only one header render.
     */
    private boolean wineProcessing;
    /**
     * Created anew on each pick-wine click when a wine list exists; activity results and onDestroy
     * are forwarded to it when it is non-null.
     */
    private PurchaseFlowController pelveTroHelper;

    /**
     * Marks the new fragment as needing a load, so its first onViewCreated fetches the place
     * instead of expecting placeDetail to be set.
     */
    public static RestaurantDetailsFragment newInstance(String placeId) {
        final RestaurantDetailsFragment fragment = new RestaurantDetailsFragment();
        final Bundle args = new Bundle(1);
        args.putString(KEY_PLACE_ID, placeId);
        fragment.setArguments(args);
        fragment.setNeedsDbLoad(true);
        return fragment;
    }

    /**
     * Reads the place id and logs the analytics event. Without arguments there is no place to
     * show, so the fragment leaves at once through the activity's back handling.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (null != args) {
            placeId = args.getString(KEY_PLACE_ID);
            AnalyticsManager.eventRestaurantDetails(placeId);
        } else {
            getMainActivity().onBackPressed();
        }
    }

    /**
     * The activity's back and action buttons are wired to this fragment's onClick. The bar flags
     * are applied with a null title, and showDetails sets the place name once data arrives.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.frgm_restaurant_details, container, false);

        reviewsRecyclerView = (RecyclerView) mRootView.findViewById(R.id.restaurant_details_recycle_view);

        getMainActivity().findViewById(R.id.back_button).setOnClickListener(this);
        getMainActivity().findViewById(R.id.action_image_button).setOnClickListener(this);

        getMainActivity().applyViewFlags(new String[]{"back_button", "COPY_TO_CLIP_BOARD"}, null);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loading dialog stays up until showDetails, hideProgress or the error path dismisses
        // it.
        getBaseActivity().showLoadingDialog();

        if (needsDbLoad) {
            saveToDbHelper = new RestaurantDetailsSaveToDbHelper(getMainActivity(), placeId);
            // Saved data for this place is cleared before the load is requested. The helper
            // receives this fragment as the listener that onPlaceLoaded and hideProgress serve.
            saveToDbHelper.removeSavedData();
            saveToDbHelper.loadPlaceDetails(this);

            // Reset right after the load starts, so a later re-creation of the view takes the else
            // path and reuses placeDetail.
            setNeedsDbLoad(false);
        } else {
            // details should have been loaded before
            if (null != placeDetail) {
                showDetails();
            } else {
                // No load is pending and no details exist, so the dialog is dismissed, a
                // connection error is shown and the fragment is left.
                getMainActivity().dismissProgressDialog();
                Toast.makeText(getMainActivity(), getMainActivity().getString(R.string.error_connection), Toast.LENGTH_LONG).show();
                getMainActivity().onBackPressed();
            }
        }
    }

    /**
     * Stores the response and renders it before asking the helper for its further data. The helper
     * is created here if it is still null, so loadData has an instance to run on.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onPlaceLoaded(PlaceByIdDetailResponseData response) {
        placeDetail = response;
        showDetails();

        if (null == saveToDbHelper) {
            saveToDbHelper = new RestaurantDetailsSaveToDbHelper(getMainActivity(), placeId);
        }

        saveToDbHelper.loadData();
    }

    /**
     * Listener callback that only closes the progress dialog; the helper can end the loading state
     * through it without a place to render.
     */
    @Override
    public void hideProgress() {
        getMainActivity().dismissProgressDialog();
    }

    /**
     * Requires placeDetail to be non-null. Each call builds a new adapter and a new header and
     * attaches them to the same RecyclerView, then closes the loading dialog.
     */
    @SuppressWarnings("ConstantConditions")
    public void showDetails() {
        getMainActivity().applyViewFlags(new String[]{"back_button", "COPY_TO_CLIP_BOARD"},
                placeDetail.getPlaceName());

        List<ReviewItem> reviewItems = placeDetail.getRestaurantReviewsItems();
        // A null review list becomes an empty list, so the adapter always receives a list, holding
        // only the header when there are no reviews.
        ArrayList<ReviewItem> reviews = null != reviewItems ? new ArrayList<>(reviewItems) : new ArrayList<ReviewItem>();
        RestaurantDetailsAdapter adapter = new RestaurantDetailsAdapter(getBaseActivity(), reviews);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getMainActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        reviewsRecyclerView.setLayoutManager(layoutManager);

        // populateHeader assigns mHeaderView, so it has to run before addHeader. When no base
        // activity exists, it leaves mHeaderView as it was.
        populateHeader(placeDetail);
        adapter.addHeader(mHeaderView);

        reviewsRecyclerView.setAdapter(adapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getMainActivity());
        reviewsRecyclerView.addItemDecoration(dividerItemDecoration);

        getMainActivity().dismissProgressDialog();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onClick(View view) {
        // Handles both the activity's toolbar buttons and the header rows that populateHeader
        // registers this fragment on.
        switch (view.getId()) {
            case R.id.back_button:
                getMainActivity().onBackPressed();
                break;
            case R.id.action_image_button:
                // The copy dialog needs loaded details. Before they arrive, a no-connection
                // message is shown instead.
                if (null != placeDetail) {
                    CopyToClipBoardDialog copyToClipBoardDialog = new CopyToClipBoardDialog(
                            getBaseActivity(),
                            String.valueOf(placeDetail.getPlaceRating()),
                            String.valueOf(placeDetail.getWineRating()),
                            placeDetail.getPlaceName(),
                            placeDetail.getAddress(),
                            placeDetail.getPlaceGmapUrl() );
                    copyToClipBoardDialog.show();
                } else {
                    Toaster.showLong(getMainActivity(), getMainActivity().getString(R.string.no_internet_connection));
                }
                break;
            case R.id.restaurant_details_call_us_layout:
                if (null != placeDetail) {
                    // If CALL_PHONE is missing, the call is deferred to
                    // onRequestPermissionsResult. If it is already granted, the call dialog opens
                    // directly.
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) !=
                            PackageManager.PERMISSION_GRANTED) {
                        // Permission is not granted
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, CALL_PERMISSION);
                    } else {
                        callRestaurant();
                    }
                } else {
                    Toaster.showLong(getMainActivity(), getMainActivity().getString(R.string.no_internet_connection));
                }
                break;
            // This row only gets a listener in populateHeader when the wine count is above zero or
            // no processing is under way. With a list, a new purchase controller receives the
            // place and helper. Without one, the camera opens with this fragment as its
            // ConfirmListener, and needsDbLoad is set so the details reload when the view is
            // re-created.
            case R.id.restaurant_details_pick_wine_layout:
                // decide if should start camera or show wine list for this restaurant
                if (hasWineList) {
                    pelveTroHelper = new PurchaseFlowController(getMainActivity());
                    pelveTroHelper.setPlaceData(placeDetail, saveToDbHelper);
                } else {
                    getMainActivity().addFragment(NewCameraFragment.newInstance(true, placeId, this));
                    setNeedsDbLoad(true);
                }

                break;
            case R.id.restaurant_details_reviews_layout:
                // scroll to reviews
                if (reviewsRecyclerView != null) {
                    // Brings position 1 to the top of the list with zero offset.
                    LinearLayoutManager manager =
                            (LinearLayoutManager) reviewsRecyclerView.getLayoutManager();
                    if (manager != null) {
                        manager.scrollToPositionWithOffset(1, 0);
                    }
                }
                break;
        }
    }

    /**
     * Reads placeDetail without a null check; both callers reach it only after a non-null
     * placeDetail was seen in onClick.
     */
    private void callRestaurant() {
        CallUsDialog callUsDialog =
                new CallUsDialog(getBaseActivity(), placeDetail.getPlaceName(), placeDetail.getPhone());
        callUsDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty grantResults array, as when the request is interrupted, counts as a denial and
        // shows the toast.
        if (requestCode == CALL_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callRestaurant();
            } else {
                Toast.makeText(getContext(), getString(R.string.permission_denied_call), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    /**
     * Inflates a new header view on each call and fills it from data. Because the view is new,
     * listeners and icons from an earlier render do not carry over. Nothing happens when there is
     * no base activity.
     */
    private void populateHeader(PlaceByIdDetailResponseData data) {
        if (null != getBaseActivity()) {
            mHeaderView = View.inflate(getMainActivity(), R.layout.item_header_restaurant_details, null);

            RestaurantDetailsAdapter.HeaderRestaurantReviewsViewHolder holder =
                    new RestaurantDetailsAdapter.HeaderRestaurantReviewsViewHolder(mHeaderView);

            if (!TextUtils.isEmpty(data.getImage())) {
                Picasser.show(getBaseActivity(), data.getImage(), holder.getmImageViewHeaderPhoto());
            }

            // Set RatingViews size
            holder.getmRatingViewWineListRating().setSize(
                    getMainActivity().getResources().getDimension(R.dimen.restaurant_details_rating_view_size));
            holder.getmRatingViewReviewRating().setSize(
                    getMainActivity().getResources().getDimension(R.dimen.restaurant_details_rating_view_size));

            String placeName = data.getPlaceName();
            if (!TextUtils.isEmpty(placeName))
                holder.getmTextViewRestaurantName().setText(placeName);
            else
                holder.getmTextViewRestaurantName().setText(R.string.no_name);

            // A value of -1 means that no value is present: rating views show their no-rating
            // state, and the bars below show zero progress.
            setRatingOrNoRating(data.getWineRating(), holder.getmRatingViewWineListRating());

            setRatingOrNoRating(data.getPriceLevel(), holder.getmRatingViewPriceRating());

            setRatingOrNoRating(data.getPlaceRating(), holder.getmRatingViewReviewRating());

            // The local variable first holds the review count and is reused later for the wine
            // count. With -1, the count text keeps its inflated content.
            int wineCount = data.getReviewCount();
            if (wineCount != -1) {
                holder.getmTextViewReviewCount().setText(
                        getMainActivity().getResources().getString(R.string.restaurant_details_wine_count_text, wineCount));
            }

            // Fill the rating histogram bars
            if (data.getRatingHistogram() != null) {
                RatingHistogram ratingHistogram = data.getRatingHistogram();
                // Each bar gets its histogram value, or 0 when the value is -1.
                setProgressOrNoRating(ratingHistogram.getGreat(), holder.getmProgressGreat());
                setProgressOrNoRating(ratingHistogram.getGood(), holder.getmProgressGood());
                setProgressOrNoRating(ratingHistogram.getFair(), holder.getmProgressFair());
                setProgressOrNoRating(ratingHistogram.getPoor(), holder.getmProgressPoor());
                setProgressOrNoRating(ratingHistogram.getAvoid(), holder.getmProgressAvoid());
            } else {
                // Without a histogram, all five bars are set to zero.
                setNoRating(holder.getmProgressGreat());
                setNoRating(holder.getmProgressGood());
                setNoRating(holder.getmProgressFair());
                setNoRating(holder.getmProgressPoor());
                setNoRating(holder.getmProgressAvoid());
            }

            // Add information text
            if (data.getInformation() != null) {
                holder.getmTextViewInformation().setText(data.getInformation());
            } else {
                holder.getmTextViewInformation().setText(getMainActivity().getString(R.string.not_available));
            }

            // Add address text
            if (data.getAddress() != null) {
                holder.getmTextViewAddress().setText(data.getAddress());
            } else {
                holder.getmTextViewAddress().setText(getMainActivity().getResources().getString(R.string.no_address));
            }

            // Add web site text
            if (data.getWebsite() != null) {
                holder.getmTextViewWebSite().setText(data.getWebsite());
                // Makes links found in the web site text clickable, using every pattern
                // Linkify.ALL includes.
                Linkify.addLinks(holder.getmTextViewWebSite(), Linkify.ALL);
            } else {
                holder.getmTextViewWebSite().setText(getMainActivity().getResources().getString(R.string.no_web_site));
            }

            // Reviews are clickable only when there are any, otherwise show the grey icon
            List<ReviewItem> list = data.getRestaurantReviewsItems();
            // A null or empty review list leaves the row without a listener and swaps in the grey
            // icon, so scroll-to-reviews is only reachable when reviews exist.
            if (list != null && list.size() > 0) {
                holder.getmRelativeReviewLayout().setOnClickListener(this);
            } else {
                holder.getmImageViewReviewGrey().setImageDrawable(
                        DrawablePicker.getDrawableResources(getBaseActivity(), R.drawable.ic_reviews_selected_grey));
            }

            // Call us is clickable only when there is a phone, otherwise show the grey icon
            if (data.getPhone() != null) {
                // Only a non-null phone makes the call row clickable. The check does not exclude
                // an empty string.
                holder.getmRelativeCallUs().setOnClickListener(this);
            } else {
                holder.getmImageViewCallUsGrey().setImageDrawable(
                        DrawablePicker.getDrawableResources(getBaseActivity(), R.drawable.ic_call_us_grey));
            }

            // Set the pick a wine icon and text
            wineCount = data.getWineCount();
            // A count of -1 leaves the pick-wine area as inflated. Above 0, the list view is
            // shown. A count of 0 or below, other than -1, shows either the snap-wine-list prompt
            // or the processing state. For example, a count of 3 shows the ratings and sets
            // hasWineList to true.
            if (wineCount != -1) {
                if (wineCount > 0) {
                    holder.getmRelativePickWineLayout().setOnClickListener(this);
                    holder.getmLinearRoundRatingsLayout().setVisibility(View.VISIBLE);
                    holder.getmLinearWineMissingLayout().setVisibility(View.GONE);
                    holder.getmImageViewPickWineIcon().setImageDrawable(
                            DrawablePicker.getDrawableResources(getBaseActivity(), R.drawable.ic_pick_wine_unselected));
                    holder.getmTextViewPickWineText().setText(getMainActivity().getString(R.string.pick_wine));

                    // Set quality rating
                    if (data.getQuality() != -1) {
                        holder.getmRatingViewQualityRating().setRating(data.getQuality());
                    } else {
                        holder.getmRatingViewQualityRating().setNoRating();
                    }

                    // Set variety rating
                    if (data.getVariety() != -1) {
                        holder.getmRatingViewVarietyRating().setRating(data.getVariety());
                    } else {
                        holder.getmRatingViewVarietyRating().setNoRating();
                    }

                    hasWineList = true;
                } else {
                    // No wine list

                    if (!wineProcessing && !data.isProcessing()) {

                        // Neither a local confirm nor the server marks processing, so the row
                        // stays clickable. Because hasWineList is false, a click opens the camera.
                        holder.getmRelativePickWineLayout().setOnClickListener(this);
                        holder.getmLinearRoundRatingsLayout().setVisibility(View.GONE);
                        holder.getmLinearWineMissingLayout().setVisibility(View.VISIBLE);
                        holder.getmImageViewPickWineIcon().setImageDrawable(
                                DrawablePicker.getDrawableResources(getBaseActivity(), R.drawable.ic_restaurant_details_wine_missing_icon));
                        holder.getmTextViewPickWineText().setText(getMainActivity().getString(R.string.restaurant_details_snap_wine_list));

                        // Set quality rating
                        if (data.getQuality() != -1) {
                            holder.getmRatingViewQualityRating().setRating(data.getQuality());
                        } else {
                            holder.getmRatingViewQualityRating().setNoRating();
                        }

                        // Set variety rating
                        if (data.getVariety() != -1) {
                            holder.getmRatingViewVarietyRating().setRating(data.getVariety());
                        } else {
                            holder.getmRatingViewVarietyRating().setNoRating();
                        }

                        hasWineList = false;

                    } else {
                        // in processing

                        wineProcessing = false;

                        // Reached when onConfirm set wineProcessing or data.isProcessing() is
                        // true. The local flag is cleared here, so later renders depend only on
                        // the server flag. The row's listener is removed and both ratings are
                        // shown empty.
                        holder.getmLinearRoundRatingsLayout().setVisibility(View.VISIBLE);
                        holder.getmLinearWineMissingLayout().setVisibility(View.GONE);
                        holder.getmImageViewPickWineIcon().setImageDrawable(
                                DrawablePicker.getDrawableResources(getBaseActivity(), R.drawable.ic_pick_wine_in_processing));
                        holder.getmRelativePickWineLayout().setOnClickListener(null);

                        holder.getmRatingViewQualityRating().setNoRating();
                        holder.getmRatingViewVarietyRating().setNoRating();

                        hasWineList = false;
                    }
                }
            }

            // Set open hours listView
            if (data.getOpenHours() != null) {
                holder.getmListViewOpenHours().setVisibility(View.VISIBLE);
                holder.getTextViewOpenHours().setVisibility(View.GONE);
                OpenHours openHours = data.getOpenHours();

                // Lines are added from Monday to Sunday, and days with null hours are skipped, so
                // the list holds 0 to 7 entries and a position does not give the weekday.
                // OpenHoursAdapter therefore finds today's row by the label prefix.
                ArrayList<String> openHoursLines = new ArrayList<>();
                addDayHours(openHoursLines, openHours.getMonday(), R.string.day_monday);
                addDayHours(openHoursLines, openHours.getTuesday(), R.string.day_tuesday);
                addDayHours(openHoursLines, openHours.getWednesday(), R.string.day_wednesday);
                addDayHours(openHoursLines, openHours.getThursday(), R.string.day_thursday);
                addDayHours(openHoursLines, openHours.getFriday(), R.string.day_friday);
                addDayHours(openHoursLines, openHours.getSaturday(), R.string.day_saturday);
                addDayHours(openHoursLines, openHours.getSunday(), R.string.day_sunday);

                OpenHoursAdapter openHoursAdapter = new OpenHoursAdapter(getBaseActivity(), openHoursLines);
                holder.getmListViewOpenHours().setAdapter(openHoursAdapter);

                // The height is the line count times one row height. For example, 5 open days give
                // 5 × open_hours_text_height, so every row fits without the list scrolling inside
                // the header. Because new params replace the inflated ones, the BELOW and RIGHT_OF
                // rules and the margins are set again here.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        (openHoursLines.size() * (int) getMainActivity().getResources().getDimension(R.dimen.open_hours_text_height)));
                params.addRule(RelativeLayout.BELOW, R.id.restaurant_details_open_hours_header);
                params.addRule(RelativeLayout.RIGHT_OF, R.id.restaurant_details_open_hours_image);

                params.leftMargin = (int) getMainActivity().getResources().getDimension(R.dimen.restaurant_details_margin);
                params.topMargin = (int) getMainActivity().getResources().getDimension(R.dimen.restaurant_details_margin);

                holder.getmListViewOpenHours().setLayoutParams(params);
                holder.getmListViewOpenHours().setScrollContainer(false);
            } else {
                // show text view that no open hours data available
                holder.getTextViewOpenHours().setVisibility(View.VISIBLE);
                // With no open-hours data, the fallback text view takes the list's place.
                holder.getmListViewOpenHours().setVisibility(View.GONE);
            }
        }
    }

    /**
     * -1 means no value, and the bar falls back to zero progress; any other value is passed to
     * setProgress unchanged.
     */
    private void setProgressOrNoRating(int rating, ProgressBar progressBar) {
        if (rating != -1) {
            progressBar.setProgress(rating);
        } else {
            setNoRating(progressBar);
        }
    }

    private void setNoRating(ProgressBar progressBar) {
        // An empty bar stands for a missing histogram value.
        progressBar.setProgress(0);
    }

    /**
     * Same -1 rule as for the bars, but a RatingView has its own no-rating state.
     */
    private void setRatingOrNoRating(int rating, RatingView ratingView) {
        if (rating != -1) {
            ratingView.setRating(rating);
        } else {
            ratingView.setNoRating();
        }
    }

    /**
     * weekDay is a format string resource that takes the hours as its argument. A null entry adds
     * no line, which is how closed or unknown days drop out of the list.
     */
    private void addDayHours(ArrayList<String> list, String openHour, int weekDay) {
        if (null != openHour) {
            String hours = getMainActivity().getResources().getString(weekDay, openHour);
            list.add(hours);
        }
    }

    /**
     * Set true by newInstance and after the camera is opened, and false once onViewCreated has
     * started a load.
     */
    public void setNeedsDbLoad(boolean needsDbLoad) {
        this.needsDbLoad = needsDbLoad;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a started purchase flow receives activity results; otherwise they stop at the base
        // class.
        if (null != pelveTroHelper) {
            pelveTroHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the purchase controller end its own work with the fragment. The restaurant-details
        // analytics timer is ended after that.
        if (null != pelveTroHelper) {
            pelveTroHelper.onDestroy();
        }
        AnalyticsManager.eventRestaurantDetailsEndTimer();
    }

    /**
     * Called through ConfirmListener by the camera fragment that the pick-wine click opens. The
     * next header render then shows the processing state even if the server data does not mark the
     * place as processing.
     */
    @Override
    public void onConfirm() {
        wineProcessing = true;
    }
}
