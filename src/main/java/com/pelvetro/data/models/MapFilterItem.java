package com.pelvetro.data.models;

/**
 * One cuisine row of the map filter and whether it is ticked. New items start unticked.
 */
public class MapFilterItem {

    private String title;
    private boolean state;

    public MapFilterItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
