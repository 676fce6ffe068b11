/*
 * Robolectric tests of phone-and-password login against TestBackend. The success test goes from
 * LoginHomeActivity to LoginActivity and waits for the login state and module 14. It then checks
 * the stored preferences and the server's agreement record, and dismisses the welcome dialog to
 * reach MainActivityTab. Three refusal tests share assertRefused, which fills the form through
 * type(), clicks login and waits for the expected toast. Each test begins from
 * AccountSteps.freshStart().
 */
package com.wellano.carfriend_enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.MoudleManager;
import com.wellano.carfriend_enterprise.utils.ExperimentalUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in with phone and password, from the login/register home screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void data() {
        AccountSteps.freshStart();
    }

    @Test
    public void coachLogsInWithPhoneAndPassword() {
        LoginHomeActivity home = Robolectric.buildActivity(LoginHomeActivity.class).setup().get();
        home.findViewById(R.id.card_login).performClick();
        LoginActivity a = AccountSteps.next(home, LoginActivity.class);
        type(a, "13800000001", "123456", true);
        a.findViewById(R.id.login_id).performClick();
        // Both the login state and module 14 must be set before the stored values are read.
        TestBackend.waitFor(() -> ExperimentalUtils.isLogin() == 0 && MoudleManager.IsModule(14));

        assertEquals("10001", XCBPreference.getEMPID());
        assertEquals("示例驾校", XCBPreference.getJXMC());
        // The school address is stored as the test server's base URL, so later requests go to the
        // same backend.
        assertEquals(TestBackend.server.baseUrl(), XCBPreference.getJiaXiaoHttps());
        assertEquals("13800000001", XCBPreference.getUserPhone());
        // A successful login records exactly one agreement on the server.
        assertEquals(1, TestBackend.server.store().list("agreements").size());
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertEquals("登录成功", ((TextView) welcome.findViewById(R.id.txt_msg)).getText().toString());
        // Dismissing the welcome dialog starts the main screen and finishes the login screen.
        welcome.findViewById(R.id.btn_neg).performClick();
        Intent main = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivityTab.class.getName(), main.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void emptyPhoneIsAskedFor() {
        // An empty phone is refused on the screen.
        assertRefused("", "123456", true, "请输入手机号！");
    }

    @Test
    public void wrongPasswordIsRefusedByTheServer() {
        // A wrong password is refused by the server, and its message is shown.
        assertRefused("13800000001", "654321", true, "密码错误，请重新输入");
    }

    @Test
    public void loginNeedsConsentToTheAgreements() {
        // Without consent the login is refused, even with a right phone and password.
        assertRefused("13800000001", "123456", false, "请阅读并同意《学车不教练端平台服务协议》和《隐私政策》！");
    }

    /** The login is tried and refused with that message; nothing is stored and the screen stays. */
    private static void assertRefused(String phone, String password, boolean consent, String message) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, phone, password, consent);
        a.findViewById(R.id.login_id).performClick();
        // The server's answer comes later, so the test waits for the toast rather than reading it
        // at once.
        TestBackend.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        // isLogin stays 3, where a successful login gives 0.
        assertEquals(3, ExperimentalUtils.isLogin());
        assertFalse(a.isFinishing());
    }

    private static void type(LoginActivity a, String phone, String password, boolean consent) {
        ((EditText) a.findViewById(R.id.username)).setText(phone);
        ((EditText) a.findViewById(R.id.password)).setText(password);
        ((CheckBox) a.findViewById(R.id.check)).setChecked(consent);
    }
}
