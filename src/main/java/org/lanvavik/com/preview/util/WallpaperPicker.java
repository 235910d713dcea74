/*
 * Opens the system live wallpaper screen for this app and reports back to the activity under the
 * given request code.
 */
package org.lanvavik.com.preview.util;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class WallpaperPicker {

    public static void openLiveWallpaperPicker(Context context, Activity activity,
            int requestCode) {
        try {
            Intent intent = new Intent();
            // Above API 15 the preview opens directly on this package's CoreWallpaperService;
            // older releases get the general live wallpaper chooser.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
                ComponentName componentName= new ComponentName(context.getPackageName(),"com.lanvavik.livewallpaper.core.CoreWallpaperService");
                intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, componentName);
            }else{
                intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            }
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
