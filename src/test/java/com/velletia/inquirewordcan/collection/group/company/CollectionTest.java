/*
 * Covers collecting companies and managing collection groups through the screens. collect builds a
 * company detail page, opens its collect dialog and confirms into a chosen group row; openMineRow
 * reaches the collection screens from the mine tab; addGroup drives the add dialog of
 * GroupManageActivity. The tests then read the texts shown, the latest toast and the adapters'
 * item counts. Waits go through UserHost, whose extra idle time lets rows be laid out before they
 * are read; AppHost.start runs once and the token is cleared after each test.
 */
package com.velletia.inquirewordcan.collection.group.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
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
        // A new MainActivity is built on every call, so each call reaches the mine tab from a
        // fresh screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserHost.settle();
        // The tab strip's first child holds the tab views, and the one at index 3 is clicked to
        // reach the mine tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tl_1)).getChildAt(0);
        tabs.getChildAt(3).performClick();
        UserHost.settle();
        RecyclerView grid = main.findViewById(R.id.main_gv);
        // Only attached children can be clicked; an index beyond them makes getChildAt return
        // null, and the click then throws.
        grid.getChildAt(index).performClick();
        return UserHost.next(main);
    }

    private static void collect(String companyId) {
        // With no group given, the company goes into the dialog's first group row.
        collect(companyId, 0);
    }

    /** Collects a company from its page into the group at row `group` of the collect dialog. */
    private static void collect(String companyId, int group) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyDetailActivity.class);
        intent.putExtra("id", companyId);
        // The detail is built directly with the company id in the id extra, without going through
        // search.
        Activity detail = Robolectric.buildActivity(CompanyDetailActivity.class, intent).setup().get();
        UserHost.settle();
        // acm_bom_1_lin opens the collect dialog; settle runs the pending work so the dialog's
        // rows exist before one is clicked.
        detail.findViewById(R.id.acm_bom_1_lin).performClick();
        UserHost.settle();
        Dialog groups = AppHost.shownDialog();
        ((RecyclerView) groups.findViewById(R.id.sac_lv)).getChildAt(group).findViewById(R.id.sac_lv_lin).performClick();
        groups.findViewById(R.id.sac_btn_ok).performClick();
        UserHost.settle();
        // Every collect must end with the 收藏成功 toast, so a failed collect stops the test here
        // rather than at a later count.
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
    }

    private static void addGroup(Activity manage, String name) {
        // addGroup never dismisses the dialog itself; after a refused name the caller has to
        // dismiss it before adding again.
        manage.findViewById(R.id.title_right).performClick();
        Dialog dialog = AppHost.shownDialog();
        ((EditText) dialog.findViewById(R.id.sac_edit)).setText(name);
        dialog.findViewById(R.id.sac_btn_ok).performClick();
        UserHost.settle();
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
        // No sign-in here, so the collections row leads to OneKeyLoginActivity instead of the
        // list.
        assertEquals(OneKeyLoginActivity.class, openMineRow(1).getClass());
    }

    @Test
    public void emptyCollectionShowsTheEmptyView() throws Exception {
        AppHost.signIn("13900001002");
        Activity collections = openMineRow(1);
        // A number that has collected nothing gets the empty layout, and the list is hidden.
        assertEquals(View.VISIBLE, collections.findViewById(R.id.ahs_none_lin).getVisibility());
        assertEquals(View.GONE, collections.findViewById(R.id.amc_rv).getVisibility());
    }

    @Test
    public void groupsAreAddedOnceAndOpenWithTheirCompanies() throws Exception {
        AppHost.signIn("13900001003");
        collect("c2001");
        Activity collections = openMineRow(1);
        collections.findViewById(R.id.home_s_type_lin1).performClick();
        UserHost.settle();
        // the popup's last row manages the groups
        ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.shp_lv);
        // performItemClick with a null view still calls the list's item listener for that
        // position.
        rows.performItemClick(null, rows.getCount() - 1, 0);
        Activity manage = UserHost.next(collections);
        assertEquals(GroupManageActivity.class, manage.getClass());
        // The default group holds the one company collected above, hence the count 1 in its label.
        assertTrue(AppHost.texts(manage.findViewById(R.id.amc_rv)).contains("默认分组(1)"));

        addGroup(manage, "客户");
        assertTrue(AppHost.texts(manage.findViewById(R.id.amc_rv)).contains("客户(0)"));
        // The same name a second time is refused with the 该分组已存在 toast.
        addGroup(manage, "客户");
        assertEquals("该分组已存在", ShadowToast.getTextOfLatestToast());

        RecyclerView list = manage.findViewById(R.id.amc_rv);
        // Child 0 is the default group, the one holding the collected company, so its page shows
        // that company and a count of 1.
        list.getChildAt(0).performClick();
        Activity group = UserHost.next(manage);
        assertEquals(CompanyGroupActivity.class, group.getClass());
        List<String> texts = AppHost.texts(group.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("星河数据科技有限公司"));
        assertTrue(texts.contains("共搜藏1家企业"));
    }

    @Test
    public void groupNamesMustBe1To16CharactersAndGroupsAreLimited() throws Exception {
        AppHost.signIn("13900001004");
        // Nineteen groups, 分组1 to 分组19, are created through collectGroupsUrl; together with the
        // default group they make the 20 rows asserted below.
        for (int i = 1; i < 20; i++) {
            AppHost.call("collectGroupsUrl", JsonParser.parseString("{\"group_name\":\"分组" + i + "\"}").getAsJsonObject());
        }
        Activity manage = Robolectric.buildActivity(GroupManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupManageActivity.class)).setup().get();
        UserHost.settle();
        assertEquals(20, ((RecyclerView) manage.findViewById(R.id.amc_rv)).getAdapter().getItemCount());

        // A name made only of spaces is refused with the 1-16 character toast.
        addGroup(manage, "   ");
        assertEquals("请输入1-16个字符", ShadowToast.getTextOfLatestToast());
        // The refused dialog is closed so the next addGroup starts from a fresh dialog.
        AppHost.shownDialog().dismiss();
        // This name is 7 characters, inside the 1-16 range, so the toast checked here is the
        // refusal for the number of groups.
        addGroup(manage, "第二十一个分组");
        assertEquals("分组数量超过上限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addedGroupsAreRenamedOnceAndDeletedButTheDefaultGroupIsKept() throws Exception {
        AppHost.signIn("13900001005");
        Activity manage = Robolectric.buildActivity(GroupManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupManageActivity.class)).setup().get();
        UserHost.settle();
        // After one added group, the list shows the default group at row 0 and 客户 at row 1; the
        // clicks below rely on that order.
        addGroup(manage, "客户");
        RecyclerView list = manage.findViewById(R.id.amc_rv);

        list.getChildAt(0).performClick();
        Activity defaultGroup = UserHost.next(manage);
        // The default group's page hides the title icon, so it offers no rename or delete.
        assertFalse("the default group has no edit menu", defaultGroup.findViewById(R.id.title_rightico).isShown());

        list.getChildAt(1).performClick();
        Activity group = UserHost.next(manage);
        group.findViewById(R.id.title_rightico).performClick();
        // btn1 of the popup opens the rename dialog; btn2, used further down, leads to the delete
        // confirmation.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn1).performClick();
        Dialog edit = AppHost.shownDialog();
        ((EditText) edit.findViewById(R.id.sac_edit)).setText("默认分组");
        // Renaming to the default group's name is refused, and the test keeps typing into the same
        // dialog for the next try.
        edit.findViewById(R.id.sac_btn_ok).performClick();
        UserHost.settle();
        assertEquals("该分组已存在", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.sac_edit)).setText("大客户");
        edit.findViewById(R.id.sac_btn_ok).performClick();
        UserHost.settle();
        assertTrue(AppHost.texts(group.getWindow().getDecorView()).contains("大客户"));
        // The group page and the manage list both show the new name, and the list label still
        // counts 0 companies.
        assertTrue(AppHost.texts(list).toString(), AppHost.texts(list).contains("大客户(0)"));

        group.findViewById(R.id.title_rightico).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn2).performClick();
        // Confirming the delete finishes the group page and leaves the manage list with the
        // default group alone.
        AppHost.shownDialog().findViewById(R.id.sac_btn_ok).performClick();
        UserHost.settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(group.isFinishing());
        assertEquals(AppHost.texts(list).toString(), 1, list.getAdapter().getItemCount());
    }

    @Test
    public void companiesCollectedIntoAGroupShowUnderThatGroup() throws Exception {
        AppHost.signIn("13900001006");
        // 客户 is created first, so in the collect dialog it is row 1, after the default group at
        // row 0.
        AppHost.call("collectGroupsUrl", JsonParser.parseString("{\"group_name\":\"客户\"}").getAsJsonObject());
        collect("c2001", 0);
        collect("c2002", 1);
        Activity collections = openMineRow(1);
        RecyclerView list = collections.findViewById(R.id.amc_rv);
        assertEquals("the first entry lists every collected company", 2, list.getAdapter().getItemCount());

        collections.findViewById(R.id.home_s_type_lin1).performClick();
        ListView rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.shp_lv);
        assertEquals(3, rows.getCount()); // 默认分组, 客户, 管理分组
        // Row 1 of the popup is 客户; picking it sets the filter label and narrows the list to the
        // one company collected into it.
        rows.performItemClick(null, 1, 0);
        UserHost.settle();
        assertEquals("客户", ((TextView) collections.findViewById(R.id.home_s_type_mes1)).getText().toString());
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(AppHost.texts(list).contains("青禾农业发展有限公司"));
    }
}
