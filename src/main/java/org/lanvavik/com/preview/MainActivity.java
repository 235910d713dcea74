/*
 * Hosts the live wallpaper preview and drives the first-run flow by implementing the
 * privacy-agreement and install callbacks. onCreate builds a certificate presenter whose listener
 * is the install-guide presenter, then starts the certificate flow. Agreeing fades in the
 * certificate icon and shows the install guide, and that icon opens the settings screen. Lifecycle
 * calls are forwarded to the wallpaper surface, and the result for request 1001 is rebroadcast
 * before the activity closes.
 */
package org.lanvavik.com.preview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanvavik.livewallpaper.galaxy.R;

import org.lanvavik.com.preview.core.PrivacyDialogFragment;
import org.lanvavik.com.preview.certificate.CertificatePresenter;
import org.lanvavik.com.preview.certificate.InstallGuidePresenter;
import org.lanvavik.com.preview.util.ResourceLookup;
import org.lanvavik.com.preview.widget.InstallGuideFragment;
import org.lanvavik.com.preview.widget.PreViewLiveWallPaper;
import org.neptune.NeptuneInit;
import org.themes.common.prefs.SharePrefs;

public class MainActivity extends Activity implements
        InstallGuidePresenter.InstallGuideCallback, PrivacyDialogFragment.PrivacyListener {

    private PreViewLiveWallPaper wallpaper;
    ImageView certificateView;
    private ResourceLookup resourceLookup;
    private InstallGuidePresenter installGuidePresenter;
    private CertificatePresenter certificatePresenter;
    /**
     * Fades certificateView from alpha 0 to 1 over 500 ms. It is built in onCreate and started
     * only from onAgreed, so onAgreed must not run before onCreate.
     */
    private ObjectAnimator alphaAnimator;

    @Override
    public void onAgreed() {
        // Starting the fade makes the icon visible through the start listener set in onCreate,
        // even when the saved flag had left it hidden.
        alphaAnimator.start();
        installGuidePresenter.showInstallGuide();
    }

    @Override
    public void onInstalled() {
        // Releases the wallpaper once installing is reported; onDestroy calls destroy on it again
        // later.
        wallpaper.destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forward the wallpaper setup result to listeners and close
        if(requestCode == 1001) {
            // The broadcast carries the result code and this package's name under a fixed action.
            // finish() then closes the preview whatever the result was.
            Intent intent=new Intent();
            intent.putExtra("resultCode",resultCode);
            intent.putExtra("packageName",getPackageName());
            intent.setAction("com.lanvavik.livewallpaper.broadcast.action");
            getApplicationContext().sendBroadcast(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Looked up by the tag "CertificateFragment" but only handled when it is a
        // PrivacyDialogFragment. instanceof is false for null, so a missing fragment falls
        // through.
        Fragment privacyFragment = getFragmentManager().findFragmentByTag("CertificateFragment");
        if(privacyFragment instanceof PrivacyDialogFragment) {
            ((PrivacyDialogFragment) privacyFragment).showExitDialog();
            // The press is consumed, so the activity stays open and the install-guide check below
            // is skipped.
            return;
        }
        Fragment installGuideFragment = getFragmentManager().findFragmentByTag("InstallGuideFragment");
        if(installGuideFragment instanceof InstallGuideFragment) {
            ((InstallGuideFragment) installGuideFragment).showDetainDialog();
            return;
        }
        // Only when neither dialog fragment is present does back close the activity normally.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        wallpaper = findViewById(R.id.glsurface);

        // The translucent status bar is applied on API 19 and up; older devices keep the default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        resourceLookup = new ResourceLookup(this);
        // Unlike the wallpaper view, the certificate icon is found by resource name through
        // ResourceLookup.
        certificateView = findViewById(resourceLookup.getIdId("certificate_setting"));

        // A stored value of 1 under "certificated" shows the icon at once. The default 0 applies
        // when nothing is stored, which leaves the layout's own visibility.
        if (SharePrefs.getInt("theme_share_pre", this, "certificated", 0) == 1) {
            certificateView.setVisibility(View.VISIBLE);
        }
        alphaAnimator = ObjectAnimator.ofFloat(certificateView, View.ALPHA, 0f, 1f);
        alphaAnimator.setDuration(500);
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Alpha is reset to 0 before making the view visible, so an icon that is already
                // visible restarts its fade from transparent instead of staying opaque.
                certificateView.setAlpha(0f);
                certificateView.setVisibility(View.VISIBLE);
            }
        });
        certificateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,SettingActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });

        installGuidePresenter = new InstallGuidePresenter(this);
        certificatePresenter = new CertificatePresenter(this);
        // The install-guide presenter is registered as listener before showCertificate() starts the
        // certificate flow.
        certificatePresenter.setListener(installGuidePresenter);
        certificatePresenter.showCertificate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wallpaper.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the GL surface and reports the wallpaper hidden; onResume reverses both in the
        // same order.
        wallpaper.onPause();
        wallpaper.notifyVisibility(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        wallpaper.onResume();
        wallpaper.notifyVisibility(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so returning from the settings screen calls init again.
        NeptuneInit.init();
    }

}
