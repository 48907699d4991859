package com.pelvetro.host;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Host-side stand-in (Robolectric shadow) for the Google map, whose renderer lives in the device's
 * Play services app. The map keeps its camera, markers and listeners; a camera change ends with
 * the idle callback, and a loaded callback is called once the map "has drawn" (on the next loop).
 * Tests act as the user through clickMarker / clickMap.
 */
@Implements(GoogleMap.class)
public class ShadowGoogleMap {

    @RealObject
    private GoogleMap realMap;

    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
    private final List<Marker> markers = new ArrayList<>();
    private GoogleMap.OnCameraIdleListener idleListener;
    private GoogleMap.OnMarkerClickListener markerClickListener;
    private GoogleMap.OnMapClickListener mapClickListener;
    private boolean myLocationEnabled;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private static GoogleMap lastMap;

    /** The map the stand-in fragment hands out; its delegate stays unused. */
    static GoogleMap newMap() {
        lastMap = new GoogleMap((IGoogleMapDelegate) null);
        return lastMap;
    }

    /** The map handed out last, as the screen on top shows it. */
    public static ShadowGoogleMap current() {
        return Shadow.extract(lastMap);
    }

    @Implementation
    protected void __constructor__(IGoogleMapDelegate delegate) {
    }

    @Implementation
    protected void setOnMapLoadedCallback(GoogleMap.OnMapLoadedCallback callback) {
        if (callback != null) {
            handler.post(callback::onMapLoaded);
        }
    }

    @Implementation
    protected void setOnCameraIdleListener(GoogleMap.OnCameraIdleListener listener) {
        idleListener = listener;
    }

    @Implementation
    protected void setOnMarkerClickListener(GoogleMap.OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    @Implementation
    protected void setOnMapClickListener(GoogleMap.OnMapClickListener listener) {
        mapClickListener = listener;
    }

    @Implementation
    protected void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    @Implementation
    public CameraPosition getCameraPosition() {
        return camera;
    }

    @Implementation
    protected void moveCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    @Implementation
    protected void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    @Implementation
    protected void animateCamera(CameraUpdate update, GoogleMap.CancelableCallback callback) {
        animateCamera(update, 0, callback);
    }

    @Implementation
    protected void animateCamera(CameraUpdate update, int durationMs, GoogleMap.CancelableCallback callback) {
        Object target = ObjectWrapper.unwrap(update.zza());
        if (target instanceof CameraPosition) {
            camera = (CameraPosition) target;
        } else if (target instanceof LatLng) {
            camera = new CameraPosition((LatLng) target, camera.zoom, camera.tilt, camera.bearing);
        }
        handler.post(() -> {
            if (callback != null) {
                callback.onFinish();
            }
            if (idleListener != null) {
                idleListener.onCameraIdle();
            }
        });
    }

    @Implementation
    protected Marker addMarker(MarkerOptions options) {
        Marker marker = ShadowMarker.newMarker(options, markers);
        markers.add(marker);
        return marker;
    }

    @Implementation
    protected void clear() {
        markers.clear();
    }

    @Implementation
    protected Projection getProjection() {
        Projection projection = ReflectionHelpers.callConstructor(Projection.class,
                ClassParameter.from(IProjectionDelegate.class, null));
        ((ShadowProjection) Shadow.extract(projection)).camera = camera;
        return projection;
    }

    /** The markers on the map now. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** A tap on a marker, as the user makes it; false when the app doesn't consume it. */
    public boolean clickMarker(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    /** A tap on the map outside the markers. */
    public void clickMap(LatLng point) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    /** A pan by the user: the camera moves, then the map reports idle. */
    public void panTo(LatLng target, float zoom) {
        camera = new CameraPosition(target, zoom, 0f, 0f);
        if (idleListener != null) {
            idleListener.onCameraIdle();
        }
    }
}
