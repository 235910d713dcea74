package org.themes.common.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in for the vendor's region helper (no registry serves it).
 */
public final class RegionUtils {
    private static final Set<String> EU_EEA = new HashSet<String>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO"));

    /**
     * Whether the country, or when it is empty the country of the device's locale, is in the EU
     * or the EEA.
     */
    public static boolean isEuUser(Context context, String country) {
        if (TextUtils.isEmpty(country)) {
            country = context.getResources().getConfiguration().locale.getCountry();
        }
        return EU_EEA.contains(country.toUpperCase(Locale.US));
    }
}
