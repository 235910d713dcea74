/*
 * Resolves resource names to ids of type layout, id or anim in the app's own package;
 * getIdentifier returns 0 for a name it does not find.
 */
package org.lanvavik.com.preview.util;

import android.content.Context;
import android.content.res.Resources;

public class ResourceLookup {

    private static ResourceLookup instance;

    private Resources resources;

    private String packageName;

    public ResourceLookup(Context context) {
        resources = context.getResources();
        packageName = context.getPackageName();
    }

    /**
     * Lazily creates one shared instance, and the first caller's context fixes the resources and
     * package that every later call uses.
     */
    public static ResourceLookup getInstance(Context context) {
        if (null != instance) {
            return instance;
        }
        synchronized (ResourceLookup.class) {
            if (null == instance) {
                instance = new ResourceLookup(context);
            }
        }
        return instance;
    }

    public final int getLayoutId(String name) {
        return resources.getIdentifier(name, "layout", packageName);
    }

    public final int getIdId(String name) {
        return resources.getIdentifier(name, "id", packageName);

    }

    public final int getAnimId(String name) {
        return resources.getIdentifier(name, "anim", packageName);
    }
}
