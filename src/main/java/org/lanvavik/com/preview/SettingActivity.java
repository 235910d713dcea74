/*
 * Shows the settings page, with links to the privacy policy and user agreement. When the privacy
 * check passes, it also shows a data-management row and a switch for analytics authorization.
 * Switching authorization on happens directly on tap, while switching it off goes through a popup
 * confirmation that dims the window. Clicks from all rows go to one onClick, which logs analytics
 * events and opens URLs or ManageActivity; onResume logs a page-entry event on each resume.
 */
package org.lanvavik.com.preview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvavik.livewallpaper.galaxy.R;

import org.alex.analytics.Analytics;
import org.lanvavik.com.preview.util.PolicyHelper;
import org.lanvavik.com.preview.util.ResourceLookup;
import org.sdk.common.privacy.PrivacyChecker;

public class SettingActivity extends Activity implements View.OnClickListener{

    private ResourceLookup resources;
    private LinearLayout experienceLayout;
    private LinearLayout agreementLayout;
    private LinearLayout privacyLayout;
    private ImageView userSwitch;
    private LinearLayout settingBackLayout;
    private ImageView settingBack;
    private LinearLayout manageLayout;

    /**
     * Null until the first showAuthorizationDialog call creates it; reused after that.
     */
    private PopupWindow dialogPopup;

    // Dims the activity window while the popup is shown
    private void setWindowAlpha(float alpha) {
        // A value below 1 (0.6 while the popup is up) dims the window, and 1 restores full
        // opacity. FLAG_DIM_BEHIND is added on each call and is not cleared here.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    public void initViews() {
        setContentView(resources.getLayoutId("theme_setting"));
        // The result gates the manage row, the experience row and the switch. When it is false
        // they are neither made visible nor given click listeners, so they keep their layout
        // visibility and taps on them do nothing.
        boolean checkResult = PrivacyChecker.check(this,"");
        experienceLayout = findViewById(resources.getIdId("rl_user_experience"));
        privacyLayout = findViewById(resources.getIdId("rl_privacy_policy"));
        agreementLayout = findViewById(resources.getIdId("rl_user_agreement"));
        manageLayout = findViewById(resources.getIdId("rl_manage"));
        userSwitch = findViewById(resources.getIdId("iv_user_switch"));
        settingBackLayout = findViewById(resources.getIdId("ll_setting_back"));
        settingBack = findViewById(resources.getIdId("iv_setting_back"));
        if(checkResult) {
            manageLayout.setVisibility(View.VISIBLE);
            experienceLayout.setVisibility(View.VISIBLE);
            manageLayout.setOnClickListener(this);
            experienceLayout.setOnClickListener(this);
            userSwitch.setOnClickListener(this);
            // The switch icon mirrors the authorization state at the time the views are built.
            if(Analytics.isAuthorized()) {
                userSwitch.setBackgroundResource(R.drawable.user_open);
            } else {
                userSwitch.setBackgroundResource(R.drawable.user_close);
            }
        }
        // Policy, agreement and both back views are wired regardless of the check.
        privacyLayout.setOnClickListener(this);
        agreementLayout.setOnClickListener(this);
        settingBackLayout.setOnClickListener(this);
        settingBack.setOnClickListener(this);
    }

