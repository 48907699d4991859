/*
 * Wraps the response's JSON "data" object as a CheckNewEventsData on top of the base response
 * fields; getNewEventsData returns null when that key is absent.
 */
package com.pelvetro.network.response.new_events;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.data.models.BaseResponseModelByApp;

public class CheckNewEventsResponse extends BaseResponseModelByApp {

    @JsonProperty("data")
    private CheckNewEventsData mNewEventsData;

    public CheckNewEventsData getNewEventsData() {
        return mNewEventsData;
    }

    @Override
    public String toString() {
        return "CheckNewEventsResponse{" +
                "mNewEventsData=" + mNewEventsData +
                '}';
    }
}
