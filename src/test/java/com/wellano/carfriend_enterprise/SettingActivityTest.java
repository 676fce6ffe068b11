/*
 * Opens the settings screen on a freshly logged-in coach before each test and follows each row:
 * the about screen's version, the store link, cache clearing and confirmed logout. next() reads
 * started screens from the screen's shadow queue. The logout test first registers a push device
 * with the backend, then checks that logging out empties the stored login and removes that device.
 */
package com.wellano.carfriend_enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.jpush.android.api.JPushInterface;

/** 设置: about us, rating the app, clearing the image cache and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private SettingActivity a;

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void open() {
        TestBackend.resetData();
        AppUtils.cleanData();
        // Clears the static main-activity reference so a screen from an earlier test is not seen
        // by this one.
        BaseActivity.mMainActivity = null;
        TestBackend.loginCoach();
        // Reports external storage as mounted before the screen starts, since the cache test below
        // relies on it being available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        a = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private Intent next() {
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void aboutUsShowsTheVersion() {
        a.findViewById(R.id.set_about_rl).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, next()).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.about_version)).getText().toString().endsWith("6.2.2"));
    }

    @Test
    public void rateOpensTheStorePage() {
        a.findViewById(R.id.set_praise_rl).performClick();
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.wellano.carfriend_enterprise"), store.getData());
    }

    @Test
    public void clearingTheImageCacheDeletesItsFiles() throws Exception {
        File dir = StorageUtils.getOwnCacheDirectory(a.getApplicationContext(), "XueCheBu/Cache");
        File image = new File(dir, "head.jpg");
        // createNewFile returns false if the file already exists, so a leftover file fails here
        // rather than passing the deletion check.
        assertTrue(image.createNewFile());
        a.findViewById(R.id.set_clear_rl).performClick();
        TestBackend.waitFor(() -> "清理完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(image.exists());
    }

    @Test
    public void logoutClearsTheLoginAndUnbindsThePushId() {
        JPushInterface.init(a.getApplicationContext());
        // Initialising push registers this device with the backend, and the test waits for exactly
        // one record before logging out.
        TestBackend.waitFor(() -> TestBackend.server.store().list("pushDevices").size() == 1);
        a.findViewById(R.id.set_logout_tv).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the confirmed dialog logs out; idling the main looper lets queued main-thread work
        // finish before the checks.
        ShadowLooper.idleMainLooper();
        assertEquals(LoginHomeActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals("", XCBPreference.getUserId());
        assertEquals(null, AppUtils.getloginEntity(1));
        // Unbinding the push id reaches the backend later, so the test waits for its device list
        // to empty.
        TestBackend.waitFor(() -> TestBackend.server.store().list("pushDevices").size() == 0);
    }
}
