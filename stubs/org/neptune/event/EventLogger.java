package org.neptune.event;

import android.os.Bundle;

/**
 * Stand-in for the remote-config SDK's event sink (no registry serves that SDK).
 */
public interface EventLogger {
    void logEvent(int eventId, String loggerName, Bundle params);
}
