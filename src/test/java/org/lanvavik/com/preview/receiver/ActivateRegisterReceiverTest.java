/*
 * Sends the explicit ActivateRegisterReceiver broadcast with a launcher package name and collects
 * the launcher_activate events from the Analytics log. Nothing is logged while the app is
 * inactive. Once activation is set, the plain launcher logs type brand and the pro launcher logs
 * type brand_pro.
 */
package org.lanvavik.com.preview.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.themes.common.util.ActivationChecker;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ActivateRegisterReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The list returned covers every matching line captured so far in the test, not just this
     * broadcast's, which is why the second activated call returns two entries.
     */
    private List<String> activations(String launcher) {
        app.sendBroadcast(new Intent().setClass(app, ActivateRegisterReceiver.class).putExtra("packagename", launcher));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("Analytics").stream().map(log -> log.msg)
                .filter(msg -> msg.contains("launcher_activate")).collect(Collectors.toList());
    }

    @Test
    public void launcherActivationsAreLoggedOnlyOnceTheAppIsActivated() {
        assertTrue(activations("com.lanvavik.launcher").isEmpty());

        ActivationChecker.setActivated(app, true);
        // The trailing comma tells the plain brand value apart from brand_pro.
        assertTrue(activations("com.lanvavik.launcher").get(0).contains("type_s=brand,"));
        List<String> logged = activations("com.lanvavik.launcher.pro");
        assertEquals(2, logged.size());
        assertTrue(logged.get(1).contains("type_s=brand_pro"));
    }
}
