/*
 * A Robolectric test logs the coach in, opens the main screen's evaluations tab and taps the older
 * of the two listed evaluations. It then builds EvaluateDetailActivity from the intent the tab
 * started and checks the comment and the star rows; main is kept so close() can destroy it.
 */
package com.wellano.carfriend_enterprise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The evaluations tab: what a student said about the coach, in detail. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateDetailActivityTest {

    private ActivityController<MainActivityTab> main;

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @After
    public void close() {
        // The main screen is torn down in lifecycle order after the test.
        main.pause().stop().destroy();
    }

    @Test
    public void coachReadsAStudentsEvaluation() {
        TestBackend.loginCoach();
        main = Robolectric.buildActivity(MainActivityTab.class).setup();
        main.get().findViewById(R.id.main_tab_three).performClick(); // 评价
        // The tab's list only exists once its fragment has a view, hence the null check before
        // counting the two sample evaluations.
        TestBackend.waitFor(() -> {
            ListView list = main.get().findViewById(R.id.ev_xlistView);
            return list != null && list.getAdapter().getCount() == 2;
        });
        ListView list = main.get().findViewById(R.id.ev_xlistView);
        // row() lays the list out so that child 1 exists before the click.
        list.performItemClick(LessonSteps.row(list, 1), 1, 1); // the older one
        EvaluateDetailActivity detail = Robolectric.buildActivity(EvaluateDetailActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        assertEquals("教练很耐心，讲解清楚。", LessonSteps.text(detail, R.id.activity_evdetail_emp_tv));
        ViewGroup items = detail.findViewById(R.id.activity_el_detail_content);
        // Three star rows are built, and the test reads the label of the first and the rating of
        // the third.
        assertEquals(3, items.getChildCount());
        assertEquals("服务态度:", LessonSteps.text(items.getChildAt(0), R.id.star_textview));
        // The third row's rating must be 4.5, within 0.01.
        assertEquals(4.5f, ((RatingBar) items.getChildAt(2).findViewById(R.id.evaluat_star3)).getRating(), 0.01f);
    }
}
