/*
 * Robolectric tests open the Evaluations tab of the main screen as the logged-in coach and check
 * the list of evaluations, one evaluation opened in full, paging by a pull-up gesture, and the
 * message shown when there are none. Each test resets the backend data, clears the in-memory login
 * and logs in the coach again, so store edits made before the tab is opened decide what it shows.
 * evaluationsTab launches the main screen and taps the third tab; pullUp scrolls to the end and
 * sends a raw down, move and up touch sequence to the refresh layout. The paging test expects 25
 * evaluations to be shown as a page of 20 followed by a page of 5.
 */
package com.wellano.carfriend_enterprise.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.wellano.carfriend_enterprise.EvaluateDetailActivity;
import com.wellano.carfriend_enterprise.MainActivityTab;
import com.wellano.carfriend_enterprise.MainSteps;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.TestBackend;
import com.wellano.carfriend_enterprise.common.AppUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Evaluations tab: what students wrote about me, and one of them in full. */
@RunWith(RobolectricTestRunner.class)
public class MyAppraiseFragmentTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void data() {
        TestBackend.resetData();
        AppUtils.cleanData(); // a new process: nothing of an earlier test's login in memory
        // Logs in here rather than in each test, because every test in this class needs the
        // coach's evaluations.
        TestBackend.loginCoach();
    }

    private static MainActivityTab evaluationsTab() {
        MainActivityTab main = MainSteps.launch();
        // The evaluations are only requested once the third tab is tapped.
        main.findViewById(R.id.main_tab_three).performClick();
        // The condition is true from the start, so this wait is a pause point rather than a check.
        TestBackend.waitFor(() -> true);
        return main;
    }

    @Test
    public void evaluationsAreListedAndOneOpensInFull() {
        MainActivityTab main = evaluationsTab();
        ListView list = main.findViewById(R.id.ev_xlistView);
        // The list fills in after the tab opens, so the test waits for at least two rows.
        TestBackend.waitFor(() -> list.getAdapter().getCount() >= 2);
        assertEquals("教练编号：10001", MainSteps.text(main, R.id.evaluate_id_tv));
        assertEquals("准时上课，要求严格。", MainSteps.text(MainSteps.row(list, 0), R.id.evaluate_item_content));

        // Taps the second row, passing its view, position 1 and id 1, so the second evaluation is
        // the one opened.
        list.performItemClick(MainSteps.row(list, 1), 1, 1);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(EvaluateDetailActivity.class.getName(), open.getComponent().getClassName());
        // Building the detail screen from the started intent carries over the extras that pick the
        // evaluation.
        EvaluateDetailActivity detail = Robolectric.buildActivity(EvaluateDetailActivity.class, open).setup().get();
        assertEquals("教练很耐心，讲解清楚。", ((TextView) detail.findViewById(R.id.activity_evdetail_emp_tv)).getText().toString());
        ViewGroup items = detail.findViewById(R.id.activity_el_detail_content);
        // Three star rows are shown, with the service-attitude label on the first.
        assertEquals(3, items.getChildCount());
        assertEquals("服务态度:", MainSteps.text(items.getChildAt(0), R.id.star_textview));
    }

    /** A finger pulls up on the list, scrolled to its end. */
    private static void pullUp(MainActivityTab main, ListView list) {
        // Selecting the last position scrolls the list to its end, which the load-more gesture
        // needs.
        list.setSelection(list.getAdapter().getCount() - 1);
        MainSteps.row(list, 0);
        View refresh = main.findViewById(R.id.srl_refresh);
        // All three events share one down time, as a single gesture must.
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 400, moves to y 200 after 10 ms and lifts there after 20 ms: a
        // 200-pixel drag upwards.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 200, 0));
        TestBackend.waitFor(() -> true);
    }

    @Test
    public void pullingUpAtTheEndLoadsTheNextPageUntilAllAreShown() {
        JsonArray evaluations = TestBackend.server.store().list("coachEvaluations");
        // Adds 23 copies of the first evaluation with ids 3 to 25; the test expects 25 evaluations
        // in all.
        for (int i = 3; i <= 25; i++) {
            // deepCopy keeps each added entry separate, so setting its id and time leaves the
            // original evaluation unchanged.
            JsonObject e = evaluations.get(0).getAsJsonObject().deepCopy();
            e.addProperty("id", String.valueOf(i));
            e.addProperty("time", "2024-04-" + (10 + i));
            evaluations.add(e);
        }
        MainActivityTab main = evaluationsTab();
        ListView list = main.findViewById(R.id.ev_xlistView);
        // The first page holds 20 of the 25.
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 20);
        pullUp(main, list); // the first touch, at the list's top, lets the view find its list
        pullUp(main, list);
        // The second page adds the remaining 5.
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 25);
        pullUp(main, list); // all 25 shown: no page 3 is asked for, so no "no evaluations" view
        // Waits half a second of wall-clock time so that a request wrongly sent for a third page
        // would have time to show its view.
        long until = System.currentTimeMillis() + 500;
        TestBackend.waitFor(() -> System.currentTimeMillis() > until);
        // A null result means the load-failure view was never added to the screen.
        assertEquals(null, main.findViewById(R.id.rel_load_fail));
        assertEquals(25, list.getAdapter().getCount());
    }

    @Test
    public void noEvaluationsYetIsSaid() {
        // Replaces the stored evaluations with an empty array, since adding a property whose name
        // already exists overwrites it in a Gson JsonObject.
        TestBackend.server.store().root().add("coachEvaluations", new JsonArray());
        MainActivityTab main = evaluationsTab();
        // The message view only exists once it has been added, so the test waits for it to be
        // found.
        TestBackend.waitFor(() -> main.findViewById(R.id.tv_load_fail_msg) != null);
        assertEquals("当前还没收到学员评价！", MainSteps.text(main, R.id.tv_load_fail_msg));
    }
}
