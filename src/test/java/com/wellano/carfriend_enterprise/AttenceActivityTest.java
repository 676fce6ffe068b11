/*
 * Drives AttenceActivity under Robolectric against the test backend, clocking a coach in and out
 * with either a simulated GPS fix or an iBeacon advertisement fed straight into the LE scan
 * callback. Before each test, setUp resets the backend data and grants the location and Bluetooth
 * permissions. Each test then opens the screen through open() and checks both the text that
 * shown() gathers and the record that today() finds in the server's store. site() edits the first
 * attendance site before the screen opens: LocationType "1" selects location mode, and the beacon
 * tests leave it unchanged and get locationType "2". tearDown destroys any service that scanner()
 * started and stops ranging and scanning on the PriviLinManager singleton.
 */
package com.wellano.carfriend_enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.privilin.sdk.locate.BleScanService;
import com.privilin.sdk.locate.PriviLinManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** Clocking in and out on AttenceActivity, with a location fix or a nearby beacon as proof of place. */
@RunWith(RobolectricTestRunner.class)
public class AttenceActivityTest {

    /**
     * Label text shown while the beacon search is still running; the unknown-beacon test waits
     * until the label no longer equals it.
     */
    private static final String SEARCHING = "正在搜索附近蓝牙基站...";

    private Application app;
    /**
     * Set only by scanner(), so it stays null in the location-mode tests and tearDown then skips
     * destroying it.
     */
    private ServiceController<BleScanService> scanService;

    @BeforeClass
    public static void backend() {
        // Started once for the whole class; setUp only resets its data before each test.
        TestBackend.start();
    }

    @Before
    public void setUp() {
        TestBackend.resetData();
        app = RuntimeEnvironment.getApplication();
        // Granted before any screen opens, so the activity finds location and Bluetooth
        // permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
    }

    @After
    public void tearDown() {
        if (scanService != null) {
            scanService.destroy();
        }
        // Ranging and scanning belong to the PriviLinManager singleton, which outlives each test,
        // so they are stopped explicitly after every test.
        PriviLinManager.getInstance().stopRangingBeasons(null);
        PriviLinManager.getInstance().stopScanService();
    }

    @Test
    public void coachClocksInAndOutWithLocationFix() {
        // Set before open() so the screen loads the site already in location mode, which is why
        // this test simulates fixes and not beacon advertisements.
        site().addProperty("LocationType", "1");
        AttenceActivity a = open();
        TextView where = a.findViewById(R.id.tv_dqwz_attence);
        LocationManager lm = app.getSystemService(LocationManager.class);
        // The first fix only fills the current-position label; the same coordinates are sent again
        // after each dialog confirmation, so the clock-in and clock-out are also taken at this
        // position.
        shadowOf(lm).simulateLocation(fix(32.0418, 118.7785));
        TestBackend.waitFor(() -> where.getText().toString().startsWith("当前位置"));

        a.findViewById(R.id.ll_qiandao).performClick();
        // Tapping ll_qiandao opens a dialog, and btn_pos in it confirms the clock-in.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        shadowOf(lm).simulateLocation(fix(32.0418, 118.7785));
        // 未签退 stays on screen between clock-in and clock-out; the toast is read only once that
        // text has appeared.
        TestBackend.waitFor(() -> shown(a).contains("未签退"));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.ll_qiandao).performClick();
        // While the coach is clocked in, the dialog offers tv_default_qiantui, which clocks out.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_default_qiantui).performClick();
        shadowOf(lm).simulateLocation(fix(32.0418, 118.7785));
        // Both must hold: the toast 签退成功 and the 未签退 marker gone from the visible text.
        TestBackend.waitFor(() -> "签退成功".equals(ShadowToast.getTextOfLatestToast()) && !shown(a).contains("未签退"));

