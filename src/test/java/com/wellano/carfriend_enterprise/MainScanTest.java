/*
 * Robolectric tests of the main screen's scan, against TestBackend. MainSteps.scan feeds the
 * code's text to MainActivityTab, which picks the job from the path and type in the code. Before
 * each test the data and in-memory login are reset, the coach logs in, the main screen launches
 * and scanning is allowed at a set position. The tests cover car sign-in, bought-hours sign-in for
 * today and for another day, and bus boarding that shares the location until stopped. They also
 * cover codes of no known form. booking() finds a bought-hours booking in the store by its
 * reservation id.
 */
package com.wellano.carfriend_enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hms.hmsscankit.ScanKitActivity;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.regularbus.BusDetailActivity;

import org.robolectric.android.controller.ActivityController;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import standin.Store;

/** The title bar's scan on the main screen, with each kind of code. */
@RunWith(RobolectricTestRunner.class)
public class MainScanTest {

    /**
     * The main screen launched fresh in start() for each test.
     */
    private MainActivityTab main;

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void start() {
        TestBackend.resetData();
        AppUtils.cleanData(); // a new process: nothing of an earlier test's login in memory
        TestBackend.loginCoach();
        main = MainSteps.launch();
        // The scan position is latitude 32.05, longitude 118.78; the car sign-in stores this
        // longitude.
        MainSteps.allowScanAt(32.05, 118.78);
    }

    /**
     * Searches the bookings in order and returns null when no reservation id matches.
     */
    private static JsonObject booking(String reservationId) {
        for (JsonElement e : TestBackend.server.store().obj("boughtHours").getAsJsonArray("bookings")) {
            if (Store.text(e.getAsJsonObject(), "reservationId").equals(reservationId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void carCodeSignsTheCarIn() {
        // A car code with car number 1001 and type czqd.
        MainSteps.scan(main, "/qd/clqd?type=czqd&cnbh=1001");
        TestBackend.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent result = shadowOf(main).getNextStartedActivity();
        // A car code opens the vehicle result screen, which is built here to check the trainer's
        // name.
        assertEquals(QrVehicleResultActivity.class.getName(), result.getComponent().getClassName());
        QrVehicleResultActivity shown = Robolectric.buildActivity(QrVehicleResultActivity.class, result).setup().get();
        assertEquals("王建国", ((TextView) shown.findViewById(R.id.tv_trainer_name)).getText().toString());
        // The first sign-in record holds the car number and the scan's longitude 118.78 as gpsjd.
        JsonObject signIn = TestBackend.server.store().list("vehicleSignIns").get(0).getAsJsonObject();
        assertEquals("1001", Store.text(signIn, "cnbh"));
        assertEquals("118.78", Store.text(signIn, "gpsjd"));
    }

    @Test
    public void boughtHoursCodeSignsTheStudentIn() {
        // R0003 is signed in at once, and the toast names its student.
        MainSteps.scan(main, "/buyHour/coach/scanCode?type=buyHour&reservationId=R0003");
        TestBackend.waitFor(() -> "周杰扫码成功，开始训练".equals(ShadowToast.getTextOfLatestToast()));
        // A sign-in fills the booking's scanCodeTime.
        assertTrue(!Store.text(booking("R0003"), "scanCodeTime").isEmpty());
    }

    @Test
    public void boughtHoursOfAnotherDayAreConfirmedAndScannedAgain() {
        // R0004 is first put to the coach in a dialog, before anything is recorded.
        MainSteps.scan(main, "/buyHour/coach/scanCode?type=buyHour&reservationId=R0004");
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg) != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) ask.findViewById(R.id.tv_msg)).getText().toString().contains("确认今天为其训练吗"));
        // Until the coach confirms, scanCodeTime stays empty.
        assertEquals("", Store.text(booking("R0004"), "scanCodeTime"));
        // Confirming opens the scanner again instead of signing in directly.
        ask.findViewById(R.id.tv_commit).performClick();
        Intent scanner = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanKitActivity.class.getName(), scanner.getComponent().getClassName());
        // The scanner's result for the same code is fed back, and this time the booking is signed
        // in.
        MainSteps.scanned(main, scanner, "/buyHour/coach/scanCode?type=buyHour&reservationId=R0004");
        TestBackend.waitFor(() -> "张三扫码成功，开始训练".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!Store.text(booking("R0004"), "scanCodeTime").isEmpty());
    }

    @Test
    public void busCodeBoardsAndSharesTheLocationUntilStopped() {
        MainSteps.scan(main, "xcbapi/busLine/scanBoard?type=busLine&xlid=101");
        TestBackend.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(BusDetailActivity.class.getName(), detail.getComponent().getClassName());
        ActivityController<BusDetailActivity> bus = Robolectric.buildActivity(BusDetailActivity.class, detail).setup();
        // Setting up BusDetailActivity shows the boarding dialog at once.
        Dialog boarded = ShadowDialog.getLatestDialog();
        assertEquals("登车成功", ((TextView) boarded.findViewById(R.id.txt_title)).getText().toString());
        boarded.findViewById(R.id.btn_ok).performClick();

        // Each new fix is sent to the server and becomes the board record's LNG.
        MainSteps.locationAt(32.06, 118.79);
        JsonObject board = TestBackend.server.store().obj("bus").getAsJsonArray("boards").get(0).getAsJsonObject();
        TestBackend.waitFor(() -> Store.text(board, "LNG").equals("118.79"));
        // The main looper's clock moves five seconds on before the next fix, and the board's
        // longitude is then expected to follow it to 118.81.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        MainSteps.locationAt(32.07, 118.81);
        TestBackend.waitFor(() -> Store.text(board, "LNG").equals("118.81"));

        View stop = bus.get().findViewById(R.id.tv_board);
        // The click repeats on each poll until the latest dialog holds the tv_xlmc view.
        TestBackend.waitFor(() -> {
            stop.performClick();
            return ShadowDialog.getLatestDialog().findViewById(R.id.tv_xlmc) != null;
        });
        // Confirming stops the sharing.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Stopping sets the board's SFSQ to "0" on the server and clears the stored boardXLID.
        TestBackend.waitFor(() -> Store.text(board, "SFSQ").equals("0") && XCBPreference.getString("boardXLID").isEmpty());
        // The same five seconds and a new fix now send nothing, so LNG stays at 118.81.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        MainSteps.locationAt(32.08, 118.82);
        assertEquals("118.81", Store.text(board, "LNG"));
        // The bus screen was built here, so the test destroys it itself.
        bus.destroy();
    }

    @Test
    public void codeOfNoKnownKindIsRefused() {
        MainSteps.scan(main, "/some/page?id=1");
        // A path of no known kind gets 无效二维码！ at once, with no wait, while text that isn't a path
        // gets 二维码错误.
        assertEquals("无效二维码！", ShadowToast.getTextOfLatestToast());
        MainSteps.scan(main, "hello");
        assertEquals("二维码错误", ShadowToast.getTextOfLatestToast());
    }
}
