/*
 * Robolectric tests drive MyStudentsActivity against a backend started once per class, with its
 * data reset before every test so that store edits made by one test do not reach the next. Most
 * tests log in as a coach, set the "Identity" preference and build the activity, then wait until
 * the list shows an expected number of rows before reading any of them. Row text is read by asking
 * the adapter for a view at a position, so the assertions do not depend on which rows the ListView
 * has laid out. One test reaches the list through the centre picker instead, and one removes the
 * coach's card from the store and expects a warning toast.
 */
package com.wellano.carfriend_enterprise.enroll;

import static com.wellano.carfriend_enterprise.enroll.EnrollSteps.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.TestBackend;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** The students who signed up through the coach's card or a centre, and an order's details. */
@RunWith(RobolectricTestRunner.class)
public class MyStudentsActivityTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /**
     * Runs before every test, so each one starts from the same backend data, including the card
     * that coachWithoutCardIsToldSo removes.
     */
    @Before
    public void reset() {
        TestBackend.resetData();
    }

    /** The coach (GetIdentity TYPE "2") on the students list once the orders are shown. */
    private static MyStudentsActivity coachStudents(int rows) {
        TestBackend.loginCoach();
        // Set before the activity is built, so the value is already stored when setup() runs the
        // activity's creation.
        XCBPreference.setString("Identity", "2");
        MyStudentsActivity s = Robolectric.buildActivity(MyStudentsActivity.class).setup().get();
        // The orders arrive after setup() returns, so the helper returns only once exactly rows
        // rows are shown.
        TestBackend.waitFor(() -> list(s).getCount() == rows);
        return s;
    }

    private static ListView list(MyStudentsActivity s) {
        return s.findViewById(R.id.myListview_students);
    }

    private static String row(MyStudentsActivity s, int i, int id) {
        // Passing null as the convert view means no recycled row is offered to the adapter, so the
        // view is built for position i alone.
        return ((TextView) list(s).getAdapter().getView(i, null, list(s)).findViewById(id)).getText().toString();
    }

    @Test
    public void coachSeesStudentsAndOpensACancelledOrder() {
        MyStudentsActivity s = coachStudents(3);
        // The count label must agree with the three rows the helper waited for.
        assertEquals("3", text(s, R.id.tv_num));
        // Row 0 is the cancelled order and row 2 the one the school confirmed, so these assertions
        // also fix the order of the list.
        assertEquals("赵丽 订单已取消", row(s, 0, R.id.tv_name) + " " + row(s, 0, R.id.tv_students_type));
        assertEquals("张小明 驾校确认", row(s, 2, R.id.tv_name) + " " + row(s, 2, R.id.tv_students_type));
        // The click goes to the rl_studentList view inside the row rather than to the list item,
        // and that view is what opens the order.
        list(s).getAdapter().getView(0, null, list(s)).findViewById(R.id.rl_studentList).performClick();
        // Expects the students screen to have started an OrderDetailsActivity for the tapped row.
        OrderDetailsActivity o = next(s, OrderDetailsActivity.class);
        // The details load after the screen is built, so the test waits until the name is filled
        // in before comparing fields.
        TestBackend.waitFor(() -> !text(o, R.id.tv_name).isEmpty());
        assertEquals("BM202405080003 赵丽 13900000003 线上支付 订单已取消", text(o, R.id.tv_dingdan) + " "
                + text(o, R.id.tv_name) + " " + text(o, R.id.tv_phone) + " " + text(o, R.id.tv_order_type) + " "
                + text(o, R.id.tv_message));
        // The cancelled order shows its ll_payError section, and its progress list holds two
        // steps.
        assertEquals(View.VISIBLE, o.findViewById(R.id.ll_payError).getVisibility());
        assertEquals(2, ((ListView) o.findViewById(R.id.list_order_jindu)).getCount());
    }

    @Test
    public void offlineFilterShowsOnlyOfflinePaidOrders() {
        MyStudentsActivity s = coachStudents(3);
        s.findViewById(R.id.rl_select).performClick();
        // The filter choices are in a popup window, so the offline option is found through the
        // application's latest popup rather than through the activity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_popWindow_xianxia).performClick();
        TestBackend.waitFor(() -> list(s).getCount() == 1);
        // tv2 is read from the activity, not from the row.
        assertEquals("李华 线下支付", row(s, 0, R.id.tv_name) + " " + text(s, R.id.tv2));
    }

    @Test
    public void centreStudentsAreThoseOfTheApprovedCentreChosen() {
        loginCentreAccount();
        // Identity "1" is stored before any screen is built, as the coach tests do with "2".
        XCBPreference.setString("Identity", "1");
        // QRType 2 opens the centre list in the mode that leads on to the students list.
        EnrollStationListActivity centres = Robolectric.buildActivity(EnrollStationListActivity.class,
                new Intent().putExtra("QRType", 2)).setup().get();
        ListView rows = centres.findViewById(R.id.lv_enroll_station);
        // Only the one centre is expected in the list.
        TestBackend.waitFor(() -> rows.getCount() == 1);
        // The tap goes to the row's rl_stationList_detail view, which starts MyStudentsActivity
        // for that centre.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.rl_stationList_detail).performClick();
        MyStudentsActivity s = next(centres, MyStudentsActivity.class);
        TestBackend.waitFor(() -> list(s).getCount() == 1);
        assertEquals("孙强 C1周末班", row(s, 0, R.id.tv_name) + " " + row(s, 0, R.id.tv_classType));
    }

    @Test
    public void coachWithoutCardIsToldSo() {
        JsonArray cards = TestBackend.server.store().obj("enroll").getAsJsonArray("cards");
        // Removes the card whose phone is 13800000001, so the coach who logs in next has no card
        // on the server.
        cards.remove(stored("cards", "phone", "13800000001"));
        TestBackend.loginCoach();
        XCBPreference.setString("Identity", "2");
        // No reference to the activity is kept, because only the toast is checked.
        Robolectric.buildActivity(MyStudentsActivity.class).setup();
        TestBackend.waitFor(() -> "您还没有提交名片信息".equals(ShadowToast.getTextOfLatestToast()));
    }
}
