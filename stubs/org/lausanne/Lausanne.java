package org.lausanne;

import android.app.Application;

/**
 * Stand-in for a vendor SDK's start-up (no registry serves it): it keeps the application.
 */
public final class Lausanne {
    static Application application;

    public static void init(Application app) {
        application = app;
    }
}
