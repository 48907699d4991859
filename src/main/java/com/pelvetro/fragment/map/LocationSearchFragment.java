/*
 * Drives a map screen with a search field: it follows device location fixes, moves the camera, and
 * refreshes nearby-place results when the camera settles, using half the visible width as the
 * radius. State is split between instance fields and Prefs keys. The keys carry the search text,
 * panel flags, follow mode and last coordinates across fragment instances: onResume and
 * onMapLoaded read them back, and onDestroy and onCameraIdle write them. allowListenToNewLocation
 * is the follow switch. onCameraIdle turns it off when the camera center drifts more than 15 m
 * from the last fix, and the location button turns it back on.
 */
package com.pelvetro.fragment.map;

import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.pelvetro.R;
import com.pelvetro.util.NetUtils;
import com.pelvetro.util.Prefs;
import com.pelvetro.util.Toaster;

public class LocationSearchFragment extends BaseMapFragment implements View.OnClickListener {

    /**
     * The fix that the 30 m movement check in onNewLocation measures against; it is replaced only
     * when a later fix passes that check.
     */
    private Location lastLocation;
    /**
     * True until the first fix arrives; that fix moves the camera without any distance check.
     */
    private boolean  awaitingFirstFix  = true;
    /**
     * Zero means no fix yet: onClick and onDestroy treat a zero coordinate as unset.
     */
    private double   lastLatitude      = 0;
    private double   lastLongitude     = 0;
    /**
     * Camera center and zoom from the last onCameraIdle, or restored from Prefs in onResume;
     * onMapLoaded moves back to them when location is not being followed.
     */
    private double   cameraLatitude    = 0;
    private double   cameraLongitude   = 0;
    private double   cameraZoom        = 0;
    protected Location cameraLocation;

