/*
 * Drives the invoice-title screens end to end. Each test signs in its own account, opens the list,
 * adds titles through the add screen and checks what the list, edit, detail and QR dialog show.
 * Robolectric does not deliver activity results by itself, so add and returnResult hand each
 * finished screen's result code and intent back to the list, then settle pending work with
 * UserHost.settle. The last test checks the tax-number field's four-digit grouping and how
 * backspace behaves next to a group space.
 */
package com.velletia.inquirewordcan.invoice.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.collection.group.company.UserHost;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.copyrightsearch.ActivityRouter;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.ui.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Invoice titles: the list from the home menu, adding with company suggestions, editing, the detail, deleting, the QR code. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {

    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    @After
    public void signOut() {
        TokenStore.logout(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds MainActivity, lets its startup work settle, then routes to the menu entry named 发票抬头
     * and returns the screen that was opened from main.
     */
    private static Activity openFromHomeMenu() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserHost.settle();
        ActivityRouter.openPage(main, "发票抬头");
        return UserHost.next(main);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Fills the add form, saves and hands the result back to the list, as the system would. */
    private static void add(Activity list, int addButton, String name, String taxNumber) throws Exception {
        // The add button's id depends on the list state: al_add_btn_1 while the list is empty, and
        // al_add_btn_3 once a title exists, as the two-title test shows.
        list.findViewById(addButton).performClick();
        Activity add = UserHost.next(list);
        assertEquals(AddInvoiceTitleActivity.class, add.getClass());
        ((EditText) add.findViewById(R.id.aa_name)).setText(name);
        ((EditText) add.findViewById(R.id.aa_num)).setText(taxNumber);
        add.findViewById(R.id.add_btn).performClick();
        UserHost.settle();
        // Saving must finish the add screen; the list changes only after returnResult delivers
        // that result.
        assertTrue(add.isFinishing());
        returnResult(list, add);
    }

    private static void returnResult(Activity to, Activity from) {
        // Prefers the intent of the list's pending startActivityForResult call; when the screen
        // was not started for a result, the finished screen's own intent is used as the request
        // instead.
        ShadowActivity.IntentForResult started = shadowOf(to).getNextStartedActivityForResult();
        ShadowActivity done = shadowOf(from);
        shadowOf(to).receiveResult(started == null ? from.getIntent() : started.intent, done.getResultCode(), done.getResultIntent());
        UserHost.settle();
    }

    @Test
    public void titleAddedFromTheHomeMenuShowsAsOneCardWithItsQrCode() throws Exception {
        AppHost.signIn("13900004001");
        Activity list = openFromHomeMenu();
        assertEquals(InvoiceListActivity.class, list.getClass());
        // A new account has no titles, so the empty-state layout al_none_lin is shown.
        assertEquals(View.VISIBLE, list.findViewById(R.id.al_none_lin).getVisibility());

        add(list, R.id.al_add_btn_1, "测试单位", "91440300TEST0001");
        // With exactly one title the list uses the single-card layout al_show_one_lin instead of
        // the row list al_show_lin.
        assertEquals(View.VISIBLE, list.findViewById(R.id.al_show_one_lin).getVisibility());
        assertEquals("测试单位", text(list, R.id.am_company_name));
        assertEquals("91440300TEST0001", text(list, R.id.am_duty_paragraph));
        // No phone was entered, so the card shows the placeholder 未填写.
        assertEquals("未填写", text(list, R.id.am_phone));
        // A BitmapDrawable on am_code_img means a QR image was generated for the card.
        assertTrue(((ImageView) list.findViewById(R.id.am_code_img)).getDrawable() instanceof BitmapDrawable);

        // the card's edit button: change the phone, the card shows it
        list.findViewById(R.id.am_modify_btn).performClick();
        Activity edit = UserHost.next(list);
        assertEquals(EditInvoiceActivity.class, edit.getClass());
        assertEquals("测试单位", ((EditText) edit.findViewById(R.id.aa_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.aa_phone)).setText("0755-1234567");
        edit.findViewById(R.id.add_btn).performClick();
        UserHost.settle();
        // The edit screen reports a save with result code 100, while a delete from the detail
        // screen uses 99.
        assertEquals(100, shadowOf(edit).getResultCode());
        returnResult(list, edit);
        assertEquals("0755-1234567", text(list, R.id.am_phone));

        // and the server kept it: a new list shows it too
        Activity again = Robolectric.buildActivity(InvoiceListActivity.class).setup().get();
        UserHost.settle();
        assertEquals("0755-1234567", text(again, R.id.am_phone));
    }

    @Test
    public void addFormNeedsANameAndATaxNumberAndSuggestsCompanies() throws Exception {
        AppHost.signIn("13900004002");
        Activity add = Robolectric.buildActivity(AddInvoiceTitleActivity.class).setup().get();
        // Pressing save on an empty form only shows a toast; the name is checked before the tax
        // number.
        add.findViewById(R.id.add_btn).performClick();
        assertEquals("请输入单位名称", ShadowToast.getTextOfLatestToast());

        EditText name = add.findViewById(R.id.aa_name);
        name.setText("星河");
        UserHost.settle();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView suggestions = popup.findViewById(R.id.iflr_rv);
        assertTrue(AppHost.texts(suggestions).toString(), AppHost.texts(suggestions).contains("星河数据科技有限公司"));
        // Picking the first suggestion fills the name, the address and a tax number from the
        // chosen company.
        suggestions.getChildAt(0).performClick();
        UserHost.settle();
        assertEquals("星河数据科技有限公司", name.getText().toString());
        assertEquals("深圳市南山区科技园路1号", ((EditText) add.findViewById(R.id.aa_address)).getText().toString());
        String taxNumber = ((EditText) add.findViewById(R.id.aa_num)).getText().toString();
        // Spaces are removed before the check, because the field inserts group spaces into the tax
        // number.
        assertTrue(taxNumber, taxNumber.replace(" ", "").length() > 0);

        ((EditText) add.findViewById(R.id.aa_num)).setText("");
        add.findViewById(R.id.add_btn).performClick();
        assertEquals("请输入税号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twoTitlesShowAsAListWhoseRowsOpenDetailQrAndDelete() throws Exception {
        AppHost.signIn("13900004003");
        Activity list = Robolectric.buildActivity(InvoiceListActivity.class).setup().get();
        UserHost.settle();
        // The second add uses al_add_btn_3 because the list now shows one card instead of the
        // empty state.
        add(list, R.id.al_add_btn_1, "甲单位", "1111222233334444");
        add(list, R.id.al_add_btn_3, "乙单位", "5555666677778888");
        assertEquals(View.VISIBLE, list.findViewById(R.id.al_show_lin).getVisibility());
        RecyclerView rows = list.findViewById(R.id.al_rv);
        List<String> texts = AppHost.texts(rows);
        assertTrue(texts.toString(), texts.contains("甲单位") && texts.contains("乙单位"));
        // The list row shows the tax number ungrouped after 税号：, unlike the detail screen below.
        assertTrue(texts.contains("税号：1111222233334444"));

        // Row 1 is 乙单位; its ifr_img opens the QR dialog for that title only.
        rows.getChildAt(1).findViewById(R.id.ifr_img).performClick();
        Dialog qr = AppHost.shownDialog();
        assertNotNull(qr);
        assertEquals("乙单位", ((TextView) qr.findViewById(R.id.scq_company_name)).getText().toString());
        assertTrue(((ImageView) qr.findViewById(R.id.scq_img)).getDrawable() instanceof BitmapDrawable);
        qr.dismiss();

        rows.getChildAt(0).performClick();
        Activity detail = UserHost.next(list);
        assertEquals(InvoiceDetailActivity.class, detail.getClass());
        assertEquals("甲单位", text(detail, R.id.am_company_name));
        // The detail groups the digits in fours and follows each group with a space, the last one
        // included: 1111222233334444 becomes 1111 2222 3333 4444 with a trailing space.
        assertEquals("1111 2222 3333 4444 ", text(detail, R.id.am_duty_paragraph));

        detail.findViewById(R.id.am_delete_btn).performClick();
        // Delete asks for confirmation; item_cunrrency_bt1 is the confirming button, and only
        // after it does the screen finish with code 99.
        AppHost.shownDialog().findViewById(R.id.item_cunrrency_bt1).performClick();
        UserHost.settle();
        assertTrue(detail.isFinishing());
        assertEquals(99, shadowOf(detail).getResultCode());
        returnResult(list, detail);
        // One title is left, so the list falls back to the single-card layout showing 乙单位.
        assertEquals(View.VISIBLE, list.findViewById(R.id.al_show_one_lin).getVisibility());
        assertEquals("乙单位", text(list, R.id.am_company_name));
    }

    @Test
    public void backspaceJustAfterAGroupSpaceDeletesTheDigitBeforeIt() {
        Activity add = Robolectric.buildActivity(AddInvoiceTitleActivity.class).setup().get();
        EditText taxNumber = add.findViewById(R.id.aa_num);
        taxNumber.setText("123456");
        // Setting the text reformats it at once with a space after every fourth digit, so 123456
        // reads 1234 56.
        assertEquals("1234 56", taxNumber.getText().toString());
        taxNumber.requestFocus();
        // Position 5 is just after the group space, between the space and the 5.
        taxNumber.setSelection(5);
        taxNumber.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        taxNumber.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        // Backspace here deletes the digit before the space rather than the space itself. The
        // digits 123456 lose the 4 and become 12356, regrouped as 1235 6, and the cursor moves to
        // 3, right after 123 where the 4 was.
        assertEquals("1235 6", taxNumber.getText().toString());
        assertEquals(3, taxNumber.getSelectionEnd());
    }
}
