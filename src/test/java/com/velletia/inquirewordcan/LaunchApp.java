/*
 * Walks the launch one screen at a time: it builds whatever the current activity started until
 * nothing is started or MainActivity is reached. On MainActivity it clicks each remaining tab and
 * captures it, then stops.
 */
package com.velletia.inquirewordcan;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.velletia.inquirewordcan.ui.MainActivity;
import com.velletia.inquirewordcan.ui.init.InitActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start with Robolectric as its host (run: mvn -q test -Dtest=LaunchApp; `mvn test` skips it).
 * It starts the server stand-in on a free port and points the app at it, lets Robolectric create
 * VelleTiaApplication from the manifest, builds the launcher and follows the activities it starts,
 * as the code routes them. A dialog that waits for the person (the first run's agreement) is
 * answered with its first button. Each screen it lands on goes to target/*.png, with its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    @Test
    public void launch() throws Exception {
        // setup takes the launcher through resume; settle then lets its server replies and posted
        // work run before the first capture.
        Activity activity = Robolectric.buildActivity(InitActivity.class).setup().get();
        AppHost.settle();
        int step = 0;
        while (activity != null) {
            step++;
            // Names look like 1-InitActivity; the step number makes the files sort in visit order.
            String name = step + "-" + activity.getClass().getSimpleName();
            Dialog dialog = AppHost.shownDialog();
            show(name, activity.getWindow().getDecorView());
            if (dialog != null) {
                show(name + "-dialog", dialog.getWindow().getDecorView());
            }
            if (activity instanceof MainActivity) {
                // The first child of tl_1 is taken as the strip holding one view per tab. Tab 1 is
                // already showing, so clicks start at index 1, and file names count tabs from 1.
                ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tl_1)).getChildAt(0);
                for (int i = 1; i < tabs.getChildCount(); i++) {
                    tabs.getChildAt(i).performClick();
                    AppHost.settle();
                    show(name + "-tab" + (i + 1), activity.getWindow().getDecorView());
                }
                // MainActivity is the last screen visited, so the loop ends here instead of
                // following further starts.
                break;
            }
            Activity next = AppHost.next(activity);
            // The dialog's sa_btn1 is clicked only when the screen started nothing and a dialog is
            // showing; then the started activity is looked for again, and if there is still none
            // the walk ends.
            if (next == null && dialog != null) {
                View agree = dialog.findViewById(R.id.sa_btn1);
                if (agree != null) {
                    agree.performClick();
                    AppHost.settle();
                    next = AppHost.next(activity);
                }
            }
            activity = next;
        }
        AppHost.SERVER.stop();
    }

    private static void show(String name, View window) throws Exception {
        // Prints the absolute PNG path together with the text list, so the output ties each step
        // to its file.
        System.out.println("Screen " + name + ": " + AppHost.screenshot(window, name));
        System.out.println("  texts: " + AppHost.texts(window));
    }
}
