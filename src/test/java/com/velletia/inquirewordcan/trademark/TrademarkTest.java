/*
 * Drives the trademark screens reached from a company: the list for company c2001 and its first
 * row's detail, then a detail opened straight by id. The second test signs in first. It checks
 * that the correction screen reached from the detail's title_right button is filled with the
 * applicant name and the 商标 type. It then checks that an id the server does not know ends in the
 * 请求失败 toast. Each test ends signed out, so sessions do not leak between tests.
 */
package com.velletia.inquirewordcan.trademark;

import static com.velletia.inquirewordcan.abnormal.RecordScreens.assertShows;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.openById;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.openList;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.openRow;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.rows;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.texts;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.company.list2.ErrorCorrectionActivity;

import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.http.TokenStore;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Trademarks of a company, opened from its navigation grid. */
@RunWith(RobolectricTestRunner.class)
public class TrademarkTest {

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
        Activity list = openList("13900031001", "c2001", "商标");
        assertEquals(TrademarkListActivity.class, list.getClass());
        assertShows(rows(list), "商标名称:星河数据", "申请日期:2018-05-10", "注册号:30000001");

        // Row 0 is the trademark shown first in the list, and the detail must then show its
        // registration period, agent and services.
        Activity detail = openRow(list, 0);
        assertEquals(TrademarkDetailActivity.class, detail.getClass());
        assertShows(texts(detail), "普通商标", "2019-03-07至2029-03-06", "某商标代理有限公司", "计算机编程", "数据处理服务");
    }

    @Test
    public void trademarkOpenedByIdIsFetchedAndCorrectedUnderItsApplicantAndAnUnknownIdFails() throws Exception {
        AppHost.signIn("13900031002");
        Activity detail = openById(TrademarkDetailActivity.class, "trademark-3");
        assertShows(texts(detail), "山海食记", "山海餐饮管理有限公司", "餐馆");
        // opened without a company name, the correction names the applicant
        detail.findViewById(R.id.title_right).performClick();
        // AppHost.next gives the activity that the given screen started, or null when it started
        // none (StartTest relies on the null), so the correction screen is checked as the app
        // built it.
        Activity correction = AppHost.next(detail);
        assertEquals(ErrorCorrectionActivity.class, correction.getClass());
        assertEquals("山海餐饮管理有限公司", ((TextView) correction.findViewById(R.id.aec_company_name)).getText().toString());
        assertEquals("商标", correction.getIntent().getStringExtra("type_name"));

        // The returned screen is not kept, because a failed fetch is seen only through the latest
        // toast.
        openById(TrademarkDetailActivity.class, "trademark-404");
        assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
    }
}
