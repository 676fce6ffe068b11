/*
 * Drives the HJ evaluation form opened from lesson row 2 of the sign-in list. @Before resets the
 * backend data so no saved evaluation carries over between tests, switches to HJ-school data and
 * logs in. It then opens the form and waits for its four mastery options. pick() replays a
 * start-for-result round trip: it captures the started intent, builds the picker, lets the caller
 * work in it, and hands the picker's result code and intent back to the form. sign() draws one
 * stroke on the signature pad and commits it.
 */
package com.wellano.carfriend_enterprise.sign;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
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

import java.util.function.Consumer;

/** The HJ schools' evaluation: training contents, mastery, a suggestion, a remark and the student's signature. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateHJActivityTest {

    /**
     * This is fully qualified because this package has its own SignActivity, the signature pad;
     * the field holds the lesson-list screen instead.
     */
    private ActivityController<com.wellano.carfriend_enterprise.SignActivity> sign;
    private EvaluateHJActivity form;

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void openForm() {
        // The reset matters because one test saves an evaluation for lessonId 4 and the other
        // asserts none exists.
        TestBackend.resetData();
        LessonSteps.hjSchool();
        LessonSteps.loginCoach();
        sign = LessonSteps.openSignActivity();
        LessonSteps.lesson(sign.get(), 2).findViewById(R.id.rel_item_sign).performClick(); // 去评价
        form = Robolectric.buildActivity(EvaluateHJActivity.class, LessonSteps.nextStarted(sign.get())).setup().get();
        ViewGroup mastery = form.findViewById(R.id.flex_zwqktags);
        // Four mastery tags show that the form has loaded its options before any test clicks one.
        TestBackend.waitFor(() -> mastery.getChildCount() == 4);
    }

    @After
    public void close() {
        sign.pause().stop().destroy();
    }

    /** Opens a picker from the form, works in it, and hands its result back to the form. */
    private <T extends Activity> void pick(int opener, Class<T> picker, Consumer<T> work) {
        form.findViewById(opener).performClick();
        Intent started = shadowOf(form).getNextStartedActivity();
        T screen = Robolectric.buildActivity(picker, started).setup().get();
        work.accept(screen);
        // Without receiveResult the form never learns the picker's choice; Robolectric matches the
        // result to the request by the original started intent.
        shadowOf(form).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static void sign(SignActivity pad) {
        View view = pad.findViewById(R.id.signature_pad);
        // DOWN at (40,40), MOVE to (120,90) at 50 ms and UP at (200,60) at 100 ms form one stroke,
        // so the pad is not blank when committed.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 120, 90, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 200, 60, 0));
        pad.findViewById(R.id.iv_commit).performClick();
    }

    @Test
    public void coachEvaluatesStudentWithSignature() {
        pick(R.id.rl_xlnr, XlnrActivity.class, screen -> {
            ViewGroup grid = screen.findViewById(R.id.gridview);
            // Grid rows 0 and 4 are stored as training content ids "1,5", as asserted below.
            LessonSteps.row(grid, 0).findViewById(R.id.tv_tag_selected).performClick(); // 侧方停车
            LessonSteps.row(grid, 4).findViewById(R.id.tv_tag_selected).performClick(); // 倒车入库
            screen.findViewById(R.id.tv_confirm).performClick();
        });
        assertEquals(2, ((ViewGroup) form.findViewById(R.id.flex_tags)).getChildCount());
        ((ViewGroup) form.findViewById(R.id.flex_zwqktags)).getChildAt(1).findViewById(R.id.ll_zwqk).performClick(); // 良好
        pick(R.id.rl_suggest, EvaSuggestActivity.class, screen -> {
            // List row 1 is the suggestion saved as evaluationTemplateId "2", whose text the form
            // then shows.
            LessonSteps.row(screen.findViewById(R.id.listview), 1).findViewById(R.id.ll_parent).performClick();
            screen.findViewById(R.id.tv_confirm).performClick();
        });
        assertEquals("注意观察后视镜，控制车速", LessonSteps.text(form, R.id.tv_suggest));
        ((EditText) form.findViewById(R.id.edit_content)).setText("倒库时注意观察后视镜");
        pick(R.id.ll_signname, SignActivity.class, EvaluateHJActivityTest::sign);
        form.findViewById(R.id.tv_commit).performClick();
        // Submission is asynchronous, and the form finishes only once it has succeeded, so the
        // test waits for that.
        TestBackend.waitFor(form::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // Lesson row 2 is stored under lessonId "4"; the test only checks that the signature image
        // is non-empty.
        JsonObject saved = TestBackend.server.store().find("hjEvaluations", "lessonId", "4");
        assertEquals("1,5", saved.get("trainingContentIds").getAsString());
        assertEquals("良好", saved.get("masteryStatus").getAsString());
        assertEquals("2", saved.get("evaluationTemplateId").getAsString());
        assertEquals("倒库时注意观察后视镜", saved.get("notes").getAsString());
        assertFalse(saved.get("signImage").getAsString().isEmpty());
        // After saving, the list row's label changes from 去评价 to 查看评价.
        TestBackend.waitFor(() -> "查看评价".equals(LessonSteps.text(LessonSteps.lesson(sign.get(), 2), R.id.tv_sign_fankui)));
    }

    @Test
    public void remarkAndSignatureAreRequired() {
        // The remark is checked before the signature; the toasts are read right away, so both
        // checks run synchronously on click.
        form.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入备注信息", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edit_content)).setText("注意观察");
        form.findViewById(R.id.tv_commit).performClick();
        assertEquals("请确认签字信息", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.ll_signname).performClick();
        SignActivity pad = Robolectric.buildActivity(SignActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        // Committing a blank pad must keep it open with a prompt, and must store no evaluation.
        pad.findViewById(R.id.iv_commit).performClick(); // nothing signed
        assertEquals("请编辑签名", ShadowToast.getTextOfLatestToast());
        assertFalse(pad.isFinishing());
        assertNull(TestBackend.server.store().find("hjEvaluations", "lessonId", "4"));
    }
}
