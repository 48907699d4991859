/*
 * Body of a create-wine reply that holds the new wine's id from "wine_id"; the id stays 0 when the
 * reply gives none.
 */
package com.pelvetro.network.response.createNewWine;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CreateWineData {

    @JsonProperty("wine_id")
    private long wineId = 0;

    public long getWineId() {
        return wineId;
    }

    @Override
    public String toString() {
        return "CreateWineData{" +
                "wineId=" + wineId +
                '}';
    }
}
