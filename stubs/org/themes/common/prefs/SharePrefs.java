package org.themes.common.prefs;

import android.content.Context;

/**
 * Stand-in for the vendor's common preferences helper (no registry serves it): ints in a named
 * SharedPreferences file.
 */
public final class SharePrefs {

    public static int getInt(String file, Context context, String key, int defaultValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void putInt(String file, Context context, String key, int value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
