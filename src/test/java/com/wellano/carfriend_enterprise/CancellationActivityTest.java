/*
 * Walks account deletion from CancellationActivity: the notice's button opens a confirmation
 * dialog, confirming moves to SmsVerifyActivity, and the SMS code decides whether the server
 * removes user 13800000001. AccountSteps.freshStart prepares the data before each test. confirm()
 * is the shared path up to the code screen for both the success case and the wrong-code case.
 */
package com.wellano.carfriend_enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Delete the account (notice, confirmation, SMS code). */
@RunWith(RobolectricTestRunner.class)
public class CancellationActivityTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void data() {
        AccountSteps.freshStart();
    }

    @Test
    public void coachDeletesTheAccount() {
        TestBackend.loginCoach();
        CancellationActivity notice = Robolectric.buildActivity(CancellationActivity.class).setup().get();
        SmsVerifyActivity verify = confirm(notice);
        AccountSteps.typeSmsCode(verify, "13800000001");
        verify.findViewById(R.id.nextStep).performClick();
        CancellationSuccessActivity done = AccountSteps.awaitNext(verify, CancellationSuccessActivity.class);

        // The store no longer has the user, so the deletion happened on the server and not only on
        // screen.
        assertNull(TestBackend.server.store().user("13800000001"));
        assertEquals("注销成功，您将退出登录。", ((TextView) done.findViewById(R.id.tv_msg)).getText().toString());
        done.findViewById(R.id.RelativeLayoutNext).performClick(); // 完成
        // Finishing the success screen also finishes the notice screen that began the flow.
        assertTrue(done.isFinishing() && notice.isFinishing());
    }

    @Test
    public void wrongCodeKeepsTheAccount() {
        TestBackend.loginCoach();
        CancellationActivity notice = Robolectric.buildActivity(CancellationActivity.class).setup().get();
        SmsVerifyActivity verify = confirm(notice);
        String sent = TestBackend.server.store().smsCode("13800000001");
        // Chooses a code that cannot equal the one sent: 000000, or 111111 when 000000 is the sent
        // code.
        AccountSteps.typeCode(verify, sent.equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.nextStep).performClick();
        TestBackend.waitFor(() -> AccountSteps.message() != null);
        assertEquals("验证码错误", AccountSteps.message());
        // The user is still in the store after the refusal.
        assertNotNull(TestBackend.server.store().user("13800000001"));
        // No next activity was started, so a wrong code leaves the coach on the code screen.
        assertNull(Shadows.shadowOf(verify).getNextStartedActivity());
    }

    /** 申请注销, then 确认 in the confirmation; the SMS code is sent and its screen opens. */
    private static SmsVerifyActivity confirm(CancellationActivity notice) {
        notice.findViewById(R.id.tv_btn).performClick();
        Dialog confirmation = ShadowDialog.getLatestDialog();
        // The title check makes sure the latest dialog is the deletion confirmation before
        // tv_commit is tapped.
        assertEquals("注销账号确认", ((TextView) confirmation.findViewById(R.id.tv_title)).getText().toString());
        confirmation.findViewById(R.id.tv_commit).performClick();
        return AccountSteps.awaitNext(notice, SmsVerifyActivity.class);
    }
}
