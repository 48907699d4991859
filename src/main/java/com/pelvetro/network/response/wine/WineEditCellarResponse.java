/*
 * Models the server reply to editing a cellar entry: the base code and message plus a nested
 * object whose two flags report whether the entry was updated or deleted.
 */
package com.pelvetro.network.response.wine;

import com.pelvetro.data.models.BaseResponseModelByApp;

public class WineEditCellarResponse extends BaseResponseModelByApp {

    private WineEditCellarData data;

    public WineEditCellarData getData() {
        return data;
    }

    public static class WineEditCellarData {

        /**
         * Both flags are primitives, so either one missing from the reply reads as false rather
         * than null.
         */
        private boolean updated;

        private boolean deleted;

        public boolean isUpdated() {
            return updated;
        }

        public boolean isDeleted() {
            return deleted;
        }

        @Override
        public String toString() {
            return "WineEditCellarData{" +
                    "updated=" + updated +
                    ", deleted=" + deleted +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "WineEditCellarResponse{" +
                "data=" + data +
                ", getCode=" + getCode() +
                ", getMessage=" + getMessage() +
                '}';
    }

}
