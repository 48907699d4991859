/*
 * Abstract map screen that shows restaurant markers on a Google map, a sliding results list and a
 * small detail card for the tapped marker. A place picked from the search suggestions is resolved
 * through the Places client and then sent as a place-by-id request. Nearby, text and wine searches
 * go through the activity's request manager. Each inner listener class turns its response into
 * markers through showNearestMarkers and addPlaceMarker, and into list rows through
 * populateNearestPlaces. Markers are tracked in markersById by place id, and selectedPlaceId
 * records which one is selected. Flags such as canReload, needsInitialCamera, selectFirstMarker
 * and pendingPlace carry state from one request to the next, and many settings are shared with
 * other screens through Prefs.
 */
package com.pelvetro.fragment.map;

import android.Manifest;
import android.animation.Animator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.ActiveAndroid;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.adapters.MapListResultsAdapter;
import com.pelvetro.adapters.autocomplete.PlaceAutocomplete;
import com.pelvetro.callbacks.ValueListener;
import com.pelvetro.data.models.MapStartListResultsItem;
import com.pelvetro.data.models.NearestPlacesItem;
import com.pelvetro.fragment.restaurant_details.PurchaseFlowController;
import com.pelvetro.fragment.restaurant_details.RestaurantDetailsFragment;
import com.pelvetro.network.BaseErrorRequestListener;
import com.pelvetro.network.requests.GetPlaceByIdRequest;
import com.pelvetro.network.requests.NearestPlacesRequest;
import com.pelvetro.network.requests.NearestPlacesWithWineRequest;
import com.pelvetro.network.response.ErrorResponse;
import com.pelvetro.network.response.NearestPlacesResponse;
import com.pelvetro.network.response.findResponse.NearestPlacesWithWineResponse;
import com.pelvetro.util.DividerItemDecoration;
import com.pelvetro.util.HideKeyboardListener;
import com.pelvetro.util.NetUtils;
import com.pelvetro.util.Prefs;
import com.pelvetro.util.RatingView;
import com.pelvetro.util.Toaster;
import com.pelvetro.util.UiUtils;
import com.pelvetro.util.ValidateResponse;
import com.pelvetro.util.WineMarker;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

/**
 * Implements the map callbacks itself, so onMapReady, onMarkerClick and onMapClick run on this
 * fragment once they are registered in onMapReady. onFinish and onCancel from CancelableCallback
 * are empty, and animateToLatLng passes null as its animation callback.
 */
