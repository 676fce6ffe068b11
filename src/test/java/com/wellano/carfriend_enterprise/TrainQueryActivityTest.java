/*
 * Tests TrainQueryActivity's list of today's bought-hour bookings and its sign-out button. Before
 * each test the backend data is reset, the coach logs in, the screen opens and the test waits for
 * both sample rows; @After destroys the screen. The bookings in the backend's "boughtHours" object
 * change either through the app's sign-out or directly in the store. Each test then checks the
 * row's sign-out time and button.
 */
package com.wellano.carfriend_enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** Sign out a bought-hour student who is training today (买圈签退). */
@RunWith(RobolectricTestRunner.class)
public class TrainQueryActivityTest {

    private ActivityController<TrainQueryActivity> controller;

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void login() {
        TestBackend.resetData();
        TestBackend.loginCoach();
        controller = Robolectric.buildActivity(TrainQueryActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.listview);
        // The sample data holds exactly two bookings for today; the wait never ends if that count
        // changes.
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    @After
    public void close() {
        controller.destroy();
    }

    /** The row of the list, laid out; today's scans, latest first: 张三 (training), 赵敏 (signed out). */
    private View row(int position) {
        RecyclerView list = controller.get().findViewById(R.id.listview);
        // RecyclerView creates its child views only during layout, so without measure and layout
        // getChildAt returns null; 720 by 1200 is tall enough for both rows, and child index
        // equals adapter position only while the list is scrolled to the top.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        return list.getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Finds the booking by a linear scan of the store's array; a missing id fails the test with
     * that id as the message.
     */
    private static JsonObject booking(String reservationId) {
        for (JsonElement e : TestBackend.server.store().obj("boughtHours").getAsJsonArray("bookings")) {
            if (reservationId.equals(Store.text(e.getAsJsonObject(), "reservationId"))) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(reservationId);
    }

    private void signOutFirstRow() {
        // The sign button opens a confirmation dialog, and only its tv_commit sends the request.
        row(0).findViewById(R.id.tv_sign).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_commit).performClick();
    }

    @Test
    public void coachSignsOutATrainingStudent() {
        assertEquals("张三", text(row(0), R.id.tv_name));
        // "--" stands in the sign-out time column while the student is still training.
        assertEquals("--", text(row(0), R.id.tv_qtsj));
        // The second row is already signed out, so its button is hidden.
        assertEquals(View.GONE, row(1).findViewById(R.id.tv_sign).getVisibility());

        signOutFirstRow();
        TestBackend.waitFor(() -> "签退成功".equals(ShadowToast.getTextOfLatestToast()));
        // The backend writes endTime on sign-out, and the row must show that same value.
        String endTime = Store.text(booking("R0001"), "endTime");
        assertFalse(endTime.isEmpty());
        assertEquals(endTime, text(row(0), R.id.tv_qtsj));
        assertEquals(View.GONE, row(0).findViewById(R.id.tv_sign).getVisibility());
    }

    @Test
    public void studentSignedOutMeanwhileIsRefused() {
        // The backend serves requests on its own threads, and resetData locks the same store
        // object, so direct edits hold that lock too.
        synchronized (TestBackend.server.store()) {
            booking("R0001").addProperty("endTime", "2020-01-01 10:00:00");
        }
        signOutFirstRow();
        TestBackend.waitFor(() -> "该学员已签退".equals(ShadowToast.getTextOfLatestToast()));
        // A refused sign-out leaves the row as it was loaded.
        assertEquals("--", text(row(0), R.id.tv_qtsj));
    }
}
