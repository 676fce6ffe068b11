/*
 * Tests ZhaoShengActivity's list of enrolled students, its total, its search and its call button.
 * Before each test the coach logs in, the screen opens, the test waits for rows and lays the list
 * out so its rows exist as views. No @After is needed here, because TestCarFriendEmpApp.afterTest
 * closes every screen still open.
 */
package com.wellano.carfriend_enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Review my enrolled students (招生明细) and call one. */
@RunWith(RobolectricTestRunner.class)
public class ZhaoShengActivityTest {

    private ZhaoShengActivity activity;
    private RecyclerView list;

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void open() {
        // No data reset: start() in @BeforeClass loads the sample data, and none of these tests
        // write to it.
        TestBackend.loginCoach();
        activity = Robolectric.buildActivity(ZhaoShengActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerview);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // RecyclerView creates row views only during layout, so getChildAt would return null
        // without this.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void coachSeesEnrolledStudentsAndCallsOne() {
        // The permission is granted before the tap; the next test leaves it out.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The total label shows the adapter's item count as plain text.
        assertEquals(String.valueOf(list.getAdapter().getItemCount()), text(activity.getWindow().getDecorView(), R.id.tv_total));
        View newest = list.getChildAt(0);
        assertEquals("刘洋", text(newest, R.id.tv_xm));
        // The row shows the number masked, but the call intent below uses the full number.
        assertEquals("139****0011", text(newest, R.id.tv_phone));
        assertEquals("科目一", text(newest, R.id.tv_xxjd));

        newest.findViewById(R.id.tv_phone).performClick();
        Intent call = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000011", call.getData().toString());
    }

    @Test
    public void noCallWithoutPhonePermission() {
        list.getChildAt(0).findViewById(R.id.tv_phone).performClick();
        // Without CALL_PHONE the tap starts nothing.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void nameWithoutStudentsShowsNoData() {
        EditText name = activity.findViewById(R.id.et_xyName);
        name.setText("不存在");
        // onEditorAction with IME_ACTION_SEARCH runs the field's editor action listener, as the
        // keyboard's search key would.
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestBackend.waitFor(() -> activity.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);
        // An empty result shows the no-data view and sets the total to "0".
        assertEquals("0", text(activity.getWindow().getDecorView(), R.id.tv_total));
    }
}
