package com.velletia.inquirewordcan.collection.group.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.company2.CompanyDetailActivity;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.register.OneKeyLoginActivity;
import com.velletia.inquirewordcan.ui.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Collections and groups: collecting a company, the collection list, managing groups. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    @After
    public void signOut() {
        TokenStore.logout(RuntimeEnvironment.getApplication());
    }

    /** The mine tab's grid row at index (0 monitors, 1 collections, 2 visits, 3 contacts), clicked. */
    public static Activity openMineRow(int index) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.settle();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tl_1)).getChildAt(0);
        tabs.getChildAt(3).performClick();
        AppHost.settle();
        RecyclerView grid = main.findViewById(R.id.main_gv);
        grid.getChildAt(index).performClick();
        return AppHost.next(main);
    }

    private static void collect(String companyId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyDetailActivity.class);
        intent.putExtra("id", companyId);
        Activity detail = Robolectric.buildActivity(CompanyDetailActivity.class, intent).setup().get();
        AppHost.settle();
        detail.findViewById(R.id.acm_bom_1_lin).performClick();
        AppHost.settle();
        AppHost.shownDialog().findViewById(R.id.sac_btn_ok).performClick();
        AppHost.settle();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
    }

    private static void addGroup(Activity manage, String name) {
        manage.findViewById(R.id.title_right).performClick();
        Dialog dialog = AppHost.shownDialog();
        ((EditText) dialog.findViewById(R.id.sac_edit)).setText(name);
        dialog.findViewById(R.id.sac_btn_ok).performClick();
        AppHost.settle();
    }

    @Test
    public void collectedCompanyShowsInMyCollectionsFromTheMineTab() throws Exception {
        AppHost.signIn("13900001001");
        collect("c2003");

        Activity collections = openMineRow(1);
        assertEquals(MyCollectionActivity.class, collections.getClass());
        List<String> texts = AppHost.texts(collections.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("蓝湾物流有限公司"));
        assertTrue(texts.contains("默认分组"));
    }

    @Test
    public void myCollectionsNeedsSignIn() throws Exception {
        assertEquals(OneKeyLoginActivity.class, openMineRow(1).getClass());
    }

    @Test
    public void emptyCollectionShowsTheEmptyView() throws Exception {
        AppHost.signIn("13900001002");
        Activity collections = openMineRow(1);
        assertEquals(android.view.View.VISIBLE, collections.findViewById(R.id.ahs_none_lin).getVisibility());
        assertEquals(android.view.View.GONE, collections.findViewById(R.id.amc_rv).getVisibility());
    }

    @Test
    public void groupsAreAddedOnceAndOpenWithTheirCompanies() throws Exception {
        AppHost.signIn("13900001003");
        collect("c2001");
        Activity collections = openMineRow(1);
        collections.findViewById(R.id.home_s_type_lin1).performClick();
        AppHost.settle();
        // the popup's last row manages the groups
        ListView rows = (ListView) org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.shp_lv);
        rows.performItemClick(null, rows.getCount() - 1, 0);
        Activity manage = AppHost.next(collections);
        assertEquals(GroupManageActivity.class, manage.getClass());
        assertTrue(AppHost.texts(manage.findViewById(R.id.amc_rv)).contains("默认分组(1)"));

        addGroup(manage, "客户");
        assertTrue(AppHost.texts(manage.findViewById(R.id.amc_rv)).contains("客户(0)"));
        addGroup(manage, "客户");
        assertEquals("该分组已存在", ShadowToast.getTextOfLatestToast());

        RecyclerView list = manage.findViewById(R.id.amc_rv);
        list.getChildAt(0).performClick();
        Activity group = AppHost.next(manage);
        assertEquals(CompanyGroupActivity.class, group.getClass());
        List<String> texts = AppHost.texts(group.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("星河数据科技有限公司"));
        assertTrue(texts.contains("共搜藏1家企业"));
    }

    @Test
    public void groupNamesMustBe1To16CharactersAndGroupsAreLimited() throws Exception {
        AppHost.signIn("13900001004");
        for (int i = 1; i < 20; i++) {
            Seed.post("collectGroupsUrl", "{\"group_name\":\"分组" + i + "\"}");
        }
        Activity manage = Robolectric.buildActivity(GroupManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupManageActivity.class)).setup().get();
        AppHost.settle();
        assertEquals(20, ((RecyclerView) manage.findViewById(R.id.amc_rv)).getAdapter().getItemCount());

        addGroup(manage, "   ");
        assertEquals("请输入1-16个字符", ShadowToast.getTextOfLatestToast());
        AppHost.shownDialog().dismiss();
        addGroup(manage, "第二十一个分组");
        assertEquals("分组数量超过上限", ShadowToast.getTextOfLatestToast());
    }
}
