/*
 * Follows the privacy page MainActivity shows on first start, up to consent and the install guide.
 * The page slides in over about two virtual seconds, so the tests advance the main looper clock
 * before pressing Continue. Outside the EU Continue consents at once. Under a German locale it
 * waits until the terms are ticked, either through the check box and row or by scrolling the
 * terms. Consent sets activation and stores the version and certificated flags, which later
 * launches read to skip the page. Other tests cover the back dialog, the offline fallback to the
 * policy stored in assets, and where policy links open.
 */
package org.lanvavik.com.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lanvavik.livewallpaper.galaxy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.themes.common.prefs.SharePrefs;
import org.themes.common.util.ActivationChecker;

import java.lang.reflect.Proxy;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PrivacyFlowTest {

    private MainActivity activity;

    private void launch() {
        // Each call builds a new MainActivity and replaces the field, so later helpers act on the
        // newest launch.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Advances the main looper's virtual clock by the given seconds, running delayed posts and
     * animation steps due in that time; zero runs only what is already due.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Object fragment(String tag) {
        return activity.getFragmentManager().findFragmentByTag(tag);
    }

    /**
     * The Continue button's background is expected to be a plain ColorDrawable, which shows
     * whether the terms are ticked.
     */
    private int buttonColor() {
        return ((ColorDrawable) activity.findViewById(R.id.btn_welcome_done).getBackground()).getColor();
    }

    @Test
    public void firstStartOutsideTheEuContinuesToTheInstallGuide() {
        launch();
        View page = activity.findViewById(R.id.certificate_container);
        // The page's grandparent is the certificate container.
        assertEquals(R.id.certificate, ((View) page.getParent().getParent()).getId());
        assertEquals(activity.getString(R.string.privacy_prompt), text(R.id.iv_privacy_prompt));
        assertEquals(activity.getString(R.string.continues), text(R.id.btn_welcome_done));
        // Outside the EU there is no terms check box to tick.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_privacy_check).getVisibility());
        assertNotEquals(View.VISIBLE, activity.certificateView.getVisibility());

        // Two seconds is enough for the slide-in to reach translation 0.
        idle(2);
        assertEquals(0f, page.getTranslationY(), 0f);
        // Continue consents at once here: activation on, consent version 1 and certificated flag 1
        // stored.
        click(R.id.btn_welcome_done);
        assertTrue(ActivationChecker.isActivated(activity));
        assertEquals(1, SharePrefs.getInt("theme_share_pre", activity, "version", 0));
        assertEquals(1, SharePrefs.getInt("theme_share_pre", activity, "certificated", 0));

        // Two more seconds let the page leave: its fragment is removed, certificateView is fully
        // shown and the install guide fragment is added.
        idle(2);
        assertNull(fragment("CertificateFragment"));
        assertEquals(View.VISIBLE, activity.certificateView.getVisibility());
        assertEquals(1f, activity.certificateView.getAlpha(), 0f);
        assertNotNull(fragment("InstallGuideFragment"));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void inTheEuContinueWaitsUntilTheTermsAreTicked() {
        launch();
        idle(2);
        int agreeColor = activity.getColor(R.color.agree_button);
        click(R.id.btn_welcome_done);
        // Without ticking, Continue only shows the select_privacy toast and leaves the app
        // inactive.
        assertEquals(activity.getString(R.string.select_privacy), ShadowToast.getTextOfLatestToast());
        assertFalse(ActivationChecker.isActivated(activity));

        // The check box and the agree row toggle the same state: the first tick gives the agree
        // colour, the second tick clears it to the button_text colour.
        click(R.id.iv_privacy_check);
        assertEquals(agreeColor, buttonColor());
        click(R.id.ll_agree_layout);
        assertEquals(activity.getColor(R.color.button_text), buttonColor());
        ShadowToast.reset();
        // With the tick cleared again Continue refuses once more; the toast is reset first so that
        // an earlier toast cannot satisfy this check.
        click(R.id.btn_welcome_done);
        assertEquals(activity.getString(R.string.select_privacy), ShadowToast.getTextOfLatestToast());

        // A third toggle ticks the terms, so Continue consents and the page leaves.
        click(R.id.ll_agree_layout);
        click(R.id.btn_welcome_done);
        assertTrue(ActivationChecker.isActivated(activity));
        idle(2);
        assertNull(fragment("CertificateFragment"));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void inTheEuScrollingTheTermsToTheirEndAgreesToThem() {
        launch();
        idle(2);
        // A one-pixel scroll of the terms view is enough to tick them, which the button colour
        // shows.
        activity.findViewById(R.id.web_terms_privacy).scrollTo(0, 1);
        assertEquals(activity.getColor(R.color.agree_button), buttonColor());
        click(R.id.btn_welcome_done);
        assertTrue(ActivationChecker.isActivated(activity));
    }

    /**
     * Presses back, runs what is already due on the main looper so the dialog shows, and returns
     * the newest dialog.
     */
    private Dialog back() {
        activity.onBackPressed();
        idle(0);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void backOnThePrivacyPageAsksBeforeExiting() {
        launch();
        Dialog dialog = back();
        assertEquals(activity.getString(R.string.exit_summary),
                ((TextView) dialog.findViewById(R.id.tv_content_summary)).getText().toString());
        // The right button only dismisses the exit dialog, and the close icon does the same; only
        // the left button finishes the activity.
        dialog.findViewById(R.id.tv_disagree_right).performClick();
        assertFalse(dialog.isShowing());

        dialog = back();
        dialog.findViewById(R.id.iv_exit_view).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        back().findViewById(R.id.tv_disagree_left).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLaterStartAfterConsentShowsNoPrivacyPage() {
        launch();
        idle(2);
        click(R.id.btn_welcome_done);
        idle(2);

        // A relaunch after consent skips the privacy page and shows certificateView straight away.
        launch();
        assertNull(fragment("CertificateFragment"));
        assertEquals(View.VISIBLE, activity.certificateView.getVisibility());

        // An activation stored without the consent version asks again.
        SharePrefs.putInt("theme_share_pre", activity, "version", 0);
        launch();
        assertNotNull(fragment("CertificateFragment"));
        assertFalse(ActivationChecker.isActivated(activity));
    }

    @Test
    public void offlineThePrivacyPageShowsThePolicyFromTheAssets() {
        launch();
        WebView web = activity.findViewById(R.id.web_terms_privacy);
        ShadowWebView shadow = shadowOf(web);
        // The first load is the remote policy URL with type=1.
        assertTrue(shadow.getLastLoadedUrl().endsWith("&type=1"));

        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("isForMainFrame") ? true : Uri.parse(shadow.getLastLoadedUrl()));
        WebResourceError offline = new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
        // A host-lookup failure on the main frame must replace the page with the policy HTML from
        // the assets, loaded as text/html.
        shadow.getWebViewClient().onReceivedError(web, request, offline);
        assertTrue(shadow.getLastLoadData().data.contains("<h3>Terms of Use and Privacy Policy</h3>"));
        assertEquals("text/html", shadow.getLastLoadData().mimeType);
    }

    @Test
    public void linksOnThePolicyPageOpenInTheBrowserAfterTheFirst() {
        launch();
        WebView web = activity.findViewById(R.id.web_terms_privacy);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The first link loads inside the WebView, and any later link starts an activity for the
        // URL.
        client.shouldOverrideUrlLoading(web, "http://privacy.vendor.example/full");
        assertEquals("http://privacy.vendor.example/full", shadowOf(web).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(web, "http://privacy.vendor.example/more");
        assertEquals("http://privacy.vendor.example/more", shadowOf(activity).getNextStartedActivity().getDataString());

        // A link that no installed app opens leaves the page as it is.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        client.shouldOverrideUrlLoading(web, "mailto:dpo@vendor.example");
        assertNotNull(fragment("CertificateFragment"));
    }
}
