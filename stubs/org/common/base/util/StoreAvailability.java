package org.common.base.util;

import android.content.Context;

import org.themes.common.util.PackageChecker;

/**
 * Stand-in for the vendor's store check (no registry serves it).
 */
public final class StoreAvailability {

    /**
     * Whether the Play Store app is installed.
     */
    public static boolean isAvailable(Context context) {
        return PackageChecker.isInstalled(context, "com.android.vending");
    }
}
