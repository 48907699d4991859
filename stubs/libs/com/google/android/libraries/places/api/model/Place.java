/*
 * Stand-in for the Google Places SDK (not served by any registry): a fetched place with the
 * fields the app asks for.
 */
package com.google.android.libraries.places.api.model;

/**
 * A place. Only the fields named in the request are filled; the others are null.
 */
public final class Place {

    /**
     * The fields a request can ask for (only the ones the app asks for).
     */
    public enum Field {
        ID,
        NAME
    }

    private final String mId;
    private final String mName;

    private Place(String id, String name) {
        mId = id;
        mName = name;
    }

    public static Place newInstance(String id, String name) {
        return new Place(id, name);
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return "Place{id=" + mId + ", name=" + mName + "}";
    }
}
