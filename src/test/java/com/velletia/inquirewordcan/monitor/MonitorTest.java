package com.velletia.inquirewordcan.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.collection.group.company.UserHost;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.collection.group.company.CollectionTest;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.monitor.setup.MonitorSetupActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Monitors: the monitor list from the mine tab, adding companies and people, the monitor settings. */
@RunWith(RobolectricTestRunner.class)
public class MonitorTest {

    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    @After
    public void signOut() {
        TokenStore.logout(RuntimeEnvironment.getApplication());
    }

    private static List<String> monitorPage(Activity monitors) {
        return AppHost.texts(monitors.findViewById(R.id.business_vp));
    }

    /** The list of the monitors page (the dynamics page has a list of the same id). */
    private static RecyclerView monitorList(Activity monitors) {
        for (Fragment f : ((FragmentActivity) monitors).getSupportFragmentManager().getFragments()) {
            if (f instanceof MonitorListFragment) {
                return f.getView().findViewById(R.id.apl_lv);
            }
        }
        throw new AssertionError("no monitor list");
    }

    /** Opens the add screen from the title's menu, as a person does. */
    private static Activity openAdd(Activity monitors) throws Exception {
        monitors.findViewById(R.id.aml_top_lin).performClick();
        AppHost.shownDialog().findViewById(R.id.smmgt_view4).performClick();
        return UserHost.next(monitors);
    }

    private static void tickFirstRowAndSave(Activity add, int rowView) {
        RecyclerView rows = add.findViewById(R.id.ama_rv);
        rows.getChildAt(0).findViewById(rowView).performClick();
        add.findViewById(R.id.aml_top_setup).performClick();
        UserHost.settle();
    }