    public void showAuthorizationDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.custom_dialog, null);
        if (dialogPopup == null) {
            dialogPopup = new PopupWindow(dialogView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Outside touches dismiss the popup, and focus lets it take the back key. The dismiss
            // listener below then restores the window alpha.
            dialogPopup.setOutsideTouchable(true);
            dialogPopup.setFocusable(true);
        }
        setWindowAlpha(0.6f);
        TextView title = dialogView.findViewById(R.id.lock_dialog_title);
        TextView message = dialogView.findViewById(R.id.lock_dialog_message);
        TextView tvBtnLeft = dialogView.findViewById(R.id.tv_btn_left);
        TextView tvBtnRight = dialogView.findViewById(R.id.tv_btn_right);
        title.setText(getResources().getString(R.string.whether_authorization));
        message.setText(getResources().getString(R.string.authorization_explain));
        tvBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (dialogPopup != null) {
                    dialogPopup.dismiss();
                    setWindowAlpha(1f);
                }
                // When authorized, this shows the closed icon and logs the opt-out event before
                // revoke() is called; otherwise it authorizes and shows the open icon.
                if (Analytics.isAuthorized()) {
                    userSwitch.setBackgroundResource(R.drawable.user_close);
                    final Bundle params = new Bundle();
                    params.putString("name_s", "setting_page");
                    params.putString("type_s", "user_plan");
                    Analytics.getInstance().logEvent(67262581, params);
                    Analytics.revoke();
                } else {
                    userSwitch.setBackgroundResource(R.drawable.user_open);
                    Analytics.authorize();
                }
            }
        });
        tvBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (dialogPopup != null) {
                    dialogPopup.dismiss();
                    setWindowAlpha(1f);
                }
            }
        });
        // Covers dismissals that bypass both buttons, such as an outside touch, so the dimming is
        // undone.
        dialogPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public final void onDismiss() {
                setWindowAlpha(1f);
            }
        });
        // Centred over the decor view with no offset.
        dialogPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,0,0);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(resources.getAnimId("window_translate_in"), resources.getAnimId("window_translate_out"));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each link logs a setting_page event typed by its row, then opens the URL that
        // PolicyHelper returns for the given index with ACTION_VIEW.
        if (id == R.id.rl_privacy_policy) {
            final Bundle params = new Bundle();
            params.putString("name_s", "setting_page");
            params.putString("type_s", "privacy_policy");
            Analytics.getInstance().logEvent(67262581, params);
            Uri policyUrl = Uri.parse(PolicyHelper.getPolicyUrl(this, 7));
            Intent intent = new Intent(Intent.ACTION_VIEW, policyUrl);
            startActivity(intent);
        }
        if (id == R.id.rl_user_agreement) {
            final Bundle agreement = new Bundle();
            agreement.putString("name_s", "setting_page");
            agreement.putString("type_s", "user_agreement");
            Analytics.getInstance().logEvent(67262581, agreement);
            Uri agreementUrl = Uri.parse(PolicyHelper.getPolicyUrl(this, 9));
            Intent intent = new Intent(Intent.ACTION_VIEW, agreementUrl);
            startActivity(intent);
        }
        // While authorized, a tap only opens the confirmation popup; while not authorized, it
        // switches on immediately with no dialog. These views have listeners only when the privacy
        // check passed.
        if (id == R.id.iv_user_switch || id == R.id.rl_user_experience) {
            if (Analytics.isAuthorized()) {
                showAuthorizationDialog();
            } else {
                userSwitch.setBackgroundResource(R.drawable.user_open);
                Analytics.authorize();
            }
        }
        if (id == R.id.ll_setting_back || id == R.id.iv_setting_back) {
            finish();
        }
        if(id == R.id.rl_manage) {
            // The slide-in transition is set right after startActivity, and then the email event
            // is logged.
            Intent emailIntent = new Intent(this,ManageActivity.class);
            startActivity(emailIntent);
            overridePendingTransition(resources.getAnimId("window_translate_in_right"),
                    resources.getAnimId("window_translate_out_left"));
            final Bundle email = new Bundle();
            email.putString("name_s", "setting_page");
            email.putString("type_s", "email");
            Analytics.getInstance().logEvent(67262581, email);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // resources must be assigned before initViews, which resolves the layout and every view
        // through it.
        resources = ResourceLookup.getInstance(getApplicationContext());
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, including returns from ManageActivity or from an opened link.
        final Bundle entrance = new Bundle();
        entrance.putString("name_s", "setting_page");
        Analytics.getInstance().logEvent(67240565, entrance);
    }

}
