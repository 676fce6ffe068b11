/*
 * Robolectric tests open SignActivity through LessonSteps, switch it to its history list and check
 * the past lessons, newest first: which lesson offers an evaluation, which shows one, and that a
 * past lesson never signed in cannot be signed any more. Backend data is reset and the coach
 * logged in before each test; each test stores its activity controller in a field so that the
 * teardown can close the activity's lifecycle.
 */
package com.wellano.carfriend_enterprise.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.wellano.carfriend_enterprise.EvaluateActivity;
import com.wellano.carfriend_enterprise.LessonSteps;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.SignActivity;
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

import java.time.LocalDate;

/** 签到记录: the coach's past lessons, newest first, to evaluate or to view the evaluation of. */
@RunWith(RobolectricTestRunner.class)
public class SignHistoryFragmentTest {

    /**
     * Each test must set this field before it can fail, because close() takes the activity down
     * through it.
     */
    private ActivityController<SignActivity> sign;

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void login() {
        TestBackend.resetData();
        LessonSteps.loginCoach();
    }

    @After
    public void close() {
        // Takes the activity through pause, stop and destroy in the order the lifecycle requires.
        sign.pause().stop().destroy();
    }

    @Test
    public void coachSeesPastLessonsAndViewsAnEvaluation() {
        sign = LessonSteps.openSignActivity();
        LessonSteps.openHistory(sign.get());
        // Lesson 0 is yesterday's, the newest past lesson.
        View yesterday = LessonSteps.lesson(sign.get(), 0);
        assertEquals("张三", LessonSteps.text(yesterday, R.id.tv_sign_textName));
        // The rel_item_miaoshu section stays hidden on this row.
        assertEquals(View.GONE, yesterday.findViewById(R.id.rel_item_miaoshu).getVisibility());
        // Lesson 1 has no evaluation yet, while yesterday's lesson already has one.
        assertEquals("去评价", LessonSteps.text(LessonSteps.lesson(sign.get(), 1), R.id.tv_sign_fankui));
        assertEquals("查看评价", LessonSteps.text(yesterday, R.id.tv_sign_fankui));
        yesterday.findViewById(R.id.rel_item_sign).performClick();
        Intent next = shadowOf(sign.get()).getNextStartedActivity();
        // The lesson's date travels as the "XLRQ" extra in the ISO form that LocalDate.toString
        // gives, such as 2024-05-07 for the day before 2024-05-08.
        assertEquals(LocalDate.now().minusDays(1).toString(), next.getStringExtra("XLRQ"));
        EditText comment = Robolectric.buildActivity(EvaluateActivity.class, next).setup().get().findViewById(R.id.edit_evaluate);
        // The saved comment is loaded after the screen is built, so the test waits for text to
        // appear.
        TestBackend.waitFor(() -> comment.getText().length() > 0);
        assertEquals("倒车入库掌握较好，注意观察后视镜。", comment.getText().toString());
    }

    @Test
    public void pastLessonCanNoLongerBeSigned() {
        TestBackend.server.store().find("lessons", "id", "8").addProperty("dayOffset", -5); // never signed in
        sign = LessonSteps.openSignActivity();
        LessonSteps.openHistory(sign.get());
        // Moved back five days, lesson 8 sits at position 3 of the newest-first list.
        View old = LessonSteps.lesson(sign.get(), 3);
        assertEquals("签到", LessonSteps.text(old, R.id.tv_sign_fankui));
        old.findViewById(R.id.rel_item_sign).performClick();
        assertEquals("只能在训练当天签到签退", ShadowToast.getTextOfLatestToast());
        // The refused tap starts no screen.
        assertNull(shadowOf(sign.get()).getNextStartedActivity());
    }
}
