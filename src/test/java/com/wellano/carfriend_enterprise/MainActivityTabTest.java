/*
 * Robolectric tests check what MainActivityTab does at start, against TestBackend. With no stored
 * login it opens LoginHomeActivity. With a stored login it logs in again and refreshes the
 * profile. A password changed on the server clears the stored phone and goes to login. A logged-in
 * start also checks for an update, stores reminders and ad settings, and logs the device. user()
 * gives the sample coach's record in the store, and started() waits for and takes the next started
 * activity.
 */
package com.wellano.carfriend_enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Store;

/** The main screen at start: automatic login, and what it fetches (update check, reminders, ads, device log). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTabTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void data() {
        TestBackend.resetData();
        AppUtils.cleanData(); // a new process: nothing of an earlier test's login in memory
    }

    /**
     * Changes made to this record show up in the server's next answer about the sample coach.
     */
    private static JsonObject user() {
        return TestBackend.server.store().user("13800000001");
    }

    private static Intent started(MainActivityTab main) {
        // peek waits without taking the intent; get then takes it, so a later call sees the next
        // one.
        TestBackend.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void withoutAStoredLoginTheLoginScreenOpens() {
        MainActivityTab main = MainSteps.launch();
        assertEquals(LoginHomeActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void storedPhoneAndPasswordLogInAgainAtStart() {
        TestBackend.loginCoach();
        // The nickname changes on the server after login, so only the re-login at start can bring
        // it into the preferences.
        user().addProperty("nickName", "王师傅");
        MainSteps.launch();
        TestBackend.waitFor(() -> "王师傅".equals(XCBPreference.getNickName()));
        assertEquals("10001", XCBPreference.getEMPID());
    }

    @Test
    public void passwordChangedElsewhereLogsOutToTheLoginScreen() {
        TestBackend.loginCoach();
        // The stored password no longer matches the server's, so the re-login at start is refused.
        user().addProperty("password", "999999");
        MainActivityTab main = MainSteps.launch();
        assertEquals(LoginHomeActivity.class.getName(), started(main).getComponent().getClassName());
        // Logging out clears the stored phone to an empty string.
        assertEquals("", XCBPreference.getUserPhone());
        // The privacy consent flag stays true after the logout.
        assertTrue(XCBPreference.getBoolean("隐私协议"));
    }

    @Test
    public void startChecksForUpdateAndFetchesRemindersAdsAndLogsTheDevice() {
        TestBackend.loginCoach();
        // The update check returns this version, and the test expects it offered as a new one.
        TestBackend.server.store().obj("deviceParameters").getAsJsonObject("xcb_androi/update_enterpeis")
                .addProperty("version", "6.3.0");
        MainSteps.launch();
        TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("发现新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Reminders and both ad settings come back in separate answers, so one wait covers all
        // three preferences.
        TestBackend.waitFor(() -> XCBPreference.getString("AllPrompt").contains("请在教练车旁签到")
                && "gdt".equals(XCBPreference.getString("BannerAD")) && "gdt".equals(XCBPreference.getString("InterstitialAD")));
        TestBackend.waitFor(() -> TestBackend.server.store().list("imeiLogs").size() == 1);
        JsonElement log = TestBackend.server.store().list("imeiLogs").get(0);
        // The device log is stored with type "2".
        assertEquals("2", Store.text(log.getAsJsonObject(), "type"));
    }
}
