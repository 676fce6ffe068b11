/*
 * Tests the two-step password change: OldPasswordActivity checks the old password, then
 * XiuGaiPasswordActivity sends the new one. Before each test the data is reset, AppUtils' statics
 * are cleared, the coach logs in and the old-password screen is opened from PersonalActivity.
 * Success finishes both screens, opens LoginActivity and clears the stored user id, and the new
 * password then logs in. The other tests cover a wrong old password, a server refusal, local rules
 * on the new password and the broadcast receiver the old-password screen registers.
 */
package com.wellano.carfriend_enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** 修改密码: the old password (OldPasswordActivity), the new one (XiuGaiPasswordActivity), then log in again. */
@RunWith(RobolectricTestRunner.class)
public class XiuGaiPasswordActivityTest {

    private OldPasswordActivity old;

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void open() {
        TestBackend.resetData();
        AppUtils.cleanData();
        TestBackend.loginCoach();
        PersonalActivity personal = PersonalActivityTest.open(XCBPreference.getEMPID());
        personal.findViewById(R.id.pinfo_pwd_rl).performClick();
        // The old-password screen is reached by tapping the password row, as a user would.
        old = PersonalActivityTest.next(personal, OldPasswordActivity.class);
    }

    /**
     * Returns null when the old password is refused, because then no next screen is started.
     */
    private XiuGaiPasswordActivity next(String oldPassword) {
        ((EditText) old.findViewById(R.id.verify_et)).setText(oldPassword);
        old.findViewById(R.id.RelativeLayoutNext).performClick();
        // The field is emptied once the server has answered, whether the password was accepted or
        // refused, so this wait covers both outcomes.
        TestBackend.waitFor(() -> ((EditText) old.findViewById(R.id.verify_et)).length() == 0);
        Intent i = Shadows.shadowOf(old).getNextStartedActivity();
        return i == null ? null : Robolectric.buildActivity(XiuGaiPasswordActivity.class, i).setup().get();
    }

    /**
     * No wait follows the tap, so local checks must show their toast at once, while server answers
     * need waitFor.
     */
    private static void set(XiuGaiPasswordActivity a, String pwd, String confirm) {
        ((EditText) a.findViewById(R.id.newpwd_pwd_et)).setText(pwd);
        ((EditText) a.findViewById(R.id.newpwd_confirm_et)).setText(confirm);
        a.findViewById(R.id.RelativeLayoutNext).performClick();
    }

    @Test
    public void passwordChangedThenLogInAgain() {
        XiuGaiPasswordActivity a = next("123456");
        set(a, "Abcd1234", "Abcd1234");
        TestBackend.waitFor(a::isFinishing);
        assertEquals(LoginActivity.class.getName(),
                Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The old-password screen closes along with the new-password screen.
        assertTrue(old.isFinishing());
        assertEquals("Abcd1234", Store.text(TestBackend.server.store().user("13800000001"), "password"));
        // The stored user id is cleared to "", which forces a new login.
        assertEquals("", XCBPreference.getUserId());
        TestBackend.login("13800000001", "Abcd1234");
        assertEquals("10001", XCBPreference.getEMPID());
    }

    @Test
    public void closingTheOldPasswordScreenReleasesItsReceiver() {
        // The count of registered receivers for "close.oldpassword.activity" must match before
        // building and after destroying the screen.
        long open = receivers();
        Robolectric.buildActivity(OldPasswordActivity.class).setup().destroy();
        assertEquals(open, receivers());
    }

    private static long receivers() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.getIntentFilter().hasAction("close.oldpassword.activity")).count();
    }

    @Test
    public void wrongOldPasswordStops() {
        assertEquals(null, next("654321"));
        assertEquals("密码不正确，请重新输入！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedChangeKeepsTheLogin() {
        XiuGaiPasswordActivity a = next("123456");
        // The server password changes after the old-password step has passed, so the change
        // request itself is refused.
        TestBackend.server.store().user("13800000001").addProperty("password", "999999");
        set(a, "Abcd1234", "Abcd1234");
        TestBackend.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, a.isFinishing());
        assertEquals("10001", XCBPreference.getEMPID());
    }

    @Test
    public void weakOrMismatchedNewPasswordIsRefused() {
        XiuGaiPasswordActivity a = next("123456");
        set(a, "abcd1234", "abcd1234");
        assertEquals("您输入的密码太简单，存在盗号风险！", ShadowToast.getTextOfLatestToast());
        set(a, "Abcd1234", "Abcd12345");
        assertEquals("新密码与确认密码不一致！", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt reached the server, so the password is still the sample one.
        assertEquals("123456", Store.text(TestBackend.server.store().user("13800000001"), "password"));
    }
}
