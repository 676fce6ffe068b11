/*
 * Tests that a coach at an HJ school can open a finished evaluation from the sign-in history. The
 * backend is started and switched to HJ-school data once for the class. Before each test the coach
 * logs in and SignActivity is opened on its history. After each test that activity is torn down.
 * open(row) first checks that the row offers 查看评价, then builds CheckEvaluateHJActivity from the
 * intent the row click started.
 */
package com.wellano.carfriend_enterprise.sign;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.wellano.carfriend_enterprise.LessonSteps;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** An HJ school's coach views a finished evaluation from the sign-in history. */
@RunWith(RobolectricTestRunner.class)
public class CheckEvaluateHJActivityTest {

    private ActivityController<com.wellano.carfriend_enterprise.SignActivity> sign;

    @BeforeClass
    public static void backend() {
        TestBackend.start();
        LessonSteps.hjSchool();
    }

    @Before
    public void openHistory() {
        LessonSteps.loginCoach();
        sign = LessonSteps.openSignActivity();
        LessonSteps.openHistory(sign.get());
    }

    @After
    public void close() {
        // Pausing, stopping and destroying in order ends the activity before the next test builds
        // a new one.
        sign.pause().stop().destroy();
    }

    private CheckEvaluateHJActivity open(int row) {
        // This fails early with a clear message if the row is not an evaluated lesson, instead of
        // failing later on a missing intent.
        assertEquals("查看评价", LessonSteps.text(LessonSteps.lesson(sign.get(), row), R.id.tv_sign_fankui));
        LessonSteps.lesson(sign.get(), row).findViewById(R.id.rel_item_sign).performClick();
        return Robolectric.buildActivity(CheckEvaluateHJActivity.class, LessonSteps.nextStarted(sign.get())).setup().get();
    }

    @Test
    public void coachViewsFinishedEvaluation() {
        CheckEvaluateHJActivity view = open(2); // 赵敏, three days ago
        ViewGroup contents = view.findViewById(R.id.flex_tags);
        // The training-content tags load asynchronously; exactly two are expected for this lesson.
        TestBackend.waitFor(() -> contents.getChildCount() == 2);
        assertEquals("上车操作", LessonSteps.text(contents.getChildAt(0), R.id.tv));
        assertEquals("安全带", LessonSteps.text(contents.getChildAt(1), R.id.tv));
        assertEquals("王建国", LessonSteps.text(view, R.id.tv_name));
        assertEquals("良好", LessonSteps.text(view, R.id.tv_zwqk));
        assertEquals("注意观察后视镜，控制车速", LessonSteps.text(view, R.id.tv_suggest));
        assertEquals("上车前注意观察车辆周围。", LessonSteps.text(view, R.id.tv_notes));
    }

    @Test
    public void missingEvaluationIsReported() {
        // Row 0 still reads 查看评价, but the outcome is only a toast, so the returned activity is not
        // used.
        open(0); // evaluated before the school used these screens
        TestBackend.waitFor(() -> "暂无评价信息".equals(ShadowToast.getTextOfLatestToast()));
    }
}
