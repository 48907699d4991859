/*
 * Reply to creating a wine; the CreateWineData under "data" carries the new wine's id, and
 * getWineData returns null when the reply has no data.
 */
package com.pelvetro.network.response.createNewWine;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.data.models.BaseResponseModelByApp;

public class CreateWineResponse extends BaseResponseModelByApp {

    @JsonProperty("data")
    private CreateWineData mWineData;

    public CreateWineData getWineData() {
        return mWineData;
    }

    @Override
    public String toString() {
        return "CreateWineResponse{" +
                "mWineData=" + mWineData +
                '}';
    }
}
