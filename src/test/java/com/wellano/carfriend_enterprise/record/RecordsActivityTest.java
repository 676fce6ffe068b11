/*
 * Robolectric tests of the canteen-card screens: the records grouped by month in an expandable
 * list and, through the next button, the remaining-meals screen. Each test resets the backend and
 * app data and logs in again. Some tests then change the first canteen card in the store before
 * opening a screen. Setting state 2 gives a lost card, and changing sfzh makes the lookup find no
 * card.
 */
package com.wellano.carfriend_enterprise.record;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.TestBackend;
import com.wellano.carfriend_enterprise.common.AppUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** 我的就餐卡: the card's records by month, then the remaining meals (剩余次数). */
@RunWith(RobolectricTestRunner.class)
public class RecordsActivityTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void login() {
        TestBackend.resetData();
        AppUtils.cleanData();
        TestBackend.loginCoach();
    }

    private static JsonObject card() {
        // The profile's first canteen card; tests change it in place before building a screen, so
        // the screen loads the changed card.
        return TestBackend.server.store().obj("profile").getAsJsonArray("canteenCards").get(0).getAsJsonObject();
    }

    private static RemainingTimesActivity remaining(RecordsActivity a) {
        // The next button starts the remaining-meals screen, which is built from that started
        // intent.
        a.findViewById(R.id.RelativeLayoutNext).performClick();
        return Robolectric.buildActivity(RemainingTimesActivity.class,
                Shadows.shadowOf(a).getNextStartedActivity()).setup().get();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Searches from the decor view, so ids anywhere in the window are found, not only those in the
     * content view.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    @Test
    public void recordsByMonthThenRemainingMeals() {
        RecordsActivity a = Robolectric.buildActivity(RecordsActivity.class).setup().get();
        ExpandableListView list = a.findViewById(R.id.docking_list_view);
        // Two groups mean the records have arrived; the months come newest first, with 6 and then
        // 4 records.
        TestBackend.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        ExpandableListAdapter ad = list.getExpandableListAdapter();
        // Group and child views are built straight from the adapter with a null convertView, so
        // rows are checked without scrolling the list.
        assertEquals("2024年05月", text(ad.getGroupView(0, true, null, list), R.id.tv_tab));
        assertEquals("2024年04月", text(ad.getGroupView(1, true, null, list), R.id.tv_tab));
        assertEquals(6, ad.getChildrenCount(0));
        assertEquals(4, ad.getChildrenCount(1));
        View newest = ad.getChildView(0, 0, false, null, list);
        assertEquals("午餐", text(newest, R.id.tv_record_meal));
        assertEquals("2024-05-06 11:52", text(newest, R.id.tv_record_time));
        assertEquals("驾校一号食堂", text(newest, R.id.tv_record_restaurant));

        RemainingTimesActivity r = remaining(a);
        // An active card shows 18 remaining meals; the test polls until the backend's answer
        // reaches the view.
        TestBackend.waitFor(() -> text(r, R.id.tv_remaining_times).equals("18"));
        assertEquals("当前剩余次数", text(r, R.id.tv_msg));
    }

    @Test
    public void lostCardIsShownAsLost() {
        // State 2 makes the remaining screen show 挂失 in place of a count.
        card().addProperty("state", 2);
        RecordsActivity a = Robolectric.buildActivity(RecordsActivity.class).setup().get();
        RemainingTimesActivity r = remaining(a);
        TestBackend.waitFor(() -> text(r, R.id.tv_remaining_times).equals("挂失"));
        assertEquals("该卡已挂失", text(r, R.id.tv_msg));
    }

    @Test
    public void noCardIsReported() {
        // With sfzh changed, both screens show the same not-found toast; the reset between them
        // makes the second wait see the remaining screen's own toast.
        card().addProperty("sfzh", "110101199901011111");
        RecordsActivity a = Robolectric.buildActivity(RecordsActivity.class).setup().get();
        TestBackend.waitFor(() -> "未查询到您的就餐卡".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        RemainingTimesActivity r = remaining(a);
        TestBackend.waitFor(() -> "未查询到您的就餐卡".equals(ShadowToast.getTextOfLatestToast()));
        // The count stays empty when no card is found.
        assertEquals("", text(r, R.id.tv_remaining_times));
    }
}
