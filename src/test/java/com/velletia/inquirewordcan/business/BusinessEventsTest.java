/*
 * Robolectric test of a company's products. A signed-in user opens the product list from the
 * company page's grid, and tapping the first row opens that product's detail with its description
 * and company facts. From the detail, one button hands the company's website to a viewer through
 * ACTION_VIEW. Another opens the company's business info screen, which shows its registration
 * number and scope.
 */
package com.velletia.inquirewordcan.business;

import static com.velletia.inquirewordcan.abnormal.RecordScreens.assertShows;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.openList;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.openRow;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.rows;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.ui.company.detail.info.business.BusinessInfoActivity;
import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.http.TokenStore;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A company's products (business events), opened from its navigation grid, and where a product leads. */
@RunWith(RobolectricTestRunner.class)
public class BusinessEventsTest {

    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    @After
    public void signOut() {
        TokenStore.logout(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listShowsTheProductsAndTheDetailLeadsToTheCompanyAndItsSite() throws Exception {
        Activity list = openList("13900031301", "c2001", "企业业务");
        assertEquals(BusinessEventsListActivity.class, list.getClass());
        assertShows(rows(list), "星河数据分析", "企业：星河数据科技有限公司");

        Activity detail = openRow(list, 0);
        assertEquals(CompanyDetailActivity.class, detail.getClass());
        assertShows(texts(detail), "星河数据分析", "面向企业的数据分析与可视化服务。", "企业名称：星河数据科技有限公司",
                "法定代表：林晓川", "成立时间：2015-06-18");

        // The website button starts no activity inside the app; the test reads the ACTION_VIEW
        // intent it started, whose data is the company's site address.
        detail.findViewById(R.id.abm_look_network).performClick();
        Intent site = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.xinghe-data.example", site.getDataString());

        // The second button opens the business info screen, which is read after AppHost.next
        // returns it.
        detail.findViewById(R.id.abm_look_commes).performClick();
        Activity info = AppHost.next(detail);
        assertEquals(BusinessInfoActivity.class, info.getClass());
        assertShows(texts(info), "914400MA5F000131", "数据处理服务；软件开发；信息技术咨询服务");
    }
}
