/*
 * Each method opens the private preferences file named by the SDK constant and does one get or
 * put. Writes go through apply(), so a later read in the same process sees the value at once while
 * the disk write finishes in the background.
 */
package com.selbeza.h5.utils;

import android.content.Context;

import com.lanbero.gamesdk.common.utils.Utils;

/**
 * The launcher's preferences, kept in the SDK's preferences file so both read the same keys.
 */
public class SpUtils {

    public static final String PREFERENCE_NAME = Utils.PREFERENCE_NAME;

    public static boolean getBoolean(Context context, String key, boolean def) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    /** Null when nothing is stored. */
    public static String getString(Context context, String key) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
