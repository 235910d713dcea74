package org.alex.analytics;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the analytics SDK (no registry serves it): it keeps what it is given, holds the
 * user's consent and writes each event to android.util.Log instead of sending it.
 */
public final class Analytics {
    private static final String TAG = "Analytics";

    private static Application application;
    private static Class<?> configClass;
    private static boolean debugMode;
    private static final Map<AnalyticsOption, Object> options =
            new EnumMap<AnalyticsOption, Object>(AnalyticsOption.class);
    private static volatile boolean authorized = true;

    public static void attach(Application app) {
        application = app;
    }

    public static void init(Application app, Class<?> config) {
        application = app;
        configClass = config;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setIntOption(AnalyticsOption option, int value) {
        options.put(option, value);
    }

    public static void setBooleanOption(AnalyticsOption option, boolean value) {
        options.put(option, value);
    }

    public static Logger getInstance() {
        return getNamedLogger("default");
    }

    public static Logger getLogger() {
        return getInstance();
    }

    public static Logger getNamedLogger(String name) {
        return new Logger(name);
    }

    public static boolean isAuthorized() {
        return authorized;
    }

    public static void authorize() {
        authorized = true;
    }

    /**
     * Events are dropped from now on, until authorize().
     */
    public static void revoke() {
        authorized = false;
    }

    public static final class Logger {
        private final String name;

        Logger(String name) {
            this.name = name;
        }

        public void logEvent(int eventId, Bundle params) {
            if (authorized) {
                Log.i(TAG, name + " " + eventId + " " + params);
            }
        }
    }
}
