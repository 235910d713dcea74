/*
 * Holds the Application for this package's code in a package-private final field.
 */
package org.lanvavik.com.preview.core;

import android.app.Application;

public final class ApplicationHolder {

    final Application application;

    public ApplicationHolder(Application app) {
        this.application = app;
    }
}
