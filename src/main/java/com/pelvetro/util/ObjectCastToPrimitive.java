/*
 * Unboxes Integer and Long values, mapping null to -1 so callers always get a primitive.
 */
package com.pelvetro.util;

public class ObjectCastToPrimitive {

    public static int getValue(Integer value) {
        return value == null ? -1 : value;
    }

    public static long getValue(Long value) {
        return value == null ? -1 : value;
    }
}
