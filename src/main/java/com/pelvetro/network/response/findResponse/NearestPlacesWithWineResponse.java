/*
 * Jackson-mapped response for a nearby-places lookup. It extends the app's base response with the
 * searched location's name, its full geographic name, a WineLocation, and the list of nearby
 * places read from the "data" key. It only carries parsed values, and each getter returns its
 * stored field unchanged.
 */
package com.pelvetro.network.response.findResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.data.models.NearestPlacesItem;

import java.util.ArrayList;

public class NearestPlacesWithWineResponse extends BaseResponseModelByApp {
    @JsonProperty("location_name")
    private String locationName;
    @JsonProperty("data")
    private ArrayList<NearestPlacesItem> nearestPlacesItems;
    @JsonProperty("full_geo_name")
    private String fullGeoObjectName;
    /**
     * With no annotation, Jackson matches this field by its own name, "location".
     */
    private WineLocation location;

    public String getLocationName() {
        return locationName;
    }

    public WineLocation getLocation() {
        return location;
    }

    public String getFullGeoObjectName() {
        return fullGeoObjectName;
    }

    public ArrayList<NearestPlacesItem> getNearestPlacesItems() {
        return nearestPlacesItems;
    }

    @Override
    public String toString() {
        return "NearestPlacesWithWineResponse{" +
                "nearestPlacesItems=" + nearestPlacesItems +
                ", fullGeoObjectName='" + fullGeoObjectName + '\'' +
                ", location=" + location +
                ", locationName='" + locationName + '\'' +
                '}';
    }
}
