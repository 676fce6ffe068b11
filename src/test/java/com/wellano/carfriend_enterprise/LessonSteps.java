package com.wellano.carfriend_enterprise;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.wellano.carfriend_enterprise.common.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Steps shared by the lesson jobs' tests. */
public final class LessonSteps {

    private LessonSteps() {
    }

    /** Logs in; then the main screen's start (AppUtils.init) reads the login afresh, as the app does. */
    public static void loginCoach() {
        AppUtils.init(TestBackend.loginCoach());
    }

    /** SignActivity once today's lessons have come; destroy it after the test (its tabs listen on EventBus). */
    public static ActivityController<SignActivity> openSignActivity() {
        ActivityController<SignActivity> controller = Robolectric.buildActivity(SignActivity.class).setup();
        TestBackend.waitFor(() -> shownList(controller.get()).getAdapter().getItemCount() > 1);
        return controller;
    }

    /** Taps the 签到记录 tab and waits for the past lessons. */
    public static void openHistory(SignActivity sign) {
        sign.findViewById(R.id.title_bk_promised_tv).performClick();
        TestBackend.waitFor(() -> {
            List<Fragment> tabs = sign.getSupportFragmentManager().getFragments();
            return tabs.size() == 2 && tabs.get(0).isHidden() && shownList(sign).getAdapter().getItemCount() > 1;
        });
    }

    /** The list of the tab shown. */
    public static RecyclerView shownList(SignActivity sign) {
        for (Fragment f : sign.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden() && f.getView() != null) {
                return f.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no tab shown");
    }

    public static View lesson(SignActivity sign, int index) {
        return row(shownList(sign), index);
    }

    /** The list's child at index, after laying the list out tall enough for every row. */
    public static View row(ViewGroup list, int index) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 8000);
        return list.getChildAt(index);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Waits until the activity starts another one (after a server's answer), and returns its intent. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        TestBackend.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The user lets the app locate the device; with a position, the device has a GPS fix there. */
    public static void allowLocation(double... latLng) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        if (latLng.length == 2) {
            LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(latLng[0]);
            fix.setLongitude(latLng[1]);
            fix.setTime(System.currentTimeMillis());
            shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            shadowOf(manager).simulateLocation(fix);
        }
    }

    /** Makes the sample school one that evaluates with the HJ screens (call before logging in). */
    public static void hjSchool() {
        TestBackend.server.store().school("100001").addProperty("jgid", "115001");
        TestBackend.server.store().coach("10001").addProperty("jgid", "115001");
    }
}
