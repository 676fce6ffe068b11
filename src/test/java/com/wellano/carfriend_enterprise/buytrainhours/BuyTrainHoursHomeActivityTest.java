/*
 * Robolectric tests of the bought-hour lookup by in-yard number. Typing a number and pressing
 * search queries the test backend, which fills a date-grouped list of periods and a search
 * history. Tapping a period starts the detail screen with the booking date as an extra, and the
 * test rebuilds that screen from the captured intent to check its student rows. A coach logs in
 * again before every test, before the screen is built.
 */
package com.wellano.carfriend_enterprise.buytrainhours;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.TestBackend;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** Browse the bought-hour bookings of a car (买学时查询) and open a period's students. */
@RunWith(RobolectricTestRunner.class)
public class BuyTrainHoursHomeActivityTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void login() {
        // Runs before every test, so each search carries a fresh coach session.
        TestBackend.loginCoach();
    }

    private static BuyTrainHoursHomeActivity search(String cnbh) {
        // setup() drives the activity through create, start and resume, so its views exist before
        // the field is filled.
        BuyTrainHoursHomeActivity a = Robolectric.buildActivity(BuyTrainHoursHomeActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_cnbh)).setText(cnbh);
        // The search starts at once, but results arrive later, so callers poll for them.
        a.findViewById(R.id.tv_search).performClick();
        return a;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void coachBrowsesBookingsOfACarAndOpensAPeriod() {
        BuyTrainHoursHomeActivity a = search("1001");
        LinearLayout dates = a.findViewById(R.id.ll_dates);
        // This poll only waits for anything to arrive; the exact count is checked afterwards.
        TestBackend.waitFor(() -> dates.getChildCount() > 0);
        // today: 08:00-10:00 (2), 10:00-12:00 (1); tomorrow: 08:00-10:00 (1), 14:00-16:00 (1)
        assertEquals(6, dates.getChildCount());
        // Child 0 is taken as today's date header, so child 1 is today's first period; six
        // children are two headers plus the four periods listed above.
        View period = dates.getChildAt(1);
        assertEquals("08:00-10:00", text(period, R.id.tv_period));
        assertEquals("2人", text(period, R.id.tv_quantity));

        period.performClick();
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        // The extra is compared with LocalDate.now() in ISO form, yyyy-MM-dd, so the period is
        // tied to the day the test runs.
        assertEquals(LocalDate.now().toString(), next.getStringExtra("yyrq"));
        BuyTrainHourDetailActivity detail = Robolectric.buildActivity(BuyTrainHourDetailActivity.class, next).setup().get();
        ListView students = detail.findViewById(R.id.lv_query_detail);
        TestBackend.waitFor(() -> students.getAdapter().getCount() == 2);
        // Rows are built straight from the adapter with no recycled view, so the check does not
        // depend on the ListView having laid out.
        View first = students.getAdapter().getView(0, null, students);
        assertEquals("张三", text(first, R.id.tv_name));
        // The phone number is expected masked in the middle.
        assertEquals("139****0001", text(first, R.id.tv_phone));
        assertEquals("训练中", text(first, R.id.tv_status));
        assertEquals("已签退", text(students.getAdapter().getView(1, null, students), R.id.tv_status));
    }

    @Test
    public void emptyNumberIsNotSearched() {
        BuyTrainHoursHomeActivity a = search("");
        // The empty field is caught before any request, so the toast is there right after the
        // click with no wait, and the date list stays empty.
        assertEquals("请输入场内编号", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((LinearLayout) a.findViewById(R.id.ll_dates)).getChildCount());
    }

    @Test
    public void carWithoutBookingsShowsNoDataAndIsKeptInHistory() {
        BuyTrainHoursHomeActivity a = search("9999");
        // tv_no_data turning visible marks the end of the search; the history is read only after
        // that.
        TestBackend.waitFor(() -> a.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        LinearLayout history = a.findViewById(R.id.ll_history_list);
        // A number that found nothing is still the first history entry.
        assertEquals("9999", ((TextView) history.getChildAt(0)).getText().toString());
    }
}
