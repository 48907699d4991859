/*
 * Wraps one place's detail record as data, alongside the base response fields; getData returns
 * whatever was parsed, or null.
 */
package com.pelvetro.network.response.place;

import com.pelvetro.data.models.BaseResponseModelByApp;

public class PlaceByIdDetailResponse extends BaseResponseModelByApp {

    private PlaceByIdDetailResponseData data;

    public PlaceByIdDetailResponseData getData() {
        return data;
    }

    @Override
    public String toString() {
        return "PlaceByIdDetailResponse{" +
                "data=" + data +
                '}';
    }
}
