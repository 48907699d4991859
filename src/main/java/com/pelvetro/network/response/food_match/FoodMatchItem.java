/*
 * Holds the four lists of a food-match payload and writes them to the local database through each
 * item's saveToDB. The grape relationships list is not saved itself. Instead,
 * saveWineToFoodItemsList turns it into a map from grape to child grapes and uses that map to
 * store extra wine-to-food rows. Each save method does nothing when its list is null or empty, and
 * the three methods do not depend on each other's call order.
 */
package com.pelvetro.network.response.food_match;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.network.response.food_match.food_to_wine.FoodToWineItem;
import com.pelvetro.network.response.food_match.selection.PercentSelectionItemInList;
import com.pelvetro.network.response.food_match.wine_to_food.GrapesRelationships;
import com.pelvetro.network.response.food_match.wine_to_food.WineToFoodItem;

import java.util.ArrayList;
import java.util.HashMap;

public class FoodMatchItem {

    @JsonProperty("food_wine")
    private ArrayList<FoodToWineItem> mFoodToWineItems;
    @JsonProperty("wine_food")
    private ArrayList<WineToFoodItem> mWineToFoodItems;
    @JsonProperty("percents")
    private ArrayList<PercentSelectionItemInList> mPercentSelectionItemInLists;
    @JsonProperty("grapes_relationships")
    private ArrayList<GrapesRelationships> mGrapesRelationshipses;

    public ArrayList<FoodToWineItem> getFoodToWineItems() {
        return mFoodToWineItems;
    }

    public ArrayList<WineToFoodItem> getWineToFoodItems() {
        return mWineToFoodItems;
    }

    public ArrayList<PercentSelectionItemInList> getPercentSelectionItemInLists() {
        return mPercentSelectionItemInLists;
    }

    public ArrayList<GrapesRelationships> getGrapesRelationshipses() {
        return mGrapesRelationshipses;
    }

    @Override
    public String toString() {
        return "FoodMatchItem{" +
                "mFoodToWineItems=" + mFoodToWineItems +
                ", mWineToFoodItems=" + mWineToFoodItems +
                ", mPercentSelectionItemInLists=" + mPercentSelectionItemInLists +
                ", mGrapesRelationshipses=" + mGrapesRelationshipses +
                '}';
    }

    /**
     * Saves food-to-wine items one by one in list order. A saveToDB that throws stops the loop,
     * and the rows saved before it stay stored.
     */
    public void saveFoodToWineItemsList(){
        if(null!=mFoodToWineItems && mFoodToWineItems.size()>0){
            for(int i=0;i<mFoodToWineItems.size();i++){
                mFoodToWineItems.get(i).saveToDB();
            }
        }
    }

    /**
     * Saves each wine-to-food item and, when grape relationships exist,
     * an extra copy of the item for every related child grape.
     */
    public void saveWineToFoodItemsList(){
        // Built anew on every call from the current relationships list; the branch below depends
        // on whether it is null or empty.
        final HashMap<String, ArrayList<String>> mapGrapesRelationships = GrapesRelationships.getMapGrapesRelationships(getGrapesRelationshipses());

        if(null!=mapGrapesRelationships && !mapGrapesRelationships.isEmpty()){
            if(null!=mWineToFoodItems && !mWineToFoodItems.isEmpty()){
                for (int i=0;i<mWineToFoodItems.size();i++) {
                    final WineToFoodItem wineToFoodItem = mWineToFoodItems.get(i);
                    final String grape = wineToFoodItem.getGrape();
                    // Every row stored in this branch has a child grape set, including the parent
                    // row, which names its own grape.
                    wineToFoodItem.setChildGrape(grape);
                    wineToFoodItem.saveToDB();
                    // Example: if grape A maps to [B, C], item A is saved once as itself and then
                    // twice more as copies for B and C, giving three rows.
                    final ArrayList<String> childrens = mapGrapesRelationships.get(grape);
                    if(null != childrens && !childrens.isEmpty()){
                        for (int j=0;j<childrens.size();j++) {
                            final String children = childrens.get(j);
                            final WineToFoodItem childrenItem = new WineToFoodItem(wineToFoodItem, children);
                            childrenItem.saveToDB();
                        }
                    }
                }
            }
        } else {
            // Without relationships, items are saved as received, with no child grape set here.
            if(null!=mWineToFoodItems && !mWineToFoodItems.isEmpty()){
                for (int i=0;i<mWineToFoodItems.size();i++) {
                    final WineToFoodItem wineToFoodItem = mWineToFoodItems.get(i);
                    wineToFoodItem.saveToDB();
                }
            }
        }
    }

    /**
     * Saves percentage items in list order, with the same null and empty handling as the other
     * lists.
     */
    public void savePercentList(){
        if(null!=mPercentSelectionItemInLists && mPercentSelectionItemInLists.size()>0){
            for(int i=0;i<mPercentSelectionItemInLists.size();i++){
                mPercentSelectionItemInLists.get(i).saveToDB();
            }
        }
    }
}
