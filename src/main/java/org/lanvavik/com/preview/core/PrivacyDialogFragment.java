/*
 * Shows the privacy policy in a web view on a panel that slides up from the bottom, and records
 * consent when the user continues. A region 0 user must check the agree box or scroll the policy
 * to its end before the done button proceeds, while a region 1 user sees no box and may proceed at
 * once. Proceeding marks the app activated, stores the version and certificated preferences and
 * logs a continue event. It then reverses the slide, and when that ends it tells the host's
 * PrivacyListener and removes the fragment. Set region before the view is created, since
 * onViewCreated reads it.
 */
package org.lanvavik.com.preview.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvavik.livewallpaper.galaxy.R;

import org.alex.analytics.Analytics;
import org.lanvavik.com.preview.util.PolicyHelper;
import org.lanvavik.com.preview.util.ResourceLookup;
import org.lanvavik.com.preview.widget.ScrollWebView;
import org.json.JSONObject;
import org.themes.common.prefs.SharePrefs;
import org.themes.common.util.ActivationChecker;

public class PrivacyDialogFragment extends DialogFragment implements View.OnClickListener {

    private ScrollWebView webView;

    private Button doneButton;

    private ImageView checkImage;

    private ProgressBar progressBar;

    private TextView promptText;

    private boolean agreed;

    private View agreeLayout, contentContainer;

    private ResourceLookup resources;

    private ObjectAnimator slideAnimator;

    public int region = 0; // 0-eu 1-not_eu

    /**
     * Logs an exit event and opens ExitConfirmDialog on the same fragment manager; a region other
     * than 0 or 1 sends the event without a flag.
     */
    public void showExitDialog() {
        Bundle params = new Bundle();
        params.putString("name_s", "privacy_page");
        if (region == 0) {
            params.putString("flag_s", "EU");
        } else if (region == 1) {
            params.putString("flag_s", "not_EU");
        }
        params.putString("type_s", "exit");
        Analytics.getLogger().logEvent(67262581, params);

        ExitConfirmDialog exitDialog = new ExitConfirmDialog();
        exitDialog.region = region;
        exitDialog.show(getFragmentManager(), "ExitDialogFragment");
    }

