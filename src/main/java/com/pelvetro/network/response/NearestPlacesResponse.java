/*
 * Holds a decoded nearest-places reply on top of the fields of BaseResponseModelByApp. It carries
 * the list of place items read from "data", a next-page value and the status text reported for the
 * Google places lookup; the getters return these as read.
 */
package com.pelvetro.network.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.data.models.NearestPlacesItem;

import java.util.ArrayList;

public class NearestPlacesResponse extends BaseResponseModelByApp {
    /**
     * Status text that callers can compare with getGoogleApiStatus() to tell a lookup that found
     * nothing from other outcomes.
     */
    public static final String GOOGLE_API_STATUS_ZERO_RESULTS = "ZERO_RESULTS";
    @JsonProperty("data")
    private ArrayList<NearestPlacesItem> nearestPlacesItems;
    @JsonProperty("next_page")
    private   String nextPage;
    @JsonProperty("google_api_status")
    private   String googleApiStatus;

    public NearestPlacesResponse() {
    }

    public ArrayList<NearestPlacesItem> getNearestPlacesItems() {
        return nearestPlacesItems;
    }

    public void setNearestPlacesItems(ArrayList<NearestPlacesItem> data) {
        this.nearestPlacesItems = data;
    }

    public String getNextPage() {
        return nextPage;
    }

    public  String getGoogleApiStatus() {
        return googleApiStatus;
    }

    @Override
    public String toString() {
        return "NearestPlacesResponse{" +
                "nearestPlacesItems=" + nearestPlacesItems +
                ", nextPage='" + nextPage + '\'' +
                ", googleApiStatus='" + googleApiStatus + '\'' +
                '}';
    }
}
