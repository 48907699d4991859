/*
 * Decodes the reply to an event removal; the nested RemoveEventData under "data" carries a single
 * flag telling whether the event was deleted.
 */
package com.pelvetro.network.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.data.models.BaseResponseModelByApp;

public class RemoveEventResponse extends BaseResponseModelByApp {

    @JsonProperty("data")
    private RemoveEventData mData;

    public RemoveEventData getData() {
        return mData;
    }

    @Override
    public String toString() {
        return "RemoveEventResponse{" +
                "mData=" + mData +
                '}';
    }

    public static class RemoveEventData {
        /**
         * Stays false when the reply gives no "deleted" value, because a boolean field starts out
         * false.
         */
        private boolean deleted;

        public boolean isDeleted() {
            return deleted;
        }

        @Override
        public String toString() {
            return "RemoveEventData{" +
                    "deleted=" + deleted +
                    '}';
        }
    }
}
