/*
 * Reply to a create-wine update check: a hash string, a flag telling whether updates exist, and
 * the CreateWineUpdateData holding the type, grape and location lists.
 */
package com.pelvetro.network.response.createNewWine;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.data.models.BaseResponseModelByApp;

public class CreateWineUpdateResponse extends BaseResponseModelByApp {

    @JsonProperty("hash")
    private String hash;
    /**
     * Defaults to false when the reply leaves "has_updates" out.
     */
    @JsonProperty("has_updates")
    private boolean hasUpdates;
    @JsonProperty("data")
    private CreateWineUpdateData data;

    public String getHash() {
        return hash;
    }

    public boolean isHasUpdates() {
        return hasUpdates;
    }

    public CreateWineUpdateData getData() {
        return data;
    }

    @Override
    public String toString() {
        return "CreateNewWineUpdateResponse{" +
                "hash='" + hash + '\'' +
                ", hasUpdates=" + hasUpdates +
                ", data=" + data +
                '}';
    }
}
