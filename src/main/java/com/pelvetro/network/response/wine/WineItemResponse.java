/*
 * Models the server reply that returns one wine: the base code and message plus the wine itself as
 * a WineResponseItem, all echoed by toString for logging.
 */
package com.pelvetro.network.response.wine;

import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.data.models.wineResponse.WineResponseItem;

public class WineItemResponse extends BaseResponseModelByApp {

    private WineResponseItem data;

    public WineResponseItem getData() {
        return data;
    }

    @Override
    public String toString() {
        return "WineItemResponse{" +
                "data=" + data +
                ", getMessage=" + getMessage() +
                ", getCode=" + getCode() +
                '}';
    }

}
