/*
 * A single callback, saveToDB, that receives a String key from the caller.
 */
package com.pelvetro.util;

public interface SaveToDBWithStringKey {
    void saveToDB(String key);
}
