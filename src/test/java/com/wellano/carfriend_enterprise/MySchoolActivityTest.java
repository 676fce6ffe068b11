/*
 * Checks the school screen for two kinds of account. A coach logged in through the test backend
 * sees the city, school title, masked ID number and name, and cannot tap the school row. An
 * account logged in through the login screen with no school shows an empty school, and tapping its
 * row starts the bind screen. The backend is started once for the class, and its data and the
 * app's stored login are wiped before each test so accounts don't carry over between tests.
 */
package com.wellano.carfriend_enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.utils.ExperimentalUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** 我的驾校: the bound school and coach; an account without a school is sent to bind one. */
@RunWith(RobolectricTestRunner.class)
public class MySchoolActivityTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void reset() {
        TestBackend.resetData();
        AppUtils.cleanData();
    }

    private static String text(MySchoolActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void boundCoachSeesSchoolNameAndMaskedId() {
        TestBackend.loginCoach();
        MySchoolActivity a = Robolectric.buildActivity(MySchoolActivity.class).setup().get();
        assertEquals("北京市", text(a, R.id.pinfo_city));
        // The expected title is read from the backend's school 100001 rather than written out, so
        // the check follows whatever that record holds.
        assertEquals(TestBackend.server.store().school("100001").get("title").getAsString(), text(a, R.id.pinfo_school));
        assertEquals("110**************4", text(a, R.id.pinfo_card));
        assertEquals("王建国", text(a, R.id.pinfo_name));
        assertFalse(a.findViewById(R.id.pinfo_school_rl).isClickable());
    }

    @Test
    public void anOldFifteenDigitIdIsMaskedToo() {
        // The coach record's ID is replaced by a 15-digit one before login. The screen still shows
        // the first three digits, stars and the last digit, with as many stars as for the 18-digit
        // ID above.
        TestBackend.server.store().coach("10001").addProperty("sfzh", "110101800101123");
        TestBackend.loginCoach();
        MySchoolActivity a = Robolectric.buildActivity(MySchoolActivity.class).setup().get();
        assertEquals("110**************3", text(a, R.id.pinfo_card));
    }

    @Test
    public void accountWithoutSchoolIsSentToBindOne() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.username)).setText("13800000002");
        ((android.widget.EditText) login.findViewById(R.id.password)).setText("654321");
        ((android.widget.CheckBox) login.findViewById(R.id.check)).setChecked(true);
        login.findViewById(R.id.login_id).performClick();
        TestBackend.waitFor(() -> ExperimentalUtils.isLogin() == 2);
        // The extras hand the screen the same phone and password just used to log in, and the bind
        // screen must receive that phone as its username.
        Intent i = new Intent().putExtra("username", "13800000002").putExtra("password", "654321")
                .putExtra("usercenter", "654321");
        MySchoolActivity a = Robolectric.buildActivity(MySchoolActivity.class, i).setup().get();
        assertEquals("", text(a, R.id.pinfo_school));
        a.findViewById(R.id.pinfo_school_rl).performClick();
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(ActivateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000002", next.getStringExtra("username"));
    }
}
