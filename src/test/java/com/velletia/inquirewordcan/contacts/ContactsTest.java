/*
 * Tests the contact book end to end on the shared server. Contacts are added through the form,
 * listed, opened in detail, edited through a popup and a returned result, deleted after a confirm
 * dialog, and synced from a fake phone address book. It also checks the form's validation order
 * and a scanned business card that fills the form. Each signed-in test uses its own phone number,
 * so its contact list starts empty. TokenStore.logout after each test keeps the signed-in state
 * from carrying over.
 */
package com.velletia.inquirewordcan.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.mycode.bean.UserBusinessCardBean;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.GsonBuilder;
import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.collection.group.company.UserHost;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.collection.group.company.CollectionTest;
import com.velletia.inquirewordcan.http.TokenStore;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The contact book: list, add, detail, edit, delete, sync with the phone book, a scanned card. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    @After
    public void signOut() {
        // Clears the token, so the validation test, which never signs in, runs signed out whatever
        // ran before it.
        TokenStore.logout(RuntimeEnvironment.getApplication());
    }

    /** The phone's address book: two people. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as ready to answer queries.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Builds the cursor on the caller's projection but always fills two values, name then
            // number. addRow therefore needs exactly two columns and throws otherwise. The uri,
            // selection and sort order are ignored, so every query returns the same two people.
            MatrixCursor c = new MatrixCursor(projection);
            for (String[] row : new String[][]{{"王小明", "13711112222"}, {"李雷", "13733334444"}}) {
                c.addRow(new Object[]{row[0], row[1]});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Write calls are no-ops: insert returns null and delete and update report zero rows.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static List<String> shown(Activity a) {
        return AppHost.texts(a.getWindow().getDecorView());
    }

    /** Types a name and one phone into the add/edit form. */
    private static void fill(Activity form, String name, String phone) {
        ((EditText) form.findViewById(R.id.amcm_name)).setText(name);
        // With a null phone only the name is typed, which the validation test uses to reach the
        // missing-phone check.
        if (phone != null) {
            // Each tap on the add button appends a phone row, and the number goes into the last
            // row, so the row just added takes it.
            form.findViewById(R.id.amcm_phone_add).performClick();
            UserHost.settle();
            RecyclerView phones = form.findViewById(R.id.amcm_phone_rv);
            ((EditText) phones.getChildAt(phones.getChildCount() - 1).findViewById(R.id.icmr_edit)).setText(phone);
        }
    }

    @Test
    public void contactAddedFromTheContactBookIsListedAndOpensItsDetail() throws Exception {
        AppHost.signIn("13900003001");
        // Row 3 of the mine tab opens the contact book, as the class check confirms.
        Activity book = CollectionTest.openMineRow(3);
        assertEquals(MyContactsActivity.class, book.getClass());

        book.findViewById(R.id.amc_add).performClick();
        Activity add = UserHost.next(book);
        assertEquals(ContactModifyActivity.class, add.getClass());
        fill(add, "张三", "13812345678");
        ((EditText) add.findViewById(R.id.amcm_zw)).setText("经理");
        add.findViewById(R.id.title_right).performClick();
        UserHost.settle();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        // The book screen that started the form now lists the new contact, so the list reloads
        // after the form closes.
        assertTrue(shown(book).toString(), shown(book).contains("张三"));

        RecyclerView list = book.findViewById(R.id.amc_rv);
        // For a freshly signed-in user the new contact is the only row, so index 0 is it.
        list.getChildAt(0).performClick();
        Activity detail = UserHost.next(book);
        assertEquals(ContactDetailActivity.class, detail.getClass());
        List<String> texts = shown(detail);
        assertTrue(texts.toString(), texts.contains("张三"));
        assertTrue(texts.toString(), texts.contains("13812345678"));
        assertTrue(texts.toString(), texts.contains("经理"));
    }

    @Test
    public void contactIsEditedAndDeletedFromItsDetail() throws Exception {
        AppHost.signIn("13900003002");
        // Built directly with no book open, just to have a contact on the server before the book
        // loads.
        Activity add = Robolectric.buildActivity(ContactModifyActivity.class).setup().get();
        fill(add, "赵四", "13900000000");
        add.findViewById(R.id.title_right).performClick();
        UserHost.settle();
        // Created after the save, so it loads the saved contact from the server.
        Activity book = Robolectric.buildActivity(MyContactsActivity.class).setup().get();
        UserHost.settle();
        ((RecyclerView) book.findViewById(R.id.amc_rv)).getChildAt(0).performClick();
        Activity detail = UserHost.next(book);

        // The title icon opens a popup whose btn1 leads to editing and btn2 to deleting.
        detail.findViewById(R.id.title_rightico).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn1).performClick();
        Activity edit = UserHost.next(detail);
        assertEquals(MyContartsModifyActivity.class, edit.getClass());
        assertEquals("赵四", ((EditText) edit.findViewById(R.id.amcm_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.amcm_zw)).setText("总监");
        edit.findViewById(R.id.title_right).performClick();
        UserHost.settle();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The result is handed back by hand: the intent detail started for a result, RESULT_OK and
        // the edit screen's result intent go back to detail. Only after that does detail show the
        // new title.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        UserHost.settle();
        assertTrue(shown(detail).toString(), shown(detail).contains("总监"));

        detail.findViewById(R.id.title_rightico).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn2).performClick();
        // The delete only goes through once the dialog's second button is tapped.
        AppHost.shownDialog().findViewById(R.id.item_cunrrency_bt2).performClick();
        UserHost.settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        // The book screen built earlier still exists and no longer lists the deleted contact.
        assertFalse(shown(book).toString(), shown(book).contains("赵四"));
    }

    @Test
    public void contactFormNeedsANameAPhoneAndValidEmails() {
        Activity add = Robolectric.buildActivity(ContactModifyActivity.class).setup().get();
        // Checks run in order: name, then phone, then email format, and each failure leaves the
        // form open.
        add.findViewById(R.id.title_right).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());

        fill(add, "钱五", null);
        add.findViewById(R.id.title_right).performClick();
        assertEquals("请添加电话号码", ShadowToast.getTextOfLatestToast());

        // The second fill retypes the name and adds the first phone row, so the email check is the
        // one left to fail.
        fill(add, "钱五", "13500000000");
        add.findViewById(R.id.amcm_email_add).performClick();
        UserHost.settle();
        RecyclerView emails = add.findViewById(R.id.amcm_email_rv);
        ((EditText) emails.getChildAt(0).findViewById(R.id.icmr_edit)).setText("not-an-address");
        add.findViewById(R.id.title_right).performClick();
        UserHost.settle();
        assertEquals("邮箱格式错误", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void syncUploadsThePhoneBookOnce() throws Exception {
        AppHost.signIn("13900003003");
        // Registers PhoneBook under the contacts authority so that sync reads its two fixed
        // people. The three contact permissions are granted up front so the sync can run.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS);
        Activity book = Robolectric.buildActivity(MyContactsActivity.class).setup().get();
        UserHost.settle();

        book.findViewById(R.id.amc_lj_text).performClick();
        UserHost.settle();
        assertEquals("同步完成", ShadowToast.getTextOfLatestToast());
        List<String> texts = shown(book);
        assertTrue(texts.toString(), texts.contains("王小明"));
        assertTrue(texts.contains("李雷"));

        // A second sync of the same two people reports nothing new, and the list keeps two items
        // rather than four.
        book.findViewById(R.id.amc_lj_text).performClick();
        UserHost.settle();
        assertEquals("已是最新数据", ShadowToast.getTextOfLatestToast());
        RecyclerView list = book.findViewById(R.id.amc_rv);
        assertEquals(2, list.getAdapter().getItemCount());

        // the search box finds by name or by number
        EditText search = book.findViewById(R.id.ahs_sou);
        // "王" matches only 王小明 by name; "3333" matches only 13733334444 by number.
        search.setText("王");
        UserHost.settle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(AppHost.texts(list).contains("王小明"));
        search.setText("3333");
        UserHost.settle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(AppHost.texts(list).contains("李雷"));
    }

    @Test
    public void scannedCardFillsTheFormAndSavingOpensTheContactBook() throws Exception {
        AppHost.signIn("13900003004");
        // what the camera screen hands on after a card is read
        UserBusinessCardBean card = UserBusinessCardBean.getUserBean(new ArrayList<>(Arrays.asList(
                "lastname:孙", "firstname:丽", "designation:董事", "phone:13600001111", "address:深圳市南山区")));
        // Passes the card as JSON under "data" with "iscard" true, as the form expects for a
        // scanned card.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactModifyActivity.class);
        intent.putExtra("data", new GsonBuilder().serializeNulls().create().toJson(card));
        intent.putExtra("iscard", true);
        Activity form = Robolectric.buildActivity(ContactModifyActivity.class, intent).setup().get();
        UserHost.settle();
        // The last name and first name are joined into one name, 孙 and 丽 giving 孙丽; the
        // designation fills the title field.
        assertEquals("孙丽", ((EditText) form.findViewById(R.id.amcm_name)).getText().toString());
        assertEquals("董事", ((EditText) form.findViewById(R.id.amcm_zw)).getText().toString());

        form.findViewById(R.id.title_right).performClick();
        UserHost.settle();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // After a card is saved the form starts the contact book rather than only finishing.
        Activity book = UserHost.next(form);
        assertEquals(MyContactsActivity.class, book.getClass());
        assertTrue(shown(book).toString(), shown(book).contains("孙丽"));
        assertEquals(View.VISIBLE, book.findViewById(R.id.amc_rv).getVisibility());
    }
}
