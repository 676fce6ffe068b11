/*
 * Tests CoverActivity, opened from AttenceActivity's ll_tiban button. There a coach searches
 * another car by its in-field number, ticks periods and submits them as covers stored in the
 * server's attendance data. setUp resets the data, grants location permissions and widens period 4
 * of the first site to the whole day. search() types a number and waits for result rows; submit()
 * taps the button in the list's last row; period() and cover() look up entries in the store.
 * Searched numbers are kept in a history grid that a new CoverActivity reads back and that a long
 * press with a confirmation can empty.
 */
package com.wellano.carfriend_enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Covering another coach's periods for today, from AttenceActivity's 替班 button. */
@RunWith(RobolectricTestRunner.class)
public class CoverActivityTest {

    /**
     * Another coach's car; 苏A1234学, the logged-in coach's own car, is refused.
     */
    private static final String OTHER_CAR = "苏A5678学";

    private Application app;

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void setUp() {
        TestBackend.resetData();
        app = RuntimeEnvironment.getApplication();
        // Only location permissions are needed here, since attendance is opened without any beacon
        // search being driven.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The last period lasts all day, so one period is still open whenever the test runs.
        period("4").addProperty("XnsdName", "00:00-23:59");
    }

    @Test
    public void coachCoversOtherCarsOpenPeriods() {
        CoverActivity c = openFromAttendance();
        search(c, OTHER_CAR);
        ListView rows = c.findViewById(R.id.activity_rep_search_result_lv);
        // 李明 appears in the result text gathered after layout.
        assertTrue(AttenceActivityTest.shown(c).contains("李明"));

        // Submits with the rows' initial ticks; nothingTickedSendsNothing unticks them to show the
        // difference.
        submit(rows);
        TestBackend.waitFor(() -> "替班成功".equals(ShadowToast.getTextOfLatestToast()));
        // The cover stored for period 4 records the searched car and the xkh value JL2020001.
        JsonObject cover = cover("4");
        assertEquals(OTHER_CAR, cover.get("cnbh").getAsString());
        assertEquals("JL2020001", cover.get("xkh").getAsString());

        // The number is kept in the search history; picking it there looks the car up again.
        search(c, OTHER_CAR);
        // After the cover, the same search shows 王建国 followed directly by 未结束 as adjacent texts.
        TestBackend.waitFor(() -> AttenceActivityTest.shown(c).contains("王建国\n" + "未结束"));
        CoverActivity again = Robolectric.buildActivity(CoverActivity.class).setup().get();
        GridView history = again.findViewById(R.id.search_lv_tips);
        assertEquals(1, history.getAdapter().getCount());
        // Laid out so the grid has a child view to click.
        AttenceActivityTest.shown(again);
        history.performItemClick(history.getChildAt(0), 0, 0);
        assertEquals(OTHER_CAR, ((EditText) again.findViewById(R.id.search_et_input)).getText().toString());
        ListView againRows = again.findViewById(R.id.activity_rep_search_result_lv);
        // Picking the history entry starts a search, and its rows are awaited.
        TestBackend.waitFor(() -> againRows.getAdapter().getCount() > 0);
    }

