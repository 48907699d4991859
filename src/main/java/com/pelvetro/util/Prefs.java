/*
 * Static key-value store over one SharedPreferences file named by PREF_NAME, holding strings,
 * ints, booleans, longs and doubles. init must run first with a Context. Until then every save and
 * remove does nothing, and every read returns false, 0 or an empty string. Writes use commit, so
 * each save blocks until the value is written. Doubles are kept as their long bit pattern, so they
 * share the long slot of a key.
 */
package com.pelvetro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class Prefs {
    private static String PREF_NAME = "prefs";
    /**
     * Holds the context given to init. It is shared by every method and stays null until init
     * runs.
     */
    private static Context mContext;


    public static void init(Context context) {
        mContext = context;
    }

    public static void save(String key, String value) {
        if (mContext == null) return;
        // Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app.
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, 0);
        Editor edit = pref.edit();
        edit.putString(key, value);
        edit.commit();
    }

    public static void save(String key, int value) {
        if (mContext == null) return;
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, 0);
        Editor edit = pref.edit();
        edit.putInt(key, value);
        edit.commit();
    }

    public static void save(String key, boolean value) {
        if (mContext == null) return;
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, 0);
        Editor edit = pref.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public static String getString(String key) {
        if (mContext == null) return "";
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, 0);
        return pref.getString(key, "");
    }

    public static boolean getBoolean(String key) {
        if (mContext == null) return false;
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, 0);
        return pref.getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        // When init has not run the result is false even if defaultValue is true. The default
        // applies only once a context exists.
        if (mContext == null) return false;
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, 0);
        return pref.getBoolean(key, defaultValue);
    }

    public static int getInt(String key) {
        if (mContext == null) return 0;
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, 0);
        return pref.getInt(key, 0);
    }

    public static int getInt(String key, int defaultValue) {
        // As with getBoolean, a missing context yields 0 rather than defaultValue.
        if (mContext == null) return 0;
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, 0);
        return pref.getInt(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        if (mContext == null) return 0;
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, 0);
        return pref.getLong(key, defaultValue);
    }

    // Doubles are stored as their raw long bits.
    public static double getDouble(String key) {
        if (mContext == null) return 0;
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, 0);
        // A missing key reads as long 0, whose bits decode to 0.0. A value saved with save(key,
        // double) round-trips exactly: 1.5 is stored as bits 0x3FF8000000000000 and decodes back
        // to 1.5.
        return Double.longBitsToDouble(pref.getLong(key, 0));
    }

    public static long getLong(String key) {
        if (mContext == null) return 0;
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, 0);
        return pref.getLong(key, 0);
    }

    public static void save(String key, long value) {
        if (mContext == null) return;
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, 0);
        Editor edit = pref.edit();
        edit.putLong(key, value);
        edit.commit();
    }

    public static void save(String key, double value) {
        if (mContext == null) return;
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, 0);
        Editor edit = pref.edit();
        // SharedPreferences has no double type, so the raw bits go into a long. Calling getLong on
        // this key returns the bits, not the number.
        edit.putLong(key, Double.doubleToRawLongBits(value));
        edit.commit();
    }

    public static boolean isContains(String key) {
        if (mContext == null) return false;
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, 0);
        return pref.contains(key);
    }


    public static void remove(String key) {
        if (mContext == null) return;
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, 0);
        Editor edit = pref.edit();
        edit.remove(key);
        edit.commit();
    }

}
