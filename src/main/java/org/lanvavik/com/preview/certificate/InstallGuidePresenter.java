/*
 * Shows the launcher install guide or, when a launcher is present, opens the live wallpaper
 * preview. It serves as the CertificateCallback, so a positive activation result runs
 * showInstallGuide. It keeps the host activity as an InstallGuideCallback when the activity
 * implements that interface. The guide fragment gets this presenter in its presenter field.
 */
package org.lanvavik.com.preview.certificate;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;

import com.lanvavik.livewallpaper.galaxy.R;

import org.lanvavik.com.preview.util.WallpaperPicker;
import org.lanvavik.com.preview.widget.InstallGuideFragment;
import org.themes.common.util.PackageChecker;

public class InstallGuidePresenter implements CertificatePresenter.CertificateCallback {

    public Activity activity;

    public Context context;

    private InstallGuideCallback callback;

    private FragmentManager fragmentManager;

    public InstallGuidePresenter(Activity activity) {
        this.activity = activity;
        this.context = activity;
        // A host that does not implement the callback still works, but onInstalled is then not
        // sent.
        if (activity instanceof InstallGuideCallback) {
            callback = (InstallGuideCallback) activity;
        }
        fragmentManager = activity.getFragmentManager();
    }

    public void showInstallGuide() {
        // Without a launcher installed, show the install guide
        boolean launcherInstalled = PackageChecker.isInstalled(context, "com.lanvavik.launcher.pro")
                || PackageChecker.isInstalled(context, "com.lanvavik.launcher");
        if (!launcherInstalled) {
            InstallGuideFragment fragment = new InstallGuideFragment();
            // listener to guide steps
            fragment.presenter = this;
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(R.id.install_guide_view, fragment, "InstallGuideFragment");
            // Also reached from the privacy page's closing animation, which may end after the
            // activity saved its state.
            ft.commitAllowingStateLoss();
        } else {
            if (null != callback) {
                callback.onInstalled();
            }
            // Open the LiveWallpaper preview
            WallpaperPicker.openLiveWallpaperPicker(context, activity, 1001);
        }
    }

    @Override
    public final void onResult(boolean agreed) {
        // Show the install guide fragment
        if (agreed) {
            // A false result does nothing here.
            showInstallGuide();
        }
    }

    public interface InstallGuideCallback {
        void onInstalled();
    }
}
