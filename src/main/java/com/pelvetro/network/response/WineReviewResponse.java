/*
 * Reply to posting a wine review; beyond the base fields it may carry a badge item read from
 * "badge".
 */
package com.pelvetro.network.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.data.models.BaseResponseModelByApp;

public class WineReviewResponse extends BaseResponseModelByApp {

    @JsonProperty("badge")
    private BadgesResponse.BadgeItem mBadgeItem;

    public BadgesResponse.BadgeItem getBadgeItem() {
        return mBadgeItem;
    }


    @Override
    public String toString() {
        // Puts the base message and code next to the badge so a logged reply shows the outcome.
        return "WineReviewResponse{" +
                ", getMessage=" + getMessage() +
                ", getCode=" + getCode() +
                "mBadgeItem=" + mBadgeItem +
                '}';
    }
}
