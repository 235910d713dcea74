/*
 * Decides at launch whether the privacy page must be shown. showCertificate clears activation when
 * the stored version preference is below 1, then reports the activation state to the listener.
 * Only when the app is not activated does it add a PrivacyDialogFragment into the certificate
 * container, with its region set from an EU check. Set the listener before calling
 * showCertificate, or the result is not delivered.
 */
package org.lanvavik.com.preview.certificate;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.lanvavik.livewallpaper.galaxy.R;

import org.lanvavik.com.preview.core.PrivacyDialogFragment;
import org.themes.common.prefs.SharePrefs;
import org.themes.common.util.ActivationChecker;
import org.themes.common.util.RegionUtils;

public class CertificatePresenter {

    private Activity activity;

    private CertificateCallback listener;

    private FragmentManager fragmentManager;

    private PrivacyDialogFragment certificateFragment;

    public CertificatePresenter(Activity context) {
        activity = context;
        // The certificate fragment
        certificateFragment = new PrivacyDialogFragment();
        fragmentManager = activity.getFragmentManager();
    }

    public void showCertificate() {
        // A missing version preference reads as 0, so activation stays cleared until the privacy
        // page stores version 1.
        int version = SharePrefs.getInt("theme_share_pre", activity, "version", 0);
        if (1 > version) {
            ActivationChecker.setActivated(activity, false);
        }
        boolean activated = ActivationChecker.isActivated(activity);
        if (null != listener) {
            listener.onResult(activated);
        }
        // Show the certificate first
        if (!activated) {
            // Can show
            certificateFragment.region = RegionUtils.isEuUser(activity, "") ? 0 : 1;
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(R.id.certificate, certificateFragment, "CertificateFragment");
            ft.commit();
        }
    }

    public void setListener(CertificateCallback listener) {
        this.listener = listener;
    }

    public interface CertificateCallback {
        void onResult(boolean ok);
    }
}
