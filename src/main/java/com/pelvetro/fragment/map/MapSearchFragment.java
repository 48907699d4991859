/*
 * Drives the map search bar: an autocomplete field backed by a Places client, a spinner that
 * switches between the friends, wines and restaurants map screens, and a results panel that slides
 * in and out. bindViews must run first because it looks up the field and buttons, and
 * initSwipePanel must run before setPanelState because it sets panelContainer. Field state is kept
 * in fields and mirrored into Prefs. On resume, uploads queued in Prefs are sent when the network
 * is up. Location fixes or saved coordinates are reverse-geocoded on a background thread, and the
 * address is shown as the field's hint.
 */
package com.pelvetro.fragment.map;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.pelvetro.R;
import com.pelvetro.activity.RetrofitBaseActivity;
import com.pelvetro.adapters.MapSearchSpinnerAdapter;
import com.pelvetro.adapters.autocomplete.MapFragmentAutocompleteAdapter;
import com.pelvetro.dialog.DisclaimerDialog;
import com.pelvetro.dialog.VerificationPinDialog;
import com.pelvetro.data.models.MapSpinnerItem;
import com.pelvetro.fragment.BaseFragment2;
import com.pelvetro.network.BaseErrorRequestListener;
import com.pelvetro.network.requests.WineMissingRequest;
import com.pelvetro.network.requests.WineReviewFromRestaurantRequest;
import com.pelvetro.network.response.WineMissingResponse;
import com.pelvetro.network.response.WineReviewResponse;
import com.pelvetro.util.IOnFocusListenable;
import com.pelvetro.util.NetUtils;
import com.pelvetro.util.Prefs;
import com.pelvetro.util.SpinnerWithOutBringToFront;
import com.pelvetro.util.SwipeListener;
import com.pelvetro.util.UiUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Handles search field
 */
public class MapSearchFragment extends BaseFragment2 implements IOnFocusListenable {

    protected PlacesClient placesClient;
    private SpinnerWithOutBringToFront searchSpinner;
    protected ImageView locationButton;
    private RelativeLayout panelContainer;
    protected boolean isPanelHidden = true;
    protected boolean allowRefreshListResults = true;
    protected boolean isSearchEmpty = true;
    protected boolean allowListenToNewLocation = true;
    protected boolean allowChangeSearchField = true;
    protected boolean allowRequestAddress = true;
    /**
     * Holds one of the FIELD_STATE_* values; the initial 0 matches none of them.
     */
    protected int searchFieldState = 0;
    /**
     * When true, resetSearch restores the last autocomplete item instead of clearing the field,
     * and focus changes leave searchFieldState alone.
     */
    protected boolean hasSavedSearchText;
    protected RelativeLayout spinnerLayout;
    protected ImageButton searchCloseButton;
    protected LinearLayout filtersResultsButtonsLayout;
    protected Button mapFilterButton;
    protected Button mapListResultsButton;
    private SearchListener searchListener;
    /**
     * Whichever of these values searchFieldState holds is saved under
     * PREFS_ALLOW_CHANGE_SEARCH_FIELD by setPanelState.
     */
    public static int FIELD_STATE_EMPTY = 1;
    public static int FIELD_STATE_TEXT = -1;
    public static int FIELD_STATE_ACTIVE = 2;
    private AutoCompleteTextView searchEditText;
    private ImageView spinnerIcon;
    protected ImageView searchImage;
    /**
     * The current screen type from bindViews: the spinner icon shows that screen and the list
     * offers the other two (1 wine, 0 restaurants, 2 friends).
     */
    private int mType;
    private LinearLayout focusInterceptLayout;
    private MapFragmentAutocompleteAdapter autocompleteAdapter = null;
    /**
     * The last non-empty geocoded address, put back as the hint when the field loses focus.
     */
    private String addressHint;

    /**
     * Level -1 shows the PIN dialog and level 0 the disclaimer. The method returns true whenever
     * the key is stored, even for other levels where no dialog is shown.
     */
    public static boolean applyAccessLevel(RetrofitBaseActivity baseActivity) {
        boolean hasAppliedAccessLevel = false;

        if (Prefs.isContains("SAVED_USER_ACCESS_LEVEL")) {

            if (Prefs.getInt("SAVED_USER_ACCESS_LEVEL") == -1) {
                VerificationPinDialog.showPinDialog(baseActivity);
            } else if (Prefs.getInt("SAVED_USER_ACCESS_LEVEL") == 0) {
                DisclaimerDialog.show(baseActivity, false);
            }
            hasAppliedAccessLevel = true;
        }
        return hasAppliedAccessLevel;
    }

