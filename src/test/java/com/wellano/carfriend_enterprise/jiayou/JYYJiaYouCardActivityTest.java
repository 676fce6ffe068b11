/*
 * Robolectric tests, run with native graphics, follow a refuelling attendant from the one-tap
 * refuel screen to a confirmed refuelling and the fuel records. open() takes the intent for the
 * Mine-tab row from JiaYouCardActivityTest, grants camera and image access and builds the screen.
 * capture() clears queued intents, taps a button, builds the scan or camera screen from the intent
 * started for a result, types text into it, confirms, and hands that screen's result back to the
 * refuel screen. detail() waits for the refuel screen or the search screen to start the detail
 * screen, and confirm() taps confirm and reads the server's message from the dialog. lastRecord()
 * reads the newest refuelling in the store, so the tests can check what was saved as well as what
 * was shown.
 */
package com.wellano.carfriend_enterprise.jiayou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hms.hmsscankit.ScanKitActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.TestBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Native graphics: the photo screen stand-in draws the typed plate into the photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JYYJiaYouCardActivityTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /** Logs in, opens 一键加油 from the Mine tab, with camera and photo access granted. */
    private static JYYJiaYouCardActivity open() {
        Intent intent = JiaYouCardActivityTest.mineRow(R.id.mine_jiayou_rl);
        // Permissions are granted before the activity is built, so its startup checks find them in
        // place.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES);
        return Robolectric.buildActivity(JYYJiaYouCardActivity.class, intent).setup().get();
    }

    /** Taps the button, types the text into the scan or photo screen it opens and returns its result. */
    private static void capture(JYYJiaYouCardActivity a, int button, String text) {
        ShadowActivity shadow = Shadows.shadowOf(a);
        // Each started-for-result call is recorded in two queues, and the loop empties both
        // together: the condition takes one from the result queue, and the body takes its twin
        // from the plain queue.
        while (shadow.getNextStartedActivityForResult() != null) {
            shadow.getNextStartedActivity();
        }
        a.findViewById(button).performClick();
        // Takes the intent this tap started for a result, then its twin from the plain queue, so
        // that detail() later finds the detail screen first.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        shadow.getNextStartedActivity();
        // Only the QR button opens the scan screen; every other button passed here opens the
        // camera screen.
        Class<? extends Activity> screen = button == R.id.tv_qrcode ? ScanKitActivity.class : CameraActivity.class;
        Activity capture = Robolectric.buildActivity(screen, started.intent).setup().get();
        ((EditText) capture.findViewById(android.R.id.input)).setText(text);
        capture.findViewById(android.R.id.button1).performClick();
        ShadowActivity result = Shadows.shadowOf(capture);
        // Delivers the result as onActivityResult would; the intent passed must be the one that
        // was started, because that is how the request is matched.
        shadow.receiveResult(started.intent, result.getResultCode(), result.getResultIntent());
    }

    /** The detail screen that the activity opened once the server answered. */
    private static JYYJiaYouDetailActivity detail(Activity from) {
        // peek leaves the intent queued, so the get below still returns it once the server has
        // answered.
        TestBackend.waitFor(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(JYYJiaYouDetailActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps 确认加油 and returns the server's answer shown in the dialog. */
    private static String confirm(JYYJiaYouDetailActivity d) {
        d.findViewById(R.id.tv_confirm).performClick();
        // Both conditions are needed: the latest dialog must have a txt_msg view and be showing,
        // so an earlier dialog without that view, or one not yet shown, does not count.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg) != null
                && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString();
    }

    private static JsonObject lastRecord() {
        JsonArray records = TestBackend.server.store().obj("fuel").getAsJsonArray("records");
        // Records are appended, so the last one is the refuelling just confirmed.
        return records.get(records.size() - 1).getAsJsonObject();
    }

    @Test
    public void attendantRefuelsTheLitresOfTheCoachsQrAndSeesItInTheRecords() {
        JYYJiaYouCardActivity a = open();
        // The QR text gives the car number A01, plate 京A12345 and 12 litres, which the detail
        // screen shows as they were given.
        capture(a, R.id.tv_qrcode, "{\"cnbh\":\"A01\",\"cph\":\"京A12345\",\"quantity\":\"12\"}");
        JYYJiaYouDetailActivity d = detail(a);
        assertEquals("京A12345", text(d, R.id.tv_carnum));
        assertEquals("12", text(d, R.id.tv_jyl_num));
        assertEquals("加油成功，京A12345 加油 12 升", confirm(d));
        // Tapping OK on the success dialog closes the detail screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(d.isFinishing());

        // RelativeLayoutNext opens the records screen.
        a.findViewById(R.id.RelativeLayoutNext).performClick();
        JiaYouRecordActivity records = Robolectric.buildActivity(JiaYouRecordActivity.class,
                Shadows.shadowOf(a).getNextStartedActivity()).setup().get();
        records.findViewById(R.id.search_btn_goto).performClick();
        RecyclerView list = records.findViewById(R.id.recyclerview);
        // The loop reads every item but the last, so the adapter must hold more than one item
        // before any record row is read.
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() > 1);
        String rows = "";
        for (int i = 0; i < list.getAdapter().getItemCount() - 1; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            rows += text(row, R.id.tv_cnbh) + " " + text(row, R.id.tv_jyl) + ";";
        }
        // The collected rows are passed as the failure message, and contains() checks for the new
        // record without fixing its place in the list.
        assertTrue(rows, rows.contains("A01 12;"));
        assertEquals("汽油：18", text(records, R.id.tv_qy));
    }

    @Test
    public void attendantFindsTheCarByAPhotoOfItsPlateAndTypesTheLitres() {
        JYYJiaYouCardActivity a = open();
        // A plate photo carries no litres, so the detail screen looks up car A02 and shows an
        // editable litres field for the attendant.
        capture(a, R.id.tv_carnum, "京B67890");
        JYYJiaYouDetailActivity d = detail(a);
        assertEquals("A02", text(d, R.id.tv_cnbh));
        assertEquals(View.VISIBLE, d.findViewById(R.id.et_jyl_num).getVisibility());
        ((EditText) d.findViewById(R.id.et_jyl_num)).setText("30");
        assertEquals("加油成功，京B67890 加油 30 升", confirm(d));
        // The saved record holds the car's fuel type, diesel, and the 30 litres typed.
        assertEquals("柴油", lastRecord().get("fuelType").getAsString());
        assertEquals("30", lastRecord().get("quantity").getAsString());
    }

    @Test
    public void attendantSearchesTheCarByHand() {
        JYYJiaYouCardActivity a = open();
        a.findViewById(R.id.tv_select).performClick();
        JYYJiaYouSelectActivity s = Robolectric.buildActivity(JYYJiaYouSelectActivity.class,
                Shadows.shadowOf(a).getNextStartedActivity()).setup().get();
        ((EditText) s.findViewById(R.id.et_cnbh)).setText("Z99");
        // An unknown car number gives a not-found toast and opens nothing.
        assertEquals("未找到该车辆", JiaYouCardActivityTest.toastAfter(s.findViewById(R.id.tv_confirm)::performClick));
        ((EditText) s.findViewById(R.id.et_cnbh)).setText("a03");
        s.findViewById(R.id.tv_confirm).performClick();
        assertEquals("京C80Q27", text(detail(s), R.id.tv_carnum));
    }

    @Test
    public void aWrongCodeAnUnreadablePlateOrNoLitresAreRefused() {
        JYYJiaYouCardActivity a = open();
        // Text that is not a valid code is refused with a toast, and so is a plate the camera
        // screen cannot read.
        assertEquals("二维码错误！", JiaYouCardActivityTest.toastAfter(() -> capture(a, R.id.tv_qrcode, "hello")));
        assertEquals("未识别到车牌号，请重新拍照", JiaYouCardActivityTest.toastAfter(() -> capture(a, R.id.tv_carnum, "~~~")));
        // The record count is taken before the last attempt so that it can be compared afterwards.
        int before = TestBackend.server.store().obj("fuel").getAsJsonArray("records").size();
        capture(a, R.id.tv_carnum, "京B67890");
        JYYJiaYouDetailActivity d = detail(a);
        // The litres field is left empty, so the dialog that was showing must still be the latest
        // one after the tap, the screen stays open and no record is added.
        Dialog shown = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.tv_confirm).performClick();
        assertSame(shown, ShadowDialog.getLatestDialog());
        assertEquals(false, d.isFinishing());
        assertEquals(before, TestBackend.server.store().obj("fuel").getAsJsonArray("records").size());
    }
}
