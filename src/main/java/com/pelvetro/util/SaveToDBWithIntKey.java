/*
 * A single callback, saveToDB, that receives an int key from the caller.
 */
package com.pelvetro.util;

public interface SaveToDBWithIntKey {
    void saveToDB(int key);
}