    /**
     * This is set in onAttach only when the host activity implements PrivacyListener; otherwise it
     * stays null and onAgreed is skipped.
     */
    PrivacyListener listener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Logs the page view with the region flag once the host activity has been created, which
        // is after onViewCreated has run.
        super.onActivityCreated(savedInstanceState);
        Bundle params = new Bundle();
        params.putString("name_s", "privacy_page");
        if (region == 0) {
            params.putString("flag_s", "EU");
        } else if (region == 1) {
            params.putString("flag_s", "not_EU");
        }
        Analytics.getLogger().logEvent(67240565, params);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof PrivacyListener) {
            listener = (PrivacyListener) activity;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_welcome_done) {
            // Only a region 1 user may continue while agreed is false; every other region value
            // needs the box checked or the policy scrolled to its end.
            if (!agreed && region != 1) {
                Toast.makeText(getActivity(), getResources().getString(R.string.select_privacy), Toast.LENGTH_SHORT).show();
            } else {

                ActivationChecker.setActivated(getActivity(), true);
                ActivationChecker.applyConsent(getActivity(), true, true, true, null, null, false);
                // Storing version 1 keeps CertificatePresenter from clearing activation on the
                // next launch, since it resets only below 1.
                SharePrefs.putInt("theme_share_pre", getActivity(), "version", 1);
                SharePrefs.putInt("theme_share_pre", getActivity(), "certificated", 1);
                // Analytics flag page dismiss
                Bundle params = new Bundle();
                params.putString("name_s", "privacy_page");
                if (region == 0) {
                    params.putString("flag_s", "EU");
                } else if (region == 1) {
                    params.putString("flag_s", "not_EU");
                }
                params.putString("type_s", "continue");
                Analytics.getLogger().logEvent(67262581, params);

                // Reverses the slide-in from wherever it is, once: the listener marks a dismissal
                // already under way.
                if (null != slideAnimator && null == slideAnimator.getListeners()) {
                    slideAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // A page whose activity was recreated meanwhile is left to the new one.
                            if (!isAdded()) {
                                return;
                            }
                            if (null != listener) {
                                listener.onAgreed();
                            }
                            // Remove and commit
                            FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
                            // Removal goes through the activity's fragment manager, the same one
                            // CertificatePresenter added this fragment with.
                            ft.remove(PrivacyDialogFragment.this);
                            ft.commitAllowingStateLoss();
                        }
                    });
                    slideAnimator.reverse();
                }
            }
        }

        // This is checked separately from the done button, so the check image and the agree row
        // both flip the same agreed flag.
        if (id == R.id.iv_privacy_check || id == R.id.ll_agree_layout) {
            if (agreed) {
                agreed = false;
                checkImage.setBackgroundResource(R.drawable.privacy_uncheck);
            } else {
                agreed = true;
                checkImage.setBackgroundResource(R.drawable.privacy_check);
            }
            // The done button colour follows the flag: the agree colour when agreed, the button
            // text colour otherwise.
            if (agreed) {
                doneButton.setBackgroundColor(getResources().getColor(R.color.agree_button));
            } else {
                doneButton.setBackgroundColor(getResources().getColor(R.color.button_text));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is attached by onCreate, so the lookup resolves names in the app's own
        // package.
        resources = new ResourceLookup(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.certificate_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are found by resource name through ResourceLookup rather than by generated id
        // constants.
        webView = view.findViewById(resources.getIdId("web_terms_privacy"));
        progressBar = view.findViewById(resources.getIdId("privacy_loading"));
        checkImage = view.findViewById(resources.getIdId("iv_privacy_check"));
        doneButton = view.findViewById(resources.getIdId("btn_welcome_done"));
        agreeLayout = view.findViewById(resources.getIdId("ll_agree_layout"));
        promptText = view.findViewById(resources.getIdId("iv_privacy_prompt"));
        contentContainer = view.findViewById(resources.getIdId("certificate_container"));

        // not eu
        if (region == 1) {
            checkImage.setVisibility(View.GONE);
            promptText.setText(getResources().getString(R.string.privacy_prompt));
            doneButton.setText(getResources().getString(R.string.continues));
            doneButton.setBackgroundColor(getResources().getColor(R.color.agree_button));
        }

        // Add animation
        int height = contentContainer.getLayoutParams().height;
        // The slide starts one layout height below its place, so it hides the panel only when the
        // layout gives a fixed height; match_parent and wrap_content are negative values.
        contentContainer.setTranslationY(height);
        // This animates back to 0 over 500 ms after a 1000 ms delay, and continuing later reverses
        // the same animator from its current value.
        slideAnimator = ObjectAnimator.ofFloat(contentContainer, View.TRANSLATION_Y, 0);
        slideAnimator.setDuration(500);
        slideAnimator.setStartDelay(1000);
        slideAnimator.setInterpolator(new DecelerateInterpolator());
        slideAnimator.start();

        // Listen the button click
        doneButton.setOnClickListener(this);
        // Listen the image click
        checkImage.setOnClickListener(this);
        // Listen the 'agree to...' text click
        agreeLayout.setOnClickListener(this);
        // JavaScript is enabled before the policy page loads, and the URL carries 1 as its type
        // parameter.
        webView.getSettings().setJavaScriptEnabled(true);
        // Load the remote page
        webView.loadUrl(PolicyHelper.getPolicyUrl(getActivity(), 1));
        webView.setWebViewClient(new WebViewClient() {
            // This is true until the first navigation is handled, and that navigation stays inside
            // the web view; every later link opens outside it.
            private boolean firstLoad = true;

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (firstLoad) {
                    view.loadUrl(url);
                    firstLoad = false;
                } else {
                    // A later link goes to whatever app handles ACTION_VIEW for that URL.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No installed app opens this link.
                        e.printStackTrace();
                    }
                }
                // Returning true means the web view never follows a navigation by itself; only the
                // explicit loadUrl call above loads it.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The progress bar shows at every page start, including the asset fallback, and
                // hides at each finish.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                    WebResourceError error) {
                super.onReceivedError(view, request, error);
                // A failed image or other sub-resource leaves the loaded page in place.
                if (!request.isForMainFrame()) {
                    return;
                }
                // A main-frame failure swaps in the HTML stored under the result key of
                // overview.json. A missing key leaves the error page in place, and an unreadable
                // asset reads as an empty string whose JSON parse fails and is caught.
                try {
                    // Read local asset html file as response
                    JSONObject object = new JSONObject(PolicyHelper.readAsset("overview.json",
                            getActivity()));
                    if (object.has("result")) {
                        String html = object.getString("result");
                        view.loadData(html, "text/html", "utf-8");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        webView.setOnCustomScrollChangeListener(new ScrollWebView.ScrollChangeListener() {
            @Override
            public void onScrolled() {
                // The content height is multiplied by the view's scale before it is compared with
                // the visible bottom edge.
                float webViewContentHeight = webView.getContentHeight() * webView.getScale();
                float webViewRealHeight = webView.getHeight() + webView.getScrollY();
                float offset = webViewContentHeight - webViewRealHeight;
                // Being within 10 pixels of the end counts as read. For example, content 1000 at
                // scale 2 gives 2000, and a height of 800 scrolled by 1195 reaches 1995, so the
                // offset is 5 and agreed turns true. Scrolling back up never clears it.
                if (offset < 10) {
                    agreed = true;
                    checkImage.setBackgroundResource(R.drawable.privacy_check);
                    if (agreed) {
                        doneButton.setBackgroundColor(getResources().getColor(R.color.agree_button));
                    } else {
                        doneButton.setBackgroundColor(getResources().getColor(R.color.button_text));
                    }
                }
            }
        });
    }

    public interface PrivacyListener {
        void onAgreed();
    }
}
