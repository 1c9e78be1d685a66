/*
 * Signs in and opens the judicial-assistance list of company c2009, checking the first row's
 * executed person, share amount and kind with state. It then opens that row and checks the
 * detail's court, action, masked id number and start and end dates. The class shares one
 * AppHost.start() and signs out after each test.
 */
package com.velletia.inquirewordcan.judicialassist;

import static com.velletia.inquirewordcan.abnormal.RecordScreens.assertShows;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.openList;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.openRow;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.rows;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.texts;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.http.TokenStore;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Judicial-assistance (equity freeze) records of a company, opened from its navigation grid. */
@RunWith(RobolectricTestRunner.class)
public class JudicialAssistTest {

    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    @After
    public void signOut() {
        TokenStore.logout(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listShowsTheCompanysRecordsAndARowOpensItsDetail() throws Exception {
        Activity list = openList("13900030701", "c2009", "司法协助");
        assertEquals(JudicialAssistListActivity.class, list.getClass());
        // 类型/状态 joins the kind and the state with a vertical bar inside a single row text.
        assertShows(rows(list), "被执行人:孙语桐", "股权数额:300万元人民币", "类型/状态:股权冻结|冻结");

        Activity detail = openRow(list, 0);
        assertEquals(JudicialAssistDetailActivity.class, detail.getClass());
        assertShows(texts(detail), "杭州市西湖区人民法院", "冻结被执行人持有的股权", "3301**********0017", "2022-03-01", "2025-02-28");
    }
}
