/*
 * Changes the logged-in coach's phone number on ChangePhonenumActivity, opened from
 * PersonalActivity's phone row. A code is requested with huoquyanzhengmaBt for the number in
 * editText1, read back from the server's store, typed into SmsRandCodeEd and submitted with
 * RelativeLayoutNext. On success the screen finishes and starts LoginActivity, the old number no
 * longer exists on the server, and logging in with the new number gives the same employee id
 * 10001. An empty field, an already registered number and a wrong code are each refused with a
 * toast.
 */
package com.wellano.carfriend_enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** 修改手机号 by SMS code, then logging in again with the new number. */
@RunWith(RobolectricTestRunner.class)
public class ChangePhonenumActivityTest {

    /**
     * The number accepted in the success test, unlike 13800000002, which is refused as registered.
     */
    private static final String NEW_PHONE = "13900000009";
    private ChangePhonenumActivity a;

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
        personal.findViewById(R.id.pinfo_phone_rl).performClick();
        a = PersonalActivityTest.next(personal, ChangePhonenumActivity.class);
    }

    /**
     * Both fields are set on every call, so passing an empty code clears any code typed earlier.
     */
    private void type(String phone, String code) {
        ((EditText) a.findViewById(R.id.editText1)).setText(phone);
        ((EditText) a.findViewById(R.id.SmsRandCodeEd)).setText(code);
    }

    @Test
    public void phoneChangedByCodeThenLogInAgain() {
        type(NEW_PHONE, "");
        a.findViewById(R.id.huoquyanzhengmaBt).performClick();
        // The code is read from the server's store once it exists, in place of an SMS.
        TestBackend.waitFor(() -> TestBackend.server.store().smsCode(NEW_PHONE) != null);
        type(NEW_PHONE, TestBackend.server.store().smsCode(NEW_PHONE));
        a.findViewById(R.id.RelativeLayoutNext).performClick();
        TestBackend.waitFor(a::isFinishing);
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        // After the change, the screen starts LoginActivity so the coach logs in again.
        assertEquals(LoginActivity.class.getName(),
                Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The user under the old number is gone, so the account moved to the new number.
        assertNull(TestBackend.server.store().user("13800000001"));
        TestBackend.login(NEW_PHONE, "123456");
        assertEquals(NEW_PHONE, XCBPreference.getUserPhone());
        // The same employee id after logging in with the new number shows that the same account
        // was kept.
        assertEquals("10001", XCBPreference.getEMPID());
    }

    @Test
    public void emptyFieldsAreAskedFor() {
        // Requests a code while the number field is still empty.
        a.findViewById(R.id.huoquyanzhengmaBt).performClick();
        assertEquals("请输入新的手机号", ShadowToast.getTextOfLatestToast());
        type(NEW_PHONE, "");
        // Submits with a number but no code.
        a.findViewById(R.id.RelativeLayoutNext).performClick();
        assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registeredNumberAndWrongCodeAreRefused() {
        type("13800000002", "");
        a.findViewById(R.id.huoquyanzhengmaBt).performClick();
        // 13800000002 belongs to another seeded user, and the server refuses to send it a code.
        TestBackend.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        // 000000 is submitted although no code was requested for NEW_PHONE.
        type(NEW_PHONE, "000000");
        a.findViewById(R.id.RelativeLayoutNext).performClick();
        TestBackend.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The stored phone is still the old one after both refusals.
        assertEquals("13800000001", XCBPreference.getUserPhone());
    }
}
