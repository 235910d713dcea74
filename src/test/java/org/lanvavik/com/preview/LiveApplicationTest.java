/*
 * Checks that the test application is LiveApplication and that its version name is the package
 * version followed by ".0.0.5001". Starting MainActivity runs the remote-config SDK, and the test
 * expects that SDK's "neptune" event to reach the Analytics log with that same version string.
 */
package org.lanvavik.com.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvavik.com.preview.core.LiveApplication;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LiveApplicationTest {

    @Test
    public void startWiresTheSdksAndTheirEventsReachAnalytics() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof LiveApplication);
        String versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // For a package version of 2.1 the expected value is "2.1.0.0.5001".
        assertEquals(versionName + ".0.0.5001", LiveApplication.getVersionName());

        // MainActivity's start runs the remote-config SDK, whose event goes through
        // LiveApplication's EventLogger into Analytics.
        Robolectric.buildActivity(MainActivity.class).setup();
        // The event is matched by its "neptune " prefix and its version_s field in the log lines
        // Robolectric captured under the Analytics tag.
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log ->
                log.msg.startsWith("neptune ") && log.msg.contains("version_s=" + versionName + ".0.0.5001")));
    }
}
