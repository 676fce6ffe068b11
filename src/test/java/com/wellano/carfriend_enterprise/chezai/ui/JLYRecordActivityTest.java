/*
 * Robolectric tests of the coach file screen, opened from the timing home screen's first icon.
 * Data is reset and a coach logged in before each test, which matters because one test removes the
 * coach file from the backend store. The main path checks masked identity text and a licence photo
 * that opens in a full-screen overlay and closes on a tap; the other test checks the not-found
 * dialog.
 */
package com.wellano.carfriend_enterprise.chezai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.TestBackend;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** View my coach file (教练员档案) from 车载计时, with the licence photo zoomed. */
@RunWith(RobolectricTestRunner.class)
public class JLYRecordActivityTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void login() {
        // Restores the store, so the file removed in missingFileIsReported does not carry into
        // other tests.
        TestBackend.resetData();
        TestBackend.loginCoach();
    }

    private static JLYRecordActivity open() {
        CheZaiJiShiActivity home = Robolectric.buildActivity(CheZaiJiShiActivity.class).setup().get();
        home.findViewById(R.id.iv1).performClick();
        return Robolectric.buildActivity(JLYRecordActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static String text(JLYRecordActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void coachSeesOwnFileAndZoomsTheLicencePhoto() {
        JLYRecordActivity a = open();
        // The name text stays empty until the file loads.
        TestBackend.waitFor(() -> !text(a, R.id.tv_name).isEmpty());
        assertEquals("教练姓名：王建国", text(a, R.id.tv_name));
        assertEquals("证件号码：1****************4", text(a, R.id.tv_sfzh));
        assertEquals("准教车型：C1", text(a, R.id.tv_zjcx));
        // The no-photo hint is hidden when the file has a photo.
        assertEquals(View.GONE, a.findViewById(R.id.tv_noPhoto).getVisibility());

        View overlay = a.findViewById(R.id.parent);
        // the photo opens once its download has arrived
        TestBackend.waitFor(() -> {
            a.findViewById(R.id.iv_jsz).performClick();
            return overlay.getVisibility() == View.VISIBLE;
        });
        // A drawable in the zoomed view shows the downloaded image was handed over.
        assertNotNull(((ImageView) a.findViewById(R.id.img)).getDrawable());
        a.findViewById(R.id.img).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void missingFileIsReported() {
        // Holds the store's monitor while removing the entry, so the change does not interleave
        // with other code that locks the same store.
        synchronized (TestBackend.server.store()) {
            // Removing entry 0 leaves the logged-in coach with no file; this relies on that entry
            // being the coach's.
            TestBackend.server.store().obj("timing").getAsJsonArray("coachFiles").remove(0);
        }
        JLYRecordActivity a = open();
        TestBackend.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.findViewById(R.id.txt_msg) != null
                    && "未查询到教练员档案".equals(((TextView) d.findViewById(R.id.txt_msg)).getText().toString());
        });
        // No field is filled when the file is missing.
        assertEquals("", text(a, R.id.tv_name));
    }
}
