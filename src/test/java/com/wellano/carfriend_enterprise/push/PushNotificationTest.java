/*
 * Robolectric tests of push handling through JPushInterface. At start, the splash screen registers
 * the device, and the backend links its registration id to the coach's phone. A delivered
 * notification sets local preference flags, and tapping it opens ShowPushMessgeActivity with its
 * title and text. When the extras name category 201, the server marks that category's messages
 * read and a 已读 toast appears. A notification with empty extras shows its text but marks nothing.
 */
package com.wellano.carfriend_enterprise.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.SplashActivity;
import com.wellano.carfriend_enterprise.TestBackend;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import standin.Store;

/** A push notification: the device's binding at start, a notification arriving and being opened. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void login() {
        TestBackend.resetData();
        AppUtils.cleanData(); // a new process: nothing of an earlier test's login in memory
        TestBackend.loginCoach();
    }

    /**
     * A message counts as read only when its stored record has read set to true.
     */
    private static boolean read(String messageId) {
        JsonObject m = TestBackend.server.store().find("pushMessages", "ID", messageId);
        return m.has("read") && m.get("read").getAsBoolean();
    }

    /** Taps the notification the push service showed and returns the screen it opens. */
    private static ShowPushMessgeActivity tap(Application app, int id) throws Exception {
        // Finds the notification by tag "jpush" and the id deliverNotification returned; sending
        // its content intent and idling the main looper lets the app handle it and start the
        // message screen.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = Shadows.shadowOf(nm).getNotification("jpush", id);
        n.contentIntent.send();
        ShadowLooper.idleMainLooper();
        Intent show = Shadows.shadowOf(app).getNextStartedActivity();
        // Checking the class first makes a wrong target fail here, instead of later as a missing
        // view.
        assertEquals(ShowPushMessgeActivity.class.getName(), show.getComponent().getClassName());
        return Robolectric.buildActivity(ShowPushMessgeActivity.class, show).setup().get();
    }

    @Test
    public void startBindsTheDeviceToTheCoach() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash screen opens a dialog first; the test confirms it with tv_commit before
        // looking for the binding.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_commit).performClick();
        Application app = RuntimeEnvironment.getApplication();
        String regId = JPushInterface.getRegistrationID(app);
        // Waits until the backend stores the device under its registration id; that entry holds
        // the coach's phone, and the same id is kept locally.
        TestBackend.waitFor(() -> TestBackend.server.store().find("pushDevices", "registrationId", regId) != null);
        assertEquals("13800000001", Store.text(TestBackend.server.store().find("pushDevices", "registrationId", regId), "phone"));
        assertEquals(regId, XCBPreference.getRegID());
    }

    @Test
    public void openedNotificationShowsTheMessageAndMarksItsCategoryRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The extras name msgId 201; after the looper runs, HomemsgShow is "true" and classifys
        // contains "201," with its trailing comma.
        int id = JPushInterface.deliverNotification(app, "驾校通知", "端午节训练场休息一天", "{\"msgId\":\"201\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("true", XCBPreference.getString("HomemsgShow"));
        assertTrue(XCBPreference.getString("classifys").contains("201,"));

        ShowPushMessgeActivity show = tap(app, id);
        assertEquals("驾校通知", ((TextView) show.findViewById(R.id.from_where)).getText().toString());
        assertEquals("端午节训练场休息一天", ((TextView) show.findViewById(R.id.msg_content)).getText().toString());
        // The 已读 toast follows the server's answer; by then messages 5001 and 5002 of that
        // category are read.
        TestBackend.waitFor(() -> "已读".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(read("5001") && read("5002"));
    }

    @Test
    public void notificationWithoutCategoryIsShownButMarksNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int id = JPushInterface.deliverNotification(app, "系统通知", "今晚系统维护", "{}");
        ShowPushMessgeActivity show = tap(app, id);
        assertEquals("今晚系统维护", ((TextView) show.findViewById(R.id.msg_content)).getText().toString());
        // There is no event to wait for in this case, so a short sleep and a looper idle give any
        // request time to answer; still no toast may exist.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
