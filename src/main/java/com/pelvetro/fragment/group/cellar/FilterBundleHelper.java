/*
 * Reads a wine filter's fields from a Bundle and decides whether two such bundles describe the
 * same filter. Each getter returns null for a null bundle or an absent key. matchesFilter compares
 * the filter-by list, grapes, country, region and area in that order and stops at the first
 * mismatch. A null bundle on either side never matches, even when both are null.
 */
package com.pelvetro.fragment.group.cellar;

import android.os.Bundle;

import java.util.ArrayList;

public class FilterBundleHelper {

    public static ArrayList<String> getFilterBy(Bundle fBundle) {
        return fBundle != null ? fBundle.getStringArrayList("key_filter_bundle_filter_by") : null;
    }

    public static ArrayList<String> getGrapes(Bundle fBundle) {
        return fBundle != null ? fBundle.getStringArrayList("key_filter_bundle_grapes") : null;
    }

    public static String getCountry(Bundle fBundle) {
        return fBundle != null ? fBundle.getString("key_filter_bundle_country", null) : null;
    }

    public static String getRegion(Bundle fBundle) {
        return fBundle != null ? fBundle.getString("key_filter_bundle_region", null) : null;
    }

    public static String getArea(Bundle fBundle) {
        return fBundle != null ? fBundle.getString("key_filter_bundle_area", null) : null;
    }

    /**
     * Within non-null bundles, a field absent from both counts as a match.
     */
    public static boolean matchesFilter(Bundle localBundle, Bundle remoteBundle) {
        if (localBundle != null && remoteBundle != null) {
            boolean matchesFilterBy = listsMatch(getFilterBy(localBundle), getFilterBy(remoteBundle));
            if (!matchesFilterBy) return false;
            boolean matchesGrapes = listsMatch(getGrapes(localBundle), getGrapes(remoteBundle));
            if (!matchesGrapes) return false;
            boolean matchesCountry = stringsMatch(getCountry(localBundle), getCountry(remoteBundle));
            if (!matchesCountry) return false;
            boolean matchesRegion = stringsMatch(getRegion(localBundle), getRegion(remoteBundle));
            if (!matchesRegion) return false;
            return stringsMatch(getArea(localBundle), getArea(remoteBundle));
        } else {
            return false;
        }
    }

    /**
     * Both lists null matches, and exactly one null does not. Two non-null lists match when they
     * have the same size and every local item occurs in the remote list, regardless of order.
     * Duplicates are not counted: ["a","a"] against ["a","b"] passes the size check and finds "a"
     * both times, so it matches.
     */
    private static boolean listsMatch(ArrayList<String> local, ArrayList<String> remote) {
        if (local != null && remote != null) {
            if (local.size() == remote.size()) {
                for (String item : local) {
                    if (!remote.contains(item)) return false;
                }
                return true;
            } else return false;
        } else if (local != null && remote == null) {
            return false;
        } else
            return !(local == null && remote != null);
    }

    /**
     * Same null rules as listsMatch; two non-null strings must be equal by String.equals, which is
     * case-sensitive.
     */
    private static boolean stringsMatch(String local, String remote) {
        if (local != null && remote != null) {
            return local.equals(remote);
        } else if (local != null && remote == null) {
            return false;
        } else
            return !(local == null && remote != null);
    }
}
