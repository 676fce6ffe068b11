/*
 * Robolectric tests of the trained-student count for a date range. The tests set start and end
 * dates through the screen's date-picker dialog, press search and wait for either the total or the
 * empty panel. The picker is driven by walking the dialog's view tree for a DatePicker and for the
 * button labelled 确定, so no dialog ids are needed. A fresh activity is built before each test on
 * the shared backend.
 */
package com.wellano.carfriend_enterprise.buytrainhours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.MainSteps;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.TestBackend;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** Count the bought-hour students I trained in a date range (已训学员量). */
@RunWith(RobolectricTestRunner.class)
public class BuyTrainedHourInfoActivityTest {

    /**
     * Rebuilt in open() before each test, so no screen state carries from one test to the next.
     */
    private BuyTrainedHourInfoActivity activity;

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void open() {
        TestBackend.loginCoach();
        activity = Robolectric.buildActivity(BuyTrainedHourInfoActivity.class).setup().get();
    }

    /** Taps the date field, sets the day in the date picker and confirms. */
    private void pick(int field, LocalDate day) {
        // The click opens the picker dialog, which the helper assumes is then the latest dialog.
        activity.findViewById(field).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((DatePicker) find(picker, DatePicker.class, null)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // Assumes a button with exactly this label exists; otherwise find returns null and the
        // click throws.
        find(picker, Button.class, "确定").performClick();
    }

    /** The first view of the type (with that text, when given) in the tree. */
    private static View find(View v, Class<?> type, String text) {
        // Depth-first and pre-order, so the node itself wins before its children. When text is
        // given, the matched type must be a TextView or a subclass, or the cast fails.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return v;
        }
        // A view that is not a ViewGroup fails the instanceof check on the first pass and skips
        // the loop.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        // null means no match anywhere in this subtree, which lets the caller try the next child.
        return null;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void coachCountsStudentsTrainedSinceYesterday() {
        pick(R.id.tv_start_input, LocalDate.now().minusDays(1));
        // The field shows the picked day in ISO form, which confirms the picker wrote it back
        // before the search.
        assertEquals(LocalDate.now().minusDays(1).toString(), text(R.id.tv_start_input));
        activity.findViewById(R.id.search_btn_goto).performClick();
        // An empty total means the response has not arrived yet.
        TestBackend.waitFor(() -> !text(R.id.tv_total).isEmpty());
        // 赵敏 signed out today, 张三 yesterday
        assertEquals("总量：2", text(R.id.tv_total));
    }

    @Test
    public void rangeWithoutTrainingsSaysSo() {
        // Start and end are both three days back, which makes a one-day range.
        LocalDate day = LocalDate.now().minusDays(3);
        pick(R.id.tv_start_input, day);
        pick(R.id.tv_end_input, day);
        activity.findViewById(R.id.search_btn_goto).performClick();
        TestBackend.waitFor(() -> activity.findViewById(R.id.rel_load_fail) != null && activity.findViewById(R.id.rel_load_fail).isShown());
        assertEquals("所选日期内暂无已训学员", text(R.id.tv_load_fail_msg));
        // The list container is hidden, and the empty panel shows in its place.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_list_parent).getVisibility());
        // the message stands where the list stands: the dates above it still take taps
        MainSteps.tap(activity.findViewById(R.id.tv_start_input));
        // The tap must reach the field and open a new picker dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
