/*
 * Robolectric tests of the refuel-record list, which is opened from the fuel-card screen's next
 * button. After a start date is picked and search is tapped, the list shows the refuels of the
 * coach's cars and their total. With the default range the list is empty and the failure panel
 * shows its message. The same screen still takes a new range and search, and a result hides the
 * panel again. These tests do not reset the backend data between them.
 */
package com.wellano.carfriend_enterprise.jiayou;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellano.carfriend_enterprise.MainSteps;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.TestBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;


@RunWith(RobolectricTestRunner.class)
public class JiaYouRecordActivityTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /** Logs in and opens 加油记录 from the coach's 电子油卡 screen. */
    private static JiaYouRecordActivity open() {
        TestBackend.loginCoach();
        JiaYouCardActivity card = Robolectric.buildActivity(JiaYouCardActivity.class).setup().get();
        // The next button starts the record screen; building it from that intent keeps the extras
        // the card screen passes.
        card.findViewById(R.id.RelativeLayoutNext).performClick();
        return Robolectric.buildActivity(JiaYouRecordActivity.class,
                Shadows.shadowOf(card).getNextStartedActivity()).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void coachSeesTheRefuelsOfHisCarsInThePickedDays() {
        JiaYouRecordActivity a = open();
        // Moving the start date widens the range so three refuels come back; 合计 shows their total,
        // 28, and the newest row is car A01 with 12.
        MainSteps.pickDate(a.findViewById(R.id.tv_start_input), 5);
        a.findViewById(R.id.search_btn_goto).performClick();
        RecyclerView list = a.findViewById(R.id.recyclerview);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 3);
        View root = a.getWindow().getDecorView();
        assertEquals("合计：28", text(root, R.id.tv_total));
        // tv_cy stays hidden for this result.
        assertEquals(View.GONE, a.findViewById(R.id.tv_cy).getVisibility());
        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("A01", text(newest, R.id.tv_cnbh));
        assertEquals("12", text(newest, R.id.tv_jyl));
    }

    @Test
    public void daysWithoutRefuelsSaySo() {
        JiaYouRecordActivity a = open();
        a.findViewById(R.id.search_btn_goto).performClick();
        // findViewById can return null until the panel exists, hence the null check before
        // isShown.
        TestBackend.waitFor(() -> a.findViewById(R.id.rel_load_fail) != null && a.findViewById(R.id.rel_load_fail).isShown());
        assertEquals("该时间段暂无加油记录", text(a.getWindow().getDecorView(), R.id.tv_load_fail_msg));
        // the dates and 查询 still take taps: another range, on the same screen
        MainSteps.pickDate(a.findViewById(R.id.tv_start_input), 5);
        MainSteps.tap(a.findViewById(R.id.search_btn_goto));
        RecyclerView list = a.findViewById(R.id.recyclerview);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // A successful search after an empty one must hide the failure panel again.
        assertEquals(View.GONE, a.findViewById(R.id.rel_load_fail).getVisibility());
    }
}
