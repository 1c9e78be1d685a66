/*
 * Static steps shared by the search tests: open a menu row's screen through ActivityRouter, type
 * and submit a keyword, read the result rows, and find views by their text, by an ancestor's id or
 * in the newest popup window. The private constructor keeps the class from being instantiated.
 */
package com.velletia.inquirewordcan.copyrightsearch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** What the search tests do on a search screen, as a person does it. */
public final class SearchScreens {

    private SearchScreens() {
    }

    /** Opens the screen of a home menu row as the home screen does (ActivityRouter). */
    public static Activity openMenu(String menuTitle) throws Exception {
        // A new MainActivity is built on every call, so each call starts from a new home screen,
        // and the activity the router started is returned.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.settle();
        ActivityRouter.openPage(main, menuTitle);
        return AppHost.next(main);
    }

    /** Types a keyword into the search box (ahs_sou) and presses the keyboard's search key. */
    public static void searchFor(Activity screen, String keyword) {
        EditText box = screen.findViewById(R.id.ahs_sou);
        box.requestFocus();
        // Focus is set on the view and also in the shadow, so code asking the activity for its
        // focused view gets the box.
        shadowOf(screen).setCurrentFocus(box);
        box.setText(keyword);
        // Submits through the editor action, the same path as the keyboard's search key, and then
        // settles so the rows are in place for the caller.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.settle();
    }

    /** The visible texts of the result list (boss_rv). */
    public static List<String> rows(Activity screen) {
        return AppHost.texts(screen.findViewById(R.id.boss_rv));
    }

    /** The text view under root showing exactly text, or null. */
    public static View findText(View root, String text) {
        // Depth-first in child order, returning the first exact match; a view whose text only
        // contains the string does not match.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The nearest ancestor (or the view) with the id. */
    public static View ancestor(View view, int id) {
        // The view itself counts, so a view that already has the id is returned as it is.
        while (view != null && view.getId() != id) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The window added last (a popup window's content). */
    public static View topWindow(Activity activity) {
        // The shadow window manager lists the views added to it in order, so the last one is the
        // most recently opened popup, for example the filter list after a tap on home_s_type_lin1.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
        return windows.get(windows.size() - 1);
    }
}
