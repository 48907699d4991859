package com.pelvetro.host;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Host-side stand-ins (Robolectric shadows) for the map SDK's entry points, which need the
 * device's Play services app: the initializer succeeds, camera updates and marker icons carry
 * their values for ShadowGoogleMap, and the map fragment hands out a ShadowGoogleMap map.
 */
public class ShadowMapsStatics {

    @Implements(MapsInitializer.class)
    public static class ShadowMapsInitializer {
        @Implementation
        protected static int initialize(Context context) {
            // Always reports success (0, ConnectionResult.SUCCESS), unlike the library, which
            // returns an error code when Play services are missing or out of date.
            return 0;
        }
    }

    @Implements(CameraUpdateFactory.class)
    public static class ShadowCameraUpdateFactory {
        @Implementation
        protected static CameraUpdate newCameraPosition(CameraPosition position) {
            return update(position);
        }

        @Implementation
        protected static CameraUpdate newLatLng(LatLng target) {
            return update(target);
        }

        @Implementation
        protected static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
            return update(new CameraPosition(target, zoom, 0f, 0f));
        }

        private static CameraUpdate update(Object value) {
            // The update holds the raw value rather than a Play services camera delegate, so only
            // ShadowGoogleMap's animateCamera, which unwraps it, can act on it.
            return ReflectionHelpers.callConstructor(CameraUpdate.class,
                    ClassParameter.from(IObjectWrapper.class, ObjectWrapper.wrap(value)));
        }
    }

    @Implements(BitmapDescriptorFactory.class)
    public static class ShadowBitmapDescriptorFactory {
        @Implementation
        protected static BitmapDescriptor fromResource(int resourceId) {
            return new BitmapDescriptor(ObjectWrapper.wrap(resourceId));
        }
    }

    @Implements(SupportMapFragment.class)
    public static class ShadowSupportMapFragment {
        /** The map's view: a plain area (the renderer isn't here, nor its "get Play services" notice). */
        @Implementation
        protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }

        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(ShadowGoogleMap.newMap()));
        }
    }
}
