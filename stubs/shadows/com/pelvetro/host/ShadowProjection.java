package com.pelvetro.host;

import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host-side stand-in (Robolectric shadow) for the map's projection: the visible region is the span
 * a 1080 px wide square view shows at the camera's zoom (256 px tiles).
 */
@Implements(Projection.class)
public class ShadowProjection {

    CameraPosition camera;

    @Implementation
    protected VisibleRegion getVisibleRegion() {
        double degreesLng = 360.0 * 1080 / (256 * Math.pow(2, camera.zoom));
        double degreesLat = degreesLng * Math.cos(Math.toRadians(camera.target.latitude));
        LatLng sw = new LatLng(camera.target.latitude - degreesLat / 2, camera.target.longitude - degreesLng / 2);
        LatLng ne = new LatLng(camera.target.latitude + degreesLat / 2, camera.target.longitude + degreesLng / 2);
        return new VisibleRegion(new LatLng(sw.latitude, sw.longitude), new LatLng(sw.latitude, ne.longitude),
                new LatLng(ne.latitude, sw.longitude), ne, new LatLngBounds(sw, ne));
    }
}
