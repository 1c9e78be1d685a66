/*
 * Static helpers shared by the company record tests. openList signs in, opens a company page and
 * taps a grid item to reach a list. rows and openRow both work on the same list view, so any
 * screen they are given must use that layout id. openById builds a detail screen straight from an
 * intent carrying an id, then settles pending work, so callers can read its texts at once. texts
 * and assertShows then check what a screen shows against exact strings.
 */
package com.velletia.inquirewordcan.abnormal;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.company2.CompanyDetailTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Opens a company's record list from its detail page's navigation grid, as a signed-in user does. */
public final class RecordScreens {

    /**
     * Only static helpers live here, so the class is never instantiated.
     */
    private RecordScreens() {
    }

    /** Signs in with that phone, opens the company's page and clicks the grid item with that label. */
    public static Activity openList(String phone, String companyId, String label) throws Exception {
        AppHost.signIn(phone);
        return CompanyDetailTest.openItem(CompanyDetailTest.open(companyId), label);
    }

    /** The visible texts of the list's rows. */
    public static List<String> rows(Activity list) {
        return AppHost.texts(list.findViewById(R.id.apl_lv));
    }

    /**
     * The index counts child views that are already attached to the RecyclerView, not adapter
     * positions, so only rows laid out on screen can be reached; an index past them makes
     * getChildAt return null and the click fails.
     */
    public static Activity openRow(Activity list, int row) throws ClassNotFoundException {
        ((RecyclerView) list.findViewById(R.id.apl_lv)).getChildAt(row).performClick();
        return AppHost.next(list);
    }

    /** Builds a detail screen as the search screens start it: "isgetid" and the record's id. */
    public static Activity openById(Class<? extends Activity> type, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        intent.putExtra("isgetid", true);
        intent.putExtra("id", id);
        // setup takes the activity through create, start and resume; the settle after it lets the
        // fetch by id finish before the caller reads the screen.
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        AppHost.settle();
        return screen;
    }

    public static List<String> texts(Activity screen) {
        return AppHost.texts(screen.getWindow().getDecorView());
    }

    /**
     * Each expected string must equal one element of texts exactly, since a substring does not
     * count; the failure message lists every text found so a mismatch can be read.
     */
    public static void assertShows(List<String> texts, String... expected) {
        for (String s : expected) {
            assertTrue(s + " in " + texts, texts.contains(s));
        }
    }
}
