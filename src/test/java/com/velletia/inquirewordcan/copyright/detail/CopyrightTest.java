package com.velletia.inquirewordcan.copyright.detail;

import static com.velletia.inquirewordcan.abnormal.RecordScreens.assertShows;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.openById;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.openList;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.texts;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.http.TokenStore;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Software and works copyrights of a company: two tabs with counts, each opening its own detail. */
@RunWith(RobolectricTestRunner.class)
public class CopyrightTest {

    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    @After
    public void signOut() {
        TokenStore.logout(RuntimeEnvironment.getApplication());
    }

    private static RecyclerView tabList(Activity list, int tab) {
        Fragment f = ((FragmentActivity) list).getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.business_vp + ":" + tab);
        return f.getView().findViewById(R.id.apl_lv);
    }

    @Test
    public void softwareTabListsTheSoftwareCopyrightsAndOpensOne() throws Exception {
        Activity list = openList("13900031501", "c2001", "著作权");
        assertEquals(CopyrightListActivity.class, list.getClass());
        assertShows(texts(list), "软件著作权(1)", "作品著作权(0)", "作品:星河数据清洗平台软件V1.0", "登记号:2020SR0000001");

        tabList(list, 0).getChildAt(0).performClick();
        Activity detail = AppHost.next(list);
        assertEquals(SoftwareCopyrightDetailActivity.class, detail.getClass());
        assertShows(texts(detail), "星河数据清洗平台软件V1.0", "数据清洗平台", "2020SR0000001", "原始取得", "V1.0");
    }

    @Test
    public void tabsStillCountAndListAfterTheScreenIsRecreated() throws Exception {
        Activity opened = openList("13900031503", "c2001", "著作权");
        ActivityController<CopyrightListActivity> controller = Robolectric.buildActivity(CopyrightListActivity.class, opened.getIntent()).setup();
        AppHost.settle();
        // a rotation: the pager's pages come back from the saved state
        Activity list = controller.recreate().get();
        AppHost.settle();
        assertShows(texts(list), "软件著作权(1)", "作品著作权(0)", "作品:星河数据清洗平台软件V1.0");
    }

    @Test
    public void worksTabListsTheWorksCopyrightsAndOpensOne() throws Exception {
        Activity list = openList("13900031502", "c2005", "著作权");
        assertShows(texts(list), "软件著作权(0)", "作品著作权(1)");
        ((ViewPager) list.findViewById(R.id.business_vp)).setCurrentItem(1);
        AppHost.settle();

        tabList(list, 1).getChildAt(0).performClick();
        Activity detail = AppHost.next(list);
        assertEquals(WorksCopyrightDetailActivity.class, detail.getClass());
        assertShows(texts(detail), "云栖山水宣传片", "浙作登字-2019-L-00000001", "云栖文化传媒有限公司");
    }

    @Test
    public void copyrightsOpenedByIdAreFetchedAndAnUnknownIdSaysTheRequestFailed() {
        assertShows(texts(openById(SoftwareCopyrightDetailActivity.class, "software_cr-2")), "北辰智慧校园管理系统V2.0", "2021SR0000007");
        openById(SoftwareCopyrightDetailActivity.class, "software_cr-404");
        assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
        assertShows(texts(openById(WorksCopyrightDetailActivity.class, "works_cr-1")), "云栖山水宣传片", "云栖文化传媒有限公司");
        ShadowToast.reset();
        openById(WorksCopyrightDetailActivity.class, "works_cr-404");
        assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
    }
}
