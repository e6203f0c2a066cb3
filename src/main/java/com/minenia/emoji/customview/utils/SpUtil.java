package com.minenia.emoji.customview.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small wrapper around the app's SharedPreferences file.
 */
public final class SpUtil {

    private static final String NAME = "emoji_sp";

    private SpUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** Stores the value as a string. */
    public static void put(Context context, String key, Object value) {
        prefs(context).edit().putString(key, String.valueOf(value)).apply();
    }

    /**
     * Returns the stored string, or null when the key is absent.
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }
}
