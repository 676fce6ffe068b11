/*
 * Opens a lesson's course description from SignActivity and checks the page that
 * CourseDescriptionActivity loads into its WebView. The URL carries the school id, stage, today's
 * date, the student number and the period as query parameters. The login cookie from AppUtils must
 * also be set for that URL. The SignActivity controller is paused, stopped and destroyed at the
 * end.
 */
package com.wellano.carfriend_enterprise;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.common.AppUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;

/** 看课程: the course description page of a lesson, opened with the coach's login. */
@RunWith(RobolectricTestRunner.class)
public class CourseDescriptionActivityTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void coachReadsCourseOfTodaysLesson() {
        LessonSteps.loginCoach();
        ActivityController<SignActivity> sign = LessonSteps.openSignActivity();
        // Tapping the description area of the first lesson row starts the course screen.
        LessonSteps.lesson(sign.get(), 0).findViewById(R.id.rel_item_miaoshu).performClick();
        CourseDescriptionActivity course = Robolectric.buildActivity(CourseDescriptionActivity.class,
                shadowOf(sign.get()).getNextStartedActivity()).setup().get();
        assertEquals("课程说明", ((TextView) course.findViewById(R.id.BtnBack)).getText().toString());
        String url = shadowOf((WebView) course.findViewById(R.id.schoolreg_webview)).getLastLoadedUrl();
        // xlrq comes from LocalDate.toString, so it is today in yyyy-MM-dd form.
        assertEquals(TestBackend.server.baseUrl() + "/school/kecheng.html?jgid=100001&stage=2&xlrq="
                + LocalDate.now() + "&xybh=S0001&xnsd=1", url);
        String cookie = CookieManager.getInstance().getCookie(url);
        // The cookie string is the failure message, so a failed check shows what was actually set.
        assertTrue(cookie, cookie.contains(AppUtils.getCookieLogin().name() + "=" + AppUtils.getCookieLogin().value()));
        sign.pause().stop().destroy();
    }
}
