package org.lanvavik.com.preview.core;

/**
 * The configuration class that LiveApplication hands to Analytics.init.
 */
public class AnalyticsConfig {
}
