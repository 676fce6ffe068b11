/*
 * Looks up a car's appointment days on CoachQueryActivity by its in-field number, then opens a
 * time slot's student list and a booked student's training suggestions. LessonSteps logs in the
 * coach and supplies row() and text() for reading list rows. Each later screen is built from the
 * intent the previous one started, so the test walks CoachQueryActivity, CoachQueryDetailActivity
 * and TrainSuggestActivity in that order. An empty input is refused at once with a toast, and an
 * unknown number after waiting on the server, and in that case the result list stays hidden.
 */
package com.wellano.carfriend_enterprise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.wellano.carfriend_enterprise.sign.TrainSuggestActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 预约查询: a car's appointments by its in-field number, then a booked student's training suggestions. */
@RunWith(RobolectricTestRunner.class)
public class CoachQueryActivityTest {

    private CoachQueryActivity query;

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void openQuery() {
        LessonSteps.loginCoach();
        query = Robolectric.buildActivity(CoachQueryActivity.class).setup().get();
    }

    private void search(String carNumber) {
        ((EditText) query.findViewById(R.id.search_et_input)).setText(carNumber);
        query.findViewById(R.id.search_btn_goto).performClick();
    }

    @Test
    public void coachQueriesCarAndReadsStudentsSuggestions() {
        search("1234");
        ListView days = query.findViewById(R.id.lv_search_result);
        // The result list becomes visible only when results arrive; for an unknown number it stays
        // GONE.
        TestBackend.waitFor(() -> days.getVisibility() == View.VISIBLE);
        assertEquals(2, days.getAdapter().getCount()); // today and tomorrow
        // Each day row holds its own nested list of time slots.
        ViewGroup slots = LessonSteps.row(days, 0).findViewById(R.id.lv_query_result_item);
        LessonSteps.row(slots, 1).findViewById(R.id.tv_data_item_button1).performClick(); // 10:00-12:00
        // The detail screen is built from the intent that the slot button started.
        CoachQueryDetailActivity detail = Robolectric.buildActivity(CoachQueryDetailActivity.class,
                shadowOf(query).getNextStartedActivity()).setup().get();
        ListView students = detail.findViewById(R.id.lv_query_detail);
        assertEquals(1, students.getAdapter().getCount());
        assertEquals("赵敏", LessonSteps.text(LessonSteps.row(students, 0), R.id.tv_query_name));
        // Clicking the student row starts the suggestions screen.
        students.performItemClick(LessonSteps.row(students, 0), 0, 0);
        TrainSuggestActivity suggestions = Robolectric.buildActivity(TrainSuggestActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView list = suggestions.findViewById(R.id.listview);
        // The suggestions load asynchronously, so the row count is awaited before reading.
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 1);
        View row = LessonSteps.row(list, 0);
        assertEquals("王建国", LessonSteps.text(row, R.id.tv_name));
        assertEquals("注意观察后视镜，控制车速", LessonSteps.text(row, R.id.tv_suggest));
        assertEquals("上车前注意观察车辆周围。", LessonSteps.text(row, R.id.tv_notes));
    }

    @Test
    public void emptyOrUnknownCarNumberIsRefused() {
        search("");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // 9999 is a number the server does not know.
        search("9999");
        TestBackend.waitFor(() -> "该场内编号不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, query.findViewById(R.id.lv_search_result).getVisibility());
    }
}
