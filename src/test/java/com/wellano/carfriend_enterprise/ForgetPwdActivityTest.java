/*
 * Robolectric tests of resetting a forgotten password against TestBackend. The full test walks
 * from LoginActivity through the phone screen and the SMS code screen to ForgetPwdActivity, with
 * AccountSteps doing each step and waiting for the next screen. It then checks the stored password
 * and logs in with it. The other two tests open a single screen directly with the extras it reads
 * and check that nothing changes on the server. Each test begins from AccountSteps.freshStart().
 */
package com.wellano.carfriend_enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.wellano.carfriend_enterprise.utils.ExperimentalUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Reset a forgotten password from the login screen (phone, SMS code, new password twice). */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void data() {
        AccountSteps.freshStart();
    }

    @Test
    public void coachSetsANewPasswordAndLogsInWithIt() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The link on the login form opens the phone screen of the reset flow.
        login.findViewById(R.id.login_wangji_text).performClick();
        ProRegistActivity phone = AccountSteps.next(login, ProRegistActivity.class);
        // A code is requested for the registered sample phone, and then typed into the verify
        // screen.
        SmsVerifyActivity verify = AccountSteps.requestCode(phone, "13800000001");
        AccountSteps.typeSmsCode(verify, "13800000001");
        verify.findViewById(R.id.nextStep).performClick();
        ForgetPwdActivity reset = AccountSteps.awaitNext(verify, ForgetPwdActivity.class);
        ((EditText) reset.findViewById(R.id.forget_pwd_et)).setText("Coach2024!");
        ((EditText) reset.findViewById(R.id.forget_pwd_again_et)).setText("Coach2024!");
        reset.findViewById(R.id.resetPassword).performClick();
        // The reset goes to the server, so the test waits until the screen finishes.
        TestBackend.waitFor(reset::isFinishing);

        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        // A successful reset finishes the earlier screens of the flow as well as the reset screen.
        assertTrue(phone.isFinishing() && verify.isFinishing());
        assertEquals("Coach2024!", TestBackend.server.store().user("13800000001").get("password").getAsString());
        TestBackend.login("13800000001", "Coach2024!");
        // isLogin returns 0 after a successful login; LoginActivityTest shows 3 after a refused
        // one.
        assertEquals(0, ExperimentalUtils.isLogin());
    }

    @Test
    public void unregisteredPhoneIsRefused() {
        // The ForgetPhone source makes the phone screen check that the phone is already
        // registered, instead of registering it.
        ProRegistActivity a = Robolectric.buildActivity(ProRegistActivity.class,
                new Intent().putExtra("source", "ForgetPhone")).setup().get();
        ((EditText) a.findViewById(R.id.regist_phone_et)).setText("13900000077");
        ((CheckBox) a.findViewById(R.id.check)).setChecked(true);
        a.findViewById(R.id.getCode).performClick();
        TestBackend.waitFor(() -> AccountSteps.message() != null);
        assertEquals("该手机号未注册", AccountSteps.message());
        // A refused phone gets no SMS code in the store.
        assertNull(TestBackend.server.store().smsCode("13900000077"));
    }

    @Test
    public void passwordsThatDifferAreNotSent() {
        ForgetPwdActivity a = Robolectric.buildActivity(ForgetPwdActivity.class, new Intent()
                .putExtra("userPhone", "13800000001").putExtra("smsCode", "123456")).setup().get();
        ((EditText) a.findViewById(R.id.forget_pwd_et)).setText("Coach2024!");
        ((EditText) a.findViewById(R.id.forget_pwd_again_et)).setText("Coach2025!");
        a.findViewById(R.id.resetPassword).performClick();
        // A mismatch is caught before any request is made, so running the main looper is enough
        // for the toast to appear.
        ShadowLooper.idleMainLooper();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // The sample password 123456 is still in place, so no request reached the server.
        assertEquals("123456", TestBackend.server.store().user("13800000001").get("password").getAsString());
    }
}
