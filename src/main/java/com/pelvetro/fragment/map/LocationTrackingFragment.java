/*
 * Listens for location updates while the fragment is active and passes them to empty protected
 * hooks that subclasses override. Each resume runs startLocationTracking, which requests updates
 * from the GPS and network providers when each is enabled and a location permission is held,
 * records whether either registration went through, and reports that via onGpsStatus; onStop
 * removes the listener again. onLocationChanged filters fixes by accuracy once a first-start
 * preference exists, sending precise ones to onNewLocation and the rest to onToHighAccuracy.
 */
package com.pelvetro.fragment.map;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.pelvetro.R;
import com.pelvetro.fragment.BaseFragment;
import com.pelvetro.util.Prefs;

public class LocationTrackingFragment extends BaseFragment implements LocationListener {

    private static final int DELAY_BETWEEN_REQUESTS = 5000;

    private LocationManager mLocationManager;

    protected boolean mAllowPlacesRequest = true;

    protected boolean mBooleanRejectPlacesRequest;

    /**
     * True when updates from at least one provider were requested in the last
     * startLocationTracking run; a network-only registration also sets it, despite the name.
     */
    private boolean isGpsEnabled;

    @Override
    public void onResume() {
        super.onResume();
        // Updates are requested on every resume and removed in onStop.
        startLocationTracking();
    }

    protected void onGpsStatus(boolean isGpsEnabled) {
        // do nothing here
    }

    protected void onLocationServiceMissing() {
        // do nothing here
    }

    protected void onToHighAccuracy() {}

    @Override
    public void onStop() {
        super.onStop();
        stopLocationTracking();
    }

    @Override
    public void onLocationChanged(final Location location) {
        if (location != null) {
            // Until the first-start accuracy key exists, every non-null fix is accepted. After
            // that, the float accuracy is truncated to int before the check: 34.9 becomes 34 and
            // is accepted, while 35.0 goes to onToHighAccuracy.
            if (!Prefs.isContains("PREFS_FIRST_START_ACCURACY")) {
                onNewLocation(location);
            } else {
                int accuracy = (int) location.getAccuracy();
                if (accuracy < 35) {
                    onNewLocation(location);
                } else {
                    onToHighAccuracy();
                }
            }
        }
    }

    @Override
    public void onStatusChanged(final String provider, final int status, final Bundle extras) {
        // do nothing here
    }

    @Override
    public void onProviderEnabled(final String provider) {
        // do nothing here
    }

    @Override
    public void onProviderDisabled(final String provider) {
        // do nothing here
    }

    protected void onNewLocation(final Location location) {
        // do nothing here
    }

    /**
     * Offers to open the system location settings; Cancel only cancels the dialog.
     */
    public void displayPromptForEnablingGPS() {

        final Activity activity = getBaseActivity();

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.message_enable_gps)
                .setPositiveButton(R.string.ok_uppercase,
                        (d, id) -> {
                            activity.startActivity(new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            d.dismiss();
                        }
                )
                .setNegativeButton(getBaseActivity().getString(R.string.cancel),
                        (dialog, id) -> dialog.cancel());

        builder.create().show();
    }

    /**
     * Obtains the LocationManager each time, registers this fragment with each enabled provider,
     * then reports the combined result. Without either location permission it returns early, so
     * onGpsStatus is not called.
     */
    protected void startLocationTracking() {
        mLocationManager = (LocationManager) getBaseActivity().getSystemService(
                Context.LOCATION_SERVICE);

        // No location service: subclasses are told and nothing is registered.
        if (mLocationManager == null) {
            onLocationServiceMissing();
            return;
        }

        try {
            final boolean isGPSEnabled = mLocationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            if (isGPSEnabled) {

                // Either fine or coarse permission is enough; only when both are missing does
                // tracking stop here, with the flag false.
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {
                    isGpsEnabled = false;
                    return;
                }

                // Updates at most every 1000 ms and only after at least 5 metres of movement.
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        1000L, 5.0F, this);

                isGpsEnabled = true;
            } else {
                isGpsEnabled = false;
            }

            // The network provider is tried as well, so both providers can feed the same listener.
            boolean isNetworkEnabled = mLocationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (isNetworkEnabled) {
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {
                    isGpsEnabled = false;
                    return;
                }
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        1000L, 5.0F, this);
                // This sets the flag true even when GPS was off, so the reported status means
                // "some provider is registered".
                isGpsEnabled = true;
            }

            onGpsStatus(isGpsEnabled());

        } catch (final Exception e) {
            // Any exception from the provider queries or registrations, such as a
            // SecurityException, is reported as a missing location service.
            e.printStackTrace();
            onLocationServiceMissing();
        }
    }

    /**
     * Does nothing if startLocationTracking never obtained a manager; removal errors are only
     * logged.
     */
    protected void stopLocationTracking() {
        try {
            if (mLocationManager != null) {
                mLocationManager.removeUpdates(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isGpsEnabled() {
        return isGpsEnabled;
    }
}
