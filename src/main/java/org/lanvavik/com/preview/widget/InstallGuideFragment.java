/*
 * Shows an install guide screen for a launcher app. onViewCreated wires the install button and
 * logs a page event when neither launcher package is present. A click builds a Play Store details
 * URL carrying referral data, then picks how to open it from how this app was installed and which
 * handlers the device has. A receiver registered in onCreate and removed in onDestroy watches new
 * installs. Once an outside caller has set presenter, installing either launcher opens the live
 * wallpaper picker.
 */
package org.lanvavik.com.preview.widget;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import com.lanvavik.livewallpaper.galaxy.R;

import org.alex.analytics.Analytics;
import org.lanvavik.com.preview.certificate.InstallGuidePresenter;
import org.lanvavik.com.preview.util.StoreUtils;
import org.lanvavik.com.preview.util.WallpaperPicker;
import org.common.base.util.BrowserAvailability;
import org.themes.common.util.PackageChecker;
import org.common.base.util.StoreAvailability;

public class InstallGuideFragment extends Fragment implements View.OnClickListener {
    /**
     * Supplies the context and activity that PackageAddedReceiver hands to the wallpaper picker.
     */
    public InstallGuidePresenter presenter;

    /**
     * Created in onCreate; the null check in onDestroy skips unregistering when onCreate never
     * created it.
     */
    private PackageAddedReceiver packageReceiver;

    public void showDetainDialog() {
        DisagreeDialogFragment dialog = new DisagreeDialogFragment();
        dialog.show(getFragmentManager(), "DetainDialogFragment");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.install_guide_btn) {
            Activity activity = getActivity();
            String pname = "com.lanvavik.launcher.pro";
            String url = null;
            try {
                // Both the package id and the referral string are URL-encoded, so characters such
                // as & or = inside the referrer stay within the referrer parameter.
                url = String.format(Locale.US,
                        "https://play.google.com/store/apps/details?id=%s&referrer=%s",
                        URLEncoder.encode(pname, "UTF-8"),
                        URLEncoder.encode(StoreUtils.getReferralParams(activity), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Should never happen
            }

            // Attempts run in this order. First, an install from the Play Store opens url,
            // preferring the store app when one is available. Otherwise, if a browser exists, the
            // vendor home page opens instead of the store link. Otherwise, if a store exists, the
            // store path is forced. For example, a sideloaded copy on a device with a browser
            // lands on the vendor page.
            final boolean installedFromMarket = StoreUtils.isInstalledFromPlayStore(activity);
            boolean success = false;

            if (installedFromMarket) {
                final boolean guidePreferringStore = StoreAvailability.isAvailable(activity);
                success = StoreUtils.openUrlPreferringStore(activity, url, guidePreferringStore);

            } else if (BrowserAvailability.hasBrowser(activity)) {
                success = StoreUtils.openUri(activity, "http://www.vendor.example/", null);
            } else if (StoreAvailability.isAvailable(activity)) {
                success = StoreUtils.openUrlPreferringStore(activity, url, true);
            }

            // Reached when the chosen branch failed, and also when none matched (not from the Play
            // Store, no browser, no store); it ends with a plain attempt to open url.
            if (!success) {
                StoreUtils.openUri(activity, url, null);
            }

            // Logged on every install click, whether or not any attempt succeeded.
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "main_page");
            bundle.putString("type_s", "install");
            Analytics.getInstance().logEvent(67262581, bundle);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packageReceiver = new PackageAddedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // The "package" scheme is required because ACTION_PACKAGE_ADDED intents carry package:
        // URIs, and a filter with no data scheme would not match them.
        filter.addDataScheme("package");
        getActivity().registerReceiver(packageReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.install_guide_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        if (packageReceiver != null) {
            getActivity().unregisterReceiver(packageReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.install_guide_btn).setOnClickListener(this);

        Activity activity = getActivity();
        // The event is logged while neither launcher is installed.
        boolean isInstall = PackageChecker.isInstalled(activity, "com.lanvavik.launcher.pro")
                || PackageChecker.isInstalled(activity, "com.lanvavik.launcher");
        if (!isInstall) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "main_page");
            bundle.putString("flag_s", "install");
            Analytics.getInstance().logEvent(67240565, bundle);
        }
    }

    public final class PackageAddedReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                // Strips the scheme prefix, so "package:com.example.app" becomes
                // "com.example.app".
                String packageName = intent.getDataString().substring("package:".length());
                // Installs are ignored until presenter is assigned from outside. 1001 is the
                // request code handed to the picker.
                if (presenter != null) {
                    if (packageName.equals("com.lanvavik.launcher.pro")
                            || packageName.equals("com.lanvavik.launcher")) {
                        WallpaperPicker.openLiveWallpaperPicker(presenter.context,
                                presenter.activity, 1001);
                    }
                }
            }
        }
    }
}
