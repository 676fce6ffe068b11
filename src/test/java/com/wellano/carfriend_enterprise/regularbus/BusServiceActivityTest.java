/*
 * Robolectric tests for the regular bus screen, run against a local test backend that is started
 * once for the class. The first test checks the line list. It then follows the ride-notice link
 * into a web page and fetches that page over HTTP to check its text. The second test taps bind
 * without any location permission granted. It checks that the dialog's negative button opens this
 * app's system details settings page. Each test logs in as a coach before it builds the activity.
 */
package com.wellano.carfriend_enterprise.regularbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellano.carfriend_enterprise.CourseDescriptionActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.TestBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class BusServiceActivityTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void showsTheSchoolLinesAndOpensTheRideNotice() throws Exception {
        TestBackend.loginCoach();
        BusServiceActivity a = Robolectric.buildActivity(BusServiceActivity.class).setup().get();
        RecyclerView lines = a.findViewById(R.id.bus_service_line_rv);
        // The list fills asynchronously, so the test polls until the adapter holds exactly three
        // lines before it reads the view holder at position 0.
        TestBackend.waitFor(() -> lines.getAdapter().getItemCount() == 3);
        TextView first = lines.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list_bus_line_name_tv);
        assertEquals("1路 中关村—驾校训练场", first.getText().toString());

        a.findViewById(R.id.RelativeLayoutNext).performClick();
        // Robolectric records the intent the click started instead of launching it, so the test
        // builds CourseDescriptionActivity itself from that same intent.
        Intent notice = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(CourseDescriptionActivity.class.getName(), notice.getComponent().getClassName());
        String url = notice.getStringExtra("url");
        CourseDescriptionActivity page = Robolectric.buildActivity(CourseDescriptionActivity.class, notice).setup().get();
        assertEquals("乘车须知", ((TextView) page.findViewById(R.id.BtnBack)).getText().toString());
        // The web view must load exactly the URL passed in the "url" extra.
        assertEquals(url, Shadows.shadowOf((android.webkit.WebView) page.findViewById(R.id.schoolreg_webview)).getLastLoadedUrl());
        // Robolectric's WebView renders nothing, so the page is fetched directly to prove the
        // backend serves the expected notice text.
        String html = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        assertTrue(html, html.contains("请提前五分钟到达站点"));
    }

    @Test
    public void bindingWithoutLocationPermissionSendsTheUserToTheAppSettings() {
        TestBackend.loginCoach();
        BusServiceActivity a = Robolectric.buildActivity(BusServiceActivity.class).setup().get();
        // No location permission is granted in this test, so the click takes the
        // missing-permission path and shows a dialog.
        a.findViewById(R.id.bus_service_go_bind_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString().contains("缺少定位的必要权限"));
        dialog.findViewById(R.id.btn_neg).performClick();
        Intent settings = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI must be "package:" plus this app's package name, the form the details
        // settings action uses to choose which app to show.
        assertEquals("package:" + a.getPackageName(), settings.getDataString());
    }
}