        JsonObject rec = today();
        assertEquals("1", rec.get("locationType").getAsString());
        assertEquals("32.0418", rec.get("wzwd").getAsString());
        // The clock-out time on screen must match the jssj value stored on the server.
        assertTrue(shown(a).contains("签退 " + rec.get("jssj").getAsString()));
        // A third tap, after clocking out, is answered with the 签到已结束 toast.
        a.findViewById(R.id.ll_qiandao).performClick();
        assertEquals("签到已结束", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void coachClocksInNextToListedBeacon() {
        // LE support and an enabled adapter are set before open(), since the site is left in its
        // default mode and the screen searches for beacons.
        bluetoothOn();
        AttenceActivity a = open();
        TextView where = a.findViewById(R.id.tv_dqwz_attence);
        BluetoothAdapter.LeScanCallback scanner = scanner();
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        TestBackend.waitFor(() -> {
            // The advertisement is sent inside the condition, so every check delivers another
            // sighting of minor 1 at RSSI -62 until the label names 示例驾校1.
            scanner.onLeScan(adapter.getRemoteDevice("C4:BE:84:00:00:01"), -62, iBeacon(100, 1));
            return where.getText().toString().equals("当前基站名称: 示例驾校1");
        });

        a.findViewById(R.id.ll_qiandao).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        TestBackend.waitFor(() -> shown(a).contains("未签退"));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        JsonObject rec = today();
        // locationType "2" marks a beacon clock-in, and the imei field is checked only for its XQ-
        // prefix.
        assertEquals("2", rec.get("locationType").getAsString());
        assertTrue(rec.get("imei").getAsString().startsWith("XQ-"));
    }

    @Test
    public void beaconNotInServerListDoesNotProvePlace() {
        bluetoothOn();
        AttenceActivity a = open();
        TextView where = a.findViewById(R.id.tv_dqwz_attence);
        // This tap comes before the search has finished, so it only produces the toast asserted
        // next.
        a.findViewById(R.id.ll_qiandao).performClick();
        assertEquals("正在搜索附近蓝牙基站,请稍后", ShadowToast.getTextOfLatestToast());

        BluetoothAdapter.LeScanCallback scanner = scanner();
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        TestBackend.waitFor(() -> {
            // Only the minor differs from the beacon accepted in the previous test; the wait ends
            // as soon as the label leaves SEARCHING, whatever it then says.
            scanner.onLeScan(adapter.getRemoteDevice("C4:BE:84:00:00:09"), -50, iBeacon(100, 9));
            return !where.getText().toString().equals(SEARCHING);
        });
        // The expected label ends in a space, and the comparison is exact, so that space must be
        // present too.
        assertEquals("未感应到附近有蓝牙定位设备 ", where.getText().toString());
        a.findViewById(R.id.ll_qiandao).performClick();
        assertEquals("未感应到附近有蓝牙定位设备，请重试！", ShadowToast.getTextOfLatestToast());
        // No record exists for today, so the refused tap stored no clock-in.
        assertEquals(null, today());
    }

    @Test
    public void signingBeforeFixWaitsAndFixOutsideSiteIsRefused() {
        site().addProperty("LocationType", "1");
        AttenceActivity a = open();
        // No fix has been simulated yet, so this tap only produces the toast asserted next.
        a.findViewById(R.id.ll_qiandao).performClick();
        assertEquals("正在定位，请稍后...", ShadowToast.getTextOfLatestToast());

        LocationManager lm = app.getSystemService(LocationManager.class);
        // Latitude 32.0600 against the 32.0418 accepted in the first test is about 0.018 degrees,
        // roughly 2 km north, and the range check refuses it.
        shadowOf(lm).simulateLocation(fix(32.0600, 118.7781));
        TestBackend.waitFor(() -> ((TextView) a.findViewById(R.id.tv_dqwz_attence)).getText().toString().startsWith("当前位置"));
        a.findViewById(R.id.ll_qiandao).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        shadowOf(lm).simulateLocation(fix(32.0600, 118.7781));
        // String.valueOf turns a missing toast into "null", so startsWith cannot throw while
        // waiting.
        TestBackend.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("您不在考勤范围内"));
        assertEquals(null, today());
    }

