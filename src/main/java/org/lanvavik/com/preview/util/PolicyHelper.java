/*
 * Builds the remote privacy policy URL and reads text assets for the offline fallback.
 * getPolicyUrl adds the locale's country and language, the app version code and the requested type
 * as query parameters. readAsset returns an asset's lines joined into one string.
 */
package org.lanvavik.com.preview.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The policy helper class.
 */
public final class PolicyHelper {

    private static int getVersionCode(Context context) {
        // The code stays 0 when the package lookup fails, so the URL then carries versionCode=0.
        int code = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            code = info.versionCode;
        } catch (Exception ignored) {
        }
        return code;
    }

    public static String getPolicyUrl(Context context, int type) {
        // For an en_US locale the query continues with countryCode=US&languageCode=en, then the
        // version code and the type.
        return "http://privacy-api.service.example/policy/uri?packageName=" + "virtual.lanvavik.livewallpaper"
                + "&countryCode=" + context.getResources().getConfiguration().locale.getCountry()
                + "&languageCode=" + context.getResources().getConfiguration().locale.getLanguage()
                + "&versionCode=" + getVersionCode(context)
                + "&type=" + type;
    }

    public static String readAsset(String name, Context context) {
        StringBuilder sb = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        // Closing the reader closes the asset stream too.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(assetManager.open(name), "UTF-8"))) {
            String str;
            while ((str = in.readLine()) != null) {
                // Line breaks are dropped, so lines are joined with nothing between them; on a
                // read failure, whatever was read so far is returned.
                sb.append(str);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
