/*
 * Checks the long-screenshot button on a company's page. A signed-in user with storage permission
 * gets LongImageActivity, whose intent carries the path of the captured image file, and a save
 * button that saves once and then reports the image as already saved. openCompany reaches the
 * company page through the home search path: it clicks the search button, runs searchFor and opens
 * the first result. The class runs in Robolectric's native graphics mode, which does real bitmap
 * drawing, and the test requires the capture file to have bytes.
 */
package com.velletia.inquirewordcan.company.list2;

import static com.velletia.inquirewordcan.copyrightsearch.SearchScreens.searchFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.ui.MainActivity;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Long screenshots of a company's page: capture, the preview screen, saving to the gallery folder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LongScreenshotTest {

    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    @After
    public void signOut() {
        TokenStore.logout(RuntimeEnvironment.getApplication());
    }

    private static Activity openCompany(String keyword) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Settles before the click so the home page has finished loading when the search button is
        // pressed.
        AppHost.settle();
        main.findViewById(R.id.home_sou).performClick();
        Activity search = AppHost.next(main);
        searchFor(search, keyword);
        ((RecyclerView) search.findViewById(R.id.boss_rv)).getChildAt(0).performClick();
        return AppHost.next(search);
    }

    @Test
    public void companyPageCapturesALongImageThatCanBeSavedOnce() throws Exception {
        AppHost.signIn("13900041001");
        // Granting storage permissions before the click lets the capture skip
        // GetPermissionActivity; the third test covers the path where they are not yet granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GetPermissionActivity.storagePermissions);
        Activity company = openCompany("星河");
        company.findViewById(R.id.acm_top_longimg).performClick();
        AppHost.settle();
        Activity preview = AppHost.next(company);
        assertEquals(LongImageActivity.class, preview.getClass());
        // The preview receives the capture as a file path in the "bitmap" extra, not as the bitmap
        // itself.
        File shot = new File(preview.getIntent().getStringExtra("bitmap"));
        assertTrue(shot.length() > 0);

        preview.findViewById(R.id.add_img).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("保存成功!路径："));
        // A second tap on the same preview shows "图片已保存" instead of a new save path.
        preview.findViewById(R.id.add_img).performClick();
        assertEquals("图片已保存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedOutUserIsSentToLoginInsteadOfACapture() throws Exception {
        Activity company = openCompany("青禾");
        company.findViewById(R.id.acm_top_longimg).performClick();
        AppHost.settle();
        String next = shadowOf(company).getNextStartedActivity().getComponent().getClassName();
        // Only the end of the class name is checked, so any started screen whose name ends in
        // LoginActivity passes.
        assertTrue(next, next.endsWith("LoginActivity"));
    }

    @Test
    public void captureGoesOnOnceTheStoragePermissionIsGranted() throws Exception {
        AppHost.signIn("13900041002");
        Activity company = openCompany("星河");
        company.findViewById(R.id.acm_top_longimg).performClick();
        // Without the permissions, the click starts GetPermissionActivity for a result and no
        // preview yet.
        ShadowActivity.IntentForResult asked = shadowOf(company).getNextStartedActivityForResult();
        assertEquals(GetPermissionActivity.class.getName(), asked.intent.getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GetPermissionActivity.storagePermissions);
        // Permissions are granted first and RESULT_OK is then delivered back to the company page;
        // that result is what lets the capture go on.
        shadowOf(company).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
        AppHost.settle();
        Activity preview = AppHost.next(company);
        assertEquals(LongImageActivity.class, preview.getClass());
    }
}