public abstract class BaseMapFragment extends MapSearchFragment implements
        GoogleMap.CancelableCallback,
        GoogleMap.OnCameraIdleListener,
        GoogleMap.OnMapClickListener,
        GoogleMap.OnMapLoadedCallback,
        GoogleMap.OnMarkerClickListener,
        OnMapReadyCallback,
        HideKeyboardListener {

    /**
     * Camera animation times in milliseconds, as passed to animateCamera. The value 10 makes
     * restore and find moves almost instant; 1000 is used for the first move to a fetched place.
     */
    protected int cameraAnimDuration = 10;
    protected int cameraAnimDurationLong = 1000;
    /**
     * Radius of the last nearby request. fetchNearestPlaces stores the value it sends, and
     * refreshNearestPlaces compares a new radius against it to decide whether to query again.
     * wineSearchRadius holds the last radius sent for wine searches.
     */
    protected int searchRadius = 400;
    protected int wineSearchRadius = 400;
    protected int selectionIndex = 0;

    /**
     * One-shot flags, each cleared by the code that consumes it. findCameraPending lets the next
     * valid wine response move the camera, and locationPending forces the next
     * refreshNearestPlaces call to fetch. needsInitialCamera moves the camera to the first place
     * handled, and selectFirstMarker picks the first result as the one tapped after a place-by-id
     * load.
     */
    protected boolean findCameraPending;
    protected boolean locationPending;
    protected boolean needsInitialCamera;
    protected boolean placeFetchPending;
    protected boolean selectFirstMarker;

    /**
     * smallCardVisible turns true only when the show animation ends and false when the hide
     * animation ends. smallCardHidden is cleared as a hide starts and set when it ends.
     */
    protected boolean smallCardVisible;
    protected boolean smallCardHidden;

    protected Location currentLocation;
    protected Location lastSearchLocation;
    protected Location targetLocation;

    /**
     * Marker picked by selectFirstMarker in showNearestMarkers. CurrentLocationListener passes it
     * to onMarkerClick so the small card opens for it. It is reset to null at the start of every
     * showNearestMarkers call.
     */
    protected Marker selectedMarker;
    protected GoogleMap googleMap;
    protected LatLngBounds mapBounds;
    protected RelativeLayout smallCardLayout;

    protected RelativeLayout blurLayout;
    protected TextView wineTestView;
    protected RecyclerView slidingRecyclerView;
    protected RelativeLayout smallCard;
    protected TextView mTextViewDistance;
    protected TextView mTextViewReviewCount;
    protected RatingView mRatingViewReview;
    protected RatingView wineRatingView;
    protected TextView mTextViewRestaurantName;
    protected ProgressBar progressBar;
    protected TextView emptyText;
    protected ArrayList<MapStartListResultsItem> nearestItems;
    /**
     * Height given to the panel container, computed in updatePanelHeight once the root view has
     * been measured.
     */
    protected int panelHeight;
    protected SupportMapFragment mapFragment;
    protected String lastQuery;

    /**
     * Place kept across a reload. It is set to the first result when markers are shown, and
     * NearbyListener adds it to later results that lack it so its marker stays on the map. It is
     * cleared by a map tap, by fetchPlaceDetails, or when a response already contains it.
     */
    protected NearestPlacesItem pendingPlace;
    /**
     * Set by CurrentLocationListener. The next showNearestMarkers call with place results clears
     * the stored cuisine and sort filters once; a geographic result just clears the flag.
     */
    private boolean reloadOnResults;
    /**
     * Place id of the marker whose card is open, or null. It keys markersById, decides which
     * marker gets a big icon in addPlaceMarker, and is the id handed to the details and purchase
     * screens.
     */
    private String selectedPlaceId;
    /**
     * Markers on the map by place id; only markers with a non-empty id are stored. onMarkerClick
     * scans its values to map a tapped Marker back to its WineMarker. clearMarkers replaces it
     * with a fresh map after removing the markers.
     */
    private HashMap<String, WineMarker> markersById;

    protected AutoCompleteTextView searchField;

    /**
     * Attached to the search field in onViewCreated, after searchField has been looked up in
     * onCreateView.
     */
    private AdapterView.OnItemClickListener itemClickListener = this::onPlaceSuggestionClick;
    private RelativeLayout buttonsLayout;

    /**
     * Currency of the selected marker's restaurant, passed together with selectedPlaceId to the
     * purchase flow.
     */
    private String selectedCurrency;

    /**
     * Resolves a picked autocomplete row. The panel is set to state 1, the field is marked as
     * holding text, and only the place ID and name fields are requested from the Places client;
     * success continues in fetchPlaceDetails. The picked description and a picked flag are saved
     * to prefs. A null item does nothing beyond the panel and field state changes.
     */
    private void onPlaceSuggestionClick(AdapterView<?> parent, View view, int position, long id) {
        setPanelState(1, null);
        searchFieldState = FIELD_STATE_TEXT;
        hasSavedSearchText = true;
        PlaceAutocomplete item = getAutocompleteAdapter().getItem(position);
        if (item != null) {
            FetchPlaceRequest request = FetchPlaceRequest.builder(String.valueOf(item.getPlaceId()),
                    Arrays.asList(Place.Field.ID, Place.Field.NAME)
            ).build();

            placesClient.fetchPlace(request)
                    .addOnSuccessListener(this::onPlaceFetched)
                    .addOnFailureListener(this::onPlaceFetchFailed);

            Prefs.save("PREFS_LAST_AUTOCOMPLEAT_WAS_PICKED", true);
            Prefs.save("PREFS_LAST_AUTOCOMPLEAT_ITEM", item.getDescription().toString());
        }
    }

    private void onPlaceFetched(FetchPlaceResponse response) {
        fetchPlaceDetails(response.getPlace());
    }

    /**
     * Only ApiException failures are reported, with a toast of the message and a Crashlytics log
     * of the status code. Any other exception type is ignored silently.
     */
    private void onPlaceFetchFailed(Exception e) {
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            int statusCode = apiException.getStatusCode();
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            Crashlytics.log("Place not fetched. Finished with status code: " + statusCode);
        }
    }

    /**
     * Truncates toward zero at the given number of decimal places, using BigDecimal with
     * ROUND_DOWN. So 2.789 with 2 places gives 2.78, and -2.789 gives -2.78, not -2.79.
     * BigDecimal(double) starts from the exact binary value of d, and the result is converted back
     * to a double.
     */
    public static double roundToScale(double d, int decimalPlace) {
        BigDecimal bd = new BigDecimal(d);
        bd = bd.setScale(decimalPlace, BigDecimal.ROUND_DOWN);
        return bd.doubleValue();
    }

    /**
     * False from fetchPlaceDetails until CurrentLocationListener ends with a non-null success
     * response, a failure or no network. While it is false, NearbyListener drops its responses, so
     * they cannot replace the markers of the fetched place.
     */
    protected boolean canReload = true;
    /**
     * Purchase controller created from a list card. It is kept so that onActivityResult and
     * onDestroy can be forwarded to it.
     */
    private PurchaseFlowController restaurantDetailsHelper;
    // 1 - idle, 2 - first query applied, 3 - further queries skipped
    protected volatile int searchState = 1;
    /**
     * Reused for every nearby request. fetchNearestPlaces clears it before filling it, so keys
     * from a previous search never carry over.
     */
    protected HashMap<String, String> requestParams;
    private ValueListener cardListener;


    // region Lifecycle

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // Inflates the layout, binds views and embeds a new SupportMapFragment in the map
        // container. getMapAsync later calls onMapReady, so googleMap stays null until then;
        // before that, animateToLatLng skips the move and addPlaceMarker creates no marker.
        mRootView = inflater.inflate(R.layout.frgm_tab_map, container, false);
        // Stores the current location-listening flag at creation. onPause, onMapClick and
        // resetMapState save it again as it changes.
        Prefs.save("PREFS_ALLOW_LISTEN_TO_NEW_LOCATION", allowListenToNewLocation);

        // Maps must be initialized before BitmapDescriptorFactory is used, which the marker icon
        // getters do.
        MapsInitializer.initialize(getMainActivity());

        blurLayout = mRootView.findViewById(R.id.blured_recycle_view);
        wineTestView = mRootView.findViewById(R.id.map_fragment_details_wine_test_view);

        progressBar = mRootView.findViewById(R.id.map_fragment_swipe_layout_progress_bar);
        emptyText = mRootView.findViewById(R.id.map_fragment_swipe_layout_empty_text);
        smallCardLayout = mRootView.findViewById(R.id.map_fragment_small_card_layout);
        slidingRecyclerView = mRootView.findViewById(R.id.map_fragment_sliding_recycler_view);
        mTextViewDistance = mRootView.findViewById(R.id.map_fragment_details_distance_text);
        mTextViewReviewCount = mRootView.findViewById(R.id.map_fragment_details_reviews_text);
        mRatingViewReview = mRootView.findViewById(R.id.map_fragment_details_review_rating);
        wineRatingView = mRootView.findViewById(R.id.map_fragment_details_wine_list_rating);
        mTextViewRestaurantName = mRootView.findViewById(R.id.layout_buttons_restaurant_name);
        // Created here so that marker lookups in onMarkerClick and resetSelectedMarkerIcon have a
        // map before the first response arrives.
        markersById = new HashMap<>();

        mapFragment = SupportMapFragment.newInstance();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.map_focus_intercepter, mapFragment)
                .commit();
        // Retain is set only on a fresh start, not when the view is recreated from saved state.
        if (savedInstanceState == null) {
            mapFragment.setRetainInstance(true);
        }
        mapFragment.getMapAsync(this);

        initRestaurantCallbacks();
        findFilterButtons();
        bindViews(mRootView, 0);
        initSwipePanel();

        // Must be set here because onViewCreated, onMapClick and the request listeners call
        // methods on searchField.
        searchField = getSearchEditText();

        buttonsLayout = mRootView.findViewById(R.id.relative_buttons_layout_3);

        // The button's action depends on the Boolean tag that onMarkerClick sets on this layout.
        buttonsLayout.setOnClickListener(this::onRestaurantButtonClick);

        return mRootView;
    }

    /**
     * The tag is the hasWine Boolean stored by onMarkerClick. True starts the purchase flow for
     * the selected place with its currency. False opens the details screen when a network is
     * available, or shows a toast otherwise.
     */
    private void onRestaurantButtonClick(View view) {
        if ((boolean) view.getTag()) {
            PurchaseFlowController purchaseFlowController = new PurchaseFlowController(getMainActivity());
            purchaseFlowController.setPriceData(selectedPlaceId, selectedCurrency);
        } else {
            if (NetUtils.isNetworkAvailable(getBaseActivity())) {
                getMainActivity().addFragment(RestaurantDetailsFragment.newInstance(selectedPlaceId));
            } else {
                Toaster.showLong(getBaseActivity(), R.string.no_network);
            }
        }
    }

    /**
     * Keeps the screen on while the map is in front; onPause clears the same flag.
     */
    @Override
    public void onResume() {
        super.onResume();
        getMainActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        searchField.setOnItemClickListener(itemClickListener);

        nearestItems = new ArrayList<>();
        // The list setup is skipped when the layout has no sliding recycler view.
        if (slidingRecyclerView != null) {

            LinearLayoutManager layoutManager = new LinearLayoutManager(getMainActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            slidingRecyclerView.setLayoutManager(layoutManager);

            slidingRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
            // Any scroll state change in the results list hides the keyboard and drops search
            // focus.
            slidingRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    hideKeyboard();
                    searchField.clearFocus();
                }
            });
        }
        requestParams = new HashMap<>();

        mapFilterButton.setOnClickListener(this::onFilterButtonClick);

        mapListResultsButton.setOnClickListener(this::onRefreshClick);

        smallCardLayout.setOnClickListener(this::onSmallCardClick);

        searchCloseButton.setOnClickListener(this::onClearSearchClick);

        // Deferred by 50 ms so the root view has been measured; before measurement
        // getMeasuredHeight returns 0.
        mRootView.postDelayed(this::updatePanelHeight, 50);

        searchField.clearFocus();
    }


    private void onFilterButtonClick(View view) {
        getMainActivity().applyViewFlags(new String[]{
                        "back_button",
                        "title_activity_center_hack"},
                getMainActivity().getString(R.string.filters));
        getMainActivity().addFragment(MapFilterFragment.newInstance(this));
    }

    private void onRefreshClick(View view) {
        // A null response makes populateNearestPlaces rebuild the list from the rows stored as
        // current places and sort them. Panel state 0 then shows the list.
        showNearestPlaces((NearestPlacesResponse) null, true);
        setPanelState(0, null);
    }

    /**
     * Does nothing while no marker is selected. Otherwise it opens the details screen for
     * selectedPlaceId if the network is available.
     */
    private void onSmallCardClick(View view) {
        if (selectedPlaceId != null) {
            if (NetUtils.isNetworkAvailable(getBaseActivity())) {
                getMainActivity().addFragment(RestaurantDetailsFragment.newInstance(selectedPlaceId));
            } else {
                Toaster.showLong(getBaseActivity(), R.string.no_network);
            }
        }
    }

    /**
     * Empties the field. The hint is also removed if a saved search text exists or the field has
     * focus; otherwise the field state returns to empty.
     */
    private void onClearSearchClick(View view) {
        selectionIndex = 0;
        if (searchField != null) {
            searchField.setText(null);
            if (hasSavedSearchText || searchField.hasFocus()) {
                searchField.setHint(null);
            } else {
                searchFieldState = FIELD_STATE_EMPTY;
            }
        }
    }

    /**
     * Panel height is the root height minus 80 dp, converted to pixels by UiUtils.dipToPx. For a
     * 1920 px root where 80 dp comes to 240 px, the panel gets 1680 px.
     */
    private void updatePanelHeight() {
        panelHeight = mRootView.getMeasuredHeight();
        panelHeight -= UiUtils.dipToPx(getMainActivity(), 80);
        mRootView.findViewById(R.id.panel_container)
                .getLayoutParams()
                .height = panelHeight;
    }

    /**
     * The saved camera is used only when latitude, longitude and zoom are all stored; if any is
     * absent, the blur overlay is hidden and the camera stays put. Type 1 also calls
     * handleLocation(null) before the move. The move uses the short duration, and animateToLatLng
     * still skips it when the map is not ready or the stored point is 0,0.
     */
    protected void restoreCameraPosition(int markerIconStateChangeType) {
        if (Prefs.isContains("PREFS_LAST_CAMERA_LOCATION_LATITUDE") &&
                Prefs.isContains("PREFS_LAST_CAMERA_LOCATION_LONGITUDE") &&
                Prefs.isContains("PREFS_LAST_LOCATION_ZOOM")) {
            double lat = Prefs.getDouble("PREFS_LAST_CAMERA_LOCATION_LATITUDE");
            double lng = Prefs.getDouble("PREFS_LAST_CAMERA_LOCATION_LONGITUDE");
            double zoom = Prefs.getDouble("PREFS_LAST_LOCATION_ZOOM");
            if (markerIconStateChangeType == 1) {
                handleLocation(null);
            }
            animateToLatLng(new LatLng(lat, lng), zoom, cameraAnimDuration);
        } else {
            blurLayout.setVisibility(View.GONE);
        }
    }


    /**
     * The accuracy argument is used as the zoom level. If latitude, longitude or that value is
     * exactly 0, nothing happens. On first start the zoom is forced to 16.9. Geocoding starts for
     * the point, and the find-my-location pref is set before the camera moves.
     */
    protected void moveToMyLocation(boolean isFirstStart, double latitude, double longitude, double accuracy) {
        double zoom = accuracy;

        if ((latitude == 0.0) || (longitude == 0.0) || (zoom == 0.0)) {
            return;
        }
        if (isFirstStart) {
            zoom = 16.9f;
        }

        startGeocoding(latitude, longitude);
        Prefs.save("PREFS_FIND_MY_LOCATION_WAS_CLICKED", true);
        animateToLatLng(new LatLng(latitude, longitude), zoom, cameraAnimDuration);
    }

    /**
     * Shows the message, and disables the map fragment's view when that view exists.
     */
    private void showMapError(String errorMessage) {
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
        if (mapFragment != null && mapFragment.getView() != null) {
            mapFragment.getView().setEnabled(false);
        }
    }

    protected void moveCamera(Location location, double zoom, int time) {
        animateToLatLng(new LatLng(location.getLatitude(), location.getLongitude()), zoom, time);
    }

    /**
     * Skipped when the map is not ready or the target is exactly 0,0. Zoom values of 2 or below
     * are replaced by 16.9: a zoom of 1.5 animates to 16.9, while 14 stays 14. Bearing is reset to
     * 0, and no completion callback is passed.
     */
    private void animateToLatLng(LatLng latLng, double zoom, int time) {
        if (googleMap != null && (latLng.latitude != 0 || latLng.longitude != 0)) {

            float zoomFloat;
            if (zoom > 2) {
                zoomFloat = (float) zoom;
            } else {
                zoomFloat = 16.9f;
            }

            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                            .target(latLng)
                            .bearing(0)
                            .zoom(zoomFloat)
                            .build()),
                    time,
                    null
            );
        }
    }


    @Override
    public boolean onBackPressed() {
        // An open overlay in the activity takes the back press first. The card and super only
        // receive presses when no overlay is open.
        if (getMainActivity().hasOpenOverlay()) {
            getMainActivity().closeOverlay();
            return true;
        } else {
            // Back starts the hide animation and the press is consumed, so only a later press
            // reaches super.
            if (smallCardVisible) {
                animateSmallCard(1);
                return true;
            }
            return super.onBackPressed();
        }
    }

    // endregion


    protected void animateSmallCard(int state) {
        // State 0 slides the card to its resting position, and state 1 slides it 300 pixels down,
        // each over 300 ms; any other value does nothing. Visibility and the card flags change
        // only in onAnimationEnd, so they describe the last finished animation.
        if (state == 0) {
            smallCardLayout.animate()
                    .translationY(0)
                    .setDuration(300)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // Unneeded
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            smallCardLayout.setVisibility(View.VISIBLE);
                            smallCardVisible = true;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            // Unneeded
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                            // Unneeded
                        }
                    })
                    .start();
        } else if (state == 1) {
            // Cleared as the hide starts, so smallCardHidden is true only after a hide has fully
            // finished.
            smallCardHidden = false;
            smallCardLayout.animate()
                    .translationY(300)
                    .setDuration(300)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // Unneeded
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            smallCardLayout.setVisibility(View.GONE);
                            smallCardVisible = false;
                            smallCardHidden = true;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            // Unneeded
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                            // Unneeded
                        }
                    })
                    .start();
        }
    }


    /**
     * After the base handling, shows the missing-service message and disables the map view.
     */
    @Override
    protected void onLocationServiceMissing() {
        super.onLocationServiceMissing();
        showMapError(getMainActivity().getString(R.string.alert_gpservice_missing));
    }

    /**
     * Only a disabled GPS triggers the prompt; an enabled one is passed to the base class alone.
     */
    @Override
    protected void onGpsStatus(boolean isGpsEnabled) {
        super.onGpsStatus(isGpsEnabled);
        if (!isGpsEnabled) {
            displayPromptForEnablingGPS();
        }
    }


    /**
     * Decides whether a location change needs a new nearby request; a null location does nothing.
     * A pending location always fetches once and clears the flag. When moved is true, a fetch
     * happens if there is no previous search location, if the point is 15 metres or more from it,
     * or if the radius differs from searchRadius. So a 10 m move at the same radius of 400 is
     * skipped, while a 20 m move is not. Otherwise it always fetches. myPlace is never forwarded;
     * every call here sends a null query.
     */
    protected void refreshNearestPlaces(Location location, int distanceCm, String myPlace,
                                        boolean moved, boolean save) {

        if (location != null) {
            if (locationPending) {
                fetchNearestPlaces(location, distanceCm, null, save);
                locationPending = false;
            } else if (moved) {
                if (lastSearchLocation != null) {
                    if (lastSearchLocation.distanceTo(location) >= 15
                            || searchRadius != distanceCm) {
                        fetchNearestPlaces(location, distanceCm, null, save);
                    }
                } else {
                    fetchNearestPlaces(location, distanceCm, null, save);
                }
            } else {
                fetchNearestPlaces(location, distanceCm, null, save);
            }
        }
    }


    /**
     * A null location sends nothing and leaves locationPending set. Otherwise the wine request is
     * sent and the pending flag is cleared.
     */
    protected void fetchNearestPlacesWithWine(long wineId, Location location, String query, int distance, boolean findHere) {
        if (location != null) {
            requestWinePlaces(wineId, location, query, distance, findHere);
            locationPending = false;
        }
    }


    /**
     * Builds the nearby request from the location, save_location as 1 or 0, the radius unless it
     * is 0, the stored cuisine if any, and a limit of 120. A non-empty myPlace discards all of
     * that and sends only the query, answered by NearestSearchListener. Without a query, a request
     * is sent only for a non-null location and distanceCm below 50000. For example, 400 sends
     * radius 400, while 60000 sends nothing, though searchRadius and currentLocation are still
     * updated.
     */
    protected void fetchNearestPlaces(Location currentLocation, int distanceCm, String myPlace, boolean saveLocation) {
        if (!searchField.hasFocus()) {
            hideKeyboard();
        }

        requestParams.clear();
        searchRadius = distanceCm;
        this.currentLocation = currentLocation;
        if (this.currentLocation != null) {
            String locationData = NearestPlacesRequest.getLocationModel(this.currentLocation);
            requestParams.put("location", locationData);
        }

        requestParams.put("save_location", String.valueOf((saveLocation ? 1 : 0)));
        if (searchRadius != 0) {
            requestParams.put("radius", String.valueOf(searchRadius));
        }
        if (Prefs.isContains("PREFS_CUISINE")) {
            requestParams.put("cuisine", Prefs.getString("PREFS_CUISINE"));
        }

        requestParams.put("limit", String.valueOf(120));
        if (!TextUtils.isEmpty(myPlace)) {
            requestParams.clear();
            requestParams.put("query", myPlace);
            NearestPlacesRequest searchedNearestPlacesRequest = new NearestPlacesRequest(requestParams);
            getBaseActivity().getRequestManager().execute(searchedNearestPlacesRequest, new NearestSearchListener());
        } else if (distanceCm < 50000 && currentLocation != null) {
            NearestPlacesRequest nearestPlacesRequest = new NearestPlacesRequest(requestParams);
            getBaseActivity().getRequestManager().execute(nearestPlacesRequest, new NearbyListener());
        }
    }

    /**
     * The wine request gets its pin limit from setMaxPinsLimit before it is sent, and its answer
     * goes to NearestWineListener.
     */
    private void requestWinePlaces(long wineId, Location location, String query, int distance, boolean findHere) {
        if (!searchField.hasFocus()) {
            hideKeyboard();
        }

        wineSearchRadius = distance;
        NearestPlacesWithWineRequest request =
                new NearestPlacesWithWineRequest(wineId, location, query, wineSearchRadius, findHere, -1);
        request.setMaxPinsLimit();
        getBaseActivity().getRequestManager().execute(request, new NearestWineListener());
    }


    /**
     * Maps the tapped Marker to its WineMarker by scanning markersById for the matching marker id,
     * one pass over all tracked markers. Returning true on every path consumes the tap, so the
     * map's default marker behaviour does not run. A null or unknown marker, or an empty map, does
     * nothing more; a geographic object hides the card.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        hideKeyboard();
        if (markersById != null && markersById.size() > 0 && marker != null) {

            WineMarker wineMarker = null;
            for (HashMap.Entry<String, WineMarker> mapEntry : markersById.entrySet()) {
                if (marker.getId().equals(mapEntry.getValue().getMarkerId())) {
                    wineMarker = mapEntry.getValue();
                    break;
                }
            }
            if (wineMarker == null) {
                return true;
            }

            // The tapped marker gets its big icon first. Then the previous selection, if it was a
            // different place, goes back to its small icon, and only then is selectedPlaceId
            // replaced, so the reset reaches the old marker.
            if (!wineMarker.isGeoObject()) {
                setMarkerIcon(marker, wineMarker.isInOurBase());
                final String placeGoogleId = wineMarker.getPlaceId();
                if (selectedPlaceId != null && !selectedPlaceId.equals(placeGoogleId)) {
                    resetSelectedMarkerIcon();
                }
                selectedPlaceId = placeGoogleId;
                String name = wineMarker.getRestaurantName();
                if (!TextUtils.isEmpty(name)) {
                    mTextViewRestaurantName.setText(name);
                }
                // A review count of -1 is shown as 0 reviews and a place rating of -1 as no
                // rating. For the wine rating, any value of 0 or less is shown as no rating.
                int reviewCount = wineMarker.getReviewsCount();
                if (reviewCount != -1) {
                    mTextViewReviewCount.setText(getMainActivity().getString(R.string.small_card_reviews, String.valueOf(reviewCount)));
                } else {
                    mTextViewReviewCount.setText(getMainActivity().getString(R.string.small_card_reviews, "0"));
                }

                int restaurantRating = wineMarker.getReviewsRating();
                if (restaurantRating != -1) {
                    mRatingViewReview.setRank(restaurantRating);
                } else {
                    mRatingViewReview.setNoRating();
                }

                int wineRating = wineMarker.getWineRating();
                if (wineRating > 0) {
                    wineRatingView.setRank(wineRating);
                } else {
                    wineRatingView.setNoRating();
                }

                animateSmallCard(0);
                // Saved to prefs; onMapClick and resetMapState remove it again.
                Prefs.save("PREFS_LAST_PLACE_GOOGLE_ID", placeGoogleId);
                selectedCurrency = wineMarker.getRestaurantCurrency();
                // hasWine is stored as the tag of the buttons layout, where
                // onRestaurantButtonClick reads it. It also picks an orange or grey button
                // background.
                final boolean hasWine = wineMarker.getWineCount() > 0;
                buttonsLayout.setTag(hasWine);
                ImageView buttonIcon = mRootView.findViewById(R.id.map_fragment_details_button_3);
                // The background is swapped only while the fragment has a context.
                if (getContext() != null) {
                    if (hasWine) {
                        buttonIcon.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_orange_button));
                    } else {
                        buttonIcon.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_grey_button));
                    }
                }
                return true;
            } else {
                animateSmallCard(1);
            }
        }
        return true;
    }

    /**
     * Applies the selected look: a wine place gets the big icon, and any other place the big
     * unselected icon. An IllegalStateException from setIcon is printed and ignored, so tap
     * handling continues.
     */
    private void setMarkerIcon(Marker marker, boolean hasWine) {
        try {
            if (hasWine) {
                marker.setIcon(getBigMarkerIcon());
            } else {
                marker.setIcon(getUnselectedMarkerIcon());
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Tapping empty map clears the selection. The pending place is dropped, the card hides, the
     * search field loses focus, the panel is marked hidden and the saved place id is removed. The
     * selected marker returns to its small icon before selectedPlaceId is cleared.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        pendingPlace = null;
        hideKeyboard();
        animateSmallCard(1);
        setSearchIconShown(false);
        searchField.clearFocus();
        isPanelHidden = true;
        Prefs.save("PREFS_ALLOW_LISTEN_TO_NEW_LOCATION", allowListenToNewLocation);
        Prefs.remove("PREFS_LAST_PLACE_GOOGLE_ID");
        if (selectedPlaceId != null) {
            resetSelectedMarkerIcon();
            selectedPlaceId = null;
        }
    }


    /**
     * Shows a query returned by the server in the search field; empty queries and a focused field
     * are ignored. With searchState 1 the query is applied and the state becomes 2. With 2 the
     * query is skipped and the state becomes 3. With 3 the query is applied and the state stays 3.
     * Applying stores lastQuery. When location listening is on, lastQuery is shown as the hint and
     * the pref is removed; otherwise it is shown as text and saved to prefs.
     */
    private void applyQuery(String query) {
        synchronized (this) {
            if (!TextUtils.isEmpty(query) && !searchField.hasFocus()) {
                if (searchState == 2) {
                    searchState = 3;
                } else {
                    if (searchState == 1) {
                        searchState = 2;
                    }
                    lastQuery = query;
                    if (allowListenToNewLocation) {
                        Prefs.remove("PREFS_FIND_LAST_QUERY");
                        searchField.setHint(lastQuery);
                        searchField.setText("");
                    } else {
                        Prefs.save("PREFS_FIND_LAST_QUERY", lastQuery);
                        searchField.setHint("");
                        searchField.setText(lastQuery);
                    }
                }

                searchField.clearFocus();
                hideKeyboard();
            }
        }
    }

    /**
     * Prepares the list area for a new load: clears nearestItems, shows the spinner and hides both
     * the empty text and the list.
     */
    protected void resetNearestList() {
        nearestItems.clear();
        progressBar.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.INVISIBLE);
        slidingRecyclerView.setVisibility(View.INVISIBLE);
    }

    /**
     * Always sorts the results. The search listener calls populateNearestPlaces with changeDB
     * false instead, which skips the sort.
     */
    protected void showNearestPlaces(NearestPlacesResponse response, boolean isCurrentPlaces) {
        populateNearestPlaces(response, isCurrentPlaces, true);
    }

    /**
     * Fills the results list, using the database as a cache under two keys, current places and
     * search results. A non-null response first deletes the rows for its key, then converts its
     * non-null items and saves them in one transaction. A null response, or one with no items,
     * makes the list come from the stored rows instead; after an empty response that store was
     * just cleared, so the list is empty. changeDB only decides whether the items are sorted by
     * the stored sort pref.
     */
    protected void populateNearestPlaces(NearestPlacesResponse response, boolean isCurrentPlaces, boolean changeDB) {
        nearestItems.clear();
        slidingRecyclerView.setVisibility(View.VISIBLE);
        ArrayList<MapStartListResultsItem> mapStartListResultsItems = null;
        if (response != null) {
            if (isCurrentPlaces) {
                MapStartListResultsItem.removeInDB("KEY_PLACE_CURRENT");
            } else {
                MapStartListResultsItem.removeInDB("KEY_PLACE_SEARCH");
            }

            ArrayList<NearestPlacesItem> nearestPlacesItems = response.getNearestPlacesItems();
            if (nearestPlacesItems == null || nearestPlacesItems.isEmpty()) {
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            } else {

                mapStartListResultsItems = new ArrayList<>(nearestPlacesItems.size());
                for (int i = 0; i < nearestPlacesItems.size(); i++) {
                    NearestPlacesItem nearestPlacesItem = nearestPlacesItems.get(i);
                    if (nearestPlacesItem != null) {
                        mapStartListResultsItems.add(new MapStartListResultsItem(nearestPlacesItem));
                    }
                }

                // All saves share one transaction. If a save throws, setTransactionSuccessful is
                // skipped and the exception is printed, and endTransaction in finally still closes
                // the transaction.
                ActiveAndroid.beginTransaction();
                try {
                    for (int i = 0; i < mapStartListResultsItems.size(); i++) {
                        MapStartListResultsItem item = mapStartListResultsItems.get(i);
                        if (isCurrentPlaces) {
                            item.saveToDB("KEY_PLACE_CURRENT");
                        } else {
                            item.saveToDB("KEY_PLACE_SEARCH");
                        }
                    }
                    ActiveAndroid.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ActiveAndroid.endTransaction();
                }
            }
        }
        if (mapStartListResultsItems == null) {
            if (isCurrentPlaces) {
                mapStartListResultsItems = new ArrayList<>(MapStartListResultsItem.getAllCurrent());
            } else {
                mapStartListResultsItems = new ArrayList<>(MapStartListResultsItem.getAllSearch());
            }
        }

        if (changeDB) {
            sortResults(mapStartListResultsItems);
        }

        // A new adapter is built on each call, and card taps go to cardListener.
        MapListResultsAdapter adapter = new MapListResultsAdapter(getMainActivity(),
                mapStartListResultsItems,
                cardListener,
                this);
        slidingRecyclerView.setAdapter(adapter);
    }


    /**
     * Only the first item decides how the list is treated, so callers must pass a non-empty list.
     * If it is a geographic object, no markers are added: targetLocation is set to its point, and
     * the camera moves there once when needsInitialCamera is set. Otherwise each item with a
     * location and info gets a marker, the first item becomes pendingPlace, and the selected place
     * keeps its big icon.
     */
    public void showNearestMarkers(ArrayList<NearestPlacesItem> nearestPlacesItems) {
        selectedMarker = null;

        if (nearestPlacesItems.get(0) == null
                || nearestPlacesItems.get(0).getWpInfo() == null) {
            return;
        }
        if (nearestPlacesItems.get(0).getWpInfo().isGeogObject()) {
            reloadOnResults = false;
            NearestPlacesItem nearestPlacesItem = nearestPlacesItems.get(0);
            if (nearestPlacesItem == null || nearestPlacesItem.getGeometry() == null) {
                return;
            }
            NearestPlacesItem.Geometry.Location location = nearestPlacesItem.getGeometry().getLocation();
            if (location == null) {
                return;
            }
            targetLocation = new Location("");

            targetLocation.setLatitude(location.getLat());
            targetLocation.setLongitude(location.getLng());

            if (needsInitialCamera) {
                animateToLatLng(new LatLng(location.getLat(), location.getLng()),
                        Prefs.getDouble("PREFS_LAST_LOCATION_ZOOM"),
                        cameraAnimDurationLong);
                needsInitialCamera = false;
            }
        } else {
            if (reloadOnResults) {
                reloadOnResults = false;
                clearSearchPrefs();
            }

            pendingPlace = nearestPlacesItems.get(0);
            for (NearestPlacesItem nearestPlacesItem : nearestPlacesItems) {
                Marker marker = null;
                if (nearestPlacesItem.getGeometry().getLocation() != null
                        && nearestPlacesItem.getWpInfo() != null) {
                    marker = addPlaceMarker(nearestPlacesItem.getWpInfo().getWineCount() > 0,
                            nearestPlacesItem);
                }

                // With selectFirstMarker set, only the first item in the loop becomes
                // selectedMarker and targetLocation, because the flag is cleared right after. The
                // marker may be null when that item had no location or info.
                if (selectFirstMarker) {
                    if (nearestPlacesItem.getGeometry().getLocation() != null) {
                        targetLocation = new Location("");
                        targetLocation.setLatitude(nearestPlacesItem.getGeometry().getLocation().getLat());
                        targetLocation.setLongitude(nearestPlacesItem.getGeometry().getLocation().getLng());
                    }
                    selectedMarker = marker;
                    selectFirstMarker = false;
                }
            }

            // addPlaceMarker already gives the selected place a big icon; this applies it again
            // through setMarkerIcon, using the marker stored for selectedPlaceId.
            if (selectedPlaceId != null && markersById != null) {
                WineMarker wineMarker = markersById.get(selectedPlaceId);
                if (wineMarker != null) {
                    Marker marker = wineMarker.getMarker();
                    if (marker != null) {
                        setMarkerIcon(marker, wineMarker.isInOurBase());
                    }
                }
            }
            // The blur overlay is removed once markers are placed.
            blurLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Removes the stored cuisine filter and sort order, so later nearby requests send no cuisine.
     */
    private void clearSearchPrefs() {
        Prefs.remove("PREFS_CUISINE");
        Prefs.remove("PREFS_SORT_BY");
    }


    /**
     * Returns null when the item has no geometry or location, has no info, is a geographic object,
     * or when the map is not ready; the WineMarker built along the way is then not stored. The
     * first call while needsInitialCamera is set moves the camera to this place, even if no marker
     * is drawn.
     */
    public Marker addPlaceMarker(boolean hasWine, NearestPlacesItem nearestPlacesItem) {

        NearestPlacesItem.Geometry geometry = nearestPlacesItem.getGeometry();
        if (geometry == null) {
            return null;
        }

        NearestPlacesItem.Geometry.Location location = geometry.getLocation();
        if (location == null) {
            return null;
        }

        double longitude = location.getLng();
        double latitude = location.getLat();

        if (needsInitialCamera) {
            animateToLatLng(new LatLng(latitude, longitude), Prefs.getDouble("PREFS_LAST_LOCATION_ZOOM"), cameraAnimDurationLong);
            needsInitialCamera = false;
        }

        WineMarker wineMarker = new WineMarker();
        String googlePlaceName = nearestPlacesItem.getName();
        if (!TextUtils.isEmpty(googlePlaceName)) {
            wineMarker.setRestaurantName(googlePlaceName);
        }

        // A distance of -1 is left unset on the WineMarker.
        long distance = geometry.getDistance();
        if (distance != -1) {
            wineMarker.setDistance(distance);
        }

        wineMarker.setInOurBase(hasWine);

        String placeId = null;
        Marker marker = null;
        NearestPlacesItem.WpInfo wpInfo = nearestPlacesItem.getWpInfo();
        if (wpInfo != null) {
            placeId = wpInfo.getgPlaceId();
            if (!TextUtils.isEmpty(placeId)) {
                wineMarker.setPlaceId(placeId);
            }

            // Don't populate markers for geographical objects.
            if (!wpInfo.isGeogObject() && googleMap != null) {
                // The selected place gets the big icon if it has wine, or the big unselected icon
                // if not. Every other place gets the small coloured icon with wine, or the
                // uncoloured one without. setMarkerIcon and resetSelectedMarkerIcon switch between
                // the same pairs.
                if (placeId != null && placeId.equals(selectedPlaceId)) {
                    if (hasWine) {
                        marker = addMarkerAt(latitude, longitude, getBigMarkerIcon());
                    } else {
                        marker = addMarkerAt(latitude, longitude, getUnselectedMarkerIcon());
                    }
                } else {
                    if (hasWine) {
                        marker = addMarkerAt(latitude, longitude, getOurBaseMarkerIcon());
                    } else {
                        marker = addMarkerAt(latitude, longitude, getUncoloredMarkerIcon());
                    }
                }
            }

            wineMarker.setGeoObject(wpInfo.isGeogObject());
            wineMarker.setWineRating(wpInfo.getWineRating());
            wineMarker.setReviewsCount(wpInfo.getReviewCount());
            wineMarker.setReviewsRating(wpInfo.getPlaceRating());
            wineMarker.setWineCount(wpInfo.getWineCount());
            wineMarker.setRestaurantCurrency(nearestPlacesItem.getCurrency());
        } else {
            // Without info, the WineMarker gets a null place id and -1 for both ratings and the
            // review count, the values onMarkerClick treats as absent.
            wineMarker.setPlaceId(null);
            wineMarker.setWineRating(-1);
            wineMarker.setReviewsCount(-1);
            wineMarker.setReviewsRating(-1);
        }

        if (marker != null) {
            wineMarker.setMarker(marker);
            wineMarker.setMarkerId(marker.getId());

            // Markers without a place id are drawn but not stored in markersById, so onMarkerClick
            // cannot match them.
            if (markersById != null && !TextUtils.isEmpty(placeId)) {
                markersById.put(placeId, wineMarker);
            }
        }

        return marker;
    }

    /**
     * Assumes googleMap is not null; addPlaceMarker checks this before calling.
     */
    private Marker addMarkerAt(double latitude, double longitude, BitmapDescriptor marker) {
        return googleMap.addMarker(new MarkerOptions()
                .position(new LatLng(latitude, longitude))
                .icon(marker));
    }

    /**
     * Returns the marker for selectedPlaceId to its small icon, coloured or uncoloured by whether
     * the place has wine. Nothing happens if the id has no tracked marker. markersById must not be
     * null.
     */
    private void resetSelectedMarkerIcon() {
        WineMarker wineMarker = markersById.get(selectedPlaceId);
        if (wineMarker != null) {
            Marker marker = wineMarker.getMarker();
            if (marker != null) {
                if (wineMarker.isInOurBase()) {
                    marker.setIcon(getOurBaseMarkerIcon());
                } else {
                    marker.setIcon(getUncoloredMarkerIcon());
                }
            }
        }
    }


    /**
     * Sends a place-by-id request with the current search radius, answered by
     * CurrentLocationListener. It also sets the flags that this listener and showNearestMarkers
     * consume: the camera moves to the first place, the first marker gets selected, nearby
     * responses are dropped until the load ends, and location listening is turned off.
     */
    private void fetchPlaceDetails(final Place place) {
        pendingPlace = null;
        String placeId = place.getId();

        GetPlaceByIdRequest getPlaceByIdRequest = new GetPlaceByIdRequest(placeId, searchRadius);
        getBaseActivity().getRequestManager().execute(getPlaceByIdRequest, new CurrentLocationListener());

        needsInitialCamera = true;
        placeFetchPending = true;
        selectFirstMarker = true;
        canReload = false;
        allowListenToNewLocation = false;
        isPanelHidden = true;
        searchField.setSelection(0);
        searchField.clearFocus();
    }


    /**
     * Card taps with a place id open the details screen. The pair callback starts the purchase
     * flow and keeps its controller in restaurantDetailsHelper. Both callbacks need a non-null id
     * and an available network.
     */
    private void initRestaurantCallbacks() {
        cardListener = new ValueListener() {
            @Override
            public void onValueChanged(String value) {
                if (value != null && NetUtils.isNetworkAvailable(getMainActivity(), true)) {
                    getMainActivity().addFragment(RestaurantDetailsFragment.newInstance(value));
                }
            }

            @Override
            public void onPairResult(String placeId, String currencyCode) {
                if (placeId != null && NetUtils.isNetworkAvailable(getMainActivity(), true)) {
                    restaurantDetailsHelper = new PurchaseFlowController(getMainActivity());
                    restaurantDetailsHelper.setPriceData(placeId, currencyCode);
                }
            }
        };
    }


    /**
     * Results are forwarded only to the controller kept in restaurantDetailsHelper.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (restaurantDetailsHelper != null) {
            restaurantDetailsHelper.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Clears the selection and saves the location-listening flag. The search field state is saved
     * unless the stored value is already FIELD_STATE_ACTIVE, which is then kept.
     */
    @Override
    public void onPause() {
        super.onPause();
        getMainActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        selectedPlaceId = null;

        Prefs.save("PREFS_ALLOW_LISTEN_TO_NEW_LOCATION", allowListenToNewLocation);
        if (Prefs.getInt("PREFS_ALLOW_CHANGE_SEARCH_FIELD") != FIELD_STATE_ACTIVE) {
            Prefs.save("PREFS_ALLOW_CHANGE_SEARCH_FIELD", searchFieldState);
        }
    }


    /**
     * Releases the purchase controller and marks the map as not shown. An exception from that call
     * is printed, so destruction still completes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (restaurantDetailsHelper != null) {
            restaurantDetailsHelper.onDestroy();
        }

        try {
            getMainActivity().setMapShown(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers this fragment for marker and map taps. It turns on the my-location layer when
     * either fine or coarse location permission is granted; when neither is granted, the layer
     * stays off.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.setOnMarkerClickListener(this);
        this.googleMap.setOnMapClickListener(this);
        if ((ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||
                (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            this.googleMap.setMyLocationEnabled(true);
        }

        this.googleMap.setOnMapLoadedCallback(this::onMapFirstLoaded);
    }

    /**
     * Empty hook run when the map first finishes loading, for subclasses to override.
     */
    protected void onMapFirstLoaded() {
    }

    /**
     * Only clears the target fragment; nothing is written to outState here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        setTargetFragment(null, -1);
    }

    @Override
    public void onFinish() {
        //ignored
    }

    @Override
    public void onCancel() {
        //ignored
    }

    public void openMainMenu() {
        // The filter screen calls this while the map is detached; the activity kept since
        // onCreate is still the host.
        ((MainActivity) getBaseActivity()).openMainMenu();
    }

    /**
     * Icons are created lazily, once per fragment, and reused for every marker. This one is the
     * small icon for places with wine.
     */
    private BitmapDescriptor orangeMarkerIcon;
    protected BitmapDescriptor getOurBaseMarkerIcon() {
        if (orangeMarkerIcon == null) {
            orangeMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker);
        }
        return orangeMarkerIcon;
    }

    private BitmapDescriptor uncoloredMarkerIcon;
    protected BitmapDescriptor getUncoloredMarkerIcon() {
        if (uncoloredMarkerIcon == null) {
            uncoloredMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_uncolored);
        }
        return uncoloredMarkerIcon;
    }

    private BitmapDescriptor unselectedBigMarkerIcon;
    protected BitmapDescriptor getUnselectedMarkerIcon() {
        if (unselectedBigMarkerIcon == null) {
            unselectedBigMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_unselected_big);
        }
        return unselectedBigMarkerIcon;
    }

    private BitmapDescriptor bigMarkerIcon;
    protected BitmapDescriptor getBigMarkerIcon() {
        if (bigMarkerIcon == null) {
            bigMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_big);
        }
        return bigMarkerIcon;
    }


    /**
     * Removes every tracked marker from the map and starts a new empty map; selection state is
     * left to the caller.
     */
    private void clearMarkers() {
        if (markersById != null) {
            for (HashMap.Entry<String, WineMarker> wineMarkerEntry : markersById.entrySet()) {
                WineMarker wineMarker = wineMarkerEntry.getValue();
                if (wineMarker != null) {
                    Marker googleMarker = wineMarker.getMarker();
                    if (googleMarker != null) {
                        googleMarker.remove();
                    }
                }
            }
        }
        markersById = new HashMap<>();
    }


    /**
     * Works like a map tap, except that selectedPlaceId, pendingPlace and the search field focus
     * are kept. The selected marker gets its small icon but stays recorded as selected.
     */
    protected void resetMapState() {
        hideKeyboard();
        animateSmallCard(1);
        setSearchIconShown(false);
        isPanelHidden = true;
        Prefs.save("PREFS_ALLOW_LISTEN_TO_NEW_LOCATION", allowListenToNewLocation);
        Prefs.remove("PREFS_LAST_PLACE_GOOGLE_ID");
        if (selectedPlaceId != null) {
            resetSelectedMarkerIcon();
        }
    }

    /**
     * Sorts in place by the stored sort pref. Collections.sort is stable, so equal items, and all
     * items under an unknown sort value, keep their order.
     */
    private void sortResults(ArrayList<MapStartListResultsItem> mapStartListResultsItems) {
        final int sort = Prefs.getInt("PREFS_SORT_BY");
        Collections.sort(mapStartListResultsItems, (o1, o2) -> compareResults(sort, o1, o2));
    }

    // sort: 0 - distance, 1 - both ratings, 2 - restaurant rating, 3 - wine rating
    private static int compareResults(int sort, MapStartListResultsItem o1, MapStartListResultsItem o2) {
        // Distance sorts ascending; the rating sorts are descending. For sort 1 the two ratings
        // are averaged as floats. Place 4 with wine 3 gives 3.5, which ranks before place 3 with
        // wine 3 at 3.0 and ties with place 3 with wine 4.
        switch (sort) {
            case 0:
                if (o1.getDistance() == o2.getDistance()) {
                    return 0;
                }
                return o1.getDistance() <= o2.getDistance()? -1 : 1;

            case 1:
                final float average1 = ((float) o1.getPlaceRating() + o1.getWineRating())/2;
                final float average2 = ((float) o2.getPlaceRating() + o2.getWineRating())/2;
                if (average1 == average2) {
                    return 0;
                }
                return average1 > average2 ? -1 : 1;

            case 2:
                if (o1.getPlaceRating() == o2.getPlaceRating()) {
                    return 0;
                }
                return o1.getPlaceRating() > o2.getPlaceRating() ? -1 : 1;

            case 3:
                if (o1.getWineRating() == o2.getWineRating()) {
                    return 0;
                }
                return o1.getWineRating() > o2.getWineRating() ? -1 : 1;
        }
        return 0;
    }

    /**
     * HideKeyboardListener hook; delegates to hideKeyboard.
     */
    @Override
    public void closeKeyboard() {
        hideKeyboard();
    }


    /**
     * Handles text-query results. With code OK, the list is filled as search results, unsorted and
     * without changing markers, and the panel opens with the field's text. Any other code shows
     * the server message. A null response only hides the keyboard.
     */
    private class NearestSearchListener extends BaseErrorRequestListener {
        public NearestSearchListener() {
            super(getBaseActivity());
        }

        @Override
        public void onRequestSuccess(Object result) {
            handleSearchResponse((NearestPlacesResponse) result);
        }

        public void handleSearchResponse(NearestPlacesResponse response) {
            hideKeyboard();
            if (response != null) {
                if (response.getCode().equals("OK")) {
                    populateNearestPlaces(response, false, false);
                    setPanelState(0, searchField.getText().toString());
                } else {
                    Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    private class NearestWineListener extends BaseErrorRequestListener {
        public NearestWineListener() {
            super(getBaseActivity());
        }

        @Override
        public void onRequestSuccess(Object result) {
            handleWineResponse((NearestPlacesWithWineResponse) result);
        }

        /**
         * A failed request hides the blur overlay after the base handling.
         */
        @Override
        public void onRequestFailure(int responseCode, ErrorResponse errorResponse) {
            super.onRequestFailure(responseCode, errorResponse);
            blurLayout.setVisibility(View.GONE);
        }

        /**
         * For a valid response with a valid location, all markers and the selection are cleared,
         * and the response's full geo name goes through applyQuery. The camera then moves once if
         * findCameraPending is set, and markers are drawn when there are items. A valid response
         * without a valid location re-applies lastQuery, still under the state rules of
         * applyQuery. An invalid response shows its message.
         */
        public void handleWineResponse(NearestPlacesWithWineResponse nearestPlacesWithWineResponse) {
            if (ValidateResponse.checkValidateResponse(nearestPlacesWithWineResponse)) {
                if (nearestPlacesWithWineResponse.getLocation() != null && nearestPlacesWithWineResponse.getLocation().getValidateLocation()) {
                    clearMarkers();
                    markersById.clear();
                    selectedPlaceId = null;
                    applyQuery(nearestPlacesWithWineResponse.getFullGeoObjectName());
                    if (findCameraPending) {
                        if (nearestPlacesWithWineResponse.getLocation() != null) {
                            LatLng latLng = new LatLng(nearestPlacesWithWineResponse.getLocation().getLatitude(), nearestPlacesWithWineResponse.getLocation().getLongitude());
                            // Uses the zoom stored for the find screen and the short duration.
                            animateToLatLng(latLng, Prefs.getDouble("PREFS_LAST_CAMERA_LOCATION_FIND_FRAGMENT_ZOOM"), cameraAnimDuration);
                        }
                        findCameraPending = false;
                    }

                    if (nearestPlacesWithWineResponse.getNearestPlacesItems().size() > 0) {
                        ArrayList<NearestPlacesItem> nearestPlacesItems = nearestPlacesWithWineResponse.getNearestPlacesItems();
                        showNearestMarkers(nearestPlacesItems);
                    } else {
                        blurLayout.setVisibility(View.GONE);
                    }
                } else {
                    applyQuery(lastQuery);
                }
            } else {
                Toast.makeText(getActivity(), nearestPlacesWithWineResponse.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }


    private class CurrentLocationListener extends BaseErrorRequestListener {
        public CurrentLocationListener() {
            super(getBaseActivity());
        }

        @Override
        public void onRequestSuccess(Object result) {
            handleCurrentLocationResponse((NearestPlacesResponse) result);
        }

        /**
         * Failure and no-network both set canReload back to true, so nearby results are accepted
         * again.
         */
        @Override
        public void onRequestFailure(int responseCode, ErrorResponse errorResponse) {
            super.onRequestFailure(responseCode, errorResponse);
            blurLayout.setVisibility(View.GONE);
            canReload = true;
        }

        @Override
        public void onNoNetwork() {
            super.onNoNetwork();
            canReload = true;
        }

        /**
         * Ends a suggestion pick. Location listening is turned off and saved, the card hides, and
         * markers and selection are cleared. reloadOnResults is set so the next place results drop
         * the cuisine and sort filters. A valid response draws markers and stores the list as
         * current places. Then onMarkerClick opens the card for the marker chosen by
         * selectFirstMarker, and the pending and reload flags are released. A null response leaves
         * canReload false.
         */
        public void handleCurrentLocationResponse(NearestPlacesResponse currentLocationResponse) {
            allowListenToNewLocation = false;
            Prefs.save("PREFS_ALLOW_LISTEN_TO_NEW_LOCATION", allowListenToNewLocation);
            animateSmallCard(1);
            if (!searchField.hasFocus()) {
                hideKeyboard();
            }

            if (!Prefs.isContains("PREFS_FIRST_START_ACCURACY")) {
                Prefs.save("PREFS_FIRST_START_ACCURACY", true);
            }
            clearMarkers();
            markersById.clear();
            selectedPlaceId = null;
            progressBar.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            reloadOnResults = true;

            if (currentLocationResponse != null) {
                if (ValidateResponse.checkValidateResponse(currentLocationResponse, getMainActivity())) {
                    ArrayList<NearestPlacesItem> nearestPlacesItems = currentLocationResponse.getNearestPlacesItems();
                    if (nearestPlacesItems == null || nearestPlacesItems.isEmpty()) {
                        blurLayout.setVisibility(View.GONE);
                    } else {
                        showNearestMarkers(nearestPlacesItems);
                    }
                    showNearestPlaces(currentLocationResponse, true);
                }
                // selectedMarker may be null here, in which case onMarkerClick only hides the
                // keyboard.
                onMarkerClick(selectedMarker);
                placeFetchPending = false;
                canReload = true;
            }
        }
    }


    private class NearbyListener extends BaseErrorRequestListener {
        public NearbyListener() {
            super(getBaseActivity());
        }

        @Override
        public void onRequestSuccess(Object result) {
            handleNearbyResponse((NearestPlacesResponse) result);
        }

        @Override
        public void onRequestFailure(int responseCode, ErrorResponse errorResponse) {
            super.onRequestFailure(responseCode, errorResponse);
            blurLayout.setVisibility(View.GONE);
        }

        /**
         * Dropped entirely while canReload is false, which is the case from fetchPlaceDetails
         * until the place-by-id load ends. Otherwise markers are rebuilt from the results. When
         * allowRefreshListResults is set, the list is also stored and shown as current places.
         */
        public void handleNearbyResponse(NearestPlacesResponse nearestPlacesResponses) {
            if (canReload) {
                if (!searchField.hasFocus()) {
                    hideKeyboard();
                }
                if (!Prefs.isContains("PREFS_FIRST_START_ACCURACY")) {
                    Prefs.save("PREFS_FIRST_START_ACCURACY", true);
                }
                clearMarkers();
                markersById.clear();
                progressBar.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                if (ValidateResponse.checkValidateResponse(nearestPlacesResponses, getMainActivity())) {
                    ArrayList<NearestPlacesItem> places = nearestPlacesResponses.getNearestPlacesItems();
                    if (places != null && !places.isEmpty()) {
                        // Keeps a pending place on the map. If a result has the same place id, the
                        // pending place is released; if not, it is appended to the results so it
                        // still gets a marker.
                        if (pendingPlace != null) {
                            boolean isSameFound = false;
                            for (int i = 0; i < places.size(); i++) {
                                if (places.get(i).getgPlaceId().equals(pendingPlace.getgPlaceId())) {
                                    isSameFound = true;
                                    pendingPlace = null;
                                    break;
                                }
                            }
                            if (!isSameFound) {
                                // Manually inject place, in case it wasn't found.
                                places.add(pendingPlace);
                            }
                        }
                        showNearestMarkers(places);
                    } else if ("ZERO_RESULTS".equals(nearestPlacesResponses.getGoogleApiStatus())
                            && pendingPlace != null) {
                        places = new ArrayList<>(1);
                        places.add(pendingPlace);
                        nearestPlacesResponses.setNearestPlacesItems(places);
                        showNearestMarkers(places);
                    } else {
                        blurLayout.setVisibility(View.GONE);
                    }
                    if (allowRefreshListResults) {
                        showNearestPlaces(nearestPlacesResponses, true);
                    }
                }
            }
        }
    }
}
