/*
 * Robolectric tests of the student-hours list and the screens it leads to. Before each test the
 * data is reset, a coach logs in, and the list is opened from the timing home screen's third icon.
 * The list is then measured and laid out at 720 by 2400 so its rows exist as child views that can
 * be tapped. audit(position) taps the hours link in a row and builds the audit screen from the
 * resulting intent. From there the tests follow on into the minute records or the valid-minute
 * pre-calculation, destroying each controller before moving on.
 */
package com.wellano.carfriend_enterprise.chezai.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.TestBackend;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * Check my students' hours (学员学时) and their audit state (学时审核), the minute records
 * (分钟学时) and the polled pre-calculation of valid minutes (预计算).
 */
@RunWith(RobolectricTestRunner.class)
public class XueYuanXueShiActivityTest {

    /**
     * The list opened in open(); audit() reads the intents it started.
     */
    private XueYuanXueShiActivity list;

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void open() {
        TestBackend.resetData();
        TestBackend.loginCoach();
        CheZaiJiShiActivity home = Robolectric.buildActivity(CheZaiJiShiActivity.class).setup().get();
        home.findViewById(R.id.iv3).performClick();
        list = Robolectric.buildActivity(XueYuanXueShiActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // Four adapter items: three logs and one footer row.
        TestBackend.waitFor(() -> rows.getAdapter().getItemCount() == 4); // three logs and the footer
        // Forces a measure and layout pass so the RecyclerView attaches its rows; audit() reaches
        // them through getChildAt, which needs them attached.
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 2400);
    }

    /** Taps 查看学时 of the log (newest first: 赵敏 not signed out, 张三 pending audit, 张三 audited). */
    private ActivityController<XueShiShenHeActivity> audit(int position) {
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // getChildAt indexes attached children, which match adapter positions here because the
        // list is unscrolled and tall enough for every row.
        rows.getChildAt(position).findViewById(R.id.tv_xueshi).performClick();
        // Returns the controller rather than the activity, so a test can destroy the screen when
        // done with it.
        return Robolectric.buildActivity(XueShiShenHeActivity.class, Shadows.shadowOf(list).getNextStartedActivity()).setup();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void pendingAuditTurnsCompleteAndShowsItsMinutes() {
        ActivityController<XueShiShenHeActivity> c = audit(1);
        View audit = c.get().getWindow().getDecorView();
        // rl_info shows once the log's data has loaded; the waiting panel is checked right after.
        TestBackend.waitFor(() -> audit.findViewById(R.id.rl_info).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, audit.findViewById(R.id.ll_dengdai).getVisibility());
        // the screen polls until the audit is done
        TestBackend.waitFor(() -> audit.findViewById(R.id.ll_wancheng).getVisibility() == View.VISIBLE);
        assertEquals("张三", text(audit, R.id.tv_name));
        assertEquals("总分钟数：2", text(audit, R.id.tv_zfzs1));
        assertEquals("有效分钟：2", text(audit, R.id.tv_yxfz1));
        assertEquals("总分钟数：7", text(audit, R.id.tv_zfzs2));

        audit.findViewById(R.id.tv_mingxi).performClick();
        Intent minutes = Shadows.shadowOf(c.get()).getNextStartedActivity();
        // The intent is taken first, then the audit screen is destroyed, so only one screen is
        // active when the next one is built.
        c.destroy();
        FenZhongXueShiActivity m = Robolectric.buildActivity(FenZhongXueShiActivity.class, minutes).setup().get();
        // The minute total shows 2 once loaded, and three rows are expected in the list.
        TestBackend.waitFor(() -> text(m.getWindow().getDecorView(), R.id.tv_xueshi_num).equals("2"));
        assertEquals(3, ((RecyclerView) m.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void notSignedOutLogPreCalculatesItsValidMinutes() {
        ActivityController<XueShiShenHeActivity> c = audit(0);
        View audit = c.get().getWindow().getDecorView();
        // This panel shows for a log not yet signed out; its pre-calculate link starts the
        // calculation screen.
        TestBackend.waitFor(() -> audit.findViewById(R.id.ll_weiqiantui).getVisibility() == View.VISIBLE);
        audit.findViewById(R.id.tv_yxfzjs).performClick();
        Intent calc = Shadows.shadowOf(c.get()).getNextStartedActivity();
        c.destroy();
        ActivityController<XueShiJiSuanActivity> j = Robolectric.buildActivity(XueShiJiSuanActivity.class, calc).setup();
        View screen = j.get().getWindow().getDecorView();
        // Right after setup, the screen shows its in-progress text before any result arrives.
        assertEquals("正在计算中", text(screen, R.id.tv_content));
        // The countdown view appears when the polled result comes, and the header text changes
        // with it.
        TestBackend.waitFor(() -> screen.findViewById(R.id.tv_countdown).getVisibility() == View.VISIBLE);
        assertEquals("预计有效分钟", text(screen, R.id.tv_content));
        assertEquals("1分钟", text(screen, R.id.tv_countdown));
        // Destroyed at the end, so the activity's lifecycle is closed before the next test.
        j.destroy();
    }
}
