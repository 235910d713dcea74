package org.alex.analytics;

/**
 * Stand-in for the analytics SDK's option keys (no registry serves that SDK).
 */
public enum AnalyticsOption {
    MAX_INTERVAL_MILLISECOND_FOR_ALL_ACTIVITY_STOPPED,
    ENABLE_ALEX_MONITOR
}
