/*
 * Starts the app's SDKs in two phases. attachBaseContext stores the static context and attaches
 * the bootstrap, analytics and SDK initializer to the application. onCreate then initializes them,
 * sets analytics options, and passes an SdkConfig whose event logger forwards every SDK event to
 * the analytics named logger. getVersionName depends on appContext, which both callbacks set
 * before any SDK call.
 */
package org.lanvavik.com.preview.core;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import org.alex.analytics.Analytics;
import org.alex.analytics.AnalyticsOption;
import org.homeplanet.core.Bootstrap;
import org.lausanne.Lausanne;
import org.neptune.SdkConfig;
import org.neptune.SdkInitializer;
import org.neptune.event.EventLogger;
import org.neptune.net.ServerConfig;
import org.themes.common.util.PackageChecker;

/**
 * The LiveApplication instance.
 */
public class LiveApplication extends Application {

    /**
     * This is built during construction with this instance, so holder.application is the same
     * object as the application itself.
     */
    private final ApplicationHolder holder = new ApplicationHolder(this);

    /**
     * The app context.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile Context appContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        appContext = this;
        Bootstrap.attach(holder.application);
        Analytics.attach(holder.application);
        SdkInitializer.attach(holder.application);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        Lausanne.init(holder.application);
        Analytics.setDebugMode(false);
        Analytics.init(holder.application, AnalyticsConfig.class);
        Analytics.setIntOption(AnalyticsOption.MAX_INTERVAL_MILLISECOND_FOR_ALL_ACTIVITY_STOPPED, 3600);
        Analytics.setBooleanOption(AnalyticsOption.ENABLE_ALEX_MONITOR, false);

        Application application = holder.application;
        String packageName = application.getPackageName();
        SdkConfig config = new SdkConfig(packageName) {
            @Override
            protected EventLogger createEventLogger() {
                // Forward SDK events to the analytics logger
                return new EventLogger() {
                    @Override
                    public void logEvent(int eventId, String loggerName, Bundle params) {
                        // Each SDK logger name maps to the analytics logger of the same name, and
                        // the event id and parameters are passed through unchanged.
                        Analytics.getNamedLogger(loggerName).logEvent(eventId, params);
                    }
                };
            }

            @Override
            public String getVersionName() {
                return LiveApplication.getVersionName();
            }

            @Override
            public ServerConfig getServerConfig() {
                return new ServerConfig("http://r.host.example", "http://u.host.example", "/v1/r/ra",
                        "/v2/c/u", "/v2/f/u");
            }
        };
        // Debug and verbose output are turned off before init, so the SDK starts with both already
        // set.
        config.setDebugEnabled(false);
        config.setVerboseEnabled(false);
        SdkInitializer.init(application, config);
    }

    public static String getVersionName() {
        // If getAppVersion returns 1.2, the result is 1.2.0.0.5001; the suffix is appended to
        // whatever that call returns.
        return PackageChecker.getAppVersion(appContext) + ".0.0.5001";
    }
}
