package org.themes.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the vendor's activation and consent store (no registry serves it), kept in the
 * app's preferences.
 */
public final class ActivationChecker {
    private static final String FILE = "activation";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void setActivated(Context context, boolean activated) {
        prefs(context).edit().putBoolean("activated", activated).apply();
    }

    public static boolean isActivated(Context context) {
        return prefs(context).getBoolean("activated", false);
    }

    public static void applyConsent(Context context, boolean privacy, boolean terms,
            boolean analytics, String account, String country, boolean withdrawn) {
        prefs(context).edit()
                .putBoolean("consent_privacy", privacy)
                .putBoolean("consent_terms", terms)
                .putBoolean("consent_analytics", analytics)
                .putString("consent_account", account)
                .putString("consent_country", country)
                .putBoolean("consent_withdrawn", withdrawn)
                .apply();
    }
}
