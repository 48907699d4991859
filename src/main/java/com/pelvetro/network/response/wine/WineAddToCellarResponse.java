/*
 * Models the server reply to adding a wine to the cellar. It carries the base reply's code and
 * message, an optional earned badge read from the "badge" key, and a nested object with the new
 * cell's id. Both toString methods print the parsed reply for logging.
 */
package com.pelvetro.network.response.wine;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.network.response.BadgesResponse;

public class WineAddToCellarResponse extends BaseResponseModelByApp {

    @JsonProperty("badge")
    private BadgesResponse.BadgeItem mBadgeItem;

    private WineAddToCellarData data;

    public WineAddToCellarData getData() {
        return data;
    }

    public BadgesResponse.BadgeItem getBadgeItem() {
        return mBadgeItem;
    }

    public static class WineAddToCellarData {

        /**
         * Primitive long, so a reply without "cell_id" leaves it at 0.
         */
        @JsonProperty("cell_id")
        private long cellId;

        public long getCellId() {
            return cellId;
        }

        @Override
        public String toString() {
            return "WineAddToCellarData{" +
                    "cellId=" + cellId +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "WineAddToCellarResponse{" +
                "data=" + data +
                ", mBadgeItem=" + mBadgeItem +
                ", getCode=" + getCode() +
                ", getMessage=" + getMessage() +
                '}';
    }

}
