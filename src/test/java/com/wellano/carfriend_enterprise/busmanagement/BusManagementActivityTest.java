/*
 * Robolectric tests of the bus-dispatch screen, run against the shared test backend with a coach
 * logged in. Each test reaches the screen through the main screen's fourth tab and its bus row,
 * then builds the activity from the intent that row fired, so the screen gets the same extras as
 * in the app. The tests pick dates, press search and poll the views until the list or the
 * empty-state panel appears, then check the totals, the row texts and the dialogs.
 */
package com.wellano.carfriend_enterprise.busmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellano.carfriend_enterprise.MainActivityTab;
import com.wellano.carfriend_enterprise.MainSteps;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.TestBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class BusManagementActivityTest {

    @BeforeClass
    public static void backend() {
        // Runs once for the whole class; the per-test logins rely on the backend already serving.
        TestBackend.start();
    }

    /** Logs in and opens the screen from its row in the Mine tab. */
    private static BusManagementActivity open() {
        TestBackend.loginCoach();
        MainActivityTab main = Robolectric.buildActivity(MainActivityTab.class).setup().get();
        main.findViewById(R.id.main_tab_four).performClick();
        // The Mine tab builds its rows after the tab switch, so the row may not exist right after
        // the click; polling avoids clicking a null view.
        TestBackend.waitFor(() -> main.findViewById(R.id.mine_bus_rll) != null);
        main.findViewById(R.id.mine_bus_rll).performClick();
        // Robolectric records started activities instead of launching them, so the intent is taken
        // from the shadow and replayed by hand.
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(BusManagementActivity.class, intent).setup().get();
    }

    private static String text(View root, int id) {
        // Assumes the id resolves to a TextView under root; a missing view throws instead of
        // yielding an empty string.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void driverSeesHisDispatchesOfThePickedDays() {
        BusManagementActivity a = open();
        // The number is handed to MainSteps.pickDate as it stands; what day it selects depends on
        // that helper.
        MainSteps.pickDate(a.findViewById(R.id.tv_start_input), 2);
        a.findViewById(R.id.search_btn_goto).performClick();
        RecyclerView list = a.findViewById(R.id.recyclerview);
        // Five rows are expected for this pick, and the summary fields are read only after the
        // count settles.
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("总里程：122.3", text(a.getWindow().getDecorView(), R.id.tv_total));
        assertEquals("住班：1", text(a.getWindow().getDecorView(), R.id.tv_zbNum));
        assertEquals("加班：3.5", text(a.getWindow().getDecorView(), R.id.tv_jbNum));

        // Position 0 is asserted as the newest dispatch, so the list is expected newest first; the
        // holder exists only because that row has been laid out.
        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1路 驾校训练场—中关村", text(newest, R.id.tv_lx));
        newest.performClick();
        // A row click opens a dialog, not a new activity, so the detail is read from the latest
        // dialog.
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("1路 驾校训练场—中关村", text(detail.getWindow().getDecorView(), R.id.tv_lx));
        assertEquals("晚班", text(detail.getWindow().getDecorView(), R.id.tv_bc));
    }

    @Test
    public void daysWithoutDispatchesSaySo() {
        BusManagementActivity a = open();
        MainSteps.pickDate(a.findViewById(R.id.tv_start_input), 10);
        MainSteps.pickDate(a.findViewById(R.id.tv_end_input), 3);
        a.findViewById(R.id.search_btn_goto).performClick();
        // The panel may be absent or hidden until the response arrives, so both checks are needed
        // before its message is read.
        TestBackend.waitFor(() -> a.findViewById(R.id.rel_load_fail) != null && a.findViewById(R.id.rel_load_fail).isShown());
        assertEquals("该时间段暂无发车记录", text(a.getWindow().getDecorView(), R.id.tv_load_fail_msg));
        // the message stands where the list stands: the dates above it still take taps
        MainSteps.tap(a.findViewById(R.id.tv_start_input));
        // The latest dialog is the picker this tap opened, so it must be showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