    public MapFragmentAutocompleteAdapter getAutocompleteAdapter() {
        return autocompleteAdapter;
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    /**
     * Has no effect before bindViews has found locationButton.
     */
    public void setLocationButtonListener(View.OnClickListener listener) {
        if (locationButton != null) {
            locationButton.setOnClickListener(listener);
        }
    }

    /**
     * Reads from mRootView, so the root view must already be inflated.
     */
    protected void findFilterButtons() {
        filtersResultsButtonsLayout = (LinearLayout) mRootView.findViewById(R.id.filters_results_buttons_layout);
        mapFilterButton = (Button) mRootView.findViewById(R.id.map_filter_button);
        mapListResultsButton = (Button) mRootView.findViewById(R.id.map_list_results_button);
    }

    public void initSwipePanel() {
        panelContainer = (RelativeLayout) mRootView.findViewById(R.id.panel_container);
        ImageView mapFragmentSwipeLayout = (ImageView) mRootView.findViewById(R.id.map_fragment_swipe_layout);
        // Starts the panel 1800 pixels below its resting place, which hides it.
        panelContainer.animate().translationY(1800).setDuration(300).setInterpolator(new DecelerateInterpolator()).start();
        mapFragmentSwipeLayout.setOnTouchListener(new SwipeListener(getBaseActivity()) {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the handle consumes the event and collapses the search.
                resetSearch();
                return true;
            }

            @Override
            public void onSwipeBottom() {
                resetSearch();
            }
        });
    }

    /**
     * Without saved text the field is cleared; with saved text the last autocomplete item from
     * Prefs is restored and its dropdown closed.
     */
    private void resetSearch() {
        if (!hasSavedSearchText) {
            searchEditText.setText("");
        } else {
            searchEditText.setText(Prefs.getString("PREFS_LAST_AUTOCOMPLEAT_ITEM"));
            searchEditText.dismissDropDown();
        }
        // Focusing and then clearing the field leaves it unfocused, so its focus listener takes
        // the unfocused branch; focus then moves to the intercept layout.
        searchEditText.requestFocus();
        searchEditText.clearFocus();
        focusInterceptLayout.requestFocus();
        setPanelState(1, null);
        // Only when nothing was saved, the last stored coordinates are geocoded again so the hint
        // shows an address.
        if (!hasSavedSearchText)
            handleLocation(null);
    }

    // panelState: 1 hides the results panel, 0 opens it
    public void setPanelState(int panelState, String arrayListResultsOpen) {
        switch (panelState) {
            case 1: {
                // Restores the location-listening flag saved in Prefs.
                allowListenToNewLocation = Prefs.getBoolean("PREFS_ALLOW_LISTEN_TO_NEW_LOCATION");
                isPanelHidden = true;
                if (!hasSavedSearchText) {
                    searchFieldState = FIELD_STATE_EMPTY;
                }
                allowRefreshListResults = true;
                allowChangeSearchField = true;
                panelContainer.animate().translationY(1800)
                        .setDuration(300).setInterpolator(new DecelerateInterpolator()).start();
                // Both "panel open" markers are cleared so nothing reports the list as open.
                Prefs.remove("PREFS_LIST_RESULTS_IS_OPEN");
                Prefs.remove("PREFS_LIST_RESULTS_IS_OPEN_WITH_OUT_TEXT");
                break;
            }

            case 0: {
                panelContainer.setVisibility(View.VISIBLE);
                // Empty text leaves searchFieldState as it was; any text marks it
                // FIELD_STATE_TEXT.
                if (getSearchEditText().getText().toString().length() > 0 )
                    searchFieldState = FIELD_STATE_TEXT;
                isPanelHidden = false;
                allowChangeSearchField = false;
                panelContainer.animate().translationY(0)
                        .setDuration(300).setInterpolator(new DecelerateInterpolator()).start();
                allowRefreshListResults = false;

                // For example, setPanelState(0, null) saves the boolean flag, while a non-empty
                // string is saved as the open list itself.
                if (!TextUtils.isEmpty(arrayListResultsOpen)) {
                    Prefs.save("PREFS_LIST_RESULTS_IS_OPEN", arrayListResultsOpen);
                } else {
                    Prefs.save("PREFS_LIST_RESULTS_IS_OPEN_WITH_OUT_TEXT", true);
                }
                break;
            }
        }
        // Runs for every panelState; values other than 0 and 1 only re-save the current field
        // state.
        Prefs.save("PREFS_ALLOW_CHANGE_SEARCH_FIELD", searchFieldState);
    }