    @Test
    public void hotCompanyAddedFromTheMineTabShowsInTheMonitorList() throws Exception {
        AppHost.signIn("13900002001");
        Activity monitors = CollectionTest.openMineRow(0);
        assertEquals(AddressSearchActivity.class, monitors.getClass());
        assertTrue(monitorPage(monitors).toString(), monitorPage(monitors).contains("暂无监控信息"));

        Activity add = openAdd(monitors);
        assertEquals(MonitorAddActivity.class, add.getClass());
        assertEquals(1, add.getIntent().getIntExtra("type", 0));
        RecyclerView rows = add.findViewById(R.id.ama_rv);
        assertTrue(rows.getAdapter().getItemCount() > 0);
        String first = AppHost.texts(rows.getChildAt(0)).get(0);

        tickFirstRowAndSave(add, R.id.imma_hot_lin);
        assertEquals("监控成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        shadowOf(monitors).receiveResult(add.getIntent(), Activity.RESULT_OK, new Intent());
        UserHost.settle();
        List<String> page = monitorPage(monitors);
        assertTrue(page.toString(), page.contains(first));
        assertFalse(page.contains("暂无监控信息"));
    }

    @Test
    public void personFoundBySearchIsMonitoredAndTheListFiltersByKindAndName() throws Exception {
        AppHost.signIn("13900002002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonitorAddActivity.class);
        intent.putExtra("type", 2);
        Activity add = Robolectric.buildActivity(MonitorAddActivity.class, intent).setup().get();
        UserHost.settle();
        EditText search = add.findViewById(R.id.amml_edit);
        search.requestFocus();
        shadowOf(add).setCurrentFocus(search);
        search.setText("林晓川");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        UserHost.settle();
        RecyclerView rows = add.findViewById(R.id.ama_rv);
        assertTrue(AppHost.texts(rows).toString(), AppHost.texts(rows).contains("林晓川"));
        tickFirstRowAndSave(add, R.id.imma_s_lin);
        assertEquals("监控成功", ShadowToast.getTextOfLatestToast());

        // a company too, then the list: all, people only, by name
        Activity addCompany = Robolectric.buildActivity(MonitorAddActivity.class).setup().get();
        UserHost.settle();
        tickFirstRowAndSave(addCompany, R.id.imma_hot_lin);

        Activity monitors = Robolectric.buildActivity(AddressSearchActivity.class).setup().get();
        UserHost.settle();
        RecyclerView list = monitorList(monitors);
        int all = list.getAdapter().getItemCount();
        assertEquals(2, all);

        monitors.findViewById(R.id.aml_top_lin).performClick();
        AppHost.shownDialog().findViewById(R.id.smmgt_view3).performClick();
        UserHost.settle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(monitorPage(monitors).contains("林晓川"));

        monitors.findViewById(R.id.aml_top_lin).performClick();
        AppHost.shownDialog().findViewById(R.id.smmgt_view1).performClick();
        ((EditText) list.getRootView().findViewById(R.id.amml_edit)).setText("晓川");
        UserHost.settle();
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void monitorListStillLoadsAfterTheScreenIsRecreated() throws Exception {
        AppHost.signIn("13900002011");
        Activity add = Robolectric.buildActivity(MonitorAddActivity.class).setup().get();
        UserHost.settle();
        tickFirstRowAndSave(add, R.id.imma_hot_lin);
        ActivityController<AddressSearchActivity> controller = Robolectric.buildActivity(AddressSearchActivity.class).setup();
        UserHost.settle();
        // a rotation: the pager's pages come back from the saved state
        Activity monitors = controller.recreate().get();
        UserHost.settle();
        assertEquals(1, monitorList(monitors).getAdapter().getItemCount());
    }

    @Test
    public void settingsChangedOnTheSetupScreenAreKept() throws Exception {
        AppHost.signIn("13900002003");
        Activity monitors = Robolectric.buildActivity(AddressSearchActivity.class).setup().get();
        UserHost.settle();
        monitors.findViewById(R.id.aml_top_setup).performClick();
        Activity setup = UserHost.next(monitors);
        assertEquals(MonitorSetupActivity.class, setup.getClass());

        Switch timing = setup.findViewById(R.id.setup_switch_timingpush_1);
        assertFalse(timing.isChecked());
        timing.setPressed(true);
        timing.performClick();
        UserHost.settle();

        // the push e-mail must be an address
        setup.findViewById(R.id.setup_btn_email_4).performClick();
        Dialog email = AppHost.shownDialog();
        ((EditText) email.findViewById(R.id.sac_edit)).setText("not-an-address");
        email.findViewById(R.id.sac_btn_ok).performClick();
        assertEquals("邮箱格式错误", ShadowToast.getTextOfLatestToast());
        ((EditText) email.findViewById(R.id.sac_edit)).setText("me@example.com");
        email.findViewById(R.id.sac_btn_ok).performClick();
        UserHost.settle();
        assertEquals("me@example.com", ((TextView) setup.findViewById(R.id.setup_text_email_4)).getText().toString());

        // the second page: what is watched; the first row is on, turn it off
        RecyclerView kinds = setup.findViewById(R.id.fr_rv);
        assertTrue(AppHost.texts(kinds).contains("失信被执行人"));
        RecyclerView.Adapter rows = kinds.getAdapter();
        for (int i = 0; i < rows.getItemCount(); i++) {
            RecyclerView.ViewHolder row = rows.createViewHolder(kinds, rows.getItemViewType(i));
            rows.bindViewHolder(row, i);
            assertTrue("every kind starts on: " + AppHost.texts(row.itemView), ((Switch) row.itemView.findViewById(R.id.immstr_switch)).isChecked());
        }
        Switch first = kinds.getChildAt(0).findViewById(R.id.immstr_switch);
        first.setPressed(true);
        first.performClick();
        UserHost.settle();

        Activity again = Robolectric.buildActivity(MonitorSetupActivity.class).setup().get();
        UserHost.settle();
        assertTrue(((Switch) again.findViewById(R.id.setup_switch_timingpush_1)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.setup_switch_realtimepush_2)).isChecked());
        assertEquals("me@example.com", ((TextView) again.findViewById(R.id.setup_text_email_4)).getText().toString());
        RecyclerView kindsAgain = again.findViewById(R.id.fr_rv);
        assertFalse(((Switch) kindsAgain.getChildAt(0).findViewById(R.id.immstr_switch)).isChecked());
        assertTrue(((Switch) kindsAgain.getChildAt(1).findViewById(R.id.immstr_switch)).isChecked());
    }

    @Test
    public void setupPagesStillShowAndSaveSettingsAfterTheScreenIsRecreated() throws Exception {
        AppHost.signIn("13900002004");
        ActivityController<MonitorSetupActivity> controller = Robolectric.buildActivity(MonitorSetupActivity.class).setup();
        UserHost.settle();
        // a rotation: the pager's pages come back from the saved state
        Activity setup = controller.recreate().get();
        UserHost.settle();
        RecyclerView kinds = setup.findViewById(R.id.fr_rv);
        assertTrue(AppHost.texts(kinds).toString(), AppHost.texts(kinds).contains("失信被执行人"));
        Switch first = kinds.getChildAt(0).findViewById(R.id.immstr_switch);
        first.setPressed(true);
        first.performClick();
        UserHost.settle();

        Activity again = Robolectric.buildActivity(MonitorSetupActivity.class).setup().get();
        UserHost.settle();
        RecyclerView kindsAgain = again.findViewById(R.id.fr_rv);
        assertFalse(((Switch) kindsAgain.getChildAt(0).findViewById(R.id.immstr_switch)).isChecked());
    }
}
