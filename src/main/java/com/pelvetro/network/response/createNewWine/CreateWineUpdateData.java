/*
 * Body of a create-wine update reply: wine type names, grape names and a nested location map. Its
 * three getters return the same types that CreateWineTypesList.saveToDB,
 * CreateWineGrapesList.saveToDB and CreateWineLocation.saveToDB take.
 */
package com.pelvetro.network.response.createNewWine;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;

public class CreateWineUpdateData {

    @JsonProperty("wine_types")
    private ArrayList<String> wineTypesList;
    @JsonProperty("grapes")
    private ArrayList<String> grapesList;
    /**
     * Keyed by country, then by region, with each region giving a list of area names.
     */
    @JsonProperty("locations")
    private HashMap<String, HashMap<String, ArrayList<String>>> locationList;

    public ArrayList<String> getWineTypesList() {
        return wineTypesList;
    }

    public ArrayList<String> getGrapesList() {
        return grapesList;
    }

    public HashMap<String, HashMap<String, ArrayList<String>>> getLocationList() {
        return locationList;
    }

    @Override
    public String toString() {
        return "CreateNewWineUpdateData{" +
                "wineTypesList=" + wineTypesList +
                ", grapesList=" + grapesList +
                ", locationList=" + locationList +
                '}';
    }
}
