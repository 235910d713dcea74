package org.lanvavik.com.preview.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Tools for open PlayStore or other markets.
 */
public final class StoreUtils {

    /**
     * @param context The context.
     * @return Whether or not the app is installed from google play.
     */
    public static boolean isInstalledFromPlayStore(Context context) {
        String installerPackage = null;
        try {
            installerPackage = context.getPackageManager()
                    .getInstallerPackageName(context.getPackageName());
        } catch (Exception e) {
            // no-op
        }
        return TextUtils.equals(installerPackage, "com.android.vending");
    }

    public static boolean openUri(Context context, String uriString, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        boolean ok = true;
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ok = false;
        }
        return ok;
    }

    /**
     * @param context      Android context.
     * @param uriString    uri String
     * @param preferGPPlay prefer market://details way.
     */
    public static boolean openUrlPreferringStore(Context context, String uriString,
            boolean preferGPPlay) {
        // 1. Use GP Play market
        boolean ok = preferGPPlay && openUri(context, uriString, "com.android.vending");
        // 2. Use the specified app store or just browser to show the web page
        if (!ok) {
            ok = openUri(context, uriString, null);
        }
        return ok;
    }

    public static String getReferralParams(Context context) {
        String packageName = context.getPackageName();
        try {
            return String.format(Locale.US, "id=%s&utm_source=%s&utm_campaign=%s",
                    URLEncoder.encode("120000",
                            "UTF-8"), URLEncoder.encode("Livewallpaper", "UTF-8"),
                    URLEncoder.encode(packageName.substring(27), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return "id=" + "120000" + "&utm_source=Livewallpaper&utm_campaign=" + packageName.substring(
                    27);
        }
    }
}
