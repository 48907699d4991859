package com.pelvetro.host;

import com.google.android.gms.internal.maps.zzx;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.List;

/**
 * Host-side stand-in (Robolectric shadow) for a map marker: it keeps its position, title, icon and
 * tag, and removing it takes it off the map that made it.
 */
@Implements(Marker.class)
public class ShadowMarker {

    private static int nextId;

    private String id;
    private LatLng position;
    private String title;
    private BitmapDescriptor icon;
    private Object tag;
    private List<Marker> map;

    /**
     * Only position, title and icon are taken from the options; snippet, anchor, visibility,
     * z-index and the other options are dropped, unlike a real marker, which keeps them.
     */
    static Marker newMarker(MarkerOptions options, List<Marker> map) {
        Marker marker = new Marker((zzx) null);
        ShadowMarker shadow = Shadow.extract(marker);
        shadow.id = "m" + (nextId++);
        shadow.position = options.getPosition();
        shadow.title = options.getTitle();
        shadow.icon = options.getIcon();
        shadow.map = map;
        return marker;
    }

    @Implementation
    protected void __constructor__(zzx delegate) {
    }

    @Implementation
    protected String getId() {
        return id;
    }

    @Implementation
    protected LatLng getPosition() {
        return position;
    }

    @Implementation
    protected String getTitle() {
        return title;
    }

    @Implementation
    protected void setIcon(BitmapDescriptor descriptor) {
        icon = descriptor;
    }

    @Implementation
    protected void setTag(Object value) {
        tag = value;
    }

    @Implementation
    protected Object getTag() {
        return tag;
    }

    @Implementation
    protected void remove() {
        map.removeIf(m -> Shadow.extract(m) == this);
    }

    @Implementation
    @Override
    public boolean equals(Object other) {
        return other instanceof Marker && Shadow.extract(other) == this;
    }

    @Implementation
    @Override
    public int hashCode() {
        return id.hashCode();
    }

    /** The icon set last, for tests that check the selected/unselected marker. */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
