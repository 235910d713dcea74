package org.neptune;

import org.neptune.event.EventLogger;
import org.neptune.net.ServerConfig;

/**
 * Stand-in for the remote-config SDK's configuration (no registry serves that SDK): the app
 * subclasses it with its event logger, version name and servers.
 */
public abstract class SdkConfig {
    final String packageName;
    boolean debugEnabled;
    boolean verboseEnabled;

    public SdkConfig(String packageName) {
        this.packageName = packageName;
    }

    protected abstract EventLogger createEventLogger();

    public abstract String getVersionName();

    public abstract ServerConfig getServerConfig();

    public void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public void setVerboseEnabled(boolean enabled) {
        verboseEnabled = enabled;
    }
}
