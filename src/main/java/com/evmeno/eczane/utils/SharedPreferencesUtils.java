/*
 * Reads and writes string values in a named, app-private preferences file.
 */
package com.evmeno.eczane.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    private static SharedPreferences preferences(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean contains(Context context, String file, String key) {
        return preferences(context, file).contains(key);
    }

    /** The stored value, or null when there is none. */
    public static <T> T get(Context context, String file, String key, Class<T> type) {
        // Reads the whole map and casts the one value: a missing key gives null, and a stored
        // value of another type makes Class.cast throw ClassCastException.
        return type.cast(preferences(context, file).getAll().get(key));
    }

    public static void set(Context context, String file, String key, String value) {
        preferences(context, file).edit().putString(key, value).apply();
    }
}
