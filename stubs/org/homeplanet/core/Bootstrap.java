package org.homeplanet.core;

import android.app.Application;

/**
 * Stand-in for a vendor start-up SDK (no registry serves it): it keeps the application.
 */
public final class Bootstrap {
    static Application application;

    public static void attach(Application app) {
        application = app;
    }
}
