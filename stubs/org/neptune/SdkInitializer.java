package org.neptune;

import android.app.Application;

import org.neptune.event.EventLogger;

/**
 * Stand-in for the remote-config SDK's set-up (no registry serves that SDK): it keeps the
 * application, the config and the logger that the config makes, and contacts no server.
 */
public final class SdkInitializer {
    static Application application;
    static SdkConfig config;
    static EventLogger logger;

    public static void attach(Application app) {
        application = app;
    }

    public static void init(Application app, SdkConfig sdkConfig) {
        application = app;
        config = sdkConfig;
        logger = sdkConfig.createEventLogger();
    }
}
