package org.sdk.common.privacy;

import android.content.Context;

import org.themes.common.util.RegionUtils;

/**
 * Stand-in for the vendor's privacy-rules check (no registry serves it): the rules apply to
 * users in the EU or the EEA.
 */
public final class PrivacyChecker {

    public static boolean check(Context context, String country) {
        return RegionUtils.isEuUser(context, country);
    }
}
