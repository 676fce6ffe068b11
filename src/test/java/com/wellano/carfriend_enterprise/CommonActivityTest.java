/*
 * Opens CommonActivity the way SettingActivity does, from its rl_common row, after resetting
 * backend and local data and logging in as the coach. One test checks that the personalised-ads
 * switch is stored in XCBPreference and read back by a freshly built CommonActivity. The other two
 * open PermissionExplainActivity and NotifyActivity: each checks the state label and the system
 * settings intent started for this package.
 */
package com.wellano.carfriend_enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Switch;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;

/** 设置 → 通用: the personalised-ads switch, 系统权限管理 and 通知管理. */
@RunWith(RobolectricTestRunner.class)
public class CommonActivityTest {

    private CommonActivity a;

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void open() {
        TestBackend.resetData();
        AppUtils.cleanData();
        TestBackend.loginCoach();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_common).performClick();
        a = Robolectric.buildActivity(CommonActivity.class,
                Shadows.shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    /**
     * Reads a TextView's text on any activity; used for the state labels of the opened screens.
     */
    private String text(android.app.Activity on, int id) {
        return ((TextView) on.findViewById(id)).getText().toString();
    }

    @Test
    public void personalisedAdsSwitchIsKept() {
        Switch ads = a.findViewById(R.id.switch_gxh_btn);
        // With fresh data the switch starts checked.
        assertTrue(ads.isChecked());
        ads.performClick();
        // Turning the switch off stores gxh_AD as true; a new CommonActivity reads that flag and
        // starts with the switch unchecked.
        assertTrue(XCBPreference.getBoolean("gxh_AD"));
        // Built without an intent, so it can only get the state from stored preferences.
        CommonActivity again = Robolectric.buildActivity(CommonActivity.class).setup().get();
        assertFalse(((Switch) again.findViewById(R.id.switch_gxh_btn)).isChecked());
    }

    @Test
    public void permissionsShowTheirStateAndOpenAppSettings() {
        // Only CAMERA is granted, so the camera row reads 已开启 while the location row, not granted,
        // shows 权限设置.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        a.findViewById(R.id.rl_permission).performClick();
        PermissionExplainActivity p = Robolectric.buildActivity(PermissionExplainActivity.class,
                Shadows.shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("已开启", text(p, R.id.tv_camera));
        assertEquals("权限设置", text(p, R.id.tv_position));
        p.findViewById(R.id.rl_position).performClick();
        Intent settings = Shadows.shadowOf(p).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The intent opens this app's own details page through a package: URI.
        assertEquals("package:com.wellano.carfriend_enterprise", settings.getDataString());
    }

    @Test
    public void notificationsShowTheirStateAndOpenTheSystemSettings() {
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are disabled before NotifyActivity is built, so its first state is 去开启.
        Shadows.shadowOf(nm).setNotificationsEnabled(false);
        a.findViewById(R.id.rl_notice).performClick();
        ActivityController<NotifyActivity> c = Robolectric.buildActivity(NotifyActivity.class,
                Shadows.shadowOf(a).getNextStartedActivity()).setup();
        NotifyActivity n = c.get();
        assertEquals("去开启", text(n, R.id.tv_notify_state));
        n.findViewById(R.id.rl_notify).performClick();
        Intent settings = Shadows.shadowOf(n).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals("com.wellano.carfriend_enterprise", settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        Shadows.shadowOf(nm).setNotificationsEnabled(true);
        // Pausing and resuming makes the screen read the state again, so it shows 已开启 without
        // being rebuilt.
        c.pause().resume();
        assertEquals("已开启", text(n, R.id.tv_notify_state));
    }
}
