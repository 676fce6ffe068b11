/*
 * Walks the coach registration screens in order, building each started screen from the previous
 * one's intent. It then checks what the backend's store and the preferences hold. Two further
 * tests start partway in to show that a wrong SMS code and a password with only one kind of
 * character are refused. The backend is started once for the class, and a fresh start is made
 * before each test.
 */
package com.wellano.carfriend_enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Register a coach account (phone, SMS code, password, WeChat binding offer, then the school binding). */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private static final String PHONE = "13900000099";

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void data() {
        AccountSteps.freshStart();
    }

    @Test
    public void newCoachRegistersAndIsAskedToBindASchool() {
        LoginHomeActivity home = Robolectric.buildActivity(LoginHomeActivity.class).setup().get();
        home.findViewById(R.id.card_regist).performClick();
        // Requesting a code on the registration screen leads to the SMS check screen for that
        // phone.
        SmsVerifyActivity verify = AccountSteps.requestCode(AccountSteps.next(home, ProRegistActivity.class), PHONE);
        AccountSteps.typeSmsCode(verify, PHONE);
        verify.findViewById(R.id.nextStep).performClick();
        RegisterActivityNew password = AccountSteps.awaitNext(verify, RegisterActivityNew.class);
        ((EditText) password.findViewById(R.id.reg_pwd_et)).setText("Drive2024!");
        password.findViewById(R.id.setPassword).performClick();
        BindWXActivity bindWx = AccountSteps.awaitNext(password, BindWXActivity.class);

        JsonObject user = TestBackend.server.store().user(PHONE);
        assertEquals("Drive2024!", user.get("password").getAsString());
        // The login that follows registration saves the phone and the backend's Id in the
        // preferences asynchronously, hence the wait.
        TestBackend.waitFor(() -> PHONE.equals(XCBPreference.getUserPhone()) && !XCBPreference.getUserId().isEmpty());
        assertEquals(user.get("Id").getAsString(), XCBPreference.getUserId());

        bindWx.findViewById(R.id.bindWX).performClick();
        // Here the bind tap only shows the install-WeChat toast, and skipping goes on to the
        // school binding.
        assertEquals("请安装最新版微信客户端", ShadowToast.getTextOfLatestToast());
        bindWx.findViewById(R.id.commit_textview).performClick(); // 跳过
        ActivateActivity activate = AccountSteps.next(bindWx, ActivateActivity.class);
        assertTrue(bindWx.isFinishing());
        assertEquals("绑定驾校", ((TextView) activate.findViewById(R.id.BtnBack)).getText().toString());
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        ProRegistActivity a = Robolectric.buildActivity(ProRegistActivity.class,
                new Intent().putExtra("source", "PhoneRegister")).setup().get();
        SmsVerifyActivity verify = AccountSteps.requestCode(a, PHONE);
        String sent = TestBackend.server.store().smsCode(PHONE);
        // Types a code sure to differ from the one the store sent: 000000, or 111111 if 000000 was
        // sent.
        AccountSteps.typeCode(verify, sent.equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.nextStep).performClick();
        TestBackend.waitFor(() -> AccountSteps.message() != null);
        assertEquals("验证码错误", AccountSteps.message());
        // A refused code keeps the user on the check screen, with nothing started.
        assertNull(Shadows.shadowOf(verify).getNextStartedActivity());
    }

    @Test
    public void tooSimplePasswordIsNotSent() {
        RegisterActivityNew a = Robolectric.buildActivity(RegisterActivityNew.class, new Intent()
                .putExtra("userPhone", PHONE).putExtra("smsCode", "123456")).setup().get();
        ((EditText) a.findViewById(R.id.reg_pwd_et)).setText("12345678");
        a.findViewById(R.id.setPassword).performClick();
        ShadowLooper.idleMainLooper();
        // 12345678 meets the length of eight but is all digits, one kind only, so it is refused;
        // idling the looper above lets the toast show.
        assertEquals("密码长度8-16位，数字、字符、英文至少包含两种", ShadowToast.getTextOfLatestToast());
        // No user record exists for the phone, so the refused password never created an account.
        assertNull(TestBackend.server.store().user(PHONE));
    }
}