    /**
     * Factory for a new instance; clears the stored location and camera state.
     */
    public static LocationSearchFragment newInstance() {
        // Cleared so that a new instance restores neither the previous camera in onResume nor the
        // last fix in onClick's fallback.
        Prefs.remove("PREFS_LAST_LOCATION_LATITUDE");
        Prefs.remove("PREFS_LAST_LOCATION_LONGITUDE");
        Prefs.remove("PREFS_LAST_CAMERA_LOCATION_LATITUDE");
        Prefs.remove("PREFS_LAST_CAMERA_LOCATION_LONGITUDE");
        Prefs.remove("PREFS_LAST_LOCATION_ZOOM");
        Prefs.remove("PREFS_FIRST_START_ACCURACY");

        return new LocationSearchFragment();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Routes location-button clicks to onClick below.
        setLocationButtonListener(this);
        setupSearchViews();

        startLocationTracking();

        searchField.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));

        // A saved non-empty search text is put back, with focus cleared so the field does not
        // reopen for editing.
        if (!TextUtils.isEmpty(Prefs.getString("PREFS_LIST_RESULTS_IS_OPEN"))) {
            searchField.setText(Prefs.getString("PREFS_LIST_RESULTS_IS_OPEN"));
            searchField.clearFocus();
        }

        // Either key means a results list was open; the WITH_OUT_TEXT flag decides between a
        // nearby list without a query and a list for the restored text.
        if (Prefs.isContains("PREFS_LIST_RESULTS_IS_OPEN_WITH_OUT_TEXT") || Prefs.isContains("PREFS_LIST_RESULTS_IS_OPEN")) {
            if (Prefs.getBoolean("PREFS_LIST_RESULTS_IS_OPEN_WITH_OUT_TEXT")) {
                populateNearestPlaces(null, true, true);
                setPanelState(0, null);
            } else {
                populateNearestPlaces(null, false, false);
                setPanelState(0, searchField.getText().toString());
            }
        }
    }

    /**
     * Handles only the IME search action, and returns true only after a non-empty trimmed query
     * has been submitted; every other path returns false.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {

            if (NetUtils.isNetworkAvailable(getBaseActivity())) {

                String term = v.getText().toString();
                // Trimming happens after the first emptiness check, so the second check catches
                // input that is only spaces: "  " becomes "" and falls through to restoring the
                // saved text.
                if (!TextUtils.isEmpty(term)) {
                    term = term.trim();
                    searchField.setText(term);
                    if (!TextUtils.isEmpty(term)) {
                        // Starts a fresh query: drops the pending place and the old list before
                        // fetching results for the term.
                        pendingPlace = null;

                        resetNearestList();
                        setPanelState(0, searchField.getText().toString());

                        fetchNearestPlaces(null, 0, term, false);

                        Prefs.save("PREFS_ALLOW_LISTEN_TO_NEW_LOCATION", allowListenToNewLocation);

                        searchField.dismissDropDown();
                        searchField.clearFocus();
                        resetMapState();

                        return true;
                    }
                }

                // Blank or empty input: restores the open results text, or else the last picked
                // autocomplete item, so the field does not stay blank.
                if (!TextUtils.isEmpty(Prefs.getString("PREFS_LIST_RESULTS_IS_OPEN"))) {
                    searchField.setText(Prefs.getString("PREFS_LIST_RESULTS_IS_OPEN"));
                } else if (!TextUtils.isEmpty(Prefs.getString("PREFS_LAST_AUTOCOMPLEAT_ITEM"))) {
                    searchField.setText(Prefs.getString("PREFS_LAST_AUTOCOMPLEAT_ITEM"));
                }

                searchField.dismissDropDown();
                searchField.clearFocus();
                hideKeyboard();
            } else {
                // Without a network nothing is searched or restored; only the error toast is
                // shown.
                Toaster.showLong(getBaseActivity(), getBaseActivity().getString(R.string.error_connection));
            }
        }

        return false;
    }

    @Override
    protected void onMapFirstLoaded(){
        // Camera restore and the loaded callback need the map; while it is null nothing happens.
        if (googleMap != null){
            restoreCameraPosition(searchFieldState);
            // Registers this fragment so onMapLoaded runs once map rendering finishes.
            googleMap.setOnMapLoadedCallback(this);
        }
    }

    @Override
    protected void onNewLocation(Location location) {
        double zoom = 16.899999618530273;

        // The first fix moves the camera with the long animation and at the default zoom.
        if (awaitingFirstFix) {
            lastLocation = location;
            awaitingFirstFix = false;

            lastLatitude = location.getLatitude();
            lastLongitude = location.getLongitude();

            moveCamera(location, zoom, cameraAnimDurationLong);
        } else {
            if (lastLocation != null) {
                // react only after moving more than 30 meters
                float dist = location.distanceTo(lastLocation);
                // Fixes within 30 m of the stored one are ignored and do not replace it, so slow
                // drift adds up until it passes 30 m.
                if (dist > 30) {
                    lastLocation = location;

                    getMainActivity().updateLocation(location);

                    // Keeps the user's current zoom when the map exists, instead of jumping back
                    // to the default.
                    zoom = googleMap != null ? googleMap.getCameraPosition().zoom : 16.899999618530273;
                    lastLatitude = location.getLatitude();
                    lastLongitude = location.getLongitude();

                    // The camera follows only while the saved follow flag is true; the fix is
                    // recorded either way.
                    if (Prefs.getBoolean("PREFS_ALLOW_LISTEN_TO_NEW_LOCATION"))
                        moveCamera(location, zoom, cameraAnimDuration);
                }
            } else {

                // With no stored fix, the next call takes the first-fix path again.
                awaitingFirstFix = true;
            }
        }

        // While the search field is empty, every fix goes to handleLocation, including those
        // filtered out above.
        if (searchFieldState == FIELD_STATE_EMPTY){
            handleLocation(location);
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        super.onMapClick(latLng);

        // Uses isContains rather than an emptiness check, so a stored empty string is also written
        // back to the field.
        if (Prefs.isContains("PREFS_LIST_RESULTS_IS_OPEN")) {
            searchField.setText(Prefs.getString("PREFS_LIST_RESULTS_IS_OPEN"));
        } else if (Prefs.isContains("PREFS_LAST_AUTOCOMPLEAT_ITEM")) {
            searchField.setText(Prefs.getString("PREFS_LAST_AUTOCOMPLEAT_ITEM"));
        } else {
            searchField.setText(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The location button resets all search state and keys and turns following back on.
            case R.id.search_location:
                pendingPlace = null;
                searchCloseButton.setVisibility(View.GONE);
                hasSavedSearchText = false;
                Prefs.remove("PREFS_LAST_AUTOCOMPLEAT_WAS_PICKED");
                Prefs.remove("PREFS_LIST_RESULTS_IS_OPEN");
                Prefs.remove("PREFS_LAST_AUTOCOMPLEAT_ITEM");
                Prefs.remove("PREFS_LIST_RESULTS_IS_OPEN_WITH_OUT_TEXT");
                searchFieldState = FIELD_STATE_EMPTY;
                allowListenToNewLocation = true;
                isPanelHidden = true;
                Prefs.save("PREFS_ALLOW_LISTEN_TO_NEW_LOCATION", allowListenToNewLocation);
                // Prefers the in-memory fix; if either coordinate is zero, it falls back to the
                // stored last location and passes true as the first argument.
                if (lastLongitude != 0 && lastLatitude != 0) {
                    moveToMyLocation(false, lastLatitude, lastLongitude, 16.899999618530273);
                } else {
                    moveToMyLocation(true, Prefs.getDouble("PREFS_LAST_LOCATION_LATITUDE"),
                                           Prefs.getDouble("PREFS_LAST_LOCATION_LONGITUDE"),
                                           16.899999618530273);
                }
                setPanelState(1, null);

                animateSmallCard(1);//small card

                break;
        }

    }

    public void setupSearchViews() {
        spinnerLayout.setVisibility(View.VISIBLE);

        // Places the close button to the left of the spinner; the cast requires the button's
        // parent to be a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) searchCloseButton.getLayoutParams();
        lp.addRule(RelativeLayout.LEFT_OF, R.id.spinner_layout);
        searchCloseButton.setLayoutParams(lp);
        searchImage.setVisibility(View.VISIBLE);

        setupToolbarButtons();
    }

    @Override
    public void onResume() {
        super.onResume();

        isPanelHidden = true;
        allowChangeSearchField = true;
        // Restores the field state saved by onDestroy; an active state or a missing value (0)
        // becomes empty, so the screen never resumes in editing mode.
        searchFieldState = Prefs.getInt("PREFS_ALLOW_CHANGE_SEARCH_FIELD");
        if (searchFieldState == FIELD_STATE_ACTIVE || searchFieldState == 0) searchFieldState = FIELD_STATE_EMPTY;

        // The camera fields are taken from Prefs only when all three keys exist.
        if (Prefs.isContains("PREFS_LAST_CAMERA_LOCATION_LATITUDE") && Prefs.isContains("PREFS_LAST_CAMERA_LOCATION_LONGITUDE") && Prefs.isContains("PREFS_LAST_LOCATION_ZOOM")) {
            cameraLatitude = Prefs.getDouble("PREFS_LAST_CAMERA_LOCATION_LATITUDE");
            cameraLongitude = Prefs.getDouble("PREFS_LAST_CAMERA_LOCATION_LONGITUDE");
            cameraZoom = Prefs.getDouble("PREFS_LAST_LOCATION_ZOOM");
            Location location = new Location("");
            location.setLongitude(cameraLatitude);
            location.setLatitude(cameraLongitude);

            isPanelHidden = true;
        }

        // Stored flags override the field defaults only when present.
        if (Prefs.isContains("PREFS_ALLOW_REFRESH_LIST_RESULTS")) allowRefreshListResults = Prefs.getBoolean("PREFS_ALLOW_REFRESH_LIST_RESULTS");

        if (Prefs.isContains("PREFS_ALLOW_LISTEN_TO_NEW_LOCATION")) allowListenToNewLocation = Prefs.getBoolean("PREFS_ALLOW_LISTEN_TO_NEW_LOCATION");

        getMainActivity().setMapShown(true);

        hasSavedSearchText = Prefs.getBoolean("PREFS_LAST_AUTOCOMPLEAT_WAS_PICKED");

    }

    public void setupToolbarButtons() {
        getMainActivity().applyViewFlags(new String[]{"APP_IMAGE", "DRAWER_BUTTON", "SET_BUTTON_CLICK_LISTENER"}, null);
    }

    @Override
    public void onDestroy() {
        // Zero values are not saved, so a missing fix or camera never overwrites stored
        // coordinates.
        if (cameraLatitude != 0) Prefs.save("PREFS_LAST_CAMERA_LOCATION_LATITUDE", cameraLatitude);
        if (cameraLongitude != 0) Prefs.save("PREFS_LAST_CAMERA_LOCATION_LONGITUDE", cameraLongitude);
        if (lastLatitude != 0) Prefs.save("PREFS_LAST_LOCATION_LATITUDE", lastLatitude);
        if (lastLongitude != 0) Prefs.save("PREFS_LAST_LOCATION_LONGITUDE", lastLongitude);

        Prefs.save("PREFS_ALLOW_LISTEN_TO_NEW_LOCATION", allowListenToNewLocation);
        // The field state is saved unless it is 0 or the stored state is already active.
        if (searchFieldState != 0 && Prefs.getInt("PREFS_ALLOW_CHANGE_SEARCH_FIELD") != FIELD_STATE_ACTIVE) Prefs.save("PREFS_ALLOW_CHANGE_SEARCH_FIELD", searchFieldState);

        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // While the search field has focus, Back only closes it and consumes the press; otherwise
        // the base handling applies.
        if (searchField.isFocused()) {

            searchField.clearFocus();
            searchField.dismissDropDown();

            // On the first press with a picked item, selectionIndex is incremented, so later
            // presses take the else branch and restore only the open results text.
            if (selectionIndex < 1) {
                if (hasSavedSearchText) {
                    selectionIndex++;
                    hideKeyboard();
                    if (!TextUtils.isEmpty(Prefs.getString("PREFS_LIST_RESULTS_IS_OPEN"))) {
                        searchField.setText(Prefs.getString("PREFS_LIST_RESULTS_IS_OPEN"));
                    } else {
                        searchField.setText(Prefs.getString("PREFS_LAST_AUTOCOMPLEAT_ITEM"));
                    }
                } else {
                    if (Prefs.isContains("PREFS_LIST_RESULTS_IS_OPEN"))
                        searchField.setText(Prefs.getString("PREFS_LIST_RESULTS_IS_OPEN"));
                }
            } else {
                if (Prefs.isContains("PREFS_LIST_RESULTS_IS_OPEN")) {
                    searchField.setText(Prefs.getString("PREFS_LIST_RESULTS_IS_OPEN"));
                }
            }

            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onMapLoaded() {
        if (googleMap != null) {
            // The idle listener is registered only here, so camera idle events are handled only
            // after the map has loaded.
            googleMap.setOnCameraIdleListener(this);
        }

        Location location = new Location("");
        // When following, the camera returns to the last fix, otherwise to the last camera center;
        // cameraZoom is used either way and stays 0 unless onResume or onCameraIdle set it.
        if (allowListenToNewLocation) {
            location.setLongitude(lastLongitude);
            location.setLatitude(lastLatitude);
        } else {
            location.setLongitude(cameraLongitude);
            location.setLatitude(cameraLatitude);
        }

        moveCamera(location, cameraZoom, cameraAnimDuration);

    }

    @Override
    public void onCameraIdle() {
        // Camera state is recorded and results refreshed only while GPS is enabled.
        if (isGpsEnabled()) {
            cameraLocation = new Location("");
            cameraLatitude = googleMap.getCameraPosition().target.latitude;
            cameraLongitude = googleMap.getCameraPosition().target.longitude;
            cameraZoom = googleMap.getCameraPosition().zoom;
            if (cameraZoom != 0) Prefs.save("PREFS_LAST_LOCATION_ZOOM", cameraZoom);
            cameraLocation.setLatitude(cameraLatitude);
            cameraLocation.setLongitude(cameraLongitude);


            if (allowChangeSearchField) {
                if (allowListenToNewLocation) {
                    // A zero coordinate means there is no real camera target yet, so nothing is
                    // refreshed.
                    if (cameraLatitude != 0 && cameraLongitude != 0) {

                        if (locationPending) {
                            refreshNearestPlaces(cameraLocation,
                                    (int) MapDistanceUtils.getHalfWidthMeters(getBaseActivity(), googleMap), null, true, false);
                        } else {
                            // Distance in meters from the camera center to the last fix; for
                            // example, a 20 m pan gives result[0] = 20, which is above 15, so
                            // following stops.
                            float result[] = new float[1];
                            android.location.Location.distanceBetween(googleMap.getCameraPosition().target.latitude, googleMap.getCameraPosition().target.longitude,
                                    lastLatitude, lastLongitude, result);

                            // the user moved the map away from the own location: stop following it
                            if (result[0] > 15 && Math.abs(roundToScale(cameraLatitude, 4)) > 0 && Math.abs(roundToScale(cameraLongitude, 4)) > 0) {
                                allowListenToNewLocation = false;
                                Prefs.save("PREFS_ALLOW_LISTEN_TO_NEW_LOCATION", allowListenToNewLocation);
                            }

                            if (allowListenToNewLocation) {
                                refreshNearestPlaces(cameraLocation,
                                        (int) MapDistanceUtils.getHalfWidthMeters(getBaseActivity(), googleMap), null, true, true);
                            } else {
                                // A set targetLocation is consumed once: the first idle after it
                                // is set clears it instead of refreshing.
                                if (targetLocation != null) {
                                    targetLocation = null;
                                } else {
                                    refreshNearestPlaces(cameraLocation, (int) MapDistanceUtils.getHalfWidthMeters(getBaseActivity(), googleMap), null, true, false);
                                }
                            }
                            // mapBounds is updated only on this path, and the autocomplete adapter
                            // below depends on it.
                            mapBounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
                        }
                    }
                } else if (isPanelHidden) refreshNearestPlaces(cameraLocation, (int) MapDistanceUtils.getHalfWidthMeters(getBaseActivity(), googleMap), null, true, false);
            }


            // The adapter is rebuilt for the visible bounds only while the field lacks focus, so
            // typing is not disturbed.
            if (!getSearchEditText().hasFocus()) {
                if (mapBounds != null) createAutocompleteAdapter(mapBounds);
            }
        }

        if (!allowListenToNewLocation) {
            hideKeyboard();
            searchField.clearFocus();
        }
    }
}
