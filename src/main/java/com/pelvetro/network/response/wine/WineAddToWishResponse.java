/*
 * Models the server reply to adding a wine to the wishlist: the base code and message plus a
 * nested object holding the new wish entry's id.
 */
package com.pelvetro.network.response.wine;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.data.models.BaseResponseModelByApp;

public class WineAddToWishResponse extends BaseResponseModelByApp {

    /**
     * Reply text that marks a duplicate add; this class only declares it.
     */
    public static final String ERROR_CODE_WINE_ALREADY_IN_WISHLIST = "Wine already in wishlist";

    private WineAddToWishData data;

    public WineAddToWishData getData() {
        return data;
    }

    public static class WineAddToWishData {

        /**
         * Stays 0 when the reply has no "wish_id".
         */
        @JsonProperty("wish_id")
        private long wishId;

        public long getWishId() {
            return wishId;
        }

        @Override
        public String toString() {
            return "WineAddToWishData{" +
                    "wishId=" + wishId +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "WineAddToWishResponse{" +
                "data=" + data +
                ", getMessage=" + getMessage() +
                ", getCode=" + getCode() +
                '}';
    }

}
