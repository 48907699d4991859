/*
 * Models the server reply to removing a wine from the wishlist: the base code and message plus a
 * nested object with one flag saying whether the entry was deleted.
 */
package com.pelvetro.network.response.wine;

import com.pelvetro.data.models.BaseResponseModelByApp;

public class WineRemoveInWishResponse extends BaseResponseModelByApp {

    private WineRemoveInWishData data;

    public WineRemoveInWishData getData() {
        return data;
    }

    public static class WineRemoveInWishData {

        /**
         * Primitive, so a missing "deleted" key reads as false.
         */
        private boolean deleted;

        public boolean isDeleted() {
            return deleted;
        }

        @Override
        public String toString() {
            return "WineRemoveInWishData{" +
                    "deleted=" + deleted +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "WineRemoveInWishResponse{" +
                "data=" + data +
                ", getMessage=" + getMessage() +
                ", getCode=" + getCode() +
                '}';
    }

}
