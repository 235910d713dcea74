package org.neptune;

import android.os.Bundle;

/**
 * Stand-in for the remote-config SDK's start hook (no registry serves that SDK): it reports each
 * start through the logger that the app's config made, with the config's version name.
 */
public final class NeptuneInit {
    static final int EVENT_START = 1;

    public static void init() {
        if (SdkInitializer.logger == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("version_s", SdkInitializer.config.getVersionName());
        SdkInitializer.logger.logEvent(EVENT_START, "neptune", params);
    }
}
