/*
 * Wraps one private SharedPreferences file: each setter edits and applies a single key, and each
 * getter reads one key with the caller's default.
 */
package com.velrenix.fm.Utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values in the app's preference file "My Preference".
 */
public class SharedPreferenceHelper {

    private static final String PREF_FILE = "My Preference";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    public static void setSharedPreferenceInt(Context context, String key, int value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get sees the value even before it is saved.
        preferences(context).edit().putInt(key, value).apply();
    }

    public static int getSharedPreferenceInt(Context context, String key, int defValue) {
        return preferences(context).getInt(key, defValue);
    }

    public static void setSharedPreferenceString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static String getSharedPreferenceString(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }
}
