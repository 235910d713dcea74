/*
 * Starts MainActivity under Robolectric and prints the application and activity class names,
 * whether the activity resumed, and its visible view tree. Each line shows a view's class,
 * resource entry name and any text. It makes no assertions.
 */
package org.lanvavik.com.preview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a device would and prints its first screen: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println(activity.getApplication().getClass().getSimpleName() + " created, "
                + activity.getClass().getSimpleName() + (activity.isResumed() ? " resumed" : " not resumed"));
        print(activity.findViewById(android.R.id.content), "");
    }

    /**
     * Prints one line per view, two spaces deeper per level, and skips a view that is not VISIBLE
     * together with its whole subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id get no name, since a resource lookup needs a real id.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