    @Test
    public void emptyNumberIsNotLookedUp() {
        CoverActivity c = openFromAttendance();
        c.findViewById(R.id.activity_rep_search_btn).performClick();
        assertEquals("请输入场内编号！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownCarIsRefusedAndNotKept() {
        CoverActivity c = openFromAttendance();
        ((EditText) c.findViewById(R.id.search_et_input)).setText("苏A1234学");
        c.findViewById(R.id.activity_rep_search_btn).performClick();
        // The refusal appears as text on the screen, not as a toast, and the own number is not
        // added to the history.
        TestBackend.waitFor(() -> AttenceActivityTest.shown(c).contains("不能为自己的车辆替班"));
        GridView history = c.findViewById(R.id.search_lv_tips);
        assertEquals(0, history.getAdapter().getCount());
    }

    @Test
    public void nothingTickedSendsNothing() {
        CoverActivity c = openFromAttendance();
        search(c, OTHER_CAR);
        ListView rows = c.findViewById(R.id.activity_rep_search_result_lv);
        AttenceActivityTest.shown(c);
        // The last child holds the submit button, so the loop stops one short of it; each ticked
        // row is tapped to untick it.
        for (int i = 0; i < rows.getChildCount() - 1; i++) {
            CheckBox tick = rows.getChildAt(i).findViewById(R.id.rep_item_cb);
            if (tick.isChecked()) {
                rows.getChildAt(i).performClick();
            }
        }
        submit(rows);
        assertEquals("请选择对应时段进行替班！", ShadowToast.getTextOfLatestToast());
        // No cover was stored.
        assertEquals(0, TestBackend.server.store().obj("attendance").getAsJsonArray("covers").size());
    }

    @Test
    public void historyEntryIsDeletedOnLongPress() {
        CoverActivity c = openFromAttendance();
        search(c, OTHER_CAR);
        GridView history = c.findViewById(R.id.search_lv_tips);
        AttenceActivityTest.shown(c);
        // The listener is called directly on the first grid cell, which exists only because
        // shown() laid the grid out.
        history.getOnItemLongClickListener().onItemLongClick(history, history.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-thread work before the count is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(0, history.getAdapter().getCount());
        CoverActivity again = Robolectric.buildActivity(CoverActivity.class).setup().get();
        // A new screen confirms the deletion was stored, not only removed from this grid.
        assertEquals(0, ((GridView) again.findViewById(R.id.search_lv_tips)).getAdapter().getCount());
    }

    @Test
    public void onlyCoachesMayCover() {
        JsonArray staff = TestBackend.server.store().obj("attendance").getAsJsonArray("staff");
        // The first staff entry's type is changed to 2 before the screen opens, so the 替班 tap is
        // refused.
        staff.get(0).getAsJsonObject().addProperty("type", 2);
        AttenceActivity a = openAttendance();
        a.findViewById(R.id.ll_tiban).performClick();
        assertEquals("只有教练才可替班", ShadowToast.getTextOfLatestToast());
        // No screen was started after the refusal.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    /**
     * Same opening as AttenceActivityTest.open, with this class's permissions.
     */
    private AttenceActivity openAttendance() {
        TestBackend.loginCoach();
        Intent intent = new Intent(app, AttenceActivity.class).putExtra("module", "kaoqin");
        AttenceActivity a = Robolectric.buildActivity(AttenceActivity.class, intent).setup().get();
        TestBackend.waitFor(() -> AttenceActivityTest.shown(a).contains("王建国"));
        return a;
    }

    /** Logs in, opens attendance and taps 替班. */
    private CoverActivity openFromAttendance() {
        AttenceActivity a = openAttendance();
        a.findViewById(R.id.ll_tiban).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // The 替班 tap must have started CoverActivity, which is then built from that intent.
        assertEquals(CoverActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(CoverActivity.class, next).setup().get();
    }

    private static void search(CoverActivity c, String cnbh) {
        ((EditText) c.findViewById(R.id.search_et_input)).setText(cnbh);
        // Clears earlier toasts so a toast from an earlier step cannot be mistaken for this
        // search's result.
        ShadowToast.reset();
        c.findViewById(R.id.activity_rep_search_btn).performClick();
        ListView rows = c.findViewById(R.id.activity_rep_search_result_lv);
        TestBackend.waitFor(() -> rows.getAdapter().getCount() > 0);
    }

    private static void submit(ListView rows) {
        // The submit button sits in the list's last child view, which exists only after the list
        // is laid out.
        View last = rows.getChildAt(rows.getChildCount() - 1);
        last.findViewById(R.id.rep_submit_btn).performClick();
    }

    private static JsonObject period(String xnsd) {
        JsonObject site = TestBackend.server.store().obj("attendance").getAsJsonArray("sites").get(0).getAsJsonObject();
        for (JsonElement e : site.getAsJsonArray("XnsdInfo")) {
            if (xnsd.equals(e.getAsJsonObject().get("Xnsd").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        // Fails the test if the seeded site has no period with that number.
        throw new AssertionError("no period " + xnsd);
    }

    private static JsonObject cover(String xnsd) {
        for (JsonElement e : TestBackend.server.store().obj("attendance").getAsJsonArray("covers")) {
            // Covers use the lowercase key xnsd, while site periods use Xnsd.
            if (xnsd.equals(e.getAsJsonObject().get("xnsd").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("period " + xnsd + " not covered");
    }
}
