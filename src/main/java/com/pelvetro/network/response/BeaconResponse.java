/*
 * A reply whose data field is one Beacon. Its toString prints that beacon and then appends the
 * parent class's own toString output.
 */
package com.pelvetro.network.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.data.models.Beacon;

public class BeaconResponse extends BaseResponseModelByApp {

    @JsonProperty("data")
    private Beacon mBeacon;

    @Override
    public String toString() {
        return "BeaconResponse{" +
            "mBeacon=" + mBeacon +
            "} " + super.toString();
    }

    public Beacon getBeacon() {
        return mBeacon;
    }
}
