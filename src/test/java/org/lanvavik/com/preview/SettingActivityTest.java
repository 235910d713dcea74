/*
 * Covers SettingActivity and ManageActivity, from the certificate icon on MainActivity through the
 * policy links and the analytics switch to the contact shortcuts. Each click helper returns the
 * activity the click started, so links are checked as intents. Outside the EU the analytics and
 * data rows are hidden. Under a German locale the switch turns off only through a confirm popup,
 * which logs the opt-out, and turns back on at once. The manage page builds mailto intents and
 * stays open when no mail app can take them.
 */
package org.lanvavik.com.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvavik.livewallpaper.galaxy.R;

import org.alex.analytics.Analytics;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Clicks the view and returns the next activity started, or null if none was started.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theCertificateIconOpensSettingsWithThePolicyLinks() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(SettingActivity.class.getName(),
                click(main, R.id.certificate_setting).getComponent().getClassName());

        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        // Both links view a URL; the privacy policy ends with type=7 and the user agreement with
        // type=9.
        Intent policy = click(settings, R.id.rl_privacy_policy);
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertTrue(policy.getDataString().endsWith("&type=7"));
        assertTrue(click(settings, R.id.rl_user_agreement).getDataString().endsWith("&type=9"));

        // Outside the EU the analytics and data rows stay hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.rl_user_experience).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.rl_manage).getVisibility());

        // The back row finishes the settings page.
        click(settings, R.id.ll_setting_back);
        assertTrue(settings.isFinishing());
    }

    /**
     * Drawables from getDrawable are separate objects, so the switch image is compared by its
     * shared constant state.
     */
    private static void assertSwitch(Activity activity, int drawable) {
        assertEquals(activity.getDrawable(drawable).getConstantState(),
                activity.findViewById(R.id.iv_user_switch).getBackground().getConstantState());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void inTheEuTheAnalyticsSwitchGoesOffThroughThePopupAndOnAtOnce() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        // In the EU the switch starts on.
        assertSwitch(settings, R.drawable.user_open);

        click(settings, R.id.iv_user_switch);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(settings.getString(R.string.whether_authorization),
                ((TextView) popup.getContentView().findViewById(R.id.lock_dialog_title)).getText().toString());
        // The popup's right button closes it and leaves analytics authorized.
        popup.getContentView().findViewById(R.id.tv_btn_right).performClick();
        assertFalse(popup.isShowing());
        assertTrue(Analytics.isAuthorized());

        // The row shows the same popup again, so the first popup reference is reused; its left
        // button turns analytics off and switches the image to off.
        click(settings, R.id.rl_user_experience);
        popup.getContentView().findViewById(R.id.tv_btn_left).performClick();
        assertFalse(Analytics.isAuthorized());
        assertSwitch(settings, R.drawable.user_close);
        // The opt-out is logged before analytics stops.
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> log.msg.contains("type_s=user_plan")));

        // Turning analytics back on needs no popup.
        click(settings, R.id.iv_user_switch);
        assertTrue(Analytics.isAuthorized());
        assertSwitch(settings, R.drawable.user_open);

        // The manage row is shown in the EU and opens ManageActivity.
        assertEquals(ManageActivity.class.getName(), click(settings, R.id.rl_manage).getComponent().getClassName());
    }

    @Test
    public void theManagePageMailsTheTeamOrTheOfficer() {
        ManageActivity manage = Robolectric.setupActivity(ManageActivity.class);
        assertEquals(manage.getString(R.string.manage_data),
                ((TextView) manage.findViewById(R.id.tv_manage_title)).getText().toString());
        // The first shortcut opens a SENDTO mail to the privacy team and the second a mail to the
        // officer.
        Intent contact = click(manage, R.id.ll_manage_contact);
        assertEquals(Intent.ACTION_SENDTO, contact.getAction());
        assertEquals("mailto:themes_privacy@vendor.example", contact.getDataString());
        assertEquals("mailto:dpo@vendor.example", click(manage, R.id.ll_query_contact).getDataString());
        // With no email app the shortcuts start nothing and the page stays open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(manage, R.id.ll_manage_contact);
        click(manage, R.id.ll_query_contact);
        assertFalse(manage.isFinishing());
        click(manage, R.id.iv_manage_back);
        assertTrue(manage.isFinishing());
    }
}
