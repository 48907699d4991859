/*
 * A single no-argument callback, saveToDB, for implementers to run on demand.
 */
package com.pelvetro.util;

public interface SaveToDB {
    void saveToDB();
}