    /**
     * Replaces the field's adapter with one limited to the given bounds and using placesClient,
     * which is null if onCreate had no context.
     */
    public void createAutocompleteAdapter(LatLngBounds latLngBounds) {

        if (autocompleteAdapter != null)
            autocompleteAdapter = null;

        autocompleteAdapter = new MapFragmentAutocompleteAdapter(getMainActivity(), placesClient,
                latLngBounds);


        searchEditText.setAdapter(autocompleteAdapter);
    }

    protected void bindViews(View view, int type) {
        searchCloseButton = (ImageButton) view.findViewById(R.id.image_button_search_close);
        // Stored before setupSpinner, which builds its items from it.
        mType = type;
        searchSpinner = (SpinnerWithOutBringToFront) view.findViewById(R.id.search_spinner);
        searchSpinner.setVerticalFadingEdgeEnabled(false);
        locationButton = (ImageView) view.findViewById(R.id.search_location);
        searchImage = (ImageView) view.findViewById(R.id.search_image);
        searchEditText = (AutoCompleteTextView) view.findViewById(R.id.search_view_edit_text);
        searchEditText.clearFocus();
        focusInterceptLayout = (LinearLayout) view.findViewById(R.id.map_focus_intercepter);
        spinnerLayout = (RelativeLayout) view.findViewById(R.id.spinner_layout);
        spinnerIcon = (ImageView) view.findViewById(R.id.imgv_selected_spinner);
        // Touches on the spinner itself are swallowed, so it opens only through performClick from
        // the surrounding layout.
        searchSpinner.setOnTouchListener((v, event) -> true);
        spinnerLayout.setOnClickListener(v -> {
            searchSpinner.performClick();
            hideKeyboard();
        });
        // While focused, the hint is hidden and the close button shown; on losing focus the
        // geocoded address hint comes back if one was found.
        searchEditText.setOnFocusChangeListener((View v, boolean hasFocus) -> {
            if(hasFocus){
                searchEditText.setHint(null);
                searchCloseButton.setVisibility(View.VISIBLE);
            }else{
                if(!TextUtils.isEmpty(addressHint))
                    searchEditText.setHint(addressHint);
                searchCloseButton.setVisibility(View.INVISIBLE);
            }
            setSearchIconShown(hasFocus);

            // Example: empty text without focus gives FIELD_STATE_EMPTY (1); any text, or gaining
            // focus, gives FIELD_STATE_TEXT (-1).
            if (!hasSavedSearchText) {
                if (searchEditText.getText().toString().length() == 0 && !hasFocus) {
                    searchFieldState = FIELD_STATE_EMPTY;
                } else {
                    searchFieldState = FIELD_STATE_TEXT;
                }
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {

                isSearchEmpty = cs.length() > 0 ? false : true;

                if (panelContainer != null) {
                    // Saved only once initSwipePanel has set panelContainer.
                    Prefs.save("PREFS_ALLOW_REFRESH_LIST_RESULTS", allowRefreshListResults);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every change, including the setText("") in showAddress and
                // resetSearch, so listeners also receive empty strings.
                if (searchListener != null) {
                    searchListener.onSearch(s.toString());
                }
            }
        });

        searchSpinner.setOnTouchListener((v, event) -> true);
        setupSpinner();
    }

    private void setupSpinner() {
        ArrayAdapter spinnerAdapter = createSpinnerAdapter();
        searchSpinner.setAdapter(spinnerAdapter);
    }

    public AutoCompleteTextView getSearchEditText() {
        return searchEditText;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    /**
     * Creates items for spinner
     */
    protected List<MapSpinnerItem> createSpinnerItems() {
        List<MapSpinnerItem> menuItems = new ArrayList<>();
        // Any other type returns an empty list and leaves the icon unchanged.
        switch (mType) {
            case 1: {
                spinnerIcon.setBackgroundResource(R.drawable.ic_map_drapdown_wine);
                menuItems.add(
                        new MapSpinnerItem()
                                .setDrawableId(R.drawable.ic_map_drapdown_friends)
                                .setName(getActivity().getString(R.string.spinner_friends)));

                menuItems.add(
                        new MapSpinnerItem()
                                .setDrawableId(R.drawable.ic_map_drapdown_restaurants)
                                .setName(getActivity().getString(R.string.spinner_restaurants)));
                // Type 1 shows the search icon here, as does type 2 below; type 0 leaves the icons
                // as they were.
                setSearchIconShown(true);
                break;
            }
            case 0: {
                spinnerIcon.setBackgroundResource(R.drawable.ic_map_drapdown_restaurants);
                menuItems.add(
                        new MapSpinnerItem()
                                .setDrawableId(R.drawable.ic_map_drapdown_friends)
                                .setName(getActivity().getString(R.string.spinner_friends)));

                menuItems.add(
                        new MapSpinnerItem()
                                .setDrawableId(R.drawable.ic_map_drapdown_wine)
                                .setName(getActivity().getString(R.string.spinner_wines)));
                break;
            }
            case 2: {
                spinnerIcon.setBackgroundResource(R.drawable.ic_map_drapdown_friends);
                menuItems.add(
                        new MapSpinnerItem()
                                .setDrawableId(R.drawable.ic_map_drapdown_wine)
                                .setName(getActivity().getString(R.string.spinner_wines)));

                menuItems.add(
                        new MapSpinnerItem()
                                .setDrawableId(R.drawable.ic_map_drapdown_restaurants)
                                .setName(getActivity().getString(R.string.spinner_restaurants)));
                setSearchIconShown(true);
                break;
            }
        }
        return menuItems;
    }

    private ArrayAdapter createSpinnerAdapter() {
        List<MapSpinnerItem> items = createSpinnerItems();
        MapSearchSpinnerAdapter spinnerAdapter = new MapSearchSpinnerAdapter(getActivity(), items);
        // Item clicks come back through onSpinnerItemSelected.
        spinnerAdapter.setSpinnerItemClickLiostener(mapSpinnerItem -> onSpinnerItemSelected(mapSpinnerItem));
        return spinnerAdapter;
    }

    private void onSpinnerItemSelected(MapSpinnerItem mapSpinnerItem) {
        // Chooses the screen by the item's drawable id; any other id does nothing.
        switch (mapSpinnerItem.getDrawableId()) {
            case R.drawable.ic_map_drapdown_friends: {
                openFriendsMap();
                setSearchIconShown(true);
                break;
            }
            case R.drawable.ic_map_drapdown_wine: {
                openWinesMap();
                setSearchIconShown(true);
                break;
            }
            case R.drawable.ic_map_drapdown_restaurants: {
                openRestaurantsMap();
                // Only the location button is hidden here; the search icon's visibility is not
                // changed.
                locationButton.setVisibility(View.INVISIBLE);
                break;
            }
        }
    }

    /**
     * The search icon and the location button are shown one at a time, never together.
     */
    public void setSearchIconShown(boolean isShown) {
        if (isShown) {
            searchImage.setVisibility(View.VISIBLE);
            locationButton.setVisibility(View.INVISIBLE);
        } else {
            searchImage.setVisibility(View.INVISIBLE);
            locationButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each open*Map method selects the map tab and then adds a new search fragment for that
     * screen.
     */
    public void openRestaurantsMap() {
        getMainActivity().setCurrentTab("tab_map_identifier");
        LocationSearchFragment locationSearchFragment = LocationSearchFragment.newInstance();
        getMainActivity().addFragment(locationSearchFragment);

    }

    public void openFriendsMap() {
        getMainActivity().setCurrentTab("tab_map_identifier");
        FriendSearchFragment friendSearchFragment = FriendSearchFragment.newInstance();
        getMainActivity().addFragment(friendSearchFragment);
    }

    public void openWinesMap() {
        getMainActivity().setCurrentTab("tab_map_identifier");
        SearchWineFragment wineSearchFragment = SearchWineFragment.newInstance();
        getMainActivity().addFragment(wineSearchFragment);
    }

    @Override
    public void hideKeyboard() {
        super.hideKeyboard();

        if (getSearchEditText() != null) {
            // Also hides the keyboard for the search field, once bindViews has found it.
            UiUtils.hideKeyboard(getBaseActivity(), getSearchEditText());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each queued upload runs on its own thread, and only when the network is available and
        // its Prefs key exists.
        if (NetUtils.isNetworkAvailable(getBaseActivity())) {
            if (Prefs.isContains("WINE_MISSING_ARRAY_IS")) {
                new Thread(() -> fetchMissingWines()).start();
            }

            if (Prefs.isContains("REVIEWS_ARRAY_IS")) {
                new Thread(() -> fetchWineReviews()).start();
            }
        }
    }

    /**
     * Sends the stored missing-wine string. The key is removed only in the success callback, so a
     * failed request is retried on a later resume.
     */
    private void fetchMissingWines() {
        WineMissingRequest wineMissingRequest =
                new WineMissingRequest(Prefs.getString("WINE_MISSING_ARRAY_IS"));
        getBaseActivity().getRequestManager()
                .execute(wineMissingRequest,
                        new BaseErrorRequestListener(getBaseActivity()) {
                            @Override
                            public void onRequestSuccess(Object response) {
                                WineMissingResponse wineMissingResponse =
                                        (WineMissingResponse) response;
                                handleMissingWines(wineMissingResponse);
                            }
                        });
    }

    /**
     * The response is not inspected; success alone clears the queue.
     */
    private void handleMissingWines(WineMissingResponse wineMissingResponse) {
        Prefs.remove("WINE_MISSING_ARRAY_IS");
    }

    private void fetchWineReviews() {
        // The queue is stored as the JSON array of reviews the request sends.
        WineReviewFromRestaurantRequest wineReviewFromRestaurantRequest =
                new WineReviewFromRestaurantRequest(Prefs.getString("REVIEWS_ARRAY_IS"), null);
        // Same pattern as the missing-wine upload: the queue stays in Prefs until a success
        // response arrives.
        getBaseActivity().getRequestManager()
                .execute(wineReviewFromRestaurantRequest,
                        new BaseErrorRequestListener(getBaseActivity()) {
                            @Override
                            public void onRequestSuccess(Object response) {
                                WineReviewResponse wineReviewResponse =
                                        (WineReviewResponse)response;
                                handleWineReviews(wineReviewResponse);
                            }
                        });
    }

    private void handleWineReviews(WineReviewResponse wineReviewResponse) {
        Prefs.remove("REVIEWS_ARRAY_IS");
    }

    /**
     * A null location falls back to the saved coordinates. When either coordinate is missing,
     * nothing is geocoded and the hint stays as it is.
     */
    protected void handleLocation(Location location) {
        if (location != null) {
            startGeocoding(location.getLatitude(), location.getLongitude());
        } else {
            if (Prefs.isContains("PREFS_LAST_LOCATION_LATITUDE")
                    && Prefs.isContains("PREFS_LAST_LOCATION_LONGITUDE")) {
                double latitude =
                        Prefs.getDouble("PREFS_LAST_LOCATION_LATITUDE");
                double longitude =
                        Prefs.getDouble("PREFS_LAST_LOCATION_LONGITUDE");
                startGeocoding(latitude, longitude);
            }
        }
    }

    protected void startGeocoding(double latitude, double longitude) {
        if (allowRequestAddress) {
            // Geocoder lookups are blocking, so the lookup runs on a new thread; with
            // allowRequestAddress false nothing happens.
            new Thread(() -> reverseGeocode(latitude, longitude)).start();
        }
    }

    private void reverseGeocode(double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(getMainActivity(), Locale.getDefault());
        List<Address> addressList = null;

        try {
            // At most one result is requested, and only its first address line is used; no result,
            // a null address or an IOException all post null.
            addressList = geocoder.getFromLocation(latitude, longitude, 1);
            if (addressList != null && !addressList.isEmpty()) {

                Address address = addressList.get(0);
                if (address != null) {
                    String text = address.getAddressLine(0);
                    postAddress(text);
                } else {
                    postAddress(null);
                }
            } else {
                postAddress(null);
            }
        } catch (IOException e) {
            postAddress(null);
            e.printStackTrace();
        }
    }

    private void postAddress(String address) {
        // Passes the result to getHandler() so showAddress runs there rather than on the geocoding
        // thread.
        getHandler().post(() -> showAddress(address));
    }

    private void showAddress(String address) {
        // Clearing the text lets the hint show; it also calls searchListener with an empty string.
        searchEditText.setText("");
        searchEditText.clearFocus();

        // An empty or null address shows the "not available" hint but keeps the previous
        // addressHint for later focus changes.
        if (TextUtils.isEmpty(address))
            searchEditText.setHint(getMainActivity().getString(R.string.the_address_is_not_available));
        else {
            addressHint = address;
            searchEditText.setHint(address);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getContext() != null)
            placesClient = Places.createClient(getContext());
    }

    /**
     * Receives the field's full text after every change.
     */
    public interface SearchListener {
        void onSearch(String text);
    }
}