    /** Opens the screen as the home page does, after logging in, and waits for the records. */
    private AttenceActivity open() {
        TestBackend.loginCoach();
        Intent intent = new Intent(app, AttenceActivity.class).putExtra("module", "kaoqin");
        AttenceActivity a = Robolectric.buildActivity(AttenceActivity.class, intent).setup().get();
        // The coach's name 王建国 is the text waited for; every test taps only after this wait.
        TestBackend.waitFor(() -> shown(a).contains("王建国"));
        return a;
    }

    /** A phone with Bluetooth LE, switched on. */
    private void bluetoothOn() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
    }

    /** Starts the scan service (binding does not create it here) and returns the LE scan callback it registers. */
    private BluetoothAdapter.LeScanCallback scanner() {
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        // Only create() is called; the wait below lets the service register its scan callback.
        scanService = Robolectric.buildService(BleScanService.class).create();
        // getSingleLeScanCallback expects exactly one registered callback, so the wait first makes
        // sure the list is not empty.
        TestBackend.waitFor(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        return shadowOf(adapter).getSingleLeScanCallback();
    }

    /** An iBeacon advertisement of the school's UUID. */
    private static byte[] iBeacon(int major, int minor) {
        // A 62-byte record; bytes after index 29 stay zero.
        byte[] r = new byte[62];
        // Fixed header bytes copied into indices 0 to 8.
        byte[] head = {0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, r, 0, head.length);
        String uuid = "E2C56DB5DFFB48D2B060D0F5A71096E0";
        for (int i = 0; i < 16; i++) {
            // Each pair of hex digits becomes one byte, filling indices 9 to 24 with the 16 UUID
            // bytes.
            r[9 + i] = (byte) Integer.parseInt(uuid.substring(2 * i, 2 * i + 2), 16);
        }
        // Major and minor are written high byte first: major 100 gives r[25] = 0 and r[26] = 100,
        // and the byte casts keep only the low 8 bits.
        r[25] = (byte) (major >> 8);
        r[26] = (byte) major;
        r[27] = (byte) (minor >> 8);
        r[28] = (byte) minor;
        r[29] = (byte) 0xC5;
        return r;
    }

    private static Location fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // An accuracy of 10 and times taken from the current wall clock and elapsed clock make the
        // fix carry the present moment.
        l.setAccuracy(10);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    private static JsonObject site() {
        // Tests call addProperty on the returned first site to change it before the screen is
        // opened.
        return TestBackend.server.store().obj("attendance").getAsJsonArray("sites").get(0).getAsJsonObject();
    }

    /** The coach's record of today in the server's store, or null. */
    private static JsonObject today() {
        JsonArray records = TestBackend.server.store().obj("attendance").getAsJsonArray("records");
        for (int i = 0; i < records.size(); i++) {
            JsonObject r = records.get(i).getAsJsonObject();
            // Matches empId 10001 and a yyrq equal to LocalDate.toString (yyyy-MM-dd) for today;
            // the first match is returned.
            if ("10001".equals(r.get("empId").getAsString()) && LocalDate.now().toString().equals(r.get("yyrq").getAsString())) {
                return r;
            }
        }
        return null;
    }

    /** The texts on screen, after laying it out. */
    static String shown(android.app.Activity a) {
        View root = a.getWindow().getDecorView();
        // The whole window is measured and laid out at 720 by 2560 so list views create their row
        // views; without this, rows backed by adapters would add no text.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 2560);
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so hidden text
        // such as a cleared 未签退 is not reported.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            // Buttons and edit texts are TextViews too; each adds its text and a newline, which
            // lets CoverActivityTest match 王建国\n未结束 across two adjacent views.
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            // Children are visited in index order, so texts appear in view-tree order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
