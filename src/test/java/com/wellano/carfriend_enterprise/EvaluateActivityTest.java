/*
 * Robolectric tests drive the coach's lesson evaluation screen against TestBackend. Each test
 * opens today's lesson list in SignActivity and taps a lesson or its link. It then builds
 * EvaluateActivity from the intent SignActivity started, works the screen, and checks toasts, the
 * views and the store's records. The backend starts once per class, and every test starts from
 * reset data and a fresh coach login. Each test must set sign, because close() calls through it.
 */
package com.wellano.carfriend_enterprise;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.wellano.carfriend_enterprise.adapter.MyGridViewAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Evaluating a student after a lesson (Type 0), and viewing the previous evaluation (Type 1). */
@RunWith(RobolectricTestRunner.class)
public class EvaluateActivityTest {

    /**
     * The list activity of the current test, set in openEvaluation or in the test itself, and torn
     * down in close().
     */
    private ActivityController<SignActivity> sign;

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void login() {
        // Data is reset before logging in, so a lesson state or evaluation saved by an earlier
        // test can't change what this test sees.
        TestBackend.resetData();
        LessonSteps.loginCoach();
    }

    @After
    public void close() {
        // Pause, stop and destroy run in lifecycle order, so the list activity leaves no live
        // screen behind for the next test.
        sign.pause().stop().destroy();
    }

    /** 去评价 on a lesson of today's list: the items of the lesson's training type. */
    private EvaluateActivity openEvaluation(int row) {
        sign = LessonSteps.openSignActivity();
        // The row must offer 去评价 before the tap, so the screen that opens is a new evaluation and
        // not a past one.
        assertEquals("去评价", LessonSteps.text(LessonSteps.lesson(sign.get(), row), R.id.tv_sign_fankui));
        LessonSteps.lesson(sign.get(), row).findViewById(R.id.rel_item_sign).performClick();
        // Robolectric only records the started intent, so the test builds and sets up
        // EvaluateActivity from it.
        EvaluateActivity evaluate = Robolectric.buildActivity(EvaluateActivity.class, LessonSteps.nextStarted(sign.get())).setup().get();
        ListView items = evaluate.findViewById(R.id.lv_evaluate);
        // The backend returns two category rows for these lessons; options() and choose() index
        // into them, so they must be laid out first.
        TestBackend.waitFor(() -> items.getChildCount() == 2);
        return evaluate;
    }

    private static GridView options(EvaluateActivity evaluate, int category) {
        // category is the row index in the list, and each row holds its own GridView of options.
        return ((ListView) evaluate.findViewById(R.id.lv_evaluate)).getChildAt(category).findViewById(R.id.search_lv_tips);
    }

    private static void choose(EvaluateActivity evaluate, int category, int option) {
        GridView grid = options(evaluate, category);
        // row() lays out the grid so the option's child view exists; the position and id passed
        // are both the option index.
        grid.performItemClick(LessonSteps.row(grid, option), option, option);
    }

    @Test
    public void coachEvaluatesStudentAfterLesson() {
        EvaluateActivity evaluate = openEvaluation(2); // 张三, 科二 14:00-16:00, signed out
        choose(evaluate, 0, 1); // 操作规范: 良好
        choose(evaluate, 1, 0); // 安全意识: 强
        ((EditText) evaluate.findViewById(R.id.edit_evaluate)).setText("半坡起步稳定");
        evaluate.findViewById(R.id.RelativeLayoutNext).performClick(); // 提交
        TestBackend.waitFor(evaluate::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        JsonObject saved = TestBackend.server.store().find("lessonEvaluations", "lessonId", "4");
        // The two choices are stored together as one comma-joined pjxmid, in category order.
        assertEquals("102,201", saved.get("pjxmid").getAsString());
        assertEquals("半坡起步稳定", saved.get("content").getAsString());
        // The list refreshes after the screen closes, so the test waits for the row's label to
        // change.
        TestBackend.waitFor(() -> "查看评价".equals(LessonSteps.text(LessonSteps.lesson(sign.get(), 2), R.id.tv_sign_fankui)));
    }

    /** The 科三 items ask for a comment (PJDEFALETPJ 1), and every category needs a choice. */
    @Test
    public void commentAndEveryCategoryAreRequired() {
        // Lesson 2 is marked signed out in the store before the list loads, so its row shows 去评价
        // as openEvaluation requires.
        TestBackend.server.store().find("lessons", "id", "2").addProperty("state", "2"); // 赵敏 signed out
        EvaluateActivity evaluate = openEvaluation(1);
        // The checks run in a fixed order: the comment first, then at least one choice, then a
        // choice in every category.
        evaluate.findViewById(R.id.RelativeLayoutNext).performClick();
        assertEquals("请输入您对学员的建议", ShadowToast.getTextOfLatestToast());
        ((EditText) evaluate.findViewById(R.id.edit_evaluate)).setText("注意观察路口");
        evaluate.findViewById(R.id.RelativeLayoutNext).performClick();
        assertEquals("请选择评价选项", ShadowToast.getTextOfLatestToast());
        choose(evaluate, 0, 0);
        evaluate.findViewById(R.id.RelativeLayoutNext).performClick();
        assertEquals("还有未评价的训练类型", ShadowToast.getTextOfLatestToast());
        assertFalse(evaluate.isFinishing());
    }

    /** 查看上次评价 under today's lesson: the student's previous evaluation, read-only. */
    @Test
    public void coachViewsPreviousEvaluation() {
        sign = LessonSteps.openSignActivity();
        LessonSteps.lesson(sign.get(), 0).findViewById(R.id.tv_back_clasprevious).performClick();
        Intent next = LessonSteps.nextStarted(sign.get());
        // The read-only view is asked for through the Type extra of the started intent.
        assertEquals(1, next.getExtras().getInt("Type"));
        EvaluateActivity view = Robolectric.buildActivity(EvaluateActivity.class, next).setup().get();
        EditText comment = view.findViewById(R.id.edit_evaluate);
        // The previous evaluation arrives from the server after setup, so the test waits for the
        // comment to be filled in.
        TestBackend.waitFor(() -> comment.getText().length() > 0);
        assertEquals("倒车入库掌握较好，注意观察后视镜。", comment.getText().toString());
        // The adapter's getPosition is the option shown as chosen, here index 0 of the first
        // category.
        assertEquals(0, ((MyGridViewAdapter) options(view, 0).getAdapter()).getPosition()); // 优秀
    }
}
