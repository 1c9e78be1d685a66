/*
 * Drives the VIP purchase screen reached from the mine tab, against the server AppHost starts once
 * for the class, and checks that neither Alipay nor WeChat checkout makes the user a VIP. Each
 * test signs in with its own phone number, so orders the server records can be told apart. signOut
 * runs after every test, so each test starts signed out. The local VIP flag is read from shared
 * preferences under MainActivity.KEY_IS_VIP and checked against what the mine tab shows.
 */
package com.velletia.inquirewordcan.config.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.prefs.SharedPrefsUtil;
import com.velletia.inquirewordcan.register.OneKeyLoginActivity;
import com.velletia.inquirewordcan.register.Screens;
import com.velletia.inquirewordcan.ui.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** VIP purchase from the mine tab: the stand-ins never take a payment, so VIP stays off. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {

    /**
     * Runs once before any test here, so every test talks to the same server and sees the orders
     * earlier tests left on it.
     */
    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    @After
    public void signOut() {
        // Without this, a user signed in by one test would still be signed in for
        // vipScreenNeedsASignedInUser, which expects nobody to be.
        Screens.signOut();
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // view is missing from the activity.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean vipFlag() {
        // Reads false when the key was never written; the cast assumes any stored value is a
        // Boolean.
        return (Boolean) SharedPrefsUtil.getValue(RuntimeEnvironment.getApplication(), MainActivity.KEY_IS_VIP, false);
    }

    private static Activity vipScreen(MainActivity main) throws Exception {
        // A signed-out user fails the class check below instead of reaching the payment screen.
        main.findViewById(R.id.user_vip).performClick();
        Activity vip = AppHost.next(main);
        assertEquals(VipActivity.class, vip.getClass());
        return vip;
    }

    @Test
    public void alipayPurchaseStaysUnpaidAndTheUserStaysOrdinary() throws Exception {
        AppHost.signIn("13900004001");
        MainActivity main = Screens.mineTab();
        Activity vip = vipScreen(main);
        // The screen opens on the monthly option at 30. Tapping ap_lin3 moves the price to 268,
        // and the order below records vip_year, so the third option is what gets ordered.
        assertEquals("月度会员", text(vip, R.id.ap_lin1_title));
        assertEquals("30", text(vip, R.id.ap_show_money));
        vip.findViewById(R.id.ap_lin3).performClick();
        assertEquals("268", text(vip, R.id.ap_show_money));

        // Cleared so the count below holds only toasts raised by the payment.
        ShadowToast.reset();
        vip.findViewById(R.id.ap_ok_btn).performClick();
        AppHost.settle();
        assertEquals("the order is made, the payment answers 6001: no toast", 0, ShadowToast.shownToastCount());
        assertFalse("6001: the screen stays open", vip.isFinishing());
        assertFalse(vipFlag());
        // Takes the newest order, so orders left by other tests on the shared server do not
        // matter; an empty list would make get(-1) throw.
        List<JsonObject> orders = AppHost.SERVER.received("orders");
        JsonObject order = orders.get(orders.size() - 1);
        assertEquals("vip_year", order.get("product_id").getAsString());
        assertEquals("13900004001", order.get("user").getAsString());
        assertFalse(order.get("paid").getAsBoolean());

        // Reopening the mine tab checks the user's type as loaded again, not only the state of the
        // purchase screen.
        MainActivity again = Screens.mineTab();
        assertEquals("普通用户", text(again, R.id.user_type));
        assertFalse(vipFlag());
    }

    @Test
    public void wechatPayStopsWhereItWouldOpenWechat() throws Exception {
        AppHost.signIn("13900004002");
        Activity vip = vipScreen(Screens.mineTab());
        vip.findViewById(R.id.ap_wx_lin).performClick();
        vip.findViewById(R.id.ap_ok_btn).performClick();
        AppHost.settle();
        // The asserted toast is the one for a missing WeChat client, so the purchase stops before
        // any order can be paid.
        assertEquals("您还未安装微信客户端！", ShadowToast.getTextOfLatestToast());
        assertFalse(vipFlag());
    }

    @Test
    public void vipScreenNeedsASignedInUser() throws Exception {
        // Nobody is signed in here; this relies on the @After signOut of whichever test ran
        // before.
        MainActivity main = Screens.mineTab();
        main.findViewById(R.id.user_vip).performClick();
        assertEquals(OneKeyLoginActivity.class, AppHost.next(main).getClass());
    }

    @Test
    public void aStaleLocalVipFlagIsClearedByTheServersAnswer() throws Exception {
        AppHost.signIn("13900004003");
        // Writes true locally before the tab loads, so the tab must overwrite it with the server's
        // false answer.
        SharedPrefsUtil.setValue(RuntimeEnvironment.getApplication(), MainActivity.KEY_IS_VIP, true);
        MainActivity main = Screens.mineTab();
        assertFalse(vipFlag());
        assertEquals("普通用户", text(main, R.id.user_type));
    }
}
