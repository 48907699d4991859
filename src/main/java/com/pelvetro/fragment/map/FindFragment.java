/*
 * Shows a map that searches for places offering one wine, chosen by id, around the camera centre
 * or a typed address. The factory packs the wine id, name, a start location and a follow flag into
 * arguments, and clears the saved camera and query preferences. When the map loads, a first start
 * moves to the passed location and a later start restores the saved camera; location tracking and
 * the camera-idle listener are then attached. Each camera idle refetches places and can stop
 * following the user once the camera is more than 15 metres away from them. Camera and user
 * coordinates and the follow flag are saved in onDestroy and read back in onResume.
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

import com.pelvetro.R;
import com.pelvetro.network.response.findResponse.WineLocation;
import com.pelvetro.util.MapMathOperations;
import com.pelvetro.util.Prefs;

public class FindFragment extends BaseMapFragment implements View.OnClickListener {

    /**
     * Coordinates from the latest location fix. Both stay 0 until a fix arrives, and onClick
     * checks for 0 before falling back to preferences.
     */
    private double userLongitude;
    private double userLatitude;

    /**
     * Camera centre and zoom taken on each camera idle while GPS is enabled; onDestroy saves only
     * the nonzero ones.
     */
    private double cameraLatitude;
    private double cameraLongitude;
    private double cameraZoom;
    private long wineId;
    /**
     * Lets the first far camera move after the my-location button pass without ending follow mode;
     * a later far move ends it.
     */
    private boolean firstCameraMoveAfterSearch;
    /**
     * Comes from the arguments. moveToPassedLocation removes that key, so a recreated fragment
     * reads the getBoolean default of false and restores the saved camera instead.
     */
    private boolean firstStartFind;
    private String wineName;
    private boolean searchOnCameraIdle = true;

    /**
     * Set after jumping to the passed location, so the next camera idle searches by wine name
     * there instead of doing the general refresh.
     */
    private boolean initialLocationPending = false;

    /**
     * Clears the saved camera, zoom and query preferences when the instance is built, so onResume
     * and onMapLoaded don't bring back a previous session's camera. The Bundle is sized for the
     * five entries it holds.
     */
    public static FindFragment newInstance(long wineId, WineLocation location, String wineName, boolean allowListenToNewLocation) {
        FindFragment fragment = new FindFragment();
        Bundle args = new Bundle(5);
        args.putParcelable("PLACES_LOCATION_KEY", location);
        args.putLong("CUSTOM_PLACES_WINE_ID", wineId);
        args.putString("CUSTOM_PLACES_NAME", wineName);
        args.putBoolean("ALLOW_LISTEN_TO_NEW_LOCATION_FIND_ARGUMENTS", allowListenToNewLocation);
        args.putBoolean("FIRST_START_FIND", true);
        fragment.setArguments(args);
        Prefs.remove ("PREFS_INIT_CUSTOM_LOCATION");
        Prefs.remove("PREFS_LAST_CAMERA_LOCATION_LATITUDE");
        Prefs.remove("PREFS_LAST_CAMERA_LOCATION_LONGITUDE");
        Prefs.remove("PREFS_LAST_LOCATION_ZOOM_FIND");
        Prefs.remove("PREFS_FIND_LAST_QUERY");
        Prefs.remove("PREFS_LAST_CAMERA_LOCATION_FIND_FRAGMENT_LATITUDE");
        Prefs.remove("PREFS_LAST_CAMERA_LOCATION_FIND_FRAGMENT_LONGITUDE");
        Prefs.remove("PREFS_LAST_CAMERA_LOCATION_FIND_FRAGMENT_ZOOM");
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: id 0, name null and firstStartFind
        // false.
        if (getArguments() != null) {
            wineId = getArguments().getLong("CUSTOM_PLACES_WINE_ID");
            wineName = getArguments().getString("CUSTOM_PLACES_NAME");
            firstStartFind = getArguments().getBoolean("FIRST_START_FIND");
        }
        // Tracking is started again in onMapLoaded, after the camera has been placed.
        stopLocationTracking();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getMainActivity().findViewById(R.id.back_button).setOnClickListener(this);

        allowRequestAddress = false;
        setupSearchLayout();
        setLocationButtonListener(this);
        // A drop-down height of 0 collapses the autocomplete suggestion list.
        searchField.setDropDownHeight(0);
        searchField.setHint(wineName);
        searchField.setOnEditorActionListener((v, actionId, event) -> onSearchSubmit (v, actionId, event));
    }

    /**
     * Handles only the search IME action; returning false leaves other actions to default
     * handling. Non-empty text starts a search around the user's last fix, with the radius
     * MapMathOperations gives for the fixed zoom. Empty text puts lastQuery back, as a hint in
     * follow mode and as text otherwise.
     */
    private boolean onSearchSubmit(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String address = v.getText().toString();
            hideKeyboard();
            searchField.clearFocus();
            if (address.length() > 0) {
                Location lastLocation = new Location("");
                lastLocation.setLatitude(userLatitude);
                lastLocation.setLongitude(userLongitude);
                searchState = 1;
                fetchNearestPlacesWithWine(wineId,
                        lastLocation,
                        address,
                        MapMathOperations.getSharpRadiusByGoogleMapZoom(16.899999618530273), false);
                searchOnCameraIdle = true;
                // A typed search ends follow mode, so onNewLocation stops recentring and
                // onCameraIdle takes its non-following branch.
                allowListenToNewLocation = false;
                findCameraPending = true;
                allowRequestAddress = false;
                return true;
            } else {
                if (!TextUtils.isEmpty(lastQuery)) {
                    if (allowListenToNewLocation) {
                        searchField.setHint(lastQuery);
                    } else {
                        searchField.setText(lastQuery);
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void onMapFirstLoaded() {
        // Camera work is deferred to onMapLoaded through this callback.
        if (googleMap != null) {
            googleMap.setOnMapLoadedCallback(this);
        }
    }

    /**
     * Consumes the passed location once by removing it and the first-start key from the arguments.
     * The follow flag is also read from the arguments. Only when following is off and a location
     * was passed does the camera jump there and set initialLocationPending. In follow mode the
     * camera is left to onNewLocation.
     */
    private void moveToPassedLocation() {
        if (getArguments() != null) {
            WineLocation location = (WineLocation) getArguments().getParcelable("PLACES_LOCATION_KEY");
            getArguments().remove("PLACES_LOCATION_KEY");
            lastSearchLocation = new Location("");
            allowListenToNewLocation = getArguments().getBoolean("ALLOW_LISTEN_TO_NEW_LOCATION_FIND_ARGUMENTS");
            getArguments().remove("FIRST_START_FIND");
            if (!allowListenToNewLocation) {
                if (location != null) {
                    lastSearchLocation.setLatitude(location.getLatitude());
                    lastSearchLocation.setLongitude(location.getLongitude());
                    moveCamera(lastSearchLocation, 16.899999618530273, cameraAnimDurationLong);
                    initialLocationPending = true;
                }

            }
        }
    }

    @Override
    protected void onNewLocation(Location location) {
        // The current zoom is read first, so recentring keeps whatever zoom the user has chosen.
        double zoom = googleMap.getCameraPosition().zoom;
        userLatitude = location.getLatitude();
        userLongitude = location.getLongitude();
        // Written on every fix; onClick falls back to the last-location keys when this instance
        // has no fix yet.
        Prefs.save("PREFS_LAST_LOCATION_LATITUDE", userLatitude);
        Prefs.save("PREFS_LAST_LOCATION_LONGITUDE", userLongitude);
        Prefs.save("key_temp_latitude", userLatitude);
        Prefs.save("key_temp_longitude", userLongitude);
        if (allowListenToNewLocation) {
            moveCamera(location, zoom, cameraAnimDuration);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                getMainActivity().onBackPressed();
                break;
            // My-location button: clears the saved query and turns follow mode back on. It sets
            // firstCameraMoveAfterSearch so that the camera move it causes doesn't end following
            // at once in onCameraIdle.
            case R.id.search_location:
                searchState = 1;
                Prefs.remove ("PREFS_FIND_LAST_QUERY");
                Prefs.save("prefs_find_last_query_in_find_remove", true);
                searchCloseButton.setVisibility(View.GONE);
                allowListenToNewLocation = true;
                firstCameraMoveAfterSearch = true;
                allowRequestAddress = true;
                searchOnCameraIdle = true;
                // A zero coordinate means no fix yet, so the last saved fix is used. Both branches
                // end at the fixed zoom, because showAll forces it and the default passed is the
                // same value.
                if (userLongitude == 0 || userLatitude == 0) {
                    moveToMyLocation(/*showAll =*/true, Prefs.getDouble("PREFS_LAST_LOCATION_LATITUDE"), Prefs.getDouble("PREFS_LAST_LOCATION_LONGITUDE"), 16.899999618530273);
                } else {
                    moveToMyLocation(/*showAll =*/false, userLatitude, userLongitude, 16.899999618530273);
                }
                break;
        }
    }

    public void setupSearchLayout() {
        // Pins the close button to the right and aligns the search field to it; the margin is in
        // pixels.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchCloseButton.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(10, 0, 0, 0);
        searchCloseButton.setLayoutParams(params);

        searchField.setPadding(
                getResources().getDimensionPixelSize(R.dimen.search_view_padding_left), 0,
                getResources().getDimensionPixelSize(R.dimen.search_view_padding_right_small), 0);

        RelativeLayout.LayoutParams searchParams = (RelativeLayout.LayoutParams) searchField.getLayoutParams();
        searchParams.addRule(RelativeLayout.ALIGN_LEFT, searchCloseButton.getId());
        searchField.setLayoutParams(searchParams);

        // The search icon and spinner are hidden on this screen.
        searchImage.setVisibility(View.GONE);
        spinnerLayout.setVisibility(View.GONE);

        setupToolbar();
    }

    public void setupToolbar() {
        getMainActivity().applyViewFlags(new String[] {"back_button", "title_activity_center_hack"}, getString(R.string.find));
        // The app icon and drawer button are hidden and the back button gets this listener.
        getMainActivity().findViewById(R.id.app_icon).setVisibility(View.GONE);
        getMainActivity().findViewById(R.id.drawer_button).setVisibility(View.GONE);
        getMainActivity().findViewById(R.id.back_button).setOnClickListener(this);
    }

    @Override
    public boolean onBackPressed() {
        // While the field has focus, back only unfocuses it and restores lastQuery, consuming the
        // press; otherwise the base class handles it.
        if (searchField != null && searchField.isFocused()) {
            searchField.clearFocus();
            if (allowListenToNewLocation) {
                searchField.setHint(lastQuery);
            } else {
                searchField.setText(lastQuery);
            }
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        searchOnCameraIdle = true;
        allowChangeSearchField = true;
        searchFieldState = Prefs.getInt("PREFS_ALLOW_CHANGE_SEARCH_FIELD");
        // An active state or 0 is reset to empty, so a resumed screen does not reopen with the
        // field in editing state.
        if (searchFieldState == FIELD_STATE_ACTIVE || searchFieldState == 0) {
            searchFieldState = FIELD_STATE_EMPTY;
        }

        // The camera fields are restored only when all three keys exist, so onDestroy can save
        // them again even if no camera idle happens before then.
        if (Prefs.isContains("PREFS_LAST_CAMERA_LOCATION_FIND_FRAGMENT_LATITUDE")
                && Prefs.isContains("PREFS_LAST_CAMERA_LOCATION_FIND_FRAGMENT_LONGITUDE")
                && Prefs.isContains("PREFS_LAST_LOCATION_ZOOM_FIND"))
        {
            cameraLatitude = Prefs.getDouble("PREFS_LAST_CAMERA_LOCATION_FIND_FRAGMENT_LATITUDE");
            cameraLongitude = Prefs.getDouble("PREFS_LAST_CAMERA_LOCATION_FIND_FRAGMENT_LONGITUDE");
            cameraZoom = Prefs.getDouble("PREFS_LAST_LOCATION_ZOOM_FIND");
            Location location = new Location("");
            location.setLongitude(cameraLatitude);
            location.setLatitude(cameraLongitude);
            searchOnCameraIdle = true;
        }

        // Restores the follow flag saved by the last onDestroy; when the key is absent the current
        // value stays.
        if (Prefs.isContains("PREFS_ALLOW_LISTEN_TO_NEW_LOCATION_FIND")) {
            allowListenToNewLocation = Prefs.getBoolean("PREFS_ALLOW_LISTEN_TO_NEW_LOCATION_FIND");
        }
    }

    @Override
    public void onDestroy() {
        // Zero is treated as unset, so a field that was never filled does not overwrite an earlier
        // saved value. The follow flag is saved every time.
        if (cameraLatitude != 0.0D) {
            Prefs.save("PREFS_LAST_CAMERA_LOCATION_FIND_FRAGMENT_LATITUDE", cameraLatitude);
        }
        if (cameraLongitude != 0.0D) {
            Prefs.save("PREFS_LAST_CAMERA_LOCATION_FIND_FRAGMENT_LONGITUDE", cameraLongitude);
        }
        if (cameraZoom != 0.0D) {
            Prefs.save("PREFS_LAST_LOCATION_ZOOM_FIND", cameraZoom);
        }
        if (userLatitude != 0.0D) {
            Prefs.save("PREFS_LAST_LOCATION_LATITUDE", userLatitude);
        }
        if (userLongitude != 0.0D) {
            Prefs.save("PREFS_LAST_LOCATION_LONGITUDE", userLongitude);
        }
        Prefs.save("PREFS_ALLOW_LISTEN_TO_NEW_LOCATION_FIND", allowListenToNewLocation);

        super.onDestroy();
    }

    @Override
    protected void moveToMyLocation(boolean showAll, double latitude, double longitude, double defaultZoom) {
        // If any coordinate or the zoom is 0, nothing happens: the camera doesn't move and the
        // field isn't cleared.
        if (latitude != 0.0D && longitude != 0.0D && defaultZoom != 0.0D) {
            // showAll forces the fixed zoom; otherwise the caller's zoom is used. For example,
            // onMapLoaded passing false with a saved zoom of 12.5 moves at 12.5.
            double zoom = showAll ? 16.899999618530273 : defaultZoom;
            searchField.setHint(lastQuery);
            searchField.setText("");
            Location location = new Location("");
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            moveCamera(location, zoom, cameraAnimDuration);
        }
    }

    @Override
    public void onMapLoaded() {
        if (googleMap != null) {
            if (firstStartFind) {
                moveToPassedLocation();
            } else {
                moveToMyLocation(
                        false,
                        Prefs.getDouble("PREFS_LAST_CAMERA_LOCATION_FIND_FRAGMENT_LATITUDE"),
                        Prefs.getDouble("PREFS_LAST_CAMERA_LOCATION_FIND_FRAGMENT_LONGITUDE"),
                        Prefs.getDouble("PREFS_LAST_LOCATION_ZOOM_FIND"));
            }
            // Tracking and the idle listener start only after the first camera move has been
            // requested.
            startLocationTracking();
            googleMap.setOnCameraIdleListener(this);
        }
    }

    @Override
    public void onCameraIdle() {
        // A one-shot search by wine name around the passed location. The radius is half the
        // visible map width in metres.
        if (initialLocationPending) {
            initialLocationPending = false;
            fetchNearestPlacesWithWine(wineId, lastSearchLocation, wineName, (int) MapDistanceUtils.getHalfWidthMeters(getBaseActivity(), googleMap), false);
        } else if (isGpsEnabled()) {
            lastSearchLocation = new Location("");
            cameraLatitude = googleMap.getCameraPosition().target.latitude;
            cameraLongitude = googleMap.getCameraPosition().target.longitude;
            cameraZoom = googleMap.getCameraPosition().zoom;
            lastSearchLocation.setLatitude(cameraLatitude);
            lastSearchLocation.setLongitude(cameraLongitude);
            if (allowListenToNewLocation) {
                if (cameraLatitude != 0 && cameraLongitude != 0) {
                    if (locationPending) {
                        fetchNearestPlacesWithWine(wineId, lastSearchLocation, null, (int) MapDistanceUtils.getHalfWidthMeters(getBaseActivity(), googleMap), false);
                    } else {
                        float results[] = new float[1];
                        // Distance in metres from the camera to the user. For example, with the
                        // camera 20 m away, 20 > 15. The first such move after the button clears
                        // firstCameraMoveAfterSearch; a second one ends follow mode.
                        Location.distanceBetween(cameraLatitude, cameraLongitude, userLatitude, userLongitude, results);
                        // the camera was moved away from the user's location: stop following it
                        if (results[0] > 15) {
                            // Camera coordinates that round to 0 at scale 4 don't end follow mode.
                            if (Math.abs(roundToScale(cameraLatitude, 4)) > 0 && Math.abs(roundToScale(cameraLongitude, 4)) > 0) {
                                if (firstCameraMoveAfterSearch) {
                                    firstCameraMoveAfterSearch = false;
                                } else {
                                    allowListenToNewLocation = false;
                                }
                            }
                        }
                        // Passes the updated follow flag, then refreshes the visible bounds. The
                        // autocomplete adapter is rebuilt only while the search field is
                        // unfocused.
                        fetchNearestPlacesWithWine(wineId, lastSearchLocation, null, (int) MapDistanceUtils.getHalfWidthMeters(getBaseActivity(), googleMap), allowListenToNewLocation);
                        mapBounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
                        if (!getSearchEditText().hasFocus() && mapBounds != null) {
                            createAutocompleteAdapter(mapBounds);
                        }
                    }
                }
            } else {
                // When not following, the refresh depends on searchOnCameraIdle.
                if (searchOnCameraIdle) {
                    fetchNearestPlacesWithWine(wineId, lastSearchLocation, null, (int) MapDistanceUtils.getHalfWidthMeters(getBaseActivity(), googleMap), false);
                }
            }
        }
        // Runs after every idle, including the one-shot search: with follow mode off, the keyboard
        // is hidden and the field is unfocused.
        if (!allowListenToNewLocation) {
            hideKeyboard();
            searchField.clearFocus();
        }
    }

}
