/*
 * Decodes a reply that lists review comments for one wine: "wine_info" gives the wine itself and
 * the data list gives its WineReviewModel entries.
 */
package com.pelvetro.network.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.data.models.WineReviewModel;
import com.pelvetro.data.models.wineResponse.WineResponseItem;

import java.util.ArrayList;

public class ReviewCommentResponse extends BaseResponseModelByApp {

    @JsonProperty("wine_info")
    private WineResponseItem wineInfo;
    /**
     * Stays null when the reply carries no list.
     */
    private ArrayList<WineReviewModel> data;

    public WineResponseItem getWineInfo() {
        return wineInfo;
    }

    public ArrayList<WineReviewModel> getData() {
        return data;
    }
}
