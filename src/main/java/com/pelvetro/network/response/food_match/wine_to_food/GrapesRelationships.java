/*
 * Holds a grape with its related grapes, and turns a list of these into a map from each grape to
 * its related-grape list.
 */
package com.pelvetro.network.response.food_match.wine_to_food;

import java.util.ArrayList;
import java.util.HashMap;

public class GrapesRelationships {

    private String grape;
    private ArrayList<String> grapes;

    public GrapesRelationships() {

    }

    /**
     * A null or empty input gives an empty map. Entries whose related list is null or empty are
     * skipped. A later entry with the same grape replaces an earlier one, because put overwrites.
     */
    public static HashMap<String, ArrayList<String>> getMapGrapesRelationships(ArrayList<GrapesRelationships> list) {

        HashMap<String, ArrayList<String>> hashMap = new HashMap<>();
        if (list != null && !list.isEmpty()) {

            for (int i = 0; i < list.size(); i++) {

                GrapesRelationships item = list.get(i);
                ArrayList<String> grapes = item.getGrapes();
                if (grapes != null && !grapes.isEmpty()) {
                    hashMap.put(item.getGrape(), grapes);
                }
            }
        }

        return hashMap;
    }

    public String getGrape() {
        return grape;
    }

    public ArrayList<String> getGrapes() {
        return grapes;
    }

    @Override
    public String toString() {
        return "GrapesRelationships{" +
                "grape='" + grape + '\'' +
                ", grapes=" + grapes +
                '}';
    }
}
