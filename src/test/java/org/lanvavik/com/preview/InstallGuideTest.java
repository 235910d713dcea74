/*
 * Covers MainActivity after consent has been given: the install guide, its install button, the
 * back dialog, and the live-wallpaper chooser. Each test first stores the consent version and
 * activation so the privacy page is skipped. It then uses Robolectric's package manager shadow to
 * install packages, register a browser or set the installer, and reads the started intents and
 * sent broadcasts back from shadows. The launcher package decides the path. Without it the guide
 * fragment shows and a package-added broadcast for the launcher opens the chooser; with it the
 * chooser opens at once and its result is broadcast.
 */
package org.lanvavik.com.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.lanvavik.livewallpaper.core.CoreWallpaperService;
import com.lanvavik.livewallpaper.galaxy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.themes.common.prefs.SharePrefs;
import org.themes.common.util.ActivationChecker;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstallGuideTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowPackageManager packages = shadowOf(app.getPackageManager());

    /**
     * Registers a bare package so package lookups by that name succeed.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        packages.installPackage(info);
    }

    /**
     * Stores consent version 1 together with activation, which are the values a completed privacy
     * page leaves behind, so MainActivity opens straight past it.
     */
    private MainActivity launchAfterConsent() {
        SharePrefs.putInt("theme_share_pre", app, "version", 1);
        ActivationChecker.setActivated(app, true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Runs the tasks queued on the main looper, such as a dialog show or a broadcast delivery.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the activity the click started, or null if it started none.
     */
    private static Intent clickInstall(Activity activity) {
        activity.findViewById(R.id.install_guide_btn).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theInstallButtonOpensTheStoreLinkOrTheWebsite() {
        // With the store app present and no app able to view http links, the store link is
        // expected.
        install("com.android.vending");
        MainActivity activity = launchAfterConsent();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("InstallGuideFragment"));

        // Not from the store and no browser: the store link, in the store.
        Intent store = clickInstall(activity);
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=com.lanvavik.launcher.pro&referrer="
                + "id%3D120000%26utm_source%3DLivewallpaper%26utm_campaign%3Dgalaxy", store.getDataString());

        // With a browser: the website.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        // A fake activity with a VIEW filter for http is enough to make a browser count as
        // installed.
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        packages.addIntentFilterForActivity(browser, web);
        Intent site = clickInstall(activity);
        assertEquals("http://www.vendor.example/", site.getDataString());
        // The website intent names no package, so the system picks the viewer.
        assertNull(site.getPackage());

        // Installed from the store: the store link again, browser or not.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        // Intent has no value equality, so the two intents are compared through their URI form.
        assertEquals(store.toUri(0), clickInstall(activity).toUri(0));
    }

    /**
     * Presses back, lets the main looper show the dialog, and returns the newest dialog.
     */
    private Dialog back(Activity activity) {
        activity.onBackPressed();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void backOnTheGuideOffersToQuitOrGetMore() {
        MainActivity activity = launchAfterConsent();
        Dialog dialog = back(activity);
        assertEquals(activity.getString(R.string.live_wallpaper_guide_dialog_summary),
                ((TextView) dialog.findViewById(R.id.tv_content_summary)).getText().toString());
        // The right button opens the themes website and closes the dialog.
        dialog.findViewById(R.id.tv_disagree_right).performClick();
        assertEquals("http://themes.vendor.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());

        dialog = back(activity);
        // The close icon only dismisses; the activity keeps running.
        dialog.findViewById(R.id.iv_exit_view).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // The left button quits the activity.
        back(activity).findViewById(R.id.tv_disagree_left).performClick();
        assertTrue(activity.isFinishing());
    }

    private static void assertChooser(IntentForResult chooser) {
        // The chooser is started for result with request code 1001 and names this app's
        // CoreWallpaperService as the live wallpaper to preview.
        assertEquals(1001, chooser.requestCode);
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", chooser.intent.getAction());
        assertEquals(new ComponentName(RuntimeEnvironment.getApplication(), CoreWallpaperService.class),
                chooser.intent.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));
    }

    @Test
    public void installingTheLauncherOpensTheWallpaperChooser() {
        MainActivity activity = launchAfterConsent();
        // A package-added broadcast for an unrelated package must not open the chooser.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.other")));
        idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // The package name com.lanvavik.launcher opens the chooser here, while the pre-installed
        // case below uses com.lanvavik.launcher.pro.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.lanvavik.launcher")));
        idle();
        assertChooser(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void withTheLauncherInstalledTheChooserOpensAtOnceAndItsResultIsBroadcast() {
        install("com.lanvavik.launcher.pro");
        MainActivity activity = launchAfterConsent();
        // With the launcher already installed the guide fragment is skipped.
        assertNull(activity.getFragmentManager().findFragmentByTag("InstallGuideFragment"));
        IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertChooser(chooser);

        // Feeding RESULT_OK back must send a broadcast carrying the result code and this app's
        // package name, then finish the activity.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent result = sent.get(sent.size() - 1);
        assertEquals("com.lanvavik.livewallpaper.broadcast.action", result.getAction());
        assertEquals(Activity.RESULT_OK, result.getIntExtra("resultCode", 0));
        assertEquals(app.getPackageName(), result.getStringExtra("packageName"));
        assertTrue(activity.isFinishing());
    }
}
