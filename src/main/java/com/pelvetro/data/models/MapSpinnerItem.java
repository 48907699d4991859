/*
 * Spinner entry with a label and a drawable resource id. Both setters return this, so an entry can
 * be built in one chained call.
 */
package com.pelvetro.data.models;

public class MapSpinnerItem {
    private String name;
    private int drawableId;

    public String getName() {
        return name;
    }

    /**
     * Returns this so calls can chain, as in new MapSpinnerItem().setName(n).setDrawableId(id).
     */
    public MapSpinnerItem setName(String name) {
        this.name = name;
        return this;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public MapSpinnerItem setDrawableId(int drawableId) {
        this.drawableId = drawableId;
        return this;
    }


}
